/*
 * Shows a Toast immediately from a string or a string resource. It is long by default and short in
 * the displayTimeShort variants.
 */
package com.nd.android.homepage.utils.common;

import android.content.Context;
import android.widget.Toast;

import com.nd.android.homepage.HomePageGlobalSetting;

/**
 * 提示信息
 */
public class ToastUtils {

	public static void display(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void display(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 用应用的Context显示
	 */
	public static void display(int resId) {
		// Needs HomePageGlobalSetting.applicationContext to be set before the call; with it, no
		// Activity is required.
		display(HomePageGlobalSetting.applicationContext, resId);
	}

	public static void displayTimeShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void displayTimeShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
