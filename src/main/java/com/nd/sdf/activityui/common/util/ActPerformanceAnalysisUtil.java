/*
 * Logs elapsed request times at debug level. The single instance is created eagerly and returned
 * for every call, whatever the context argument, which goes unused.
 */
package com.nd.sdf.activityui.common.util;

import android.content.Context;
import android.util.Log;

/**
 * 请求耗时日志
 */
public final class ActPerformanceAnalysisUtil {

    private static final ActPerformanceAnalysisUtil INSTANCE = new ActPerformanceAnalysisUtil();

    private ActPerformanceAnalysisUtil() {
    }

    public static ActPerformanceAnalysisUtil getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * 记录一次耗时，如 "获取活动列表: 120ms"
     */
    public void getConsumingLog(String tag, String label, long consumingMs) {
        Log.d(tag, label + ": " + consumingMs + "ms");
    }
}
