/*
 * Returns false both when there is no ConnectivityManager and when there is no active network;
 * otherwise returns that network's availability.
 */
package com.nd.android.homepage.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {

	/**
	 * @return 当前是否有可用的网络
	 */
	public static boolean JudgeNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}
}
