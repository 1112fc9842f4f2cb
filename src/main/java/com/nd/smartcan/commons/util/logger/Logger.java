/*
 * Thin static wrappers over android.util.Log; the Class overloads use the class's simple name as
 * the tag.
 */
package com.nd.smartcan.commons.util.logger;

import android.util.Log;

/** The app's log, over logcat. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void w(Class<?> tag, String message) {
        w(tag.getSimpleName(), message);
    }

    public static void e(Class<?> tag, String message) {
        e(tag.getSimpleName(), message);
    }
}
