/*
 * Static checks of the device state that a transfer consults before writing files or using the
 * network; the network check is delegated to Tools.
 */
package com.nd.smartcan.datatransfer.utils;

import android.content.Context;
import android.os.Environment;

import com.nd.smartcan.commons.util.helper.Tools;

/** The device state a transfer needs. */
public final class EvnUtils {
    private EvnUtils() {
    }

    /** Whether the external storage is mounted for writing. */
    public static boolean isSdCanWrite() {
        // Storage mounted read-only reports a different state, so it counts as not writable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkAvailable(Context context) {
        return Tools.isNetworkAvailable(context);
    }
}
