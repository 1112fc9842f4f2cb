/*
 * Runs one download on a new thread. It builds a Dentry from the dentry id, removes any existing
 * target file and calls Dentry.download with a listener that relays progress and the final result.
 * On every way the transfer can end (completion, reported failure or thrown exception), the URL is
 * removed from ContentService.instance.mDownloadingFiles. The outcome then goes to
 * exceptionListener if it exists, otherwise to listener.
 */
package com.nd.contentService;

import android.util.Log;

import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.File;
import java.util.UUID;

/**
 * 类说明：
 * 
 * 
 * ContentService 内部模块类，请勿外部调用该类。
 */
public class ContentService_Download{
	
	/**
	 * Used as a left shift, so progress is forwarded only after growing by more than 1/16 of the
	 * total.
	 */
	private static  final int NOTIFY_LIMIT = 4;
	
	
	void startDownload(final String url,final String dentryId,final int size,final String filePath,
			final ContentServiceTransmitListener listener,final ContentServiceExceptionListener exceptionListener) {

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Log.v("xxxxxx", "url:"+url + " size:"+size);
				try {
					// UUID.fromString throws for a malformed or null dentryId. That exception
					// reaches the catch below and is reported as a failed download.
					download(null, UUID.fromString(dentryId), 
							filePath, size, null ,listener,exceptionListener,url);
				} catch (Exception e) {
					
					// Frees the URL first, so that a retry made from inside the failure callback
					// is not refused as a duplicate.
					ContentService.instance.mDownloadingFiles.remove(url);
					e.printStackTrace();
					
					if (null != exceptionListener){
						exceptionListener.onException(url,"", true, e);
					}else if (null != listener){
						// A DaoException or ResourceException that carries extra error info
						// supplies its own message; any other exception falls back to getFailMsg.
						if (e instanceof DaoException){
							DaoException ee = (DaoException)e;
							if (null != ee.getExtraErrorInfo()){
								listener.onFail(url, ee.getExtraErrorInfo().getMessage(),0);
							}else{
								listener.onFail(url, getFailMsg(),0);
							}
						}else if(e instanceof ResourceException){
							ResourceException ee = (ResourceException)e;
							if (null != ee.getExtraErrorInfo()){
								listener.onFail(url, ee.getExtraErrorInfo().getMessage(),0);
							}else{
								listener.onFail(url, getFailMsg(),0);
							}
						}else {
							listener.onFail(url, getFailMsg(),0);
						}
					}
					
				}
			}
		}).start();
	}
	
	
	
	/**
	 * download 文件
	 * @param dentryId
	 * @param saveFileLocal
	 * @throws Exception
	 */
	private void download(String path, UUID dentryId, String saveFileLocal,
			 int size ,UUID session,final ContentServiceTransmitListener listener,
			 final ContentServiceExceptionListener exceptionListener,final String url) throws Exception {
		
		Dentry dentry = new Dentry.DentryBuilder().setPath(path).setDentryId(dentryId).build();
		final File file = new File(saveFileLocal);
		//Must be remove old file {@Dentry::download}
		if(file.exists()){
			// Deleting first also keeps the size check in onNotifyPostExecute from passing on a
			// leftover file from an earlier download.
			file.delete();
		}
		IDataProcessListener helistener = new IDataProcessListener(){
			long notifySize = 0;
			@Override
			public void onNotifyProgress(String filePath, String localFilePath,
					boolean isDownFile, long numComplete, long numTotoal) {
				Log.e("xxxxxx", " onNotifyProgress:"+numComplete+"total:"+numTotoal);
				
				// The first call always notifies. After that, for a total of 1600 and a last
				// report at 100, the next report comes once numComplete is at least 201, because
				// the gap shifted left by four must exceed 1600.
				if (notifySize == 0 || ((numComplete - notifySize) << NOTIFY_LIMIT)>numTotoal){
					if (null != listener){
						listener.onProgressed(url, numComplete, numTotoal);
					}
					notifySize = numComplete;
				}
			}
			
			@Override
			public void onNotifyPostFail(String filePath, String localFilePath,
					boolean isDownFile, Exception e) {
				Log.e("xxxxxx", "onNotifyPostFail");
				// Uses the exception's message when there is one, otherwise the literal callback
				// name.
				ContentService.instance.mDownloadingFiles.remove(url);
				String failMsg = "onNotifyPostFail";
				if (null != e){
					failMsg = e.getMessage();
				}
				if (null != exceptionListener){
					exceptionListener.onException(url,"", true, e);
				}else if (null != listener){
					listener.onFail(url, failMsg,0);
				}
			}
			
			@Override
			public void onNotifyBeginExecute(String filePath,
					String localFilePath, boolean isDownFile) {
				Log.e("xxxxxx", "onNotifyBeginExecute");
				
			}

			@Override
			public void onNotifyPostExecute(String filePath,
					String localFilePath, boolean isDownFile, Object result) {
				Log.e("xxxxxx", "onNotifyPostExecute");
				ContentService.instance.mDownloadingFiles.remove(url);
				// Success is reported only if a non-empty regular file exists at the target path;
				// otherwise the completion is reported as a failure. On success exceptionListener
				// is not called.
				if (file.exists() && file.isFile() && file.length() > 0){
					if (null != listener){
						listener.onSuccess(url, saveFileLocal, "");
					}
				}
				else{
					if (null != exceptionListener){
						exceptionListener.onException(url,"", true, new ContentServiceException(getFailMsg()));
					}else if (null != listener){
						listener.onFail(url, getFailMsg(),0);
					}
				}
			}
		};
		
		Dentry.download(saveFileLocal, dentry, size, false,session , helistener);
	}
	
	
	public String getFailMsg(){
		String failMsg = "";
		// Falls back to the exception's own message if the localized string cannot be loaded.
		try{
			failMsg = SdkManager.sharedManager().getApp().getApplicationContext().getString(R.string.contentservicesdk_is_download_fail);
		}catch(Exception e ){
			failMsg = e.getMessage();
		}
		return failMsg;
	}
}
