/*
 * Static string access to the "pagesdk" preferences file; getString returns null for an absent
 * key, and putString writes in the background through apply().
 */
package com.nd.android.pagesdk.util;

import android.content.Context;

/**
 * 个人页SDK的本地配置
 */
public class SharedPreferenceUtil {
	private final static String PREFS_NAME = "pagesdk";

	public static String getString(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
