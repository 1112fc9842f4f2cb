/*
 * Image-loader callback that fades an ImageView in over 500 ms when a bitmap arrives for a uri not
 * seen before. It records each such uri in one list shared across the whole process.
 */
package com.nd.android.weiboui.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in the first time its address is shown.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	private static final List<String> sDisplayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Null bitmaps from failed loads and non-ImageView targets are skipped and not recorded,
		// so a later successful load of the same uri still fades in.
		if (loadedImage != null && view instanceof ImageView && !sDisplayedImages.contains(imageUri)) {
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(500);
			view.startAnimation(fadeIn);
			sDisplayedImages.add(imageUri);
		}
	}
}
