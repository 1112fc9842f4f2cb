/* Replacement written from its callers (stubs/java): image loader, its log. */
package com.nostra13.universalimageloader.utils;

import android.util.Log;

public final class L {
    private static final String TAG = "ImageLoader";
    private static volatile boolean writeDebugLogs;

    private L() {
    }

    public static void writeDebugLogs(boolean write) {
        writeDebugLogs = write;
    }

    public static void d(String message, Object... args) {
        if (writeDebugLogs) {
            Log.d(TAG, format(message, args));
        }
    }

    /**
     * Warnings and errors here always reach the log, while the library's L also has
     * writeLogs(false), which silences every level.
     */
    public static void w(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void e(Throwable ex) {
        Log.e(TAG, String.valueOf(ex), ex);
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void e(Throwable ex, String message, Object... args) {
        Log.e(TAG, format(message, args), ex);
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
