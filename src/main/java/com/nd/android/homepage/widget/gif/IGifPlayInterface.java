/*
 * Receives each frame from GifPlayer's play task; the bitmap may be null.
 */
package com.nd.android.homepage.widget.gif;

import android.graphics.Bitmap;

/**
 * GIF播时，通过此接口在播放线程中将bitmap传递出来。
 * 
 * 
 */
public interface IGifPlayInterface {
	public void onPlaying(Bitmap bitmap);
}
