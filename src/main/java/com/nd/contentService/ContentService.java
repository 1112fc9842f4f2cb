/*
 * Serves as the single entry point for uploading and downloading content-service files and for
 * building file, thumbnail and avatar URLs. Upload and download requests are checked, then handed
 * to a shared fixed thread pool. Two Vectors hold the keys of transfers in progress so the same
 * file or URL is not started twice. Upload keys are removed here after
 * ContentService_Upload.doUpload returns, and download keys are removed by ContentService_Download
 * when its transfer ends or fails. The image-size helpers round a requested pixel size up to a
 * size CsManager supports.
 */
package com.nd.contentService;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.DataTransferConfiguration;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类说明：
 * 
 * 外部调用接口 
 */
public enum ContentService {
	instance;

	static final String TAG = "ContentService";
	
	private ExecutorService	mExecutorService;
	/**
	 * The pool runs at most 20 tasks at once; further submissions wait in the pool's queue.
	 */
	private static final int	MAX_THREAD_COUNT		= 20;
	
	/**
	 * Holds absolute file paths, or fileMd5 when no file is given. Vector is synchronized, which
	 * matters because entries are added on the caller's thread and removed on pool threads.
	 */
	private Vector<String> mUploadingFiles;
	/**
	 * Left package-private so that ContentService_Download can remove finished or failed URLs.
	 */
	Vector<String> mDownloadingFiles;
	private ContentService(){
		mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
		mUploadingFiles = new Vector<String>();
		mDownloadingFiles = new Vector<String>();
	};

	/**
	 * 文件上传接口
	 */
	public void doUpload(final Context context,
			final ContentServiceUploadEntity uploadEntity,
			final ContentServiceTransmitListener listener) throws ContentServiceException{
		doUpload(context, uploadEntity, listener,null);
	}
	
	public void doUpload(final Context context,
			final ContentServiceUploadEntity uploadEntity,
			final ContentServiceTransmitListener listener,
			final ContentServiceExceptionListener exceptionListener) throws ContentServiceException{
		// Passing -1 for both limits forwards them unchanged to ContentService_Upload.
		doUpload(context, uploadEntity, -1, -1, listener, exceptionListener);
	}

	public void doUpload(final Context context,
			final ContentServiceUploadEntity uploadEntity,
			final int maxUploadLength,final int maxConnectTime,
			final ContentServiceTransmitListener listener,
			final ContentServiceExceptionListener exceptionListener) 
			throws ContentServiceException{
		if (null == uploadEntity) {
			Logger.e(TAG, "ContentService doUpload : uploadEntity is null");
			throw new ContentServiceException(SdkManager.sharedManager().getApp().getApplicationContext().getString(
						R.string.contentservicesdk_upload_file_is_empty));
		}

		final File file = uploadEntity.file;
		// A missing, empty or unreadable file is rejected only when no fileMd5 is given. If an md5
		// is present, the upload goes ahead.
		if(((null == file || !file.exists() || file.length() == 0 || !file
				.canRead()) && TextUtils.isEmpty(uploadEntity.fileMd5))){
			Logger.e(TAG, "ContentService doUpload : file is empty");
			throw new ContentServiceException(SdkManager.sharedManager().getApp().getApplicationContext().getString(
					R.string.contentservicesdk_upload_info_is_empty));
		}
		
		// If file is null and only fileMd5 was given, fileMd5 is used as the key instead of a path.
		final String path = null == file ? uploadEntity.fileMd5 : file.getAbsolutePath();
		// A duplicate request is reported through exceptionListener if there is one, otherwise
		// through listener.onFail. If neither listener exists, the method throws. No second task
		// is queued.
		if (mUploadingFiles.contains(path)){
			String failMsg = String.format(SdkManager.sharedManager().getApp().getApplicationContext().getString(
					R.string.contentservicesdk_is_uploading),path);
			if (null != exceptionListener){
				exceptionListener.onException("",path, false, new ContentServiceException(failMsg));
			}else if(null != listener) {
				listener.onFail(path, failMsg,0);
			}else{
				Logger.e(TAG, "ContentService doUpload : listener is null");
				throw new ContentServiceException(failMsg);
			}
		}else{
			// The key is added before submitting, so a second call made while this task waits in
			// the queue is already treated as a duplicate.
			mUploadingFiles.add(path);
			mExecutorService.submit(new Runnable() {
				@Override
				public void run() {
					ContentService_Upload upload = new ContentService_Upload();
					upload.doUpload(context, uploadEntity,
							maxUploadLength, maxConnectTime, listener,exceptionListener);
					// The key is freed only after ContentService_Upload.doUpload returns on this
					// pool thread.
					mUploadingFiles.remove(path);
				}
			});
		}
			
	}

	/**
	 * 文件下载接口
	 */
	public void doDownload(final String url, final String dentryId,final int size,
			final File file, final ContentServiceTransmitListener listener)
					throws ContentServiceException{
		doDownload(url, dentryId,size, file, listener,null);
	}
	

	public void doDownload(final String url, final String dentryId, final int size,
			final File file, final ContentServiceTransmitListener listener,
			final ContentServiceExceptionListener exceptionListener) throws ContentServiceException {
		if (TextUtils.isEmpty(url)){
			throw new ContentServiceException(SdkManager.sharedManager().getApp().getApplicationContext().getString(R.string.contentservicesdk_download_fail_url_empty));
		}
		
		if(null == file){
			throw new ContentServiceException(SdkManager.sharedManager().getApp().getApplicationContext().getString(R.string.contentservicesdk_download_fail_file_empty));
		}
		
		// Downloads are keyed by URL, not by target file, so one URL cannot download to two files
		// at the same time. Duplicates are reported in the same order as for uploads:
		// exceptionListener, then listener, then an exception.
		if (mDownloadingFiles.contains(url)){
			String failMsg = String.format(SdkManager.sharedManager().getApp().getApplicationContext().getString(
					R.string.contentservicesdk_is_downloading),url);
			if (null == exceptionListener){
				if (null == listener){
					throw new ContentServiceException(failMsg);
				}else{
					listener.onFail(url, failMsg,0);
				}
			}else{
				exceptionListener.onException(url,"", true, new ContentServiceException(failMsg));
			}
			return;
		}
		
		// ContentService_Download removes this URL on success, on a reported failure, or when
		// starting the download throws.
		mDownloadingFiles.add(url);
		mExecutorService.submit(new Runnable() {

			
			@Override
			public void run() {
				ContentService_Download download = new ContentService_Download();
				// startDownload only starts its own thread; the download releases the URL itself
				// when the transfer ends.
				download.startDownload(url,dentryId,size, file.getAbsolutePath() ,listener,exceptionListener);
			}
		});

	}
	
	
	/**
	 * The argument must be the same key doUpload stored: the file's absolute path, or the fileMd5
	 * when no file was given.
	 */
	public boolean isUploading(String url){
		return mUploadingFiles.contains(url);
	}
	
	public boolean isDownload(String url){
		return mDownloadingFiles.contains(url);
	}

	/**
	 * 初始化file模块
	 */
	public void initDentry(Handler handler, Context contetxt){
		// DataTransfer is configured only once, with the given handler and no file uploader.
		// CsManager.initialize runs on every call.
		if (!DataTransfer.getInstance().isInited()) {

			DataTransferConfiguration configuration = new DataTransferConfiguration.Builder(
						contetxt).handler(handler).fileUpLoader(null)
						.build();
				com.nd.smartcan.datatransfer.DataTransfer.getInstance().init(
						configuration);
		}

		CsManager.initialize();
	}
	
	/**
	 * 根据实际需要选择文件拉取大小
	 * size 80,120,160,240,320,480,640,960
	 */
	public int getImageSize(int needSize){
		int size = CsManager.CS_FILE_SIZE.SIZE_80.getSize();
		// A size of zero or less returns the smallest size, whereas getImageSizeEnum returns
		// SIZE_960 in that case.
		if (needSize<=0){
			return size;
		}

		int[] sizeAry = new int[] {
				CsManager.CS_FILE_SIZE.SIZE_80.getSize(),
				CsManager.CS_FILE_SIZE.SIZE_120.getSize(),
				CsManager.CS_FILE_SIZE.SIZE_160.getSize(),
				CsManager.CS_FILE_SIZE.SIZE_240.getSize(),
				CsManager.CS_FILE_SIZE.SIZE_320.getSize(),
				CsManager.CS_FILE_SIZE.SIZE_480.getSize(),
				CsManager.CS_FILE_SIZE.SIZE_640.getSize(),
				CsManager.CS_FILE_SIZE.SIZE_960.getSize() };
		
		// Picks the first supported size that is at least needSize, or the last one if none is.
		// With the sizes listed above, 200 gives 240 and 2000 gives 960.
		for (int i = 0;i < sizeAry.length;++i){
			if (sizeAry[i] >= needSize || i == sizeAry.length-1){
				size = sizeAry[i];
				break;
			}
		}

		// Maps the chosen value back through the enum. A value that matches no case falls back to
		// SIZE_80.
		switch (size) {
		case 80:
			size = CsManager.CS_FILE_SIZE.SIZE_80.getSize();
			break;
		case 120:
			size = CsManager.CS_FILE_SIZE.SIZE_120.getSize();
			break;
		case 160:
			size = CsManager.CS_FILE_SIZE.SIZE_160.getSize();
			break;
		case 240:
			size = CsManager.CS_FILE_SIZE.SIZE_240.getSize();
			break;
		case 320:
			size = CsManager.CS_FILE_SIZE.SIZE_320.getSize();
			break;
		case 480:
			size = CsManager.CS_FILE_SIZE.SIZE_480.getSize();
			break;
		case 640:
			size = CsManager.CS_FILE_SIZE.SIZE_640.getSize();
			break;
		case 960:
			size = CsManager.CS_FILE_SIZE.SIZE_960.getSize();
			break;
		default:
			size = CsManager.CS_FILE_SIZE.SIZE_80.getSize();
			break;
		}
		return size;
	}
	
	public CsManager.CS_FILE_SIZE getImageSizeEnum(int needSize){
		// Uses the same round-up search as getImageSize. A value that matches no case, and any
		// needSize of zero or less, gives SIZE_960.
		if (needSize>0){
			int size = 0;
			int[] sizeAry = new int[] {
					CsManager.CS_FILE_SIZE.SIZE_80.getSize(),
					CsManager.CS_FILE_SIZE.SIZE_120.getSize(),
					CsManager.CS_FILE_SIZE.SIZE_160.getSize(),
					CsManager.CS_FILE_SIZE.SIZE_240.getSize(),
					CsManager.CS_FILE_SIZE.SIZE_320.getSize(),
					CsManager.CS_FILE_SIZE.SIZE_480.getSize(),
					CsManager.CS_FILE_SIZE.SIZE_640.getSize(),
					CsManager.CS_FILE_SIZE.SIZE_960.getSize() };
			
			for (int i = 0;i < sizeAry.length; ++i){
				if (sizeAry[i] >= needSize || i == sizeAry.length-1){
					size = sizeAry[i];
					break;
				}
			}

			switch (size) {
			case 80:
				return CsManager.CS_FILE_SIZE.SIZE_80;
			case 120:
				return CsManager.CS_FILE_SIZE.SIZE_120;
			case 160:
				return CsManager.CS_FILE_SIZE.SIZE_160;
			case 240:
				return CsManager.CS_FILE_SIZE.SIZE_240;
			case 320:
				return CsManager.CS_FILE_SIZE.SIZE_320;
			case 480:
				return CsManager.CS_FILE_SIZE.SIZE_480;
			case 640:
				return CsManager.CS_FILE_SIZE.SIZE_640;
			default:
				return CsManager.CS_FILE_SIZE.SIZE_960;
			}
		}
		return CsManager.CS_FILE_SIZE.SIZE_960;
	}
	
	
	public String getImageSizeParam(int size,boolean expandFlag){
		String imgSizeStr = "";
		// Returns an empty string when no size is wanted, so callers can always append the result.
		if (size <= 0){
			return imgSizeStr;
		}
		
		try{
			int expandSize = getImageSize(size);
			if (expandFlag){
				// With expandFlag, the result starts a query string, as in "?size=240". Without
				// it, the result is appended to an existing one, as in "&size=240".
				imgSizeStr = "?"+String.format("size=%d", expandSize);
			}else{
				imgSizeStr = "&"+String.format("size=%d", expandSize);
			}
		}catch (Exception e){}
		
		return imgSizeStr;
	}
	
	
	/**
	 * 获取文件下载地址
	 * @param dentryId
	 * @return
	 */
	public String getDownloadFileUrl(String dentryId){
		return CsManager.getDownCsUrlByRangeDen(dentryId);
	}
	
	/**
	 * 获取缩略图下载地址。
	 * @param dentryId
	 * @param needSize
	 * @return
	 */
	public String getDownloadPictureUrl(String dentryId,CsManager.CS_FILE_SIZE needSize){
		return CsManager.getDownCsUrlByRangeDen(dentryId, needSize,null);
	}
	
	/**
	 * @param size 作为参考，得到一个比该值稍大的尺寸。
	 */
	public String getDownloadPictureUrl(String dentryId,int size){
		// Rounds size up with getImageSizeEnum, so a size of zero or less requests SIZE_960.
		CsManager.CS_FILE_SIZE expandSize = getImageSizeEnum(size);
		return CsManager.getDownCsUrlByRangeDen(dentryId, expandSize,null);
	}

	/**
	 * 	获取头像下载地址
	 * @param uid
	 * @param size	头像尺寸
	 * @return
	 */
	public String getUserAvatarUrl(String uid,int size){
		String avatarUrl = null;
		// An empty or null uid returns null. A non-numeric uid makes Long.valueOf throw
		// NumberFormatException.
		if (!(TextUtils.isEmpty(uid))){
			avatarUrl = UCManager.getInstance().getAvatarWithUid(Long.valueOf(uid).longValue(), null, size);
		}
		return avatarUrl;
	}
	
	
}
