/*
 * Holds the page SDK's shared configuration and builds the URLs its DAOs call. A single eager
 * instance stores the app context and the environment. It lazily caches a base URL from UrlFactory
 * and keeps an optional custom header URL, which is also persisted in shared preferences.
 */
package com.nd.android.pagesdk;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.pagesdk.util.SharedPreferenceUtil;
import com.nd.android.pagesdk.util.UrlFactory;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * 与平台个人页交互
 */
public class PageManager {
	private final static String DOMAIN = "mypage";

	private Context mAppContext;
	private ProtocolConstant.ENV_TYPE mEnvType = ProtocolConstant.ENV_TYPE.FORMAL;

	private String mBaseUrl;
	private String mCustomHeaderUrl;

	private PageManager() {
	}

	public Context getAppContext() {
		return mAppContext;
	}
	private static PageManager mInstance = new PageManager();

	public static PageManager getInstance() {
		return mInstance;
	}

	public void initConfig(Context appContext, ProtocolConstant.ENV_TYPE environment) {
		mAppContext = appContext;
		mEnvType = environment;
		getBaseUrl();//初始化配置BaseUrl
		mCustomHeaderUrl = SharedPreferenceUtil.getString(mAppContext, "header_url");
	}

	public void setEnvironment(ProtocolConstant.ENV_TYPE environment) {
		if (mEnvType != environment) {
			mEnvType = environment;
			// Clearing the cache makes the next getBaseUrl rebuild the URL for the new
			// environment.
			mBaseUrl = null;
		}
	}
	public ProtocolConstant.ENV_TYPE getEnvironment() {
		return mEnvType;
	}

	/**
	 * 获取基础地址，版本号为：0.1
	 */
	public String getBaseUrl() {
		if (TextUtils.isEmpty(mBaseUrl)) {
			// For FORMAL this fills the production template with the domain mypage, then appends
			// v0.1/.
			mBaseUrl = UrlFactory.getUrl(DOMAIN, mEnvType) + "v0.1/";
		}
		return mBaseUrl;
	}

	public void setCustomPageHeaderUrl(String url) {
		// Null or empty input is ignored, so it cannot clear an existing custom URL.
		if (!TextUtils.isEmpty(url)) {
			if (!url.endsWith("/")) {
				// For example, a/b becomes a/b/, so getPageHeadUrl can append a uid directly.
				url += "/";
			}
			// Persists through mAppContext, which only initConfig sets.
			SharedPreferenceUtil.putString(mAppContext, "header_url", url);
			mCustomHeaderUrl = url;
		}
	}
	public String getPageHeadUrl() {
		String url;
		if(TextUtils.isEmpty(mCustomHeaderUrl)){
			url = getBaseUrl() + "pages/page_headers/";
		}else {
			url = mCustomHeaderUrl;
		}
		return url;
	}
}
