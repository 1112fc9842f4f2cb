/*
 * Runs a repeating task on a single-thread scheduler that asks the platform to log in again while
 * the connection is in the lose-line reconnect state, with at most 60 attempts in a row.
 * setHeartbeat stores the handler and schedules the task every 60 seconds with no initial delay.
 * Each run blocks on the task object's monitor while loseLineTimerWaitFlag is set or the reconnect
 * state is off, and startLoseLineTimer clears the flag and notifies it. stopTimer re-arms that
 * wait, initloseLineTimer resets flags and count, and shutdown cancels the schedule and stops the
 * executor.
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
import nd.sdp.android.im.core.im.imCore.codec.manager.INCallPlatformIImpl;
import nd.sdp.android.im.core.utils.LogUtils;

final class LoseLineScheduledExecutor {

    /**
     * Handle of the current schedule; setHeartbeat cancels it before scheduling again, so each
     * call replaces the previous schedule.
     */
    private ScheduledFuture<?> future;
    /** The Constant monitor, used to synchronize access to member variables. */
    private final Object monitor = new Object();
    private Handler myHandler;
    /** Executor service that runs the lose-line task. */
    private ScheduledExecutorService executor;
    /** The connection is shutdown flag, default is false. */
    private boolean shutdown = false;
    /**
     * Also the monitor for wait/notify between run and startLoseLineTimer; null until setHeartbeat
     * creates a task.
     */
    private LoseLineRunnable loseLineTask;

    /** 掉线定时器 检查信息发送成功 */
    public boolean loseLineTimerWaitFlag = true;
    /**
     * Counts runs that got past the wait; above 60 a run re-arms the wait instead of logging in
     * again, and only initloseLineTimer sets it back to 0.
     */
    protected int loseLinecount = 0;
    protected boolean loseLineFlag = false;
    
    /**
     * The wait flag is cleared before scheduling, so the immediate first run proceeds at once when
     * the reconnect state is already on.
     */
    public void setHeartbeat(Handler handler) {

    	myHandler = handler;
    	
    	loseLineFlag = true;
    	
        loseLineTimerWaitFlag =false;
        // Schedule the lose-line task every 60 seconds
        synchronized (monitor) {
            
            // Once shutdown has stopped an executor, later calls schedule nothing.
            if (!shutdown) {

                if (future != null) {
                    future.cancel(true);
                    future = null;
                }
                
                // With a fixed delay the 60 seconds count from the end of a run, so a run blocked
                // in wait also holds back the next one.
                final long interval = TimeUnit.SECONDS.toNanos(60L);
                ScheduledExecutorService myexecutor = createExecutorIfNecessary();
                
               
                loseLineTask = new LoseLineRunnable();

                future = myexecutor.scheduleWithFixedDelay(loseLineTask,0, interval, TimeUnit.NANOSECONDS);
                
            }


        }
    }

    /**
     * cancel(true) interrupts a run blocked in wait; that run logs the interruption and still
     * carries on with the rest of its body.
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
                
                shutdown = true;

                executor = null;
            }
        }
        if (executorToShutdown != null) {
            executorToShutdown.shutdown();
        }
    }
    
    /*开始掉线定时器*/
    public void startLoseLineTimer() {
        // No task means setHeartbeat never scheduled one; the restart below schedules only if
        // shutdown has not already stopped an executor.
        if (loseLineTask == null) {
            shutdown();
            setHeartbeat(myHandler);
            Logger.e(
                    IMSDKConst.LOG_TAG,
                    "Failed to start  LoseLineScheduled");
        }else{
            loseLineFlag =true;
            // notify must hold the same monitor the run waits on; the flag is cleared inside it so
            // the woken run sees it and leaves its wait loop.
            synchronized(loseLineTask){
                LogUtils.v("check msgsuccess Timer status is notify");
                loseLineTimerWaitFlag =false;
                loseLineTask.notify();
            }
        } // end if.
    }
    
    /*暂停掉线定时器*/
    public void stopTimer(){
        // Does not wake or stop a run already past its wait; only the next wait check blocks.
        loseLineTimerWaitFlag = true;
    }
    
    private ScheduledExecutorService createExecutorIfNecessary() {

        synchronized (monitor) {

            if (executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            return executor;
        }
    }

    /*初始化 掉线定时器*/
    public void initloseLineTimer(){
        loseLineFlag = false;
        loseLineTimerWaitFlag = true;
        loseLinecount = 0;
    }
    
    public int getLoseLineCount() {
        return loseLinecount;
    }
    
    public boolean isLoseLine(){
        return loseLineFlag;
    }
    
    /**
     * 掉线后触发重新登录
     */
    private final class LoseLineRunnable implements Runnable {

        @Override
        public void run() {

            // Example: from the 61st counted run on, every run sets the wait flag, and once woken
            // it increments the count without a relogin until initloseLineTimer resets it.
            if (loseLinecount > 60) {
                loseLineTimerWaitFlag = true;
            }
            
            synchronized (loseLineTask) {
                // The loop rechecks both conditions after each wake, so a notify while the
                // reconnect state is off puts the run back to waiting.
                try {

                    //如果在等待状态 或者没有处于重连状态 则等待
                    while(loseLineTimerWaitFlag || !IMSUtils.isReconetByLoseLine()) {
                        LogUtils.v("loseLineTimer status is WAITING");
                        loseLineTask.wait();
                    }
                    
                } catch (InterruptedException e) {
                    LogUtils.v("heartTimer  WAITING exception");
                }
            }
            
            loseLinecount++;
            
            if (IMSUtils.isReconetByLoseLine()&&loseLineFlag) {
                if (loseLinecount <= 60) {
                    if(SDPChatService.getMessageSendThread() != null) {
                        Thread.State state = SDPChatService.getMessageSendThread().getState();
                        // A terminated send thread gets the handler's pending messages cleared and
                        // message 501 sent before the relogin below.
                        if(state == Thread.State.TERMINATED) {
                            Logger.e(IMSDKConst.LOG_TAG, "MessageSendThread State TERMINATED");
                            if(myHandler != null) {
                                myHandler.removeCallbacksAndMessages(null);
                                myHandler.sendEmptyMessage(501);
                            }
                        }
                    }
                    INCallPlatformIImpl.getInstance().loseLineReLogin();
                }
            }else{
                // Leaving the reconnect state, or loseLineFlag being off, resets count and flags,
                // so a later outage starts again with up to 60 attempts.
                initloseLineTimer();
            }
        }

    }
}
