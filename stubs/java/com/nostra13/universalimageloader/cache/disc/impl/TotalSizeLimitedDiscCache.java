/* Replacement written from its callers (stubs/java): image loader: a disc cache that deletes its oldest files past a total size in bytes. */
package com.nostra13.universalimageloader.cache.disc.impl;

import com.nostra13.universalimageloader.cache.disc.DiscCache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class TotalSizeLimitedDiscCache extends DiscCache {
    private final long maxSize;

    public TotalSizeLimitedDiscCache(File cacheDir, long maxSize) {
        super(cacheDir);
        this.maxSize = maxSize;
    }

    @Override
    protected synchronized void onSaved(File saved) {
        // Orders by write time only, because get here never touches a file, while the library's
        // get also marks a file as just used.
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxSize; i++) {
            if (!files[i].equals(saved)) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }
}
