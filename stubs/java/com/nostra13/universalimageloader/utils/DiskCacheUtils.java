/* Replacement written from its callers (stubs/java): image loader: looks an image up in a disc cache. */
package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.disc.DiscCache;

import java.io.File;

public final class DiskCacheUtils {
    private DiskCacheUtils() {
    }

    /** The cached file of the image, or null when it is not cached. */
    public static File findInCache(String imageUri, DiscCache discCache) {
        if (imageUri == null || discCache == null) {
            return null;
        }
        File file = discCache.get(imageUri);
        return file.exists() ? file : null;
    }

    public static boolean removeFromCache(String imageUri, DiscCache discCache) {
        return discCache != null && discCache.remove(imageUri);
    }
}
