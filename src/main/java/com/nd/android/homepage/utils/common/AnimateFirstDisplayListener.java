/*
 * Image-loader listener that fades an ImageView in over 500 ms the first time a URI finishes
 * loading in this process.
 */
package com.nd.android.homepage.utils.common;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片第一次显示时淡入，之后再显示同一地址的图片不再淡入
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
	/**
	 * Static, so every instance shares it. Entries are never removed.
	 */
	private static final Set<String> DISPLAYED = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// add is checked last, so a null bitmap or a non-ImageView view does not record the URI,
		// and a later proper load can still fade in.
		if (loadedImage != null && view instanceof ImageView && DISPLAYED.add(imageUri)) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(500);
			view.startAnimation(fadeIn);
		}
	}
}
