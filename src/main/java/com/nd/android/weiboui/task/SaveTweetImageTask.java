/*
 * Copies an image the image loader already holds in its disc cache into the camera folder on
 * external storage, then registers it in the media store. doInBackground works out the file name
 * and extension, sends SAVE_IMAGE_START, copies the cached file, and then either inserts a media
 * row and sends SAVE_IMAGE_SUCCESS with the path or sends SAVE_IMAGE_FAIL. SavePicHandler turns
 * each message into a toast on the thread that built the task. The execute parameters are not
 * read; the URL, extension and display options all come from the constructor.
 */
package com.nd.android.weiboui.task;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;

import com.nd.android.weiboui.R;
import com.nd.android.weiboui.utils.ImageUtils;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;

/**
 * Saves a shown image from the image loader's disc cache into the camera folder and the media
 * store, with toasts for the start and the outcome.
 */
public class SaveTweetImageTask extends WbAsyncTask<String, Void, Void>{

	/**
	 * The shared loader singleton, so the disc cache read here is the same one used to display
	 * images.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	// 保存图片的URL地址
	private String mUrl;
	/**
	 * Passed with the URL to ImageUtils.isGifForWeibo to choose between .gif and .jpg.
	 */
	private String mImageExt;

	private SavePicHandler mHandler;

	/**
	 * Passed with mUrl to both disc-cache calls, the file-name lookup and the copy.
	 */
	private DisplayImageOptions mOption;
	
	/**
	 * Values used in msg.what for SavePicHandler.
	 */
	public final static int SAVE_IMAGE_START = 0;
	public final static int SAVE_IMAGE_SUCCESS = 1;
	public final static int SAVE_IMAGE_FAIL = 2;
	public final static int SAVE_IMAGE_NOT_EXIST = 3;
	
	/**
	 * 保存图片
	 * @param url 需要保存图片的URL
	 * @param ctx 上下文环境
	 * @param option 参数选项
	 */
	public SaveTweetImageTask(String url, String image_ext,Context ctx, DisplayImageOptions option) {
		super(ctx);
		mUrl = url;
		// Created on the constructing thread's looper, so the task must be built on a thread with
		// a looper, normally the main one, for the toasts to show.
		mHandler = new SavePicHandler(ctx);
		mOption = option;
		mImageExt = image_ext;
	}

	@Override
	protected Void doInBackground(String... params) {
		File destPic;
		// The external storage root followed by the DCIM camera folder, ending in a slash.
		String storePath = Environment.getExternalStorageDirectory() + "/DCIM/camera/";
		// The file name comes from the image loader's disc-cache name for this URL, so saving the
		// same image again uses the same path.
		StringBuilder picName = new StringBuilder(mImageLoader.getDiscCacheFileName(mOption, mUrl));
		if (!ImageUtils.isGifForWeibo(mImageExt, mUrl)) {
			picName.append(".jpg");
		} else {
			picName.append(".gif");
		}
		// storePath ends with "/", so this gives storePath plus name plus extension.
		destPic = new File(storePath+picName);
		Message msg = Message.obtain();
		msg.what = SAVE_IMAGE_START;
		// Posted from the background thread; the toast is shown on the handler's thread.
		mHandler.sendMessage(msg);
		// Copies only what is already in the disc cache; an image not yet cached fails here.
		if (mImageLoader.saveDiscCacheFile(mOption, mUrl, destPic)) {
			ContentValues values = new ContentValues();
			values.put(Media.DATA, destPic.toString());
			values.put(Media.DESCRIPTION, "save image ---");
			// The MIME type stays image/jpeg even when a .gif is saved.
			values.put(Media.MIME_TYPE, "image/jpeg");
			// DATE_TAKEN is the save time in milliseconds, not the time the picture was taken.
			long currentTime = new Date().getTime();
			values.put(Media.DATE_TAKEN, Long.valueOf(currentTime));
			ContentResolver contentResolver = mContext.getContentResolver();
			Uri baseUri = Media.EXTERNAL_CONTENT_URI;
			// Registers the file in the media store so gallery apps can list it.
			contentResolver.insert(baseUri, values);
			
			msg = Message.obtain();
			msg.what = SAVE_IMAGE_SUCCESS;
			// The saved path is added after the success text in the toast.
			msg.obj = destPic.getPath();
			mHandler.sendMessage(msg);
			
		} else {
			Message msgFail = Message.obtain();
			msgFail.what = SAVE_IMAGE_FAIL;
			mHandler.sendMessage(msgFail);
		}
		// Results reach the user only through the handler; the task itself returns nothing.
		return null;
	}
	
	/**
	 * Runs on the looper of the thread that constructed the task and only shows toasts, using the
	 * context given to the task's constructor.
	 */
	class SavePicHandler extends Handler {

		private Context mContext;

		@SuppressLint("HandlerLeak")
		public SavePicHandler(Context ctx) {
			super();
			mContext = ctx;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_IMAGE_START:
				ToastUtils.display(mContext, R.string.weibo_begin_save_pic);
				break;
			case SAVE_IMAGE_SUCCESS:
				// The success text is followed directly by the saved path, with no separator
				// between them.
				ToastUtils.display(mContext, mContext.getString(R.string.weibo_save_pic_success)+(String) msg.obj);
				break;
			case SAVE_IMAGE_FAIL:
				ToastUtils.display(mContext, R.string.weibo_save_pic_fail);
				break;
			case SAVE_IMAGE_NOT_EXIST:
				ToastUtils.display(mContext, R.string.weibo_save_pic_ing);
				break;
			default:
				break;
			}
		}
		
	}

}
