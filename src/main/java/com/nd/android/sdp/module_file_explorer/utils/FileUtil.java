package com.nd.android.sdp.module_file_explorer.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where files live: the storage card's root, and the app's cache folders.
 */
public final class FileUtil {
    private static final FileUtil INSTANCE = new FileUtil();

    private FileUtil() {
    }

    public static FileUtil getInstance() {
        return INSTANCE;
    }

    /** The storage card's root, or null when no card is in. */
    public static String getSdCardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The app's cache folder of that name, made when missing. */
    public File prepareCacheDirectory(AndroidFileContext context, String name) {
        File dir = new File(context.getCacheRoot(), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
