/*
 * Reports the active network's type through the app Context from AppContextUtils, so no caller has
 * to pass a Context.
 */
package com.nd.smartcan.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络的状态
 */
public final class NetWorkMonitor {
    private static final NetWorkMonitor INSTANCE = new NetWorkMonitor();

    private NetWorkMonitor() {
    }

    public static NetWorkMonitor instance() {
        return INSTANCE;
    }

    /**
     * 当前连接的网络类型（ConnectivityManager.TYPE_*，如 1 为 Wi-Fi），没有连接时为 -1
     */
    public int getCurrentType() {
        ConnectivityManager cm = (ConnectivityManager) AppContextUtils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network and a network that is present but not
        // connected all give -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
