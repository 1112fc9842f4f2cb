/*
 * Resolves the external storage root, guarded by the EvnUtils mount check, so callers get null
 * instead of an unusable path.
 */
package com.nd.smartcan.datatransfer.utils;

import android.os.Environment;

import java.io.File;

/** File locations. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The external storage folder, or null when it is not mounted. */
    public static File getSDPath() {
        return EvnUtils.isSdCanWrite() ? Environment.getExternalStorageDirectory() : null;
    }
}
