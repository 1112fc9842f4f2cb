/* Plain stand-in of an outside service (stubs/java): the Weibo sign-in SDK, its log. */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
