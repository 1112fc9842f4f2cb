/*
 * Holds the views of one viewer page and picks how its picture is shown. The caller fills the
 * public fields before calling showImage. A GIF, judged by image_ext, hides the zoomable view. It
 * plays in the GIF view, either straight from a local path or, for a remote one, from the loader's
 * disc cache file once loading completes. Any other picture is displayed by the image loader into
 * the zoomable view. The progress layout is shown before each load and hidden on both success and
 * failure.
 */
package com.nd.android.weiboui.widget.imageHolder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.homepage.widget.gif.GifImageView;
import com.nd.android.weiboui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.FileNotFoundException;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of the full-screen image viewer: the picture (or, for a GIF, the animated view) and the
 * progress shown while the original loads.
 */
public class PictureHolder {
	public int pos;
	public RelativeLayout rlProgress;
	public CircleProgress cpProgress;
	public PhotoView ivPicture;
	public GifImageView gifPicture;
	public String image_ext;
	public boolean isLocalUrl;

	public boolean isGif() {
		// Decided from image_ext alone, with null as the second argument.
		return ImageUtils.isGifForWeibo(image_ext, null);
	}

	/**
	 * Shows the original image (a local path, or an address loaded through the image loader); a
	 * GIF plays in the GIF view from its file.
	 */
	public void showImage(String thumbUrl, final String originalUrl, final DisplayImageOptions options) {
		if (isGif()) {
			ivPicture.setVisibility(View.GONE);
			gifPicture.setVisibility(View.VISIBLE);
			if (isLocalUrl) {
				playGif(originalUrl);
				return;
			}
			rlProgress.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(originalUrl, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					rlProgress.setVisibility(View.GONE);
					// The loaded bitmap is not used here. The GIF view reads the file the loader
					// wrote to its disc cache for these options and this address.
					playGif(ImageLoader.getInstance().getDiscCacheFileAbsPath(options, originalUrl));
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					rlProgress.setVisibility(View.GONE);
				}
			});
			return;
		}
		gifPicture.setVisibility(View.GONE);
		ivPicture.setVisibility(View.VISIBLE);
		String url = isLocalUrl && originalUrl != null && !originalUrl.contains("://") ? "file://" + originalUrl : originalUrl;
		rlProgress.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(url, ivPicture, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				rlProgress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				rlProgress.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A missing file is only logged, and the GIF view keeps whatever it showed before.
	 */
	private void playGif(String path) {
		try {
			gifPicture.setGifImage(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
