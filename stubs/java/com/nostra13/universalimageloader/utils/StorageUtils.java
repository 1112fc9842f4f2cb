/* Replacement written from its callers (stubs/java): image loader: where its cache folders are. */
package com.nostra13.universalimageloader.utils;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** The app's cache folder. */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /** A named folder in the app's cache folder, made if missing. */
    public static File getIndividualCacheDirectory(Context context, String cacheDir) {
        File dir = new File(getCacheDirectory(context), cacheDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return getCacheDirectory(context);
        }
        return dir;
    }

    /** The app's own cache folder of that path, made if missing. */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        // The library makes this path on external storage when it can write there; here it always
        // lies in the app's cache folder.
        return getIndividualCacheDirectory(context, cacheDir);
    }
}
