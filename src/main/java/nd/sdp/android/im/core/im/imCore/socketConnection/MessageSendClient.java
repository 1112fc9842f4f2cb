/*
 * Runs the send loop that takes frames from the shared SendMessagePool and writes them to the
 * socket, and performs login and relogin over the helper's connection. Login opens the channel,
 * starts the receive thread, sends the auth request and blocks in messageSendClientWaitForNotify
 * until the receive side calls notifyMessageSendClientThread and sets checkResult. A failed write
 * tears down the connection, may requeue the frame and posts handler message 498 after three
 * seconds; handleException then retries login and starts or stops the lose-line timer depending on
 * the result.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import android.os.Handler;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.IMSConfiguration;
import nd.sdp.android.im.core.im.imCore.codec.IMSLoginUtilImpl;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMSUtils;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMStateManager;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;

/**
 * 此类实现往服务端发送IM数据功能(SDK内部使用)
 * 
 */
public class MessageSendClient extends MessageSendClientBase implements
		Runnable {

	/**
	 * The shared singleton pool, also used to put back frames whose write failed.
	 */
	private SendMessagePool aPool = SendMessagePool.instance;
	public boolean mMessageSendRunFlag = true;

	public MessageSendClient(Handler myHandler) {
		this.myHandler = myHandler;
		messageSendHelper = new MessageSendClentHelper(myHandler);
		messageTimer = new MessageTimer(myHandler);
	}

	@Override
	public void run() {
		boolean bNoWait = true;
		// Runs until setmMessageSendRunFlag(false); any exception from a frame marks the
		// connection as disconnected, and the loop goes on.
		while (mMessageSendRunFlag) {
			try {
				// Only the first getMessage call passes true; every later call passes false.
				IMSPFrame objMsg = aPool.getMessage(bNoWait);
				if (objMsg != null) {
					objMsg.sendMessage();
				} else {
					LogUtils.i(IMSDKConst.LOG_TAG + "Message queue receives a null object");
				}
			} catch (Exception e) {
				IMSUtils.setLogginingFlag(false);
				IMStateManager.getInstance().setConnectState(IMConnectionStatus.DISCONNECT);
				if (e != null) {
					IMErrorLogger.log(IMSDKConst.LOG_TAG,
							"catch MessageSendCliend the outest exception " + e.getMessage());
				}
				e.printStackTrace();
			}
			bNoWait = false;
		}
	}

	/**
	 * Writes the whole frame body; a null body is skipped. A return of -1, an IOException, a
	 * NotYetConnectedException or a channel that is not connected all lead to
	 * reconnectByException. Only a complete write records the last activity time on messageTimer.
	 */
	public void sendMsg(IMSPFrame objMsg) {
		// send message body
		byte[] aryObjMsgByte = objMsg.getBody();
		if (aryObjMsgByte != null) {
			ByteBuffer bytebuf = ByteBuffer.wrap(aryObjMsgByte);
			if (messageSendHelper.isConnected()) {
				try {
					while (bytebuf.hasRemaining()) {
						int len = messageSendHelper.writeByteBuffer(bytebuf);
						if (len < 0) {
							Logger.e(IMSDKConst.LOG_TAG, "len < 0");
							bytebuf.clear();
							reconnectByException(objMsg);
							return;
						}
					}
				} catch (IOException e) {
					if (e != null) {
						IMErrorLogger.log(IMSDKConst.LOG_TAG,
								"Write data IO exception, reconnect" + e.getMessage());
						e.printStackTrace();
					}
					bytebuf.clear();
					reconnectByException(objMsg);
					return;
				} catch (NotYetConnectedException e) {
					if (e != null) {
						Logger.e(IMSDKConst.LOG_TAG,
								"Write data IO exception, reconnect" + e.getMessage());
						e.printStackTrace();
					}
					bytebuf.clear();
					reconnectByException(objMsg);
					return;
				}
				bytebuf.clear();
				messageTimer.setLastActivityTime();
			} else {
				bytebuf.clear();
				reconnectByException(objMsg);
			}
		}
	}

	private void reconnectByException(IMSPFrame objMsg) {
		// 将对象放在缓存队列中
		closeResByException();
		// Only frames that IMSUtils.isRePutPoolCmd accepts are queued again; others are dropped
		// with the failed connection.
		if (IMSUtils.isRePutPoolCmd(objMsg)) {
			aPool.setMessage(objMsg);
		}
		// clear other message
		myHandler.removeCallbacksAndMessages(null);
		myHandler.sendEmptyMessageDelayed(498, 3000);
	}

	/**
	 * A failed relogin does the full teardown, including clearing IMS memory, and starts the
	 * lose-line timer so login is retried later; success stops that timer.
	 */
	public void handleException() {
		// 登录发现无法登录上，则进入失连状态，然后定时登录
		if (!imsRelogin()) {
			closeResByLoginFail();
			messageTimer.startLoseLineTimer();
		} else {
			messageTimer.stopLoseLineTimer();
		}
	}

	protected boolean loginIMByMessageType(InnerMessageType type) {
		IMStateManager.getInstance().setConnectState(
				IMConnectionStatus.CONNECTING);
		// A LOSELINERELOGIN login keeps the lose-line timer running; any other type stops it.
		if (type != InnerMessageType.LOSELINERELOGIN) {
			messageTimer.stopLoseLineTimer();
		}

		if (LoginByIMS()) {
			return true;
		}

		return false;
	}

	protected boolean imsRelogin() {
		boolean result = false;
		LogUtils.v(IMSDKConst.LOG_TAG+ " ReLogin");
		if (NetWorkUtils.isNetworkAvaiable(IMSDKGlobalVariable.getContext())) {
			// Returns true at once when already online; otherwise it reconnects, restarts the
			// receive thread and verifies. A failed verification clears isa so the next connect
			// rebuilds the address.
			if (IMStateManager.getInstance().isOnline()) {
				result = true;
			} else {
				IMStateManager.getInstance().setConnectState(IMConnectionStatus.CONNECTING);
				if (messageSendHelper.reConnectedService()) {
					LogUtils.v(IMSDKConst.LOG_TAG + " ConnectedService success");
					messageSendHelper.startReceiveThread();
					try {
						if (!loginVerification()) {
							messageSendHelper.initIsaNullValue();
							return result;
						}
					} finally {
						// Runs whether verification succeeds, fails or throws, so checkResult only
						// reflects the most recent wait.
						messageTimer.stopOverTimer();
                        checkResult = false;
					}
					result = true;
				}
			}
		}

		return result;
	}

	private boolean LoginByIMS() {
		boolean result = false;
		// A first login uses the longer connect timeout, and the heartbeat and alarm timers start
		// only after verification succeeds.
		if (messageSendHelper.startSocketChannel(false)) {
			messageSendHelper.startReceiveThread();
			try {
				if (!loginVerification()) {
					messageSendHelper.initIsaNullValue();

					return result;
				} else {
					messageTimer.startTimer();
					messageTimer.startAlarmTimer();
				}
			} finally {
				messageTimer.stopOverTimer();
				checkResult = false;
			}
			result = true;
		}

		return result;
	}

	private boolean loginVerification() {
		boolean result = false;
		IMSConfiguration.startIMSTime2 =  System.currentTimeMillis();
		LogUtils.v(IMSDKConst.LOG_TAG + " Sending  authRequest before:" + (IMSConfiguration.startIMSTime2 - IMSConfiguration.startIMSTime));
		checkResult = true;
		if(checkResult){

		    // bRunCondition is cleared before the request is sent, so only a notify for this
		    // request can end the wait, even if the reply arrives before the wait begins.
		    checkResult = false;
            isNeedReTryLogin = false;
            bRunCondition = false;
            messageTimer.startOverTimeTimer();
            byte[] cmdbyte = IMSLoginUtilImpl.authRequest();
            if ((cmdbyte == null) ||
                    !messageSendHelper.sendVerifyByte(cmdbyte)
                    ) {
                return result;
            }

            LogUtils.w(IMSDKConst.LOG_TAG + " Sending  authRequest successfully and wait for service's authRequest message");
            messageSendClientWaitForNotify();
            LogUtils.w(IMSDKConst.LOG_TAG + " wait for service's authRequest end");

            // The receive side sets isNeedReTryLogin during the wait; it triggers exactly one
            // resend with a restarted overtime timer.
            if(isNeedReTryLogin){
                LogUtils.w(IMSDKConst.LOG_TAG + " auth exception, need retry login");
                isNeedReTryLogin = false;
                messageTimer.stopOverTimer();
                bRunCondition = false;
                messageTimer.startOverTimeTimer();
                cmdbyte = IMSLoginUtilImpl.authRequest();
                if ((cmdbyte == null) ||
                        !messageSendHelper.sendVerifyByte(cmdbyte)
                        ) {
                    return result;
                }

                LogUtils.w(IMSDKConst.LOG_TAG + " Sending  authRequest successfully and wait for service's authRequest message again");
                messageSendClientWaitForNotify();
                LogUtils.w(IMSDKConst.LOG_TAG + " wait for service's authRequest end again");
            }
            // checkResult is written by the receive side before it notifies; if it is still false,
            // the wait ended without a successful auth reply.
            if (!checkResult) {
                //认证未通过，通知请求无效
                IMCoreManager.getInstance().notifyInvalidRequest();
                LogUtils.w(IMSDKConst.LOG_TAG + " wait for service's authRequest message Timeout");
                messageTimer.stopOverTimer();

                return result;
            }
        }
		messageTimer.setLastActivityTime();
		return true;
	}

	public void setmMessageSendRunFlag(boolean messageSendRunFlag) {
		mMessageSendRunFlag = messageSendRunFlag;
	}

}
