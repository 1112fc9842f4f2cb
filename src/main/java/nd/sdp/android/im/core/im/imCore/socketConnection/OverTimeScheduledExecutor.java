/*
 * Runs a check every half second on a single-thread scheduler and wakes the message send thread
 * when more than 21 seconds have passed since the timer last started. The task blocks on its own
 * monitor while overTimeTimerWaitFlag is set: stopOverTimer sets the flag, and
 * starOverTimeScheduleTimer clears it and notifies. setHeartbeat cancels any earlier run and
 * schedules a new task. After shutdown has closed an executor, setHeartbeat returns without
 * scheduling.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.utils.LogUtils;

/**
 * 消息发送超时
 *
 */
final  class OverTimeScheduledExecutor{
	private ScheduledExecutorService executor;
	private ScheduledFuture<?> future;
	private final Object monitor = new Object(); 

	/**
	 * 500,000,000 nanoseconds, a 0.5-second delay between runs.
	 */
	private static final long  SINTERVAL=500000000;
	private OverTimeRunnable overtimecheckTask;
	private boolean shutdown = false;
	
	/**
	 * Volatile because caller threads and the scheduler thread both write it.
	 */
	private volatile long lastOverTimerstartTime;
	/**
	 * While true the task waits at its next run; it starts true, and setHeartbeat clears it.
	 */
	private boolean overTimeTimerWaitFlag=true;
	/**
	 * Must be true for the task to notify the send client.
	 */
	private boolean loginVerifiFlag=false;
	
	/**
	 *  开始
	 */
	public void setLastOverTimerstartTime() {
		lastOverTimerstartTime=System.currentTimeMillis();
	}
	
	private final class OverTimeRunnable implements Runnable {
		long outnowTime;
		
		public OverTimeRunnable(long outstartTime) {
			// The constructor sets the outer start time, not a field of the task.
			OverTimeScheduledExecutor.this.lastOverTimerstartTime = outstartTime;
		}
		
		@Override
		public void run() {

			// Locks the task object itself, the same monitor starOverTimeScheduleTimer notifies.
			// The loop rechecks the flag after each wakeup, and the start time is reset so the
			// 21-second window counts from the resume.
			synchronized (overtimecheckTask) {
				try {
					while (overTimeTimerWaitFlag) {
					   LogUtils.v(IMSDKConst.LOG_TAG+" outTimeTimerTask status is WAITING");
					   overtimecheckTask.wait();
					   lastOverTimerstartTime=System.currentTimeMillis();
				   }
				} catch (InterruptedException e1) {
					// An interrupt, such as the one from future.cancel(true), ends the wait and
					// falls through to the time check.
					e1.printStackTrace();
				}
			}

			outnowTime=System.currentTimeMillis();
		    // With a start at t, a run at t+21,001 ms gives 21,001 > 21,000 and goes on; a run at
		    // exactly t+21,000 does nothing.
		    if ((outnowTime - lastOverTimerstartTime) > (1000*21)) { 
                
		    	// Notifies only when the send thread exists and is in WAITING state, and only
		    	// while loginVerifiFlag is set.
		    	if ( (null!=SDPChatService.getMessageSendThread()) && 
		    			(null!= SDPChatService.getMessageSendThread().getState()) && 
		    			(Thread.State.WAITING==SDPChatService.getMessageSendThread().getState())) {
					if (loginVerifiFlag) {
						SDPChatService.getMessageSendClient().notifyMessageSendClientThread();
					}
				}
		    }
		}
	}

	
	public void setHeartbeat() {
		// Flags are set before scheduling, so the new task does not enter its wait loop.
		loginVerifiFlag=true;
		overTimeTimerWaitFlag=false;
		synchronized (monitor) {
	    	if (shutdown)
	    		return;

	    	if (future != null) {
	    		// cancel(true) also interrupts a task that is currently running or waiting.
	    		future.cancel(true);
	    		future = null;
	    	}
	    	
	    	final ScheduledExecutorService executor = createExecutorIfNecessary();
			overtimecheckTask= new OverTimeRunnable(System.currentTimeMillis());
			// Zero initial delay makes the first check run at once; each later run starts 0.5 s
			// after the previous one ends, including any time spent waiting.
			future = executor.scheduleWithFixedDelay(  overtimecheckTask, 0, SINTERVAL, TimeUnit.NANOSECONDS);
		}
	}
	
	/**
	 * The executor is shut down outside the monitor lock after being detached under it.
	 */
	public void shutdown() {

		ScheduledExecutorService executorToShutdown = null;

		synchronized (monitor) {
			if (future != null) {
				future.cancel(true);
				future = null;
			}

			if (executor != null) {
				executorToShutdown = executor;
				// The shutdown flag is set only when an executor actually existed.
				shutdown = true;
				executor = null;
			}
		}

		if (executorToShutdown != null) {
			executorToShutdown.shutdown();
		}
	}

	
    public void stopOverTimer() {
    	// The scheduled task is not cancelled; it parks in its wait loop at the next run.
    	loginVerifiFlag=false;
    	overTimeTimerWaitFlag=true;
    }
    
	public void starOverTimeScheduleTimer() {
		// A null task means setHeartbeat never scheduled one, so the executor is rebuilt through
		// shutdown and setHeartbeat.
		if (null==overtimecheckTask) {
			shutdown();
			setHeartbeat();
			Logger.e(IMSDKConst.LOG_TAG,"Failed to start  starOverTimeScheduleTimer");
		}   else {
			loginVerifiFlag=true;
			synchronized (overtimecheckTask) {
				LogUtils.v(IMSDKConst.LOG_TAG+" starOverTimeScheduleTimer status is notify");
				// The flag is cleared under the task's lock, so the waiting task sees it when it
				// wakes.
				overTimeTimerWaitFlag=false;
				overtimecheckTask.notify();
			}
		}
			
	}
	
	/**
	 * Creates a new ScheduledExecutorService in a synchronized {@see monitor} section only if we need to.
	 */
	private ScheduledExecutorService createExecutorIfNecessary() {
		synchronized (monitor) {
			// Created lazily, once per executor lifetime.
			if (executor == null) 
				executor = Executors.newSingleThreadScheduledExecutor();
			return executor;
		}
	}
}
