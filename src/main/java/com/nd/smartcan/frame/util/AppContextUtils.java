/*
 * Returns the Application that SdkManager holds, for code that has no Context of its own.
 */
package com.nd.smartcan.frame.util;

import android.content.Context;

import com.nd.smartcan.datalayer.manager.SdkManager;

/**
 * 取得应用的 Context
 */
public final class AppContextUtils {
    private AppContextUtils() {
    }

    /**
     * 应用启动时交给 SdkManager 的 Application
     */
    public static Context getContext() {
        return SdkManager.sharedManager().getApp();
    }
}
