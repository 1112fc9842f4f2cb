/*
 * Runs submitted transfer tasks on the configured executor. It keeps a map from task id to task so
 * tasks can be stopped or paused by id, and a task removes itself from the map after success. It
 * also hands out one ReentrantLock per key, so tasks with the same key run one at a time. stop
 * shuts down its own executor and clears both maps.
 */
package com.nd.smartcan.datatransfer;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

public class DataTransferEngine {

    /**
     * Because this is a WeakHashMap, an entry can be dropped once nothing else holds its key
     * string.
     */
    private final Map<String, ReentrantLock> uriLocks = new WeakHashMap<String, ReentrantLock>();

    /**
     * Synchronized because submit, removeByKey and stopTask run on both caller and worker threads.
     */
    private final Map<String,DataTransferTask> mTaskMap = Collections.synchronizedMap( new HashMap<String, DataTransferTask>() );

    final DataTransferConfiguration configuration;

    private Executor taskExecutor;

    DataTransferEngine(DataTransferConfiguration configuration) {
        this.configuration = configuration;
        taskExecutor = configuration.mTaskExecutor;
    }


    void submit(final DataTransferTask task){
        // The task is put in the map before execute, so it can be found by id as soon as it may
        // start running.
        mTaskMap.put( task.getTaskId(), task );
        taskExecutor.execute(task);
    }

    /**
     * 通过key移除对应的任务
     * @param taskId
     * @return key为空时返回false,否则返回true
     */
    boolean removeByKey(String taskId){
        if( TextUtils.isEmpty(taskId) ){
            return false;
        }
        try {
            mTaskMap.remove(taskId);
        }catch (Exception e){
            Logger.w("DataTransferEngine", "removeByKey task exception key is " + taskId);
        }
        return true;
    }

    /**
     * 通过key停止或暂停对应的任务
     * @param taskId
     * @return 出现异常时返回false,否则返回true
     */
    boolean stopTask(String taskId,boolean isDeleteTempFile){
        try {
            DataTransferTask wantStopTask =  mTaskMap.get(taskId);
            if (wantStopTask != null ){
                // true maps to stop and false to pause. Either one only sets a flag on the task,
                // which the processor reads through isStop or isPause.
                if( isDeleteTempFile ){
                    wantStopTask.stop();
                }else{
                    wantStopTask.pause();
                }
            }
        }catch (Exception e){
            Logger.w("DataTransferEngine", "stop task exception key is " + taskId + " isDeleteTempFile " + isDeleteTempFile);
            return false;
        }
        return true;
    }

    void stop() {
        // A custom executor is left running. Otherwise the executor is cast to ExecutorService,
        // and shutdownNow interrupts running tasks and drops queued ones.
        if (!configuration.customExecutor) {
            ((ExecutorService) taskExecutor).shutdownNow();
        }
        uriLocks.clear();
        mTaskMap.clear();
    }

    /**
     * The first call for a key creates the lock; later calls with the same key get the same lock
     * while the entry lives.
     */
    ReentrantLock getLockForUri(String uri) {
        ReentrantLock lock = uriLocks.get(uri);
        if (lock == null) {
            lock = new ReentrantLock();
            uriLocks.put(uri, lock);
        }
        return lock;
    }


}
