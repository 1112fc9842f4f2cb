/*
 * Holds the shared state and teardown steps of the sending client: the helper, timer and handler
 * that the subclass sets, public flags that the receive side writes, and a wait/notify pair on
 * this object. The close methods differ in what they release: only the socket, the socket plus the
 * unsent message pool, or the socket, timers and IMS memory.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import android.os.Handler;

import com.nd.smartcan.commons.util.logger.Logger;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMSUtils;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMStateManager;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;

/**
 * 处理消息发送逻辑的基类(SDK内部使用)
 *
 */

public class MessageSendClientBase {

	protected MessageSendClentHelper messageSendHelper;
	protected MessageTimer messageTimer;
	protected Handler myHandler;
	/**
	 * Public so the receive side can report the auth result and ask for a retry while the sender
	 * waits.
	 */
	public boolean checkResult = false;
	public boolean isNeedReTryLogin = false;
	/**
	 * Read and written only under this object's monitor in the wait and notify methods.
	 */
	protected boolean bRunCondition = false;

	// 发送线程等待，直到接收线程的通知, Message Thread Wait and notify operation
	protected void messageSendClientWaitForNotify() {
		synchronized (this) {
			try {
				// The flag is reset by the caller before it sends the request and re-checked in a
				// loop, so a spurious wakeup does not end the wait and a reply's notify that comes
				// before the wait is kept.
				while (bRunCondition != true) {
					LogUtils.v(IMSDKConst.LOG_TAG,
							"MessageSendClient Status is WAITING");
					this.wait();
				}
			} catch (InterruptedException e) {
				// An interrupt ends the wait early with bRunCondition still false; the caller then
				// judges the result from checkResult.
				Logger.e(IMSDKConst.LOG_TAG,
						"MessageSendClient  is WAITING exception");
			}
		}
	}

	public void notifyMessageSendClientThread() {
		synchronized (this) {
			LogUtils.v(IMSDKConst.LOG_TAG,
					"startReceiveThread  status is notify");
			// Setting the flag before notify makes the waiting loop exit even if this runs before
			// the wait starts.
			bRunCondition = true;
			this.notify();
		}
	}

	/**
	 * Full teardown: stops the alarm and heartbeat timers, closes the socket and clears IMS
	 * memory.
	 */
	public void closeResByLoginFail() {
		IMStateManager.getInstance().setConnectState(
				IMConnectionStatus.DISCONNECT);
		messageTimer.stopAlarmTimer();
		messageTimer.stopTimer();
		messageSendHelper.closeSocketChannel();
		IMSGlobalVariable.getInstance().clearIMSMemory();
	}

	/**
	 * Only marks the connection down and closes the socket; timers and memory are kept.
	 */
	public void closeResByNetAvailable() {
		IMStateManager.getInstance().setConnectState(
				IMConnectionStatus.DISCONNECT);
		messageSendHelper.closeSocketChannel();
	}

	public void closeResByException() {
		IMStateManager.getInstance().setConnectState(
				IMConnectionStatus.DISCONNECT);
		messageSendHelper.closeSocketChannel();
		// Also lets IMSUtils handle the messages still waiting in the pool.
		IMSUtils.dealUnMsgPoollist();
	}

	public void logOutCloseRes() {
		// 关闭连接，注销连接
		messageSendHelper.initIsaNullValue();
		closeResByLoginFail();
		messageTimer.stopLoseLineTimer();
	}

	public void initIsaByNetAvailable() {
		messageSendHelper.initIsaByNetAvailable();
	}

	public void initIsaNullValue() {
		messageSendHelper.initIsaNullValue();
	}

	public void closeSelector() {
		messageSendHelper.closeSelector();
	}

	public void removeMessages() {
		myHandler.removeCallbacksAndMessages(null);
	}

}
