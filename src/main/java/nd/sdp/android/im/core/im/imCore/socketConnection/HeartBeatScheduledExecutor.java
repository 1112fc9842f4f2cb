/*
 * Drives a heartbeat on a single scheduler thread behind a pause gate. setHeartbeat stores the
 * Handler, clears the wait flag, cancels any earlier schedule and schedules a HeartBeatRunnable
 * every 90 s. Each run blocks while timerWaitFlag is true and returns at once if it has just woken
 * from that wait. Otherwise it sends a heartbeat when setLastActivityTime has not been called for
 * 91 s, and it posts message 501 to the Handler if the send thread has terminated. stopTimer
 * raises the flag, startTimer clears it and wakes a waiting run, and shutdown stops the executor.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import android.os.Handler;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMSUtils;
import nd.sdp.android.im.core.utils.LogUtils;

 final class HeartBeatScheduledExecutor {

	private final Object monitor = new Object();
	private ScheduledFuture<?> future;
	private ScheduledExecutorService executor;
    private boolean shutdown = false;
	/**
	 * Volatile because callers write it and the scheduler thread reads it; nanoTime values are
	 * only compared with each other.
	 */
	private volatile long lastActivityTime;
	private HeartBeatRunnable heartbeatTask;
	/**
	 * Added to the 90 s period to give the task a 91 s idle threshold.
	 */
	private final static long INTERVALADD = 1000000000L; // 1s
	public boolean timerWaitFlag = true;
	private Handler mHandler;

	public void setLastActivityTime() {
		lastActivityTime = System.nanoTime();
	}

	public void setHeartbeat(Handler handler) {
		mHandler = handler;
		/**
		 * 设置控制标志为开启heartbeat,从而 重启心跳定时器运行
		 */
		timerWaitFlag= false;
		synchronized (monitor) {
			long interval = 0L;
			// Once shutdown() has stopped an existing executor, nothing is scheduled again on this
			// instance.
			if (!shutdown) {
				if (future != null) {
					future.cancel(true);
					future = null;
				}
				// 180 s halved, which gives one run every 90 s.
				interval =  TimeUnit.SECONDS.toNanos(180) / 2;

				ScheduledExecutorService myexecutor = createExecutorIfNecessary();
				// 创建 心跳 任务
				heartbeatTask = new HeartBeatRunnable(interval + INTERVALADD);
				// 启动心跳定时器
				future = myexecutor.scheduleWithFixedDelay(heartbeatTask, 78000, interval,TimeUnit.NANOSECONDS);
			}
		}
	}

	public void shutdown() {
		ScheduledExecutorService executorToShutdown = null;
		synchronized (monitor) {
			if (future != null) {
				future.cancel(true);
				future = null;
			}
			if (executor != null) {
				executorToShutdown = executor;
				shutdown = true;
				executor = null;
			}
		}

		if (executorToShutdown != null) {
			executorToShutdown.shutdown();
		}
	}
	public void startTimer() {
		// With no task yet there is no executor either, so setHeartbeat is retried with the last
		// stored Handler, which may be null.
		if(heartbeatTask == null) {
			shutdown();
			setHeartbeat(mHandler);
			Logger.e(IMSDKConst.LOG_TAG, "Failed to start  heartbeatTask");
		} else {
			synchronized (heartbeatTask) {
				LogUtils.v("check msg successTimer status is notify");
				timerWaitFlag = false;
				heartbeatTask.notify();
			}
		}
	}

   public void  stopTimer(){
	   // Only raises the flag: a run already past the wait loop finishes, and the next run blocks.
	   timerWaitFlag = true;
   }

	private ScheduledExecutorService createExecutorIfNecessary() {
		synchronized (monitor) {
			if (executor == null) {
				executor = Executors.newSingleThreadScheduledExecutor();
			}
			return executor;
		}
	}
	/**
	 * HeartBeatRunnable is the heartbeat task
	 * 
	 */
    private final class HeartBeatRunnable implements Runnable {
		private final long mHeartbeatNanos;
		 boolean isImsTimerwake = false;
		private HeartBeatRunnable(long heartbeatNanos) {
			mHeartbeatNanos = heartbeatNanos;

			// 保护性检查
			if (lastActivityTime == 0) {
				// Seeds the timestamp when it is still zero, so idle time is measured from task
				// creation.
				lastActivityTime = System.nanoTime();
			}
		}
		public void run() {
			synchronized (heartbeatTask) {
				// 心跳定时器状态为waiting，计时器等待状态
                try
				{
					while(timerWaitFlag) {
						LogUtils.v("heartTimer status is WAITING");
						heartbeatTask.wait();
						// Marks that this run woke from a pause, so it skips the checks below; the
						// next scheduled run does them.
						isImsTimerwake = true;
					}

				} catch (InterruptedException e) {
					Logger.e(IMSDKConst.LOG_TAG, "heartTimer  WAITING exception");
				}

			}
	        if(isImsTimerwake) {
				isImsTimerwake = false;
			 	return;
	        }
			final long now = System.nanoTime();
			// Example: with last activity at 0 s and a 91 s threshold, the run at about 90 s sends
			// nothing and the run at about 180 s sends a heartbeat.
			if (now > lastActivityTime + mHeartbeatNanos) {
					IMSUtils.sendIMSheart();
			}

			// 判定消息发送管道是否已经被意外销毁，如果是，重新创建
			if(SDPChatService.getMessageSendThread() != null
					&& SDPChatService.getMessageSendThread().getState() == java.lang.Thread.State.TERMINATED)
			{
				Logger.e(IMSDKConst.LOG_TAG, "Thread.State.TERMINATED");
				if(mHandler != null){
					mHandler.removeCallbacksAndMessages(null);
					mHandler.sendEmptyMessage(501);
				}
			}
		}

	}
}
