/*
 * Short toasts from a string or a string resource; every overload ends in display(Context,
 * String), which does nothing for a null context, including when GlobalSetting.applicationContext
 * is still null.
 */
package com.nd.android.weiboui.utils;

import android.content.Context;
import android.widget.Toast;

import com.nd.android.weiboui.GlobalSetting;

/**
 * Short toasts; the forms without a context use the application context.
 */
public class ToastUtils {

	public static void display(Context context, String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void display(Context context, int resId) {
		if (context != null) {
			display(context, context.getString(resId));
		}
	}

	public static void display(String msg) {
		display(GlobalSetting.applicationContext, msg);
	}

	public static void display(int resId) {
		display(GlobalSetting.applicationContext, resId);
	}
}
