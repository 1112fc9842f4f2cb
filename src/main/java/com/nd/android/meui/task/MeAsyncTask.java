/*
 * A base AsyncTask that keeps a Context for subclasses.
 */
package com.nd.android.meui.task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 个人中心的异步任务基类
 */
public abstract class MeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Context mContext;

    public MeAsyncTask(Context ctx) {
        super();
        mContext = ctx;
    }

    /**
     * 在线程池中并行执行异步任务
     */
    public static <Params, Progress, Result> void executeOnExecutor(AsyncTask<Params, Progress, Result> task, Params... params) {
        // Starts the task on AsyncTask.THREAD_POOL_EXECUTOR, so several tasks run in parallel
        // rather than one after another.
        task.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
