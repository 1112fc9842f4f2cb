/*
 * Thin wrappers over android.util.Log for the verbose, debug, info, warn and error levels. Each
 * level has a form that logs under the fixed IMSDK tag and one that takes the caller's tag; both
 * only forward the message.
 */
package nd.sdp.android.im.core.utils;

import android.util.Log;

/**
 * IM SDK的日志
 */
public final class LogUtils {
    private static final String TAG = "IMSDK";

    private LogUtils() {
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
