/* Replacement written from its callers (stubs/java): image loader: a memory cache that drops the least recently used bitmaps past its size in bytes. */
package com.nostra13.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Evicted bitmaps are dropped outright here. The library also keeps every bitmap put under a weak
 * reference, so its get can still return one the collector has not taken.
 */
public class LRULimitedMemoryCache implements MemoryCache {
    private final int sizeLimit;
    private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
    private int size;

    public LRULimitedMemoryCache(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    @Override
    public synchronized boolean put(String key, Bitmap value) {
        int valueSize = value.getByteCount();
        if (valueSize > sizeLimit) {
            return false;
        }
        remove(key);
        map.put(key, value);
        size += valueSize;
        Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
        while (size > sizeLimit && it.hasNext()) {
            size -= it.next().getValue().getByteCount();
            it.remove();
        }
        return true;
    }

    @Override
    public synchronized Bitmap get(String key) {
        return map.get(key);
    }

    @Override
    public synchronized Bitmap remove(String key) {
        Bitmap old = map.remove(key);
        if (old != null) {
            size -= old.getByteCount();
        }
        return old;
    }

    @Override
    public synchronized Collection<String> keys() {
        return new ArrayList<String>(map.keySet());
    }

    @Override
    public synchronized void clear() {
        map.clear();
        size = 0;
    }
}
