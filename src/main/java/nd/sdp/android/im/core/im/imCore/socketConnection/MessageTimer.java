/*
 * Gathers the send client's timers behind start and stop calls: a heartbeat, a send-timeout poll,
 * an ACK-check poll, a lose-line timeout and an alarm-based keepalive. Each start method builds
 * its executor on the first call, where setHeartbeat starts it, and on later calls restarts the
 * existing executor through a different method. The handler given to the constructor goes to the
 * heartbeat and lose-line executors. The lose-line executor's state also answers isLoseLine and
 * isDealPoolMsglist. stopAllTimer stops the heartbeat, timeout, lose-line and alarm timers but not
 * the ACK-check poll.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import android.content.Context;
import android.os.Handler;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMSUtils;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.core.utils.NetWorkUtils;

/**
 * 消息发送超时处理、
 *
 */
public class MessageTimer {
	
	/**
	 * 轮询发送超时的消息
	 */
	protected OverTimeScheduledExecutor overTimescheduleexecutor=null;
	
	/**
	 * 轮询消息发送成功的消息
	 */
	protected CheckmsgScheduledExecutor checkmsgscheduleexecutor=null;
	
	/**
	 * 心跳线程，用户长时间没有消息请求，发送心跳包
	 */
	protected HeartBeatScheduledExecutor heartbeatscheduleexecutor=null;
	
	/**
	 * 丢线 处理
	 */
	protected LoseLineScheduledExecutor loselinescheduleexecutor=null;
	
	/**
	 * Handler supplied by the owning send client; forwarded only when the heartbeat or lose-line
	 * executor is first created.
	 */
	private Handler mHandler;
	
	
	MessageTimer(Handler handler) {
		mHandler = handler;
	}
	
	
	/**
	 * start heatbeat timer and reset timer start time
	 */
	protected void startTimer() {
		// First call creates the executor and starts it via setHeartbeat; later calls keep the
		// same instance and only restart its timer.
		if (null==heartbeatscheduleexecutor) {
			heartbeatscheduleexecutor = new HeartBeatScheduledExecutor();
			heartbeatscheduleexecutor.setHeartbeat(mHandler);
		} else {
			heartbeatscheduleexecutor.startTimer();
		}
	}
	
	/**
	 * stop heatbeat timer
	 */
	protected void stopTimer() {
		if (heartbeatscheduleexecutor != null) {
			LogUtils.v(IMSDKConst.LOG_TAG+" stop HeartTimer");
			heartbeatscheduleexecutor.stopTimer();
		}
	}
	
	
	/**
	 * 启动消息发送失败轮询检测
	 */
	protected void startOverTimeTimer(){
		// On reuse the start time is reset before the task is woken, so its 21-second check
		// measures from this call.
		if (null==overTimescheduleexecutor) {
			overTimescheduleexecutor= new OverTimeScheduledExecutor();
			overTimescheduleexecutor.setHeartbeat();
		} else {
			overTimescheduleexecutor.setLastOverTimerstartTime();
			overTimescheduleexecutor.starOverTimeScheduleTimer();
		}
	}
	
	/**
	 * 停止消息发送失败轮询检测
	 */
	protected void stopOverTimer(){
		if (null !=overTimescheduleexecutor){
			overTimescheduleexecutor.stopOverTimer();
		}
	}
	
	/**
	 * 开始设置消息发送成功轮询检测
	 */
	protected void starCheckmsgsuccessTimer() {
		// No stop method for this executor exists in this class, so stopAllTimer leaves it as it
		// is.
		if (null==checkmsgscheduleexecutor) {
			checkmsgscheduleexecutor= new CheckmsgScheduledExecutor();
			checkmsgscheduleexecutor.setHeartbeat();
		}  else {
			checkmsgscheduleexecutor.starCheckmsgsuccessTimer();
		}
	}
	
	/**
	 * 设置丢线超时
	 */
	protected void startLoseLineTimer() {
		// Nothing starts when the network is reported unavailable; if the executor was never
		// created, isLoseLine stays false.
		if (NetWorkUtils.isNetworkAvaiable(IMSDKGlobalVariable.getContext())) {
			if (null==loselinescheduleexecutor) {
				loselinescheduleexecutor= new LoseLineScheduledExecutor();
				loselinescheduleexecutor.setHeartbeat(mHandler);
			} else {
				loselinescheduleexecutor.startLoseLineTimer();
			}
		}
	}
	
	/**
	 * stop LoseLine timer
	 */
	protected void stopLoseLineTimer() {
		if (null!=loselinescheduleexecutor) {
			// Stopping resets the existing executor instead of discarding it, so the next start
			// reuses the same instance.
			loselinescheduleexecutor.initloseLineTimer();
		}
	}
	
	
	/**
	 * 启动AlarmTimer
	 */
	protected void startAlarmTimer() {
		Context objContext = IMSDKGlobalVariable.getContext();
		// The alarm targets ServiceReceiver with the keepalive action from IMSGlobalVariable;
		// ServiceReceiver sends a heartbeat when that action arrives.
		IMSUtils.startKeepAlives(objContext, ServiceReceiver.class,IMSGlobalVariable.getInstance().getActionKeepalive(objContext));
	}
	
	/**
	 * 停止IMS保持在线广播消息体
	 */
	protected void stopAlarmTimer() {
		Context objContext=IMSDKGlobalVariable.getContext();
		IMSUtils.stopKeepAlives(objContext, ServiceReceiver.class, IMSGlobalVariable.getInstance().getActionKeepalive(objContext));
	}
	
	/**
	 * 判断丢线超时
	 */
	protected boolean isLoseLine() {
		// False whenever the lose-line executor has not been created yet.
		boolean bIsLoseLine=false;
		if (null!=loselinescheduleexecutor) {
			if (loselinescheduleexecutor.isLoseLine()) {
				bIsLoseLine=true;
			}
		}
		return bIsLoseLine;
	}
	
	
	/**
	 * 设置心跳轮询最后活动时间
	 */
	protected void setLastActivityTime() {
		if (null!=heartbeatscheduleexecutor) {
			heartbeatscheduleexecutor.setLastActivityTime();
		}
	}
	
	/**
	 * 判断是否处理消息发送队列中的消息
	 * 
	 * @return
	 */
	protected boolean isDealPoolMsglist() {		
		if (null!=loselinescheduleexecutor) {		
			int loseLineCount=loselinescheduleexecutor.getLoseLineCount();
			// True only on every third lose-line count: 3 or 6 give true, while 0, 1, 2 and 4 give
			// false.
			if ((loseLineCount>0) && (loseLineCount%3 == 0)) {
				LogUtils.v(IMSDKConst.LOG_TAG+" Deal sendPoolMsg");
				return true;
			}					
		}
		return false;
	}
	
	/**
	 * 停止 所有Timer
	 */
	protected void stopAllTimer(){
		// The ACK-check poll started by starCheckmsgsuccessTimer is not included here.
		stopTimer();
		stopOverTimer();
		stopLoseLineTimer();
		stopAlarmTimer();
	}
}
