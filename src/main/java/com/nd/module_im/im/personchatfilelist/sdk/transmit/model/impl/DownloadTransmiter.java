/*
 * Downloads one file on its own thread by calling FileDentryDaoManager.doDownload with this object
 * as the progress listener. Progress callbacks are thinned out before reaching the base class,
 * completion sets state 2, and a reported failure sets state 3 and forwards the exception. An
 * exception thrown by doDownload itself is posted to the base handler instead, which marks failure
 * on the main thread. close interrupts the thread and fails a task that never left state 0.
 */
package com.nd.module_im.im.personchatfilelist.sdk.transmit.model.impl;

import android.os.Message;

import com.nd.module_im.im.personchatfilelist.sdk.PersonChatFileParams;
import com.nd.module_im.im.personchatfilelist.sdk.common.util.FileDentryDaoManager;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.bean.TransmitDentry;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

/**
 * @ClassName: DownloadTransmiter
 * @Description: 下载传输器
 */

public class DownloadTransmiter extends BaseTransmiter implements IDataProcessListener {
	private String mConversationId;
	private TransmitDownloadThread mThread;
	/**
	 * Transferred size at the last forwarded progress report, the baseline for throttling.
	 */
	private long mLastUpdateProgressTransmitSize = 0;
	
	public DownloadTransmiter(TransmitDentry transmitDentry) {
		super(transmitDentry);
		// Captured at construction, so a later change of conversation does not affect this task.
		this.mConversationId = PersonChatFileParams.getConversationId();
	}
	
	@Override
	public boolean start() {
		// A second start call creates no new thread and still returns true.
		if(mThread == null) {
			mThread = new TransmitDownloadThread();
			mThread.start();
		}
		return true;
	}
	
	@Override
	public void close() {
		if(mThread != null) {
			// interrupt only sets the thread's interrupt flag; the download stops only if
			// doDownload responds to it.
			mThread.interrupt();
		}
		// 仍处于初始状态 0 时置为失败 3
		if(mTransmitDentry.getState() == 0) {
			updateState(3);
		}
	}

	private class TransmitDownloadThread extends Thread {
		@Override
		public void run(){
			try {
				String localUri = mTransmitDentry.getLocalPath();
				FileDentryDaoManager.doDownload(localUri, mTransmitDentry.getDentryId(), null, DownloadTransmiter.this
						,mConversationId);
			} catch (Exception e) {
			    // The exception is handed to the main-thread handler rather than calling the
			    // listener from this worker thread.
			    Message msg = mHander.obtainMessage();
				msg.what = EXCEPTION_FAILD;
				msg.obj = e;
				mHander.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotifyBeginExecute(String pUrl, String pFilePath,
			boolean pIsDownload) {
	}

	@Override
	public void onNotifyProgress(String pUrl, String pFilePath,
			boolean pIsDownload, long pCurProgress, long pTotalProgress) {
		// 每前进总量的 1/40 才通知一次进度
		long differSize = pCurProgress - mLastUpdateProgressTransmitSize;
		// For a total of 4000 bytes the step is 100, so reports at 50 and 90 are skipped and 120
		// is forwarded; a total under 40 gives a step of 0 and every report passes.
		if(differSize >= pTotalProgress / 40)
		{
			mLastUpdateProgressTransmitSize = pCurProgress;
			updateTransmit(pCurProgress, pTotalProgress);
		}
	}

	@Override
	public void onNotifyPostExecute(String pUrl, String pFilePath,
			boolean pIsDownload, Object pResult) {
		// 2：完成
		updateState(2);
	}

	@Override
	public void onNotifyPostFail(String pUrl, String pFilePath,
			boolean pIsDownload, Exception pExcption) {
		// 3：失败
		updateState(3);
		// A null exception still leaves state 3 but produces no exception callback.
		if(pExcption != null) {
			if(mTransmitListener != null) {
				mTransmitListener.onException(mTransmitDentry, pExcption);
			}
		}
	}
}
