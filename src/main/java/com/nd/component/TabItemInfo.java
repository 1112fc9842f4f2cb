/*
 * Holds one tab's display name, icon paths, page URI and page wrapper, and builds derived objects
 * from them on demand. getBundle copies the wrapper's string parameters into a Bundle, and the
 * drawable getters load the two icons through ProtocolUtils and combine them into a
 * pressed/focused/default state list. Each derived value is cached in a field once built, so later
 * changes to the icon paths or wrapper are not reflected after caching.
 */
package com.nd.component;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;

import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import java.util.HashMap;
import java.util.Iterator;

public final class TabItemInfo{
	private String mShowName;
	private String mNormalIconPath;
	private String mPressIconPath;
	private PageUri currentUrl;
	private PageWrapper mPageWrapper;
	private Bundle mBundle;

	/**
	 * Returns null when there is no wrapper. A wrapper whose params are null or empty also yields
	 * null, and because mBundle stays null the copy is retried on every call.
	 */
	public Bundle getBundle() {
		if (mPageWrapper == null) {
			return null;
		} else if (mBundle != null) {
			return mBundle;
		}
		HashMap<String, String> param = mPageWrapper.getParam();
		if (param != null && param.size() > 0) {
			mBundle = new Bundle();
			Iterator<String> iter = param.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				mBundle.putString(key, param.get(key));
			}
		}
		return mBundle;
	}

	public PageWrapper getPageWrapper() {
		return mPageWrapper;
	}

	public void setPageWrapper(PageWrapper pageWrapper) {
		this.mPageWrapper = pageWrapper;
	}

	private BitmapDrawable normalDrawable;
	/**
	 * A null context returns null without caching anything, so a later call with a real context
	 * still loads the icon.
	 */
	public BitmapDrawable getNormalDrawable(Activity context) {
		if (normalDrawable == null) {
			if (context == null) {
				return null;
			}
			normalDrawable = ProtocolUtils.getDrawable(context, mNormalIconPath);
		}
		return normalDrawable;
	}

	private BitmapDrawable pressedDrawable;
	public BitmapDrawable getPressedDrawable(Activity context) {
		if (pressedDrawable == null) {
			if (context == null) {
				return null;
			}
			pressedDrawable = ProtocolUtils.getDrawable(context, mPressIconPath);
		}
		return pressedDrawable;
	}

	private StateListDrawable mMultiStatusDrawable;
	public StateListDrawable getMultiStatusDrawable(Activity context) {
		if (mMultiStatusDrawable == null) {
			if (context == null) {
				return null;
			}
			mMultiStatusDrawable = new StateListDrawable();
			// Pressed and focused share the pressed icon. The empty state set must be added last:
			// a StateListDrawable uses the first entry that matches, and an empty set matches
			// every state.
			mMultiStatusDrawable.addState(new int[] { android.R.attr.state_pressed }, getPressedDrawable(context));
			mMultiStatusDrawable.addState(new int[] { android.R.attr.state_focused }, getPressedDrawable(context));
			mMultiStatusDrawable.addState(new int[] {}, getNormalDrawable(context));
		}
		return mMultiStatusDrawable;
	}

	public String getShowName() {
		return mShowName;
	}

	public void setShowName(String mShowName) {
		this.mShowName = mShowName;
	}

	public String getClassName() {
		return mPageWrapper != null ? mPageWrapper.getClassName() : null;
	}

	public String getPressIconPath() {
		return mPressIconPath;
	}

	public void setPressIconPath(String mPressIconPath) {
		this.mPressIconPath = mPressIconPath;
	}

	public String getNormalIconPath() {
		return mNormalIconPath;
	}

	public void setNormalIconPath(String mNormalIconPath) {
		this.mNormalIconPath = mNormalIconPath;
	}

	/**
	 * Gives an empty string rather than null when no URI has been set.
	 */
	public String getmPageName() {
		return (currentUrl != null) ? currentUrl.getPageName() : "";
	}

	public PageUri getCurrentUrl() {
		return currentUrl;
	}

	public void setCurrentUrl(PageUri currentUrl) {
		this.currentUrl = currentUrl;
	}

}
