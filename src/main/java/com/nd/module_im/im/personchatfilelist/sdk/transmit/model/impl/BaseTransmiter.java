/*
 * Holds the parts every transmitter shares: the TransmitDentry being transferred and the listener
 * that hears about it. updateState reads the old state, writes the new one into the dentry, then
 * reports both; updateTransmit stores the transferred size and then reports progress. mHander,
 * bound to the main looper, turns an EXCEPTION_FAILD message sent from a worker thread into state
 * 3 followed by an exception callback, both on the main thread.
 */
package com.nd.module_im.im.personchatfilelist.sdk.transmit.model.impl;

import android.os.Handler;
import android.os.Message;

import com.nd.module_im.im.personchatfilelist.sdk.PersonChatFileParams;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.bean.TransmitDentry;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.model.ITransmiter;

/**
 * @ClassName: BaseTransmiter
 * @Description: 传输基类
 */

public abstract class BaseTransmiter implements ITransmiter  {
	
	/**
	 * @Fields EXCEPTION_FAILD : 异常不能继续访问
	 */
	protected static final int EXCEPTION_FAILD = 111111;
	
	/**
	 * 传输监听器
	 */
	protected TransmitListener mTransmitListener;
	
	protected TransmitDentry mTransmitDentry;
	
	public BaseTransmiter(TransmitDentry transmitDentry)
	{
		this.mTransmitDentry = transmitDentry;
	}
	
	@Override
	public void setTransmitListener(TransmitListener transmitListener) {
		this.mTransmitListener = transmitListener;
	}
	
	protected void updateState(int state) {
		// Read before the overwrite so the listener receives both the old and the new state.
		int preState = mTransmitDentry.getState();
		mTransmitDentry.setState(state);
		if(mTransmitListener != null) {
			mTransmitListener.onTransmitStateChage(mTransmitDentry,  preState, state);
		}
	}
	
	protected void updateTransmit(long transmitSize, long size) {
		mTransmitDentry.setTransmitSize(transmitSize);
		if(mTransmitListener != null) {
			mTransmitListener.onTransmitProgress(mTransmitDentry, transmitSize, size);
		}
	}
	
	/**
	 * Built when the object is constructed, so PersonChatFileParams must already hold a context.
	 */
	protected Handler mHander = new Handler(PersonChatFileParams.getContext().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case EXCEPTION_FAILD:
					// Senders must put the Exception in msg.obj, as DownloadTransmiter's thread
					// does.
					Exception e = (Exception) msg.obj;
					// 3：失败
					updateState(3);
					if(mTransmitListener != null) {
						mTransmitListener.onException(mTransmitDentry, e);
					}
					break;
			}
		}
	};
	
	@Override
	public TransmitDentry getTransmitDentry() {
		return mTransmitDentry;
	}
}
