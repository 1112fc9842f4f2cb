/*
 * Connectivity check that reports true only when an active network exists and is connected; a
 * missing ConnectivityManager or no active network both yield false.
 */
package com.nd.sdf.activityui.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public final class ActNetworkUtil {

    private ActNetworkUtil() {
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean getNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
