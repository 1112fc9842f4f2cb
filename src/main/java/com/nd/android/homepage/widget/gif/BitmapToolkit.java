/*
 * Scales and saves frame bitmaps. The scaling methods return the input unchanged when no scaling
 * is needed.
 */
package com.nd.android.homepage.widget.gif;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gif帧图片的缩放和保存
 */
public class BitmapToolkit {

	/**
	 * 宽度超过maxWidth时缩小到maxWidth，不足minWidth时放大到minWidth，保持宽高比
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int maxWidth, int minWidth) {
		int width = bitmap.getWidth();
		// Width is clamped into minWidth..maxWidth, with maxWidth checked first. 1000x500 with max
		// 600 gives 600x300, and width 50 with min 100 gives width 100 with the height doubled. A
		// non-positive target returns the input.
		int target = width > maxWidth ? maxWidth : (width < minWidth ? minWidth : width);
		if (target == width || target <= 0) {
			return bitmap;
		}
		int height = Math.max(1, bitmap.getHeight() * target / width);
		return Bitmap.createScaledBitmap(bitmap, target, height, true);
	}

	/**
	 * 缩小到不超过maxWidth x maxHeight，保持宽高比
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		// Only ever shrinks. 800x400 into 400x400 gives scale 0.5 and 400x200, and each side is at
		// least 1.
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	public static void saveBitmap(File file, Bitmap bitmap, CompressFormat format) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		// The finally block closes the stream even if compress throws.
		try {
			bitmap.compress(format, 100, out);
		} finally {
			out.close();
		}
	}
}
