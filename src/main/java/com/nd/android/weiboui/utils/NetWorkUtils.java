/*
 * Reports whether the active network is connected; a null context, a missing connectivity service
 * or no active network all give false.
 */
package com.nd.android.weiboui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetWorkUtils {

	/**
	 * @return whether a network is connected
	 */
	public static boolean JudgeNetWorkStatus(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
