/*
 * Supplies Universal Image Loader settings for avatars: display options built around one fallback
 * drawable, extra request headers, and a way to drop the memory cache.
 */
package com.nd.android.mycontact.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 组织树头像的加载参数
 */
public class ImageLoaderConst {

	/**
	 * 头像的显示参数，加载中、无地址和失败时显示默认图
	 */
	public static DisplayImageOptions getDisplayOption(int defaultResId) {
		// A new options object on every call; the one resource covers loading, empty URI and
		// failure, and both memory and disk caching are on.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 下载头像时，http请求的额外参数
	 */
	public static HashMap<String, String> getHttpHashMap() {
		// A fresh map on every call, so a caller may add entries without affecting other requests.
		HashMap<String, String> httpHashMap = new HashMap<>();
		httpHashMap.put("RANGE", "");
		return httpHashMap;
	}

	/**
	 * 清除内存中的头像
	 */
	public static void clearCache() {
		// Only the in-memory cache is cleared; images cached on disk stay.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
