/*
 * Thin pass-through to android.util.Log for debug, error and verbose messages under a tag the
 * caller gives.
 */
package com.nd.sdf.activityui.common.util;

import android.util.Log;

/**
 * 活动模块日志
 */
public final class ActLogUtil {

    private ActLogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
