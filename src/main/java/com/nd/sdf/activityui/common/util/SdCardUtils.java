/*
 * Resolves cache directory paths as strings that end in the file separator, ready for file names
 * to be appended. The external path is null unless storage is mounted and the system returns a
 * directory. The internal path always comes from the app's cache dir.
 */
package com.nd.sdf.activityui.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录
 */
public final class SdCardUtils {

    private SdCardUtils() {
    }

    /**
     * SD卡上的应用缓存目录（以分隔符结尾），SD卡不可用时为 null
     */
    public static String getSDCardCacheDir(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = context.getExternalCacheDir();
        return dir == null ? null : dir.getAbsolutePath() + File.separator;
    }

    /**
     * 内部存储的应用缓存目录（以分隔符结尾）
     */
    public static String getInternalStoreCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }
}
