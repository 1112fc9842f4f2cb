/*
 * Writes error-level Android log lines; the second form tags by the class's simple name and
 * includes the throwable's stack.
 */
package nd.sdp.android.im.core.utils;

import android.util.Log;

/**
 * IM SDK的错误日志
 */
public final class IMErrorLogger {

    private IMErrorLogger() {
    }

    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(Class<?> cls, String msg, Throwable e) {
        Log.e(cls.getSimpleName(), msg, e);
    }
}
