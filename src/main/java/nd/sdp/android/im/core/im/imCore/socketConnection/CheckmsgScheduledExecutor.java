/*
 * Runs a periodic check every 10 seconds, on one scheduler thread and behind a pause gate, for
 * whether timed-out acknowledgements have been resolved. setHeartbeat clears the wait flag,
 * cancels any earlier schedule and schedules a fresh CheckmsgRunnable to start at once. Each run
 * blocks on the task's monitor while checkmsgsuccessWaitFlag is true. After more than 10 s from
 * its start time, a run asks InnerMessageACKManager.checkmsgsuccess and raises the flag again on
 * success, so later runs wait. starCheckmsgsuccessTimer wakes a waiting run, and shutdown cancels
 * the schedule and stops the executor.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.manager.InnerMessageACKManager;
import nd.sdp.android.im.core.utils.LogUtils;

 final class CheckmsgScheduledExecutor {

	/**
	 * The lock is static, so every instance shares it to guard future, executor and shutdown.
	 */
	private final static Object monitor = new Object();
	private ScheduledFuture<?> future;
	private ScheduledExecutorService executor;
    private boolean shutdown = false;
	private CheckmsgRunnable checkmsgsuccessTask;
	/**
	 * When true, each run parks in wait() until starCheckmsgsuccessTimer clears it and calls
	 * notify.
	 */
	public boolean checkmsgsuccessWaitFlag = true;
	public void setHeartbeat(){
		/**
		 * 设置控制标志为false,从而 重启检查定时器运行
		 */
		checkmsgsuccessWaitFlag = false;
		synchronized (monitor) {

			// Once shutdown() has stopped an existing executor, this branch is skipped, so this
			// instance schedules nothing more.
			if (!shutdown) {
				if (future != null) {
					future.cancel(true);
					future = null;
				}
				// check msg is 10s.
                long interval = TimeUnit.SECONDS.toNanos(10);

                ScheduledExecutorService myexecutor = createExecutorIfNecessary();
                // 创建检查任务
                checkmsgsuccessTask = new CheckmsgRunnable(System.currentTimeMillis());
                // 启动检查定时器，立即启动
                future = myexecutor.scheduleWithFixedDelay(checkmsgsuccessTask, 0, interval,
						TimeUnit.NANOSECONDS);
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
	/**
	 * 启动定时器
	 */
	public void starCheckmsgsuccessTimer() {
		// Task and executor are created together, so with no task setHeartbeat builds and
		// schedules one with the wait flag already cleared.
		if(checkmsgsuccessTask == null) {
			shutdown();
			setHeartbeat();
			Logger.e(IMSDKConst.LOG_TAG, "CheckmsgsuccessTask is null");
		} else {
			// The flag is cleared under the task's lock before notify, so a run blocked in wait()
			// sees false and leaves its loop.
			synchronized (checkmsgsuccessTask) {
				LogUtils.v(IMSDKConst.LOG_TAG, "start checkmsgsuccessTimer");
				checkmsgsuccessWaitFlag = false;
				checkmsgsuccessTask.notify();
			}
		}
	}

	private ScheduledExecutorService createExecutorIfNecessary() {
		synchronized (monitor) {
			if (executor == null) {
				// 创建单线程的ScheduledExecutor, 所有的计划任务将在这个单线程里面轮询执行。
				executor = Executors.newSingleThreadScheduledExecutor();
			}
			return executor;
		}
	}
	/**
	 * CheckmsgRunnable is the check msg success task
	 */
    private final class CheckmsgRunnable implements Runnable {
		/**
		 * Start of the 10-second window; it is reset each time a wait returns, so every resume
		 * starts a fresh window.
		 */
		private long mCheckstartTime;
		public CheckmsgRunnable(long checkstartTime) {
			mCheckstartTime = checkstartTime;
		}
		public void run() {
			synchronized (checkmsgsuccessTask) {
				// 定时器状态为waiting，计时器等待状态
				try {
					while(checkmsgsuccessWaitFlag) {
						LogUtils.v(IMSDKConst.LOG_TAG, "checkmsgsuccessTimerTask status is WAITING");
						checkmsgsuccessTask.wait();
						mCheckstartTime = System.currentTimeMillis();
					}
				} catch (InterruptedException e) {
					Logger.e(IMSDKConst.LOG_TAG, "checkmsgsuccessTimerTask WAITING exception");
				}

			}
			// 当定时器正常启动后，进行checkmsg是否一直失败的判断
			long checknowTime = System.currentTimeMillis();
			// Example: with a start at 0 s, the run at about 10 s sees roughly 10000 ms, which is
			// not greater, so the ACK check first happens on the run at about 20 s.
			if(checknowTime - mCheckstartTime > 10000) {
				if(InnerMessageACKManager.getInstance().checkmsgsuccess()) {
					// 超时的消息已经被处理，退出该计时器
					LogUtils.v(IMSDKConst.LOG_TAG,"CheckmsgScheduledExecutor stop");
					// Raising the flag makes the next scheduled run block in wait() until it is
					// woken again.
					checkmsgsuccessWaitFlag = true;
				} else {
					LogUtils.v(IMSDKConst.LOG_TAG,"CheckmsgScheduledExecutor continue work");
				}
			} else {
				LogUtils.v(IMSDKConst.LOG_TAG,"CheckmsgScheduledExecutor work ");
			}
		}
	}
}
