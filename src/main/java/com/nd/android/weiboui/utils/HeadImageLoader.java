/*
 * Shows round user avatars with Universal Image Loader, taking each image URL from UCManager by
 * user id and size, and can drop a user's avatars from the memory and disk caches. Display and
 * cache clearing share one lazily built DisplayImageOptions.
 */
package com.nd.android.weiboui.utils;

import android.widget.ImageView;

import com.nd.android.weiboui.R;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.content.CsManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class HeadImageLoader {

	/**
	 * Built on first use by either displayCircleHead or clearAvatarCache, then reused.
	 */
	private static DisplayImageOptions mFaceCircleDisplayOptions = null;
	
	// 默认的头像大小
	public static int DEFAULT_HEAD_SIZE = CsManager.CS_FILE_SIZE.SIZE_80.getSize();

	public static void displayCircleHead(long uid, ImageView imageView) {
		displayCircleHead(uid, imageView, DEFAULT_HEAD_SIZE);
	}

	public static void displayCircleHead(long uid, ImageView imageView,
			int faceSize) {
		if (mFaceCircleDisplayOptions == null) {
			mFaceCircleDisplayOptions = buildOption();
		}
		try {
			ImageLoader.getInstance().displayImage(getAvatarUrl(uid, faceSize),
					imageView, mFaceCircleDisplayOptions);
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError from the call is printed and swallowed, so the view keeps
			// whatever it showed before.
			e.printStackTrace();
		}
	}

	/**
	 * 构建头像options配置(类型)
	 * 
	 * @return
	 */
	private static DisplayImageOptions buildOption() {
		// The default face covers the loading, empty-URL and failure cases; images are cached in
		// memory and on disk and drawn as circles.
		return new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.weibo_xiaoyou_default_face)
				.showImageForEmptyUri(R.drawable.weibo_xiaoyou_default_face)
				.showImageOnFail(R.drawable.weibo_xiaoyou_default_face)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).considerExifParams(true)
				.build();
	}

	private static String getAvatarUrl(long uid, int faceSize) {
		return UCManager.getInstance().getAvatarWithUid(uid, "", faceSize);
	}

	/**
	 * 清除对应头像的缓存
	 * 
	 * @param uid
	 * @param faceSize
	 *            可以是多个
	 */
	public static void clearAvatarCache(long uid, int... faceSize) {
		// Each size maps to a different URL, so every size that was shown must be listed; an empty
		// list clears nothing.
		for (int size : faceSize) {
			String url = getAvatarUrl(uid, size);
			ImageLoader.getInstance().removeFromMemCache(url);

			// The disk removal call takes the options, so they are built here too if nothing has
			// been displayed yet.
			if (mFaceCircleDisplayOptions == null) {
				mFaceCircleDisplayOptions = buildOption();
			}
			ImageLoader.getInstance().removeFromDiscCache(
					mFaceCircleDisplayOptions, url);
		}
	}

}
