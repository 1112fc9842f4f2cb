/*
 * Uploads a local file to a content service as a Dentry on a background thread, and reports
 * progress, success and failure to caller-supplied listeners. Each public doUpload starts a thread
 * that calls uploadFile. uploadFile makes sure a session exists, checks the name and path, reuses
 * or computes the file MD5, and then calls Dentry.upload with either the whole file in memory or
 * just its path. Upload callbacks arrive at the inner DataProcessListener, which turns the server
 * result into a Dentry and routes the outcome. mRetryCount and mCurMD5 are instance state shared
 * by every upload run through the same object.
 */
package com.nd.contentService;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.ExtendUploadData;
import com.nd.smartcan.content.model.INode;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class ContentService_Upload {
	

	/**
	 * Equals 1,048,576. It replaces a non-positive maxUploadLength only when uploadFile takes the
	 * in-memory byte upload path.
	 */
	public static final int DEFAULT_MAX_UPLOAD_LENGTH = 1 * 1024 * 1024;

	/**
	 * Equals 20,000. It replaces a non-positive maxConnectTime under the same condition as the
	 * upload length default.
	 */
	public static final int DEFAULT_MAX_CONNECT_TIME = 20 * 1000;
	
	
	/**
	 * uploadFile rethrows once mRetryCount exceeds this. Starting from 0, the first generic
	 * failure raises it to 1 and retries; a second failure raises it to 2 and is rethrown.
	 */
	private static final int MAX_RETRY_COUNT = 1;
	/**
	 * Passed to DentryBuilder.setScope for every request; EXPIREDAYS is likewise passed to
	 * ExtendUploadData.setExpireDays.
	 */
	public static final int SCOPE = 1;
	public static final int EXPIREDAYS = 0;
	
	private static final String TAG = "ContentService_Upload";

	/**
	 * Adapts the upload layer's callbacks to the caller's listeners. fileAbsolutePath is what
	 * onFail reports, while onProgressed and onSuccess use the localFilePath the callback
	 * supplies.
	 */
	private class DataProcessListener implements IDataProcessListener {

		private String fileAbsolutePath;
		private ContentServiceTransmitListener listener;
		private ContentServiceExceptionListener exceptionListener;

		public DataProcessListener(String fileAbsolutePath,
				ContentServiceTransmitListener listener,
				ContentServiceExceptionListener exceptionListener) {

			this.fileAbsolutePath = fileAbsolutePath;

			this.listener = listener;
			this.exceptionListener = exceptionListener;

		}

		/**
		 * Forwards every progress tick unchanged; no throttling happens here.
		 */
		@Override
		public void onNotifyProgress(String remoteUrl, String localFilePath,
				boolean isDownFile, long progress, long total) {
			Log.v(TAG, "localFilePath:" + localFilePath + " onNotifyProgress:"
					+ progress + "total:" + total);
			if (listener != null) {
				listener.onProgressed(localFilePath, progress, total);
			}

		}

		/**
		 * Logs the failure according to the exception type, then hands it to exceptionListener
		 * when one exists. Otherwise it calls onFail, using getFailMsg only when e is null.
		 */
		@Override
		public void onNotifyPostFail(String remoteUrl, String localFilePath,
				boolean isDownFile, Exception e) {
			Log.v(TAG, "onNotifyPostFail");
			if(e == null){
				Logger.e(TAG, "onNotifyPostFail : message is null");
			}else if(e instanceof ResourceException){
				if(((ResourceException) e).getExtraErrorInfo() != null){
					Logger.e(TAG, "onRefreshSession error :" + ((ResourceException) e).getExtraErrorInfo().getMessage());
				}else{
					Logger.e(TAG, "onRefreshSession error :" + e.toString());
				}
			}else if(e instanceof DaoException ){
				
				if(((DaoException) e).getExtraErrorInfo() != null){
					Logger.e(TAG, "onRefreshSession error :" + ((DaoException) e).getExtraErrorInfo().getMessage());
				}else{
					Logger.e(TAG, "onRefreshSession error :" + e.toString());
				}
			}else{
				String msg = e.getMessage();
				if(TextUtils.isEmpty(msg)){
					Logger.e(TAG, "onNotifyPostFail : message is null");
				}else{
					Logger.e(TAG, "onNotifyPostFail : " + msg);
				}
			}
			
			if (exceptionListener != null) {
				exceptionListener.onException(remoteUrl, localFilePath,
						isDownFile, e);
			} else {
				if (listener != null) {
					listener.onFail(fileAbsolutePath, e != null ? e.getMessage() : getFailMsg(), 0);
				}
			}

		}

		@Override
		public void onNotifyBeginExecute(String remoteUrl, String localFilePath,
				boolean isDownFile) {
			Log.v(TAG, "onNotifyBeginExecute");
		}

		/**
		 * The result may arrive as a Dentry, as a JSON string to parse, or as a Boolean. A false
		 * Boolean reports failure and returns immediately.
		 */
		@Override
		public void onNotifyPostExecute(String remoteUrl, String localFilePath,
                                        boolean isDownFile, Object result) {
			Log.v(TAG, "onNotifyPostExecute");
			// Unknown JSON properties are ignored, so extra fields in the server reply do not fail
			// parsing.
			ObjectMapper vm = new ObjectMapper();
			vm.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

			try {
				Dentry dentry = null;
				if (result instanceof Dentry) {
					Log.e("onNotifyPostExecute","result is Dentry");
					dentry = (Dentry) result;
				} else if (result instanceof String) {
					Log.e("onNotifyPostExecute", "result is String "+result+"---"+result.toString());
					dentry = vm.readValue(result.toString(), Dentry.class);
				}else if (result instanceof Boolean) {
					Boolean isSuccess = (Boolean)result;
					if(!isSuccess){
						Logger.e(TAG, "onNotifyPostExecute result is false");
						if (exceptionListener != null) {
							exceptionListener.onException(remoteUrl, localFilePath,isDownFile, new ContentServiceException(getFailMsg()));
						} else {
							if (listener != null) {
								listener.onFail(fileAbsolutePath, getFailMsg(), 0);
							}
						}
						return;
					}
					
				}
				Log.e(TAG, "dentry :" + dentry);
				if (dentry != null) {
					// A Dentry without an id counts as a failed upload and takes the same
					// exception-or-onFail route as the other failures.
					if(dentry.getDentryId() == null){
						Logger.e(TAG, "onNotifyPostExecute dentryId is null");
						if (exceptionListener != null) {
							exceptionListener.onException(remoteUrl, localFilePath,isDownFile, new ContentServiceException(getFailMsg()));
						} else {
							if (listener != null) {
								listener.onFail(fileAbsolutePath, getFailMsg(), 0);
							}
						}
					}else {
						
						// When the server's INode has no MD5, the value uploadFile stored in
						// mCurMD5 is reported instead. That value is either the caller's fileMd5
						// or one computed from the file.
						String id = dentry.getDentryId().toString();
						INode node = dentry.getINode();
						String md5 = node.getMd5();
						if(TextUtils.isEmpty(md5)){
							md5 = mCurMD5;
						}
						Log.e(TAG, "onNotifyPostExecute : md5 = " + md5);
						if (listener != null) {
							listener.onSuccess(localFilePath, id, md5);
						}
					}
					
				} else {
					Logger.e(TAG, "onNotifyPostExecute dentry is null");
					if (exceptionListener != null) {
						exceptionListener.onException(remoteUrl, localFilePath,isDownFile, new ContentServiceException(getFailMsg()));
					} else {
						if (listener != null) {
							listener.onFail(fileAbsolutePath, getFailMsg(), 0);
						}
					}
				}
			}  catch (IOException e) {
				String msg = e.getMessage();
				if(TextUtils.isEmpty(msg)){
					Logger.e(TAG, "onNotifyPostExecute IOException : message is null");
				}else{
					Logger.e(TAG, "onNotifyPostExecute IOException : " + msg);
				}
				if (exceptionListener != null) {
					exceptionListener.onException(remoteUrl, localFilePath,isDownFile, new ContentServiceException(getFailMsg()));
				} else {
					if (listener != null) {
						listener.onFail(fileAbsolutePath, getFailMsg(), 0);
					}
				}
			}

		}

	}

	/**
	 * Counts generic upload failures for uploadFile's retry limit.
	 */
	private int mRetryCount = 0;
	/**
	 * Set by uploadFile before each upload and read by DataProcessListener as the fallback MD5.
	 */
	private String mCurMD5 = "";
	/**
	 * Runs on a new thread and reports errors only to listener. Exceptions other than the three
	 * handled types are logged and then reported through listener.onFail as well.
	 */
	public void doUpload(Context context,final ContentServiceUploadEntity uploadEntity,
			final ContentServiceTransmitListener listener) {
		
		// Limits of -1 make uploadFile take the path-based upload. A null exceptionListener sends
		// every failure to listener.onFail with the file's absolute path.
		new Thread(new Runnable() {
			public void run() {
				
				try {
					uploadFile(context,uploadEntity, -1, -1, listener, null, true);
				} catch (ContentServiceException e){
					e.printStackTrace();
					if (listener != null) {
						listener.onFail(uploadEntity.file.getAbsolutePath(), e.getMessage(), 0);
						Log.e(TAG, "notify upload fail");
					}
				}catch (ResourceException re){
					if (listener != null) {
						if(re.getExtraErrorInfo() != null){
							listener.onFail(uploadEntity.file.getAbsolutePath(), re.getExtraErrorInfo().getMessage(), 0);
						}else{
							listener.onFail(uploadEntity.file.getAbsolutePath(), getFailMsg(), 0);
						}
					}
					
				}
				catch (DaoException de){
					if (listener != null) {
						if(de.getExtraErrorInfo() != null){
							listener.onFail(uploadEntity.file.getAbsolutePath(), de.getExtraErrorInfo().getMessage(), 0);
						}else{
							listener.onFail(uploadEntity.file.getAbsolutePath(), getFailMsg(), 0);
						}
					}
					
				}catch(Exception e){
					String msg = e.getMessage();
					if(TextUtils.isEmpty(msg)){
						Logger.e(TAG, "doUpload Runnable error : message is null");
					}else{
						Logger.e(TAG, "doUpload Runnable error : " + msg);
					}
					if (listener != null) {
						listener.onFail(uploadEntity.file.getAbsolutePath(), TextUtils.isEmpty(msg) ? getFailMsg() : msg, 0);
					}
				}
				
			}
		}).start();

	}

	/**
	 * Passing -1 for both limits selects the path-based upload in uploadFile.
	 */
	public void doUpload(Context context,ContentServiceUploadEntity uploadEntity,
			ContentServiceTransmitListener listener,
			ContentServiceExceptionListener exceptionListener) {
		doUpload(context,uploadEntity, -1, -1, listener, exceptionListener);
	}


	public void doUpload(final Context context,final ContentServiceUploadEntity uploadEntity,
			final int maxUploadLength, final int maxConnectTime,
			final ContentServiceTransmitListener listener,
			final ContentServiceExceptionListener exceptionListener) {
		// Without a file only fileMd5 names the upload.
		final String filePath = null == uploadEntity.file ? uploadEntity.fileMd5 : uploadEntity.file.getAbsolutePath();

		// Any exception goes to exceptionListener with an empty remote URL. Without one, onFail
		// receives the extra error info message for DaoException and ResourceException, and the
		// exception's own message otherwise.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					uploadFile(context, uploadEntity, maxUploadLength, maxConnectTime, listener,
							exceptionListener, true);
				} catch (Exception e) {
					if (exceptionListener != null) {
						exceptionListener.onException("", filePath, false,
								e);
					} else {
						if (listener != null) {
							
							if(e instanceof DaoException){
								if( ((DaoException) e).getExtraErrorInfo() != null){
									listener.onFail(filePath, ((DaoException) e).getExtraErrorInfo().getMessage(), 0);
								}else{
									listener.onFail(
											filePath, getFailMsg(), 0);
								}
							}else if(e instanceof ResourceException){
								if( ((ResourceException) e).getExtraErrorInfo() != null){
									listener.onFail(filePath, ((ResourceException) e).getExtraErrorInfo().getMessage(), 0);
								}else{
									listener.onFail(
											filePath, getFailMsg(), 0);
								}
							}else{
								listener.onFail(
										filePath, e.getMessage(), 0);
							}
							Log.e(TAG, "notify upload fail");
						} 
					}


				}
			}
		}).start();

	}

	/**
	 * Streams the file through MD5 in 1024-byte chunks and returns the digest as 32 lowercase hex
	 * characters. A missing MD5 algorithm becomes a RuntimeException.
	 */
	public static String getFileEncryptString(File file) throws IOException {
		StringBuilder result = new StringBuilder();

		MessageDigest md5 = null;

		try {
			md5 = MessageDigest.getInstance("MD5"); //创建一个MD5算法对象
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, "getFileEncryptString : No MD5 algorithm.");
			throw new RuntimeException("No MD5 algorithm.");
		}

		FileInputStream in = new FileInputStream(file);

		byte[] buffer = new byte[1024];

		int len;

		while ((len = in.read(buffer, 0, buffer.length)) != -1) {
			md5.update(buffer, 0, len);
		}
		in.close();

		result.append(getHashString(md5));

		return result.toString();
	}

	/**
	 * Writes each digest byte as two hex digits, high nibble first. Masking after the shift drops
	 * sign extension: for byte 0xA3 (-93), (b >> 4) & 0xf gives 0xa and b & 0xf gives 3, so the
	 * output is "a3".
	 */
	private static String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString();
	}

	/**
	 * Performs one upload attempt and may recurse once for a retry. refresh is true only on the
	 * first call, so a session-denied error can clear the session only on that call.
	 */
	void uploadFile(Context context,final ContentServiceUploadEntity uploadEntity, int maxUploadLength,
			int maxConnectTime, final ContentServiceTransmitListener listener,
			final ContentServiceExceptionListener exceptionListener,
			boolean refresh)
			throws ContentServiceException, ResourceException, DaoException, IOException {

		// An empty session can be filled only by listener.onRefreshSession, which sets it on
		// uploadEntity in place. Without a listener, or if the session is still empty afterwards,
		// the upload fails.
		if (TextUtils.isEmpty(uploadEntity.session)) {
			if (listener == null) {
				throw new ContentServiceException(getFailMsg());
			}else{
				try{
					listener.onRefreshSession(uploadEntity);
				} catch (ResourceException e) {
					e.printStackTrace();
					if(e.getExtraErrorInfo() != null){
						Logger.e(TAG, "onRefreshSession error :" + e.getExtraErrorInfo().getMessage());
					}else{
						Logger.e(TAG, "onRefreshSession error :" + e.toString());
					}
					
					throw e;
				}
				if(TextUtils.isEmpty(uploadEntity.session)){
					Logger.e(TAG, "after onRefreshSession , session is empty");
					throw new ContentServiceException(getFailMsg());
				}
			}
		}
		
		
		// Both fileName and path are required. The error message comes from the app's string
		// resources.
		if(TextUtils.isEmpty(uploadEntity.fileName) || TextUtils.isEmpty(uploadEntity.path)){
			
			String msg = SdkManager.sharedManager().getApp().getApplicationContext().getString(R.string.contentservicesdk_upload_file_name_path_empty);
			
			if(TextUtils.isEmpty(msg)){
				Logger.e(TAG, "file is empty");
			}else{
				Logger.e(TAG, "getFileEncryptString error : " + msg);
			}
			throw new ContentServiceException(msg);
		}


		// uploadEntity.file is dereferenced from here on, so it must be non-null even when fileMd5
		// is supplied.
		Log.e(TAG, "mylocalFilePath:" + uploadEntity.file.getAbsolutePath());
		Log.e(TAG, "path:" + uploadEntity.path);
		Dentry request = new Dentry.DentryBuilder().setName(uploadEntity.fileName)
				.setOtherName(uploadEntity.fileName).setScope(SCOPE).setPath(uploadEntity.path).build();
		
		try {
			INode node = new INode();
			
			// The caller's MD5 is preferred, and the file is hashed only when it is empty. A
			// hashing IOException is only logged, leaving the request without an INode.
			mCurMD5 = uploadEntity.fileMd5;
			if(TextUtils.isEmpty(mCurMD5)){
				mCurMD5 = getFileEncryptString(uploadEntity.file);
			}
			
			
			node.setMd5(mCurMD5);
			Log.e(TAG, "md5 : " + node.getMd5());
			request.setINode(node);
		}  catch (IOException e) {
			String msg = e.getMessage();
			if(TextUtils.isEmpty(msg)){
				Logger.e(TAG, "getFileEncryptString error : message is null");
			}else{
				Logger.e(TAG, "getFileEncryptString error : " + msg);
			}
		}


		ExtendUploadData extendUploadData = new ExtendUploadData();
		extendUploadData.setExpireDays(EXPIREDAYS);
		extendUploadData.setMetaJson(uploadEntity.metaJson);
		extendUploadData.setInfoJson(uploadEntity.infoJson);

		try {
			// A positive value in either limit selects the in-memory upload and fills in the other
			// from its default. For example, maxUploadLength 0 with maxConnectTime 5000 reads the
			// whole file and uploads with 1,048,576 and 5000. Both at -1 upload by path instead.
			if (((maxConnectTime > 0) || (maxUploadLength > 0))  ) {

				byte[] byteFile = getBytes(uploadEntity.file.getAbsolutePath());

				if (maxConnectTime <= 0) {
					maxConnectTime = DEFAULT_MAX_CONNECT_TIME;
				}

				if (maxUploadLength <= 0) {
					maxUploadLength = DEFAULT_MAX_UPLOAD_LENGTH;
				}

				request.upload(byteFile, extendUploadData, context,
						UUID.fromString(uploadEntity.session),
						new DataProcessListener(uploadEntity.file.getAbsolutePath(), listener,
								exceptionListener), maxUploadLength, maxConnectTime);
			}
			else {
				request.upload(uploadEntity.file.getAbsolutePath(), extendUploadData,
						context, UUID.fromString(uploadEntity.session), new DataProcessListener(
								uploadEntity.file.getAbsolutePath(), listener, exceptionListener));

			}
		} catch (DaoException e1) {

			// A session-denied code on the first attempt clears the session so a later uploadFile
			// on this entity will refresh it. Any other DaoException counts toward the retry
			// limit. In both cases the exception is rethrown without retrying here.
			if(e1 != null ){
				String msg = e1.getMessage();
				Log.e(TAG, "DaoException:"+msg);
				if(msg!= null && msg.contains("\"code\":\"CS/SESSION_DENTY\"") && refresh){
					uploadEntity.session = null;
				}else{
					mRetryCount++;
				}
			}
			
			throw e1;
		} catch (Exception e2) {
				// Retries by recursing with refresh false, which re-runs the session check and the
				// MD5 step before uploading again.
				mRetryCount++;
				
				if(mRetryCount > MAX_RETRY_COUNT){
					if(e2 == null){
						throw new ContentServiceException(getFailMsg());
					}else{
						throw e2;
					}
				}
				
				uploadFile(context,uploadEntity, maxUploadLength, maxConnectTime, listener,
						exceptionListener, false);

		}
		
	}

	/**
	 * Reads the entire file into memory in 1000-byte chunks, so memory use grows with the file
	 * size.
	 */
	private byte[] getBytes(String filePath) throws IOException {
		byte[] buffer = null;
		File file = new File(filePath);
		FileInputStream fis = new FileInputStream(file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
		byte[] b = new byte[1000];
		int n;
		while ((n = fis.read(b)) != -1) {
			bos.write(b, 0, n);
		}
		fis.close();
		bos.close();
		
		buffer = bos.toByteArray();

		return buffer;
	}
	
	/**
	 * Returns the localized upload-failure text. If the resource lookup throws, the message of
	 * that exception is returned instead, which may be null.
	 */
	public String getFailMsg(){
		String msg = null;
		try{
			msg = SdkManager.sharedManager().getApp().getApplicationContext().getString(R.string.contentservicesdk_is_upload_fail);
		}catch(Exception e){
			msg = e.getMessage();
		}
		
		return msg;
	}

}
