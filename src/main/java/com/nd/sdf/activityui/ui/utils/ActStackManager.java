/*
 * Keeps a static list of weak references to activities. closeActivitys finishes every registered
 * activity still alive and then empties the list. putFragmentActivity registers an activity once,
 * and pullFragmentActivity unregisters it.
 */
package com.nd.sdf.activityui.ui.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActStackManager {
	/**
	 * Weak references do not keep activities alive; entries whose referent was collected are
	 * skipped.
	 */
	private static List<WeakReference<Activity>> fragmentActivityList = new ArrayList<>();

	public static void putFragmentActivity(Activity activity) {
		// 已登记的 Activity 不重复添加
		for (WeakReference<Activity> wrf : fragmentActivityList) {
			if (wrf != null && wrf.get() != null && wrf.get().equals(activity)) {
				return;
			}
		}
		fragmentActivityList.add(new WeakReference<Activity>(activity));
	}

	public static void closeActivitys() {
		for (WeakReference<Activity> wrf : fragmentActivityList) {
			if (wrf != null && wrf.get() != null) {
				wrf.get().finish();
			}
		}
		fragmentActivityList.clear();
	}

	public static void pullFragmentActivity(Activity activity) {

		for (WeakReference<Activity> wrf : fragmentActivityList) {
			if (wrf != null && wrf.get() != null && wrf.get().equals(activity)) {
				// The break right after removal stops the for-each loop before it would hit
				// ConcurrentModificationException.
				fragmentActivityList.remove(wrf);
				wrf.clear();
				break;
			}
		}
	}
}
