/*
 * Gives FileUtil one cache root: the external cache when it is available, otherwise the internal
 * cache.
 */
package com.nd.android.sdp.module_file_explorer.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's own storage for {@link FileUtil}: its folder on the storage card, else its cache.
 */
public class AndroidFileContext {
    private final Context mContext;

    public AndroidFileContext(Context context) {
        // Keeps the application context when there is one, so holding this object does not keep an
        // activity alive.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public File getCacheRoot() {
        File dir = mContext.getExternalCacheDir();
        return dir != null ? dir : mContext.getCacheDir();
    }
}
