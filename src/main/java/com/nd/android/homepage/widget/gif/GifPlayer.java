/*
 * Replays GIF frames already held by GifCacheManager under a path or resource-id key. start()
 * submits PlayTask through the cache manager only when frames exist and no task is pending. The
 * task walks the frame list in order, hands each bitmap to the IGifPlayInterface listener, sleeps
 * that frame's delay and starts over until stop() clears mIsPlaying.
 */
package com.nd.android.homepage.widget.gif;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.Vector;
import java.util.concurrent.Future;

/**
 * GIF图像播放器，申明当前图像为GIF，同时获得播放接口，设置播放接口。
 * 
 * 
 */
public class GifPlayer {

	private IGifPlayInterface mGifInterface;
	public boolean isGif = false;

	private static final long serialVersionUID = 1L;
	// 当前播放的key，字符串或者resource's id。
	private Object mKey;

	private volatile boolean mIsPlaying = false;

	private Future<?> mScheduledFuture;
	private PlayTask mPlayTask = new PlayTask();

	/**
	 * 资源的GIF播放器。
	 * 
	 * @param resid
	 */
	public GifPlayer(int resid) {
		// A non-positive id leaves mKey null.
		if (resid <= 0) {
			isGif = false;
		} else {
			mKey = resid;
		}
	}

	/**
	 * 文件GIF播放器
	 * 
	 * @param path
	 */
	public GifPlayer(String path) {
		if (TextUtils.isEmpty(path)) {
			isGif = false;
		} else {
			mKey = path;
		}
	}

	public Object getKey() {
		return mKey;
	}

	public void stop() {
		// ALERT: 暂停必须立刻设置为false
		mIsPlaying = false;
		// Clearing the flag is what ends PlayTask, since the interrupt from cancel is caught
		// around its sleep.
		if (mScheduledFuture != null) {
			mScheduledFuture.cancel(true);
		}
		mScheduledFuture = null;
	}

	public void start() {
		if (mScheduledFuture != null) {
			return;
		}
		if (GifCacheManager.INSTANCE.get(mKey) != null) {
			mIsPlaying = true;
			mScheduledFuture = GifCacheManager.INSTANCE.createNewFutureTask(mPlayTask);
		}
	}

	/**
	 * GIF播放线程。
	 * 
	 * 
	 */
	private class PlayTask implements Runnable {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {

			Bitmap lastBitmap = null;

			final Vector<GifFrame> mFrames = GifCacheManager.INSTANCE.get(mKey);
			while (mIsPlaying) {
				int size = mFrames.size();
				for (int i = 0; i < size; i++) {// 循环所有帧
					if (!mIsPlaying) {
						return;
					}
					Bitmap bmp = mFrames.get(i).getBitmap();
					// A frame without a bitmap repeats the last one if it is still live, otherwise
					// passes null.
					if (bmp == null) {
						if (lastBitmap != null) {
							if (!lastBitmap.isRecycled()) {
								bmp = lastBitmap;
							} else {
								bmp = null;
							}
						} else {
							bmp = null;
						}

					} else {
						lastBitmap = bmp;
					}
					if (mGifInterface != null) {
						mGifInterface.onPlaying(bmp);
					}

					try {
						Thread.sleep(mFrames.get(i).delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void setGifInterface(IGifPlayInterface gifInterface) {
		mGifInterface = gifInterface;
	}

}
