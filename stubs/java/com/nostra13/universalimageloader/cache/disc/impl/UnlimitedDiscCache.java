/* Replacement written from its callers (stubs/java): image loader: a disc cache with no size limit. */
package com.nostra13.universalimageloader.cache.disc.impl;

import com.nostra13.universalimageloader.cache.disc.DiscCache;

import java.io.File;

public class UnlimitedDiscCache extends DiscCache {
    public UnlimitedDiscCache(File cacheDir) {
        super(cacheDir);
    }
}
