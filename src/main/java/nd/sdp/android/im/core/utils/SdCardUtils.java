/*
 * True only when external storage is mounted read-write; a read-only mount counts as absent.
 */
package nd.sdp.android.im.core.utils;

import android.os.Environment;

/**
 * 外部存储
 */
public final class SdCardUtils {

    private SdCardUtils() {
    }

    public static boolean isSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
