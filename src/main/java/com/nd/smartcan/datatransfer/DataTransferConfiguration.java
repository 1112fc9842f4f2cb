/*
 * Fixes the engine's global settings at build time. The Builder collects the optional parts and
 * the private constructor fills each missing one with a default, so handler, executor, downloader
 * and uploader are never null once built.
 */
package com.nd.smartcan.datatransfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.upload.BaseFileUpLoader;
import com.nd.smartcan.datatransfer.upload.IFileUpLoader;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global settings of {@link DataTransfer}: where listener callbacks run (handler), the pool that
 * runs the tasks, and the downloader and uploader used when a task's option names none. Build it
 * with {@link Builder}; what is left unset gets a default.
 */
public final class DataTransferConfiguration {

    /**
     * With the default pool at most three tasks run at once, and further tasks wait in the pool's
     * queue.
     */
    private static final int DEFAULT_THREAD_POOL_SIZE = 3;

    final Context context;
    final Handler handler;
    final Executor mTaskExecutor;
    /** True when the caller gave the executor, which the engine then leaves running on stop. */
    final boolean customExecutor;
    final IFileDownloader mIFileDownloader;
    final IFileUpLoader mIFileUpLoader;

    private DataTransferConfiguration(Builder builder) {
        context = builder.context;
        // Without a handler, callbacks are posted to the main thread's looper.
        handler = builder.handler != null ? builder.handler : new Handler(Looper.getMainLooper());
        customExecutor = builder.taskExecutor != null;
        // Each build() without an executor makes its own new pool, so building twice gives two
        // separate pools.
        mTaskExecutor = customExecutor ? builder.taskExecutor
                : Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);
        mIFileDownloader = builder.fileDownloader != null ? builder.fileDownloader : new BaseFileDownLoader();
        mIFileUpLoader = builder.fileUpLoader != null ? builder.fileUpLoader : new BaseFileUpLoader();
    }

    public static class Builder {
        private final Context context;
        private Handler handler;
        private Executor taskExecutor;
        private IFileDownloader fileDownloader;
        private IFileUpLoader fileUpLoader;

        public Builder(Context context) {
            // Only the application context is kept, so the configuration never holds an activity;
            // a null context fails here with a NullPointerException.
            this.context = context.getApplicationContext();
        }

        /** Where the listeners are called. */
        public Builder handler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder fileDownloader(IFileDownloader fileDownloader) {
            this.fileDownloader = fileDownloader;
            return this;
        }

        public Builder fileUpLoader(IFileUpLoader fileUpLoader) {
            this.fileUpLoader = fileUpLoader;
            return this;
        }

        public DataTransferConfiguration build() {
            return new DataTransferConfiguration(this);
        }
    }
}
