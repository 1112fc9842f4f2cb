/*
 * Plays an animated GIF from a file path or raw resource. setGifImage records the source and a
 * cache key, then starts a DecodeThread that runs GifDecoder over the stream. For each decoded
 * frame the thread sleeps out what remains of the previous frame's delay. It then posts the bitmap
 * to DrawHandler, which shows it, recycles the bitmap shown before and fits it to the view,
 * enlarging at most 2x. A zero decode status makes the thread decode the source again, which loops
 * the animation until quit().
 */
package com.nd.android.homepage.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * gif图片显示。 支持播放gif文件或R.drawable资源，支持播放过程中获取每帧图片
 * 播放gif原理，使用 {@link #setGifImage}或者{@link #setGifImage}传入相应参数，gif
 * view会单独启动一个播放线程，在此线程中解析文件或资源，解码过程中，每解码一帧 图片（每一帧对应一个bitmap），即调用ui线程发送一帧图片进行显示。
 * 其中，每帧图片对应的间隔在解码回调中通过延时处理，延时根据上一帧的解码时间计算。
 * 解析过程结束后，如果设置了保存帧，调用 {@link GifCacheManager#notifyDeocdeResult}通知cache
 * 中解码成功。
 * 注：此控件不支持列表使用，及不支持Cell复用，因为cell复用在解码过程中会出现问题。
 */
public class GifImageView extends ImageView {
	private final static String TAG = "GifImageView";
	/**
	 * Set by the first setGifImage call; while it exists, a second setGifImage throws.
	 */
	private DecodeThread mDecodeThread;
	private File mFile;
	private int mResId;
	private Object mKey;
	private boolean mbIsScaled = false;
	public static Matrix matrix = new Matrix();
	private Bitmap mLastBitmap;

	/**
	 * Holds the view weakly so queued frames don't keep a discarded view reachable; it runs on the
	 * Looper of the thread that builds the view.
	 */
	private static class DrawHandler extends Handler {

		WeakReference<GifImageView> mWGImageView;

		/**
		 * 
		 * Default constructor associates this handler with the
		 * {@link Looper} for the current thread.
		 * <p/>
		 * If this thread does not have a looper, this handler won't be able to
		 * receive messages so an exception is thrown.
		 */
		public DrawHandler(GifImageView imageView) {
			mWGImageView = new WeakReference<GifImageView>(imageView);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			GifImageView imageView = mWGImageView.get();
			if (null != imageView && msg.obj instanceof Bitmap) {
				final Bitmap bmp = (Bitmap) msg.obj;
				try {
					// A frame may be recycled between posting and handling, for example by
					// recycle(), so it is drawn only if still live.
					if (!bmp.isRecycled()) {
						imageView.drawImage(bmp);
						updateBaseMatrix(imageView);
					}
				} catch (Exception e) {

				}
			}
		}

	}

	private Handler drawHandler = new DrawHandler(this);

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 
	 * 设置gif文件
	 * 
	 * @param filePath
	 * @throws FileNotFoundException
	 */
	public void setGifImage(String filePath) throws FileNotFoundException {

		if (!TextUtils.isEmpty(filePath)) {
			checkDuplicate();
			mKey = filePath;
			mFile = new File(filePath);
			startDecodeThread();
		}

	}

	/**
	 * 
	 * 设置gif图片资源R.drawable.
	 * 
	 * @param resId
	 */
	public void setGifImage(int resId) {
		checkDuplicate();
		// A resId of 0 with no file makes DecodeThread find no source and end at once.
		mResId = resId;
		mKey = resId;
		startDecodeThread();
	}

	/**
	 * 检查gif view的重用逻辑，此控件不允许cell复用。
	 */
	private void checkDuplicate() {
		if (mDecodeThread != null) {
			throw new IllegalStateException("View can't be reused");
		}
	}

	/*
	 * 启动文件解析线程，如果线程已经启动，或者线程解析完成，则不做处理
	 */
	public synchronized void startDecodeThread() {
		// Starts a thread when none exists or the previous one was told to quit; otherwise the
		// current thread keeps playing.
		if (mDecodeThread == null || (mDecodeThread != null && mDecodeThread.mIsQuit)) {
			mDecodeThread = new DecodeThread();
			mDecodeThread.start();
		}
	}

	/**
	 * 图片解码线程，即GIF解析线程，此线程通过文件或资源进行解码。
	 * 其中，每解码出一帧图片，即通知Handler进行显示。
	 * 
	 */
	private class DecodeThread extends Thread {

		/**
		 * Set by quit() or by a decoding failure; the run loop and every frame callback check it.
		 */
		boolean mIsQuit = false;

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			InputStream is;
			int status = 0;
			// Each pass reopens the source and decodes it fully; status 0 repeats the pass,
			// looping the GIF.
			while (status == 0 && !mIsQuit) {
				is = null;
				if (mResId != 0) {
					is = getContext().getResources().openRawResource(mResId);

				} else if (mFile != null) {
					try {
						is = new FileInputStream(mFile);
					} catch (FileNotFoundException e) {// File
														// not
														// found
														// then
														// return
						e.printStackTrace();
						return;
					}

				}

				if (is == null) {
					return;
				}

				status = play(is);// 解析流，如果GIF有多帧则此方法解析完才会返回，直到该文件解析出错
			}

		}

		public void quit() {
			mIsQuit = true;
		}

		private long mLastDecodedTime;

		/*
		 * 解析，创建解码器，此处作为主要线程，并根据返回status判断是否解析成功，如果解析失败请调用处进行重新
		 * 解析，如服务器返回无效流或文件，移除cache等。
		 */
		private int play(InputStream is) {
			final GifDecoder mGifDecoder = new GifDecoder();

			mLastDecodedTime = 0;
			mGifDecoder.setBitmapDecodeCallback(new GifDecoder.BitmapDecodeCallback() {

				@Override
				public void onDecoded(Bitmap bmp, int lastDelay) {

					if (mIsQuit) {
						mGifDecoder.quit();
						Message msg = drawHandler.obtainMessage();
						msg.obj = bmp;
						drawHandler.sendMessage(msg);
					} else {
						// 已经过去的时间
						long now = System.currentTimeMillis();
						// 第一次解码不进行延时
						if (mLastDecodedTime > 0) {
							long delayed = now - mLastDecodedTime;
							if (delayed > 0 && lastDelay > 0 && delayed < lastDelay) {
								// Example: lastDelay 100 ms and 30 ms since the previous frame, so
								// it sleeps 70 ms; if 100 ms or more already passed it doesn't
								// sleep.
								long needMoreTime = lastDelay - delayed;
								// 延迟等待绘制一帧的动画间隔。
								try {
									Thread.sleep(needMoreTime);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						} // last decode

						// 第n次和第n-1次时间
						mLastDecodedTime = System.currentTimeMillis();

						Message msg = drawHandler.obtainMessage();
						msg.obj = bmp;
						drawHandler.sendMessage(msg);

					}// not quit

				}
			});

			int status = 0;

			try {
				status = mGifDecoder.read(is);
			} catch (OutOfMemoryError | Exception e) {
				// On an Error or exception the thread is marked as quit, so the run loop ends.
				mIsQuit = true;
				return status;
			}
			// Notifies the cache once: clearing the flag keeps later loops from reporting again.
			if (status == 0 && isSaveFrames) {
				GifCacheManager.INSTANCE.notifyDeocdeResult(mKey, "");
				isSaveFrames = false;
			}

			return status;
		}

	}

	private void drawImage(Bitmap bitmap) {
		if (!bitmap.isRecycled()) {
			// The new frame is set before the old bitmap is recycled, so the view never shows a
			// recycled bitmap.
			setImageBitmap(bitmap);
			invalidate();
			/**
			 * 用现在这帧的bitmap代替上一帧，并回收上一帧。
			 */
			if (mLastBitmap != null) {
				mLastBitmap.recycle();
			}
			mLastBitmap = bitmap;
		}
	}

	private Bitmap getScaleBitmap(Bitmap bmp) {
		if (!mbIsScaled && bmp != null) {
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int scaleWidth = width * 2;
			int scaleHeight = height * 2;
			Bitmap newbm = Bitmap.createScaledBitmap(bmp, scaleWidth, scaleHeight, true);
			return newbm;
		} else {
			return bmp;
		}
	}

	/**
	 * The view's drawable still wraps this bitmap, so call it only after playback stops and the
	 * view is no longer drawn.
	 */
	public void recycle() {
		if (mLastBitmap != null) {
			mLastBitmap.recycle();
			mLastBitmap = null;
		}
	}

	public void changeScale() {
		mbIsScaled = !mbIsScaled;
	}

	/**
	 * GIF控件退出函数，通知解码线程停止解码。
	 */
	public void quit() {
		if (mDecodeThread != null) {
			mDecodeThread.quit();
		}
	}

	private static void updateBaseMatrix(ImageView imageView) {

		if (null != imageView) {
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {

				matrix.reset();

				float parentWidth = imageView.getWidth();
				float parentHeight = imageView.getHeight();
				int drawableWidth = drawable.getIntrinsicWidth();
				int drawableHeight = drawable.getIntrinsicHeight();

				float widthScale = parentWidth / drawableWidth;// 横向缩放(按图片的原始大小拉伸)
				float heightScale = parentHeight / drawableHeight;

				// Example: view 400x300, drawable 100x100 gives scales 4 and 3, capped to 2;
				// leftovers 200 and 100 center it at offset 100, 50.
				float scale = Math.min(2f, Math.min(widthScale, heightScale));

				matrix.postScale(scale, scale);

				float widthRemaining = parentWidth - (drawableWidth * scale);

				float heightRemaining = parentHeight - (drawableHeight * scale);

				matrix.postTranslate(widthRemaining / 2F, heightRemaining / 2F);

				imageView.setImageMatrix(matrix);

			}
		}
	}

	private boolean isSaveFrames = false;

	public void setSaveFrames(){
		isSaveFrames = true;
		
	}

}
