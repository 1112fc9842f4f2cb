/*
 * Shows a user's avatar as a circle in an ImageView through the Universal Image Loader singleton,
 * using a URL that the account client builds from a user id and pixel size, and evicts such URLs
 * from the loader's memory and disk caches. One set of display options, using a default-face
 * drawable for loading, empty and failed states, is built lazily on first use and shared by
 * display and eviction. The ImageLoader must already be configured before these methods run.
 */
package com.nd.android.homepage.utils.common;

import android.widget.ImageView;

import com.nd.android.homepage.R;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.content.CsManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
*  头像加载类。
* 	需在Application 初始化ImageLoader，本类仅负责加载显示
 */
public class HeadImageLoader {
	private static DisplayImageOptions mFaceCircleDisplayOptions =null;
	/**
	 * Size used when displayCircleHead is called without an explicit one.
	 */
	public static int DEFAULT_HEAD_SIZE = CsManager.CS_FILE_SIZE.SIZE_80.getSize();

	public static void displayCircleHead(long uid,  ImageView headImg) {
		displayCircleHead(uid, headImg, DEFAULT_HEAD_SIZE);
	}
	
	public static void displayCircleHead(long uid,  ImageView headImg, int size) {
		
		if (mFaceCircleDisplayOptions == null) {
			mFaceCircleDisplayOptions = buildOption();
		}
		
		// An OutOfMemoryError while starting the display is logged and swallowed rather than
		// crashing the caller.
		try {
			ImageLoader.getInstance().displayImage(getAvatarUrl(uid, size), headImg, mFaceCircleDisplayOptions);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}


	private static DisplayImageOptions buildOption(){
		return  	new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.hp_xiaoyou_default_face)
		.showImageForEmptyUri(R.drawable.hp_xiaoyou_default_face)
		.showImageOnFail(R.drawable.hp_xiaoyou_default_face)
		.cacheInMemory(true)	//在内存缓存
		.cacheOnDisk(true)		//在硬盘缓存
		.displayer( new CircleBitmapDisplayer())
		.considerExifParams(true)
		.build();
	}

	public static String getAvatarUrl(long uid, int size){
		return UCManager.getInstance().getAvatarWithUid(uid, "", size);
	}

	/**
	 *  清除头像缓存
	 * @param uid
	 * @param size 相应尺寸文件
	 */
	public static void clearAvatarCache(long uid, int ...size) {
		 // Each size has its own URL and cache entries, so every cached size must be listed to
		 // clear them all; calling with no sizes does nothing.
		 for(int i: size){
			 String url = getAvatarUrl(uid, i);
			 ImageLoader.getInstance().removeFromMemCache(url);
			 if (mFaceCircleDisplayOptions==null){
			     mFaceCircleDisplayOptions = buildOption();
			 }
			 ImageLoader.getInstance().removeFromDiscCache(mFaceCircleDisplayOptions, url);
		 }

	}

}
