/*
 * Queues image uploads on a shared thread pool and keeps the same path from being queued twice for
 * one activity. uploadImage records the path under its activity id in m_UploadArray, maps the path
 * to a new ActUploadImageRunnable in mapUploadFileTask, and executes it. afterExecute removes both
 * entries when run returns. Both maps are static, and the add and removal helpers change them
 * under m_olock.
 */
package com.nd.sdf.activity.manage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.contentService.ContentServiceTransmitListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 管理上传图片线程的线程池控制
 *
 */
public final class ActUploadThreadPoolMng {

    private static class SingletonHolder {
        /**
         * The instance is created on the first getInstance call, through the holder class's
         * initialization.
         */
        private static final ActUploadThreadPoolMng INSTANCE = new ActUploadThreadPoolMng();
    }

    public static ActUploadThreadPoolMng getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ActUploadThreadPoolMng() {
    }

    /**
     * 最小上传并发线程数目
     */
    private static final int MIN_THREAD_COUNT = 2;

    /**
     * 最大上传并发线程数目
     */
    private static final int MAX_THREAD_COUNT = 6;

    /**
     * 线程池执行器
     */
    private static UploadThreadPool mThreadPool = new UploadThreadPool(MIN_THREAD_COUNT, MAX_THREAD_COUNT, 60,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadPoolExecutor.DiscardPolicy());

    /**
     * 线程池类（添加上传完成后的处理）
     */
    private static class UploadThreadPool extends ThreadPoolExecutor {
        /**
         * The pool uses an unbounded LinkedBlockingQueue, so ThreadPoolExecutor never grows past
         * the two core threads, and DiscardPolicy only drops tasks submitted after shutdown.
         */
        public UploadThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            // Runs on the worker thread after run returns or throws, so the same path can be
            // queued again once its task has finished.
            super.afterExecute(r, t);

            if (r instanceof ActUploadImageRunnable) {
                ActUploadImageRunnable dlTask = (ActUploadImageRunnable) r;
                removeUploadPath(dlTask.getActivity_id(), dlTask.getFilePath());
                removeUploadTask(dlTask.getFilePath());
            }

        }
    }

    /**
     * 上传列表的锁
     */
    private static Object m_olock = new Object();

    /**
     * 添加待上传的图片路径，已在列表中时返回false
     */
    private boolean addUploadPath(String parentId, String filePath) {
        // An empty id or path returns false without touching the maps.
        if (!TextUtils.isEmpty(parentId)
                && !TextUtils.isEmpty(filePath)){
            synchronized (m_olock) {
                List<String> uploadFiles = m_UploadArray.get(parentId);
                if (uploadFiles == null) {
                    uploadFiles = new ArrayList<>();
                }
                // 判断路径是否已经在上传列表里
                for (String s : uploadFiles) {
                    // The duplicate check is a linear scan of that activity's list.
                    if (s.equals(filePath)) {
                        return false;
                    }
                }

                uploadFiles.add(filePath);
                // Putting the list back is needed when it was created just above; for an existing
                // list it stores the same object.
                m_UploadArray.put(parentId, uploadFiles);

                return true;
            }
        }

        return false;
    }

    /**
     * 待上传的文件路径，key为活动id
     */
    private static HashMap<String, List<String>> m_UploadArray = new HashMap<>();

    /**
     * 移除上传路径
     *
     * @param path 目标路径
     */
    public static void removeUploadPath(String parentId, String path) {
        synchronized (m_olock) {
            // The activity's list stays in the map even when it becomes empty.
            if (m_UploadArray.containsKey(parentId)) {
                 m_UploadArray.get(parentId).remove(path);
            }
        }
    }


    /**
     * 当移除已有图片时，同时移除列表中的内容
     */
    public static void removeUploadByParentId(String parentId) {
        synchronized (m_olock) {
            // Forgets the tasks and paths of one activity; runnables already queued in the pool
            // are not removed and still run.
            List<String> filePaths = m_UploadArray.get(parentId);
            if (filePaths != null && filePaths.size() > 0) {
                for(String filePath:filePaths){
                    // 移除上传任务
                    removeUploadTask(filePath);
                }

                m_UploadArray.remove(parentId);
            }
        }
    }

    /**
     * 当移除已有图片时，同时移除列表中的内容
     */

    public static void removeUploadTask(String filePath) {
        synchronized (m_olock) {
            mapUploadFileTask.remove(filePath);
        }
    }

    /**
     * 每个上传文件对应的任务，key为filePath.
     */
    private static HashMap<String, ActUploadImageRunnable> mapUploadFileTask = new HashMap<>();

    public boolean uploadImage(Context context, String activity_id, String filePath,ContentServiceTransmitListener listener){
        Log.e("HYK", "uploadImage mapUploadFileTask.size = " + mapUploadFileTask.size());
        // Returns true once the task is queued, and false for an empty id or path or for a path
        // already pending for this activity.
        if (addUploadPath(activity_id, filePath)) {
            if (mThreadPool == null)
                mThreadPool = new UploadThreadPool(MIN_THREAD_COUNT, MAX_THREAD_COUNT, 60,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                        new ThreadPoolExecutor.DiscardPolicy());

            // The task is registered before execute so that afterExecute can find and remove it.
            mapUploadFileTask.put(filePath, new ActUploadImageRunnable(context,activity_id,filePath,listener));
            mThreadPool.execute(mapUploadFileTask.get(filePath));
            return true;
        } else {
            ActUploadImageRunnable dt = mapUploadFileTask.get(filePath);
            if (dt == null) {
                m_UploadArray.remove(filePath);
            }
            return false;
        }
    }

    /**
     * Returns the live map shared with pool threads, not a copy.
     */
    public HashMap<String, List<String>> getm_UploadArray() {
        return m_UploadArray;
    }

}
