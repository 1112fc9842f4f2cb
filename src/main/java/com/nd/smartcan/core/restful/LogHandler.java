/*
 * Sends each line to logcat and then to the sink set by setIlog, if there is one; the sink can be
 * swapped or cleared at any time from any thread.
 */
package com.nd.smartcan.core.restful;

import android.util.Log;

/**
 * The REST layer's log: lines go to logcat and, where a part has set one, to its {@link ILog}.
 */
public final class LogHandler {
    /**
     * volatile, so a sink set on one thread is seen by the logging threads.
     */
    private static volatile ILog sLog;

    private LogHandler() {
    }

    public static void setIlog(ILog log) {
        sLog = log;
    }

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into "null" for logcat, while the sink receives the
        // message unchanged.
        Log.d(tag, String.valueOf(message));
        // Read into a local once, so a concurrent setIlog(null) cannot clear it between the null
        // check and the call.
        ILog log = sLog;
        if (log != null) {
            log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        ILog log = sLog;
        if (log != null) {
            log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
        ILog log = sLog;
        if (log != null) {
            log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        ILog log = sLog;
        if (log != null) {
            log.e(tag, message);
        }
    }
}
