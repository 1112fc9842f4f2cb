/*
 * Two bitmap helpers: a GIF check from an extension or a URL, and a resize to exact dimensions.
 */
package com.nd.android.homepage.utils.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

/**
 * 图片的常用方法
 */
public class ImageUtils {
	private static final String GIF = "gif";

	/**
	 * 微博图片是否是GIF：有扩展名时看扩展名，否则看地址
	 */
	public static boolean isGifForWeibo(String ext, String url) {
		if (!TextUtils.isEmpty(ext)) {
			// All dots are removed, so ".GIF" and "gif" both match. A non-empty ext decides on its
			// own and the URL is ignored.
			return ext.replace(".", "").equalsIgnoreCase(GIF);
		}
		return url != null && url.toLowerCase().endsWith("." + GIF);
	}

	/**
	 * 把图片缩放到给定的宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// The axes scale independently, so the aspect ratio is not kept. For example, 200x100 to
		// 100x100 scales by 0.5 and 1.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
