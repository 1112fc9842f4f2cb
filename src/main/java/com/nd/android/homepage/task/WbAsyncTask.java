/*
 * Base for this module's AsyncTasks. onPreExecute records the start time that subclasses use in
 * timing logs, and shows a ProgressDialog if a hint constructor built one. onPostExecute dismisses
 * that dialog. Subclasses that override these hooks keep this behaviour only if they call super.
 * The static executeOnExecutor runs tasks on the shared THREAD_POOL_EXECUTOR, so they run in
 * parallel rather than on the serial default executor.
 */
package com.nd.android.homepage.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.nd.android.homepage.utils.homepage.OptimizeUtil;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 异步任务基类，所有有关weibo内部功能的异步操作均使用此类
 */
public abstract class WbAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Paging cursor for list loads. Long.MAX_VALUE means fetch the newest page; see
     * isPullToRefresh.
     */
    protected long mMaxId;
    protected int mPageSize = 20;
    protected StringBuilder mMsg = null;
    protected String mWaitHintStr;
    /**
     * Only when this is true does the back key cancel the task while the dialog shows.
     */
    protected boolean mIsCanCancel = false;
    protected Context mContext;

    protected DaoException mDaoException;

    protected long mBeginTime;

    /**
     * Stays null unless a hint constructor ran, and every use checks for null.
     */
    protected ProgressDialog mProgressDialog;


    public WbAsyncTask(Context ctx) {
        super();
        mContext = ctx;
    }

    public WbAsyncTask(Context ctx, long mid) {
        super();
        mContext = ctx;
        mMaxId = mid;
    }

    public WbAsyncTask(Context ctx, String hint) {
        super();
        mContext = ctx;
        mWaitHintStr = hint;
        mProgressDialog  = new ProgressDialog(ctx);
        // The dialog cannot be cancelled by touch or by the dialog's default back handling. Back
        // is routed through the key listener below instead.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so search never reaches the dialog. Back is
                // also consumed, cancelling the task only when mIsCanCancel is set.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_SEARCH:
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        if (mIsCanCancel) {
                            // onPostExecute does not run after cancel, so the dialog must be
                            // dismissed here or it would stay on screen.
                            cancel(true);
                            dismissProgressDialog();
                        }
                        return true;
                }
                return false;
            }
        });
        mProgressDialog.setMessage(mWaitHintStr);
    }

    public WbAsyncTask(Context ctx, int hintId) {
        // Resolves the string resource, then delegates to the hint constructor, which builds the
        // dialog.
        this(ctx, ctx.getString(hintId));
    }
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // The dialog is dismissed only if it is showing, so calling this when no dialog was shown
        // does nothing.
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The start time is taken before the dialog is shown, on the thread that called execute.
        mBeginTime = OptimizeUtil.getCurTime();
        if (null != mProgressDialog) {
            mProgressDialog.show();
        }
    }

    /**
     * 获取微博列表时，是否是下拉刷新，即最新的
     */
    protected boolean isPullToRefresh() {
        return mMaxId == Long.MAX_VALUE;
    }

    /**
     * 在线程池中并行执行异步任务
     */
    public static <Params, Progress, Result> void executeOnExecutor(AsyncTask<Params, Progress, Result> task, Params... params) {
        // The task's params pass straight through; like any AsyncTask, the task may be executed
        // only once.
        task.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

}
