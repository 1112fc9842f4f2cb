/*
 * Thin logging front that tags every line "DataTransfer" and forwards it to Logger.
 */
package com.nd.smartcan.datatransfer.utils;

import com.nd.smartcan.commons.util.logger.Logger;

/** The transfer engine's log; messages may be String.format patterns. */
public final class L {
    private static final String TAG = "DataTransfer";

    private L() {
    }

    public static void d(String message, Object... args) {
        // The message is formatted only when arguments are given, so a bare message containing '%'
        // is logged as it is instead of failing.
        Logger.d(TAG, args.length == 0 ? message : String.format(message, args));
    }

    public static void w(String message, Object... args) {
        Logger.w(TAG, args.length == 0 ? message : String.format(message, args));
    }
}
