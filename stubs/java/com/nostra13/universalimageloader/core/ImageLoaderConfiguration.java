/* Replacement written from its callers (stubs/java): image loader, its settings for the whole app. */
package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.DiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public final class ImageLoaderConfiguration {
    final Context context;
    final int threadPoolSize;
    final int threadPriority;
    final QueueProcessingType tasksProcessingType;
    final boolean denyCacheImageMultipleSizesInMemory;
    final MemoryCache memoryCache;
    final DiscCache discCache;
    final ImageDownloader downloader;
    final ImageSize maxImageSize;
    final boolean writeLogs;

    private ImageLoaderConfiguration(Builder b) {
        context = b.context;
        // Always three threads in this stub, while in the library three is only the default pool
        // size and the builder can change it.
        threadPoolSize = 3;
        threadPriority = b.threadPriority;
        tasksProcessingType = b.tasksProcessingType;
        denyCacheImageMultipleSizesInMemory = b.denyCacheImageMultipleSizesInMemory;
        memoryCache = b.memoryCache != null ? b.memoryCache
                : new LRULimitedMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
        File dir = new File(StorageUtils.getCacheDirectory(context), "uil-images");
        discCache = b.diskCacheSize > 0 ? new TotalSizeLimitedDiscCache(dir, b.diskCacheSize) : new UnlimitedDiscCache(dir);
        discCache.setFileNameGenerator(b.fileNameGenerator);
        downloader = new BaseImageDownloader(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        maxImageSize = new ImageSize(dm.widthPixels, dm.heightPixels);
        writeLogs = b.writeLogs;
    }

    public static class Builder {
        private final Context context;
        private int threadPriority = Thread.NORM_PRIORITY - 2;
        private QueueProcessingType tasksProcessingType = QueueProcessingType.FIFO;
        private boolean denyCacheImageMultipleSizesInMemory;
        private MemoryCache memoryCache;
        private FileNameGenerator fileNameGenerator;
        private long diskCacheSize;
        private boolean writeLogs;

        public Builder(Context context) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }

        public Builder threadPriority(int priority) {
            threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            tasksProcessingType = type;
            return this;
        }

        /** Keeps one size of each image in memory: a new size replaces the others. */
        public Builder denyCacheImageMultipleSizesInMemory() {
            denyCacheImageMultipleSizesInMemory = true;
            return this;
        }

        public Builder memoryCache(MemoryCache cache) {
            memoryCache = cache;
            return this;
        }

        public Builder discCacheFileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder diskCacheFileNameGenerator(FileNameGenerator generator) {
            return discCacheFileNameGenerator(generator);
        }

        /**
         * Zero or a negative size is taken here and gives an unlimited disc cache, while the
         * library throws IllegalArgumentException for a size that is not positive.
         */
        public Builder diskCacheSize(int maxCacheSize) {
            diskCacheSize = maxCacheSize;
            return this;
        }

        public Builder writeDebugLogs() {
            writeLogs = true;
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
