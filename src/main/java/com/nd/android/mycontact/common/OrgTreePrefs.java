/*
 * Gives process-wide access to the "org_tree" preferences file for long values, through one lazily
 * created, shared instance.
 */
package com.nd.android.mycontact.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 组织树的本地配置
 */
public class OrgTreePrefs {
	private static OrgTreePrefs instance;
	private SharedPreferences prefs;

	private OrgTreePrefs(Context context) {
		// Uses the application context, so the singleton does not keep an activity alive.
		prefs = context.getApplicationContext().getSharedPreferences("org_tree", Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so two first callers cannot build two instances; the context passed on later
	 * calls is ignored.
	 */
	public static synchronized OrgTreePrefs getInstance(Context context) {
		if (instance == null) {
			instance = new OrgTreePrefs(context);
		}
		return instance;
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		// apply() updates memory at once and writes to disk in the background, so a following
		// getLong already sees the value.
		prefs.edit().putLong(key, value).apply();
	}
}
