package com.nd.smartcan.frame.util;

import android.content.Context;

/**
 * 取得应用的 Context
 */
public final class AppContextUtils {
    private AppContextUtils() {
    }

    /**
     * 当前进程的 Application
     */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
