/*
 * Wraps a background request in standard UI feedback. Before the work it shows a loading view or a
 * progress dialog, chosen by the call style. Afterwards it turns the result into toasts and
 * no-data or reload views, then hands the result to the callback. Subclasses do the work in
 * doInBackground and name themselves through getSubTag. A returned Exception counts as failure and
 * any other non-null object as success. Callers start the task through doExecute. The mIsRunning
 * flag and startTime span onPreExecute to onPostExecute, where the elapsed time is logged under a
 * tag built from getSubTag and the request code.
 */
package com.nd.sdf.activityui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.nd.sdf.activity.module.base.ICollectionResult;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.common.constant.ActBusiErrorTipsUtil;
import com.nd.sdf.activityui.common.constant.ActResMap;
import com.nd.sdf.activityui.common.util.ActPerformanceAnalysisUtil;
import com.nd.sdf.activityui.util.DialogUtil;
import com.nd.sdf.activityui.util.ToastUtil;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据层与UI通信基类，旨在规范异步网络请求的UI表现形式
 *
 */
public abstract class ActBaseTask extends AsyncTask<Object, Integer, Object> {

    public static final String TAG = ActBaseTask.class.getSimpleName();
    /**
     * Created in onPreExecute for the SUBMIT and SEARCH styles and dismissed in onPostExecute.
     */
    private ProgressDialog mSubmitProgressDialog;

    /**
     * Set true in onPreExecute and false in the finally block of onPostExecute, so isRunning
     * reports whether the task is between those two callbacks.
     */
    protected boolean mIsRunning;

    /**
     * Wall-clock start in milliseconds, taken in onPreExecute and subtracted in onPostExecute for
     * the performance log.
     */
    private long startTime = 0;

    /**
     * These executors are static, so every subclass shares them. The single-thread executor runs
     * tasks strictly one after another, and the cached pool starts a thread for each concurrent
     * task.
     */
    public static ExecutorService SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * doExecute submits tasks here on newer platforms, so at most eight of these tasks run
     * background work at once across all subclasses, and further tasks wait in the queue.
     */
    public static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(8);
    public static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    protected Context mCtx;

    protected IActProcessView4Task mProcessView4Task;

    protected ActAsyncTaskCallback mCallBack;

    /**
     * Passed back to the callback unchanged so one callback can tell several tasks apart; it also
     * forms part of the performance log tag.
     */
    protected int mCode;

    /**
     * Selects the UI feedback. INIT uses the process view's loading and reload views, and SUBMIT
     * and SEARCH use a progress dialog. LOADMORE skips the no-data view, and null shows nothing
     * before the work.
     */
    protected ActCallStyle mActCallStyle;

    /**
     * 构造器
     *
     * @param ctx 上下文
     * @param processView4Task 任务监听
     * @param code
     * @param cs
     * @param cb
     */
    public ActBaseTask(Context ctx, IActProcessView4Task processView4Task, int code,
                       ActCallStyle cs, ActAsyncTaskCallback cb) {
        // The view, callback and style may be null; each use below checks them first.
        mCtx = ctx;
        mCallBack = cb;
        mCode = code;
        mActCallStyle = cs;
        mProcessView4Task = processView4Task;
    }

    @Override
    protected void onPreExecute() {
        // Errors while showing the loading UI are printed and swallowed, so the background work
        // still starts.
        try {
            // Recorded first, so the logged duration includes the loading UI shown here and
            // handled in onPostExecute.
            startTime = new Date().getTime();
            super.onPreExecute();
            mIsRunning = true;
            if (mActCallStyle != null) {
                if (mActCallStyle == ActCallStyle.CALL_STYLE_INIT) {
                    if (mProcessView4Task != null) {
                        mProcessView4Task.showLoading();
                    }
                } else if (mActCallStyle == ActCallStyle.CALL_STYLE_SUBMIT) {
                    // Reuses an existing dialog and only updates its message when it is hidden, so
                    // a dialog already on screen is left as it is.
                    if (mSubmitProgressDialog != null) {
                        if (!mSubmitProgressDialog.isShowing()) {
                            mSubmitProgressDialog.setMessage(mCtx.getString(R.string.act_str_processing));
                            mSubmitProgressDialog.show();
                        }
                    } else {
                        // First use creates the dialog through DialogUtil and keeps it for
                        // dismissal in onPostExecute.
                        mSubmitProgressDialog = DialogUtil.showProgressDialog_(mCtx, "", mCtx.getString(R.string.act_str_processing));
                    }
                } else if (mActCallStyle == ActCallStyle.CALL_STYLE_SEARCH) {
                    // Same handling as SUBMIT, but with the querying message.
                    if (mSubmitProgressDialog != null) {
                        if (!mSubmitProgressDialog.isShowing()) {
                            mSubmitProgressDialog.setMessage(mCtx.getString(R.string.act_str_querying));
                            mSubmitProgressDialog.show();
                        }
                    } else {
                        mSubmitProgressDialog = DialogUtil.showProgressDialog_(mCtx, "", mCtx.getString(R.string.act_str_querying));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Returns null by default, which onPostExecute handles by only dismissing the loading
        // view and any submit or search dialog.
        return null;
    }

    /**
     * Combined with mCode and looked up through ActResMap, so each subclass and request code is
     * timed under its own log key.
     */
    protected abstract String getSubTag();


    /**
     * Returns this same task, so callers can hold it and poll isRunning.
     */
    public AsyncTask doExecute(Object... params) {
        // API 10 以上使用 LIMITED_TASK_EXECUTOR 线程池执行，否则使用默认 execute
        return Build.VERSION.SDK_INT > 10 ? executeOnExecutor(LIMITED_TASK_EXECUTOR, params) : super.execute(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        boolean isSuccess = false;
        try {
            // A null result only dismisses the loading view and any submit or search dialog: no
            // reload or no-data handling runs and the callback is not invoked.
            if (result != null) {
                // An Exception returned from doInBackground marks failure, yet it is still passed
                // to the callback like any other result.
                if (result instanceof Exception) {
                    isSuccess = false;
                    if (result instanceof ResourceException) {
                        // Failures while building the toast are swallowed, so the reload view,
                        // loading view and callback are still handled below.
                        try {
                            ResourceException re = (ResourceException) result;
                            String errorStr = "";
                            // A business code from the extra error info takes precedence; only
                            // when that info is absent does the status code pick the tip.
                            if (re.getExtraErrorInfo() != null) {
                                errorStr = ActBusiErrorTipsUtil.GetBusiErrorTip(mCtx, re.getExtraErrorInfo().getCode());
                            } else {
                                errorStr = ActBusiErrorTipsUtil.GetMafErrorTip(mCtx, re.getStatus().getCode());
                            }
                            ToastUtil.showSingleToast(mCtx,1,errorStr);
                            ((Exception) result).printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((Exception) result).printStackTrace();
                    }
                } else {
                    // Any non-Exception result counts as success, whether or not it carries data.
                    isSuccess = true;
                    if (result instanceof ICollectionResult) {
                        // Load-more results and a null style skip the no-data view, so an empty
                        // next page does not mark the whole list as empty.
                        if (mActCallStyle != null && mActCallStyle != ActCallStyle.CALL_STYLE_LOADMORE) {
                            if (mProcessView4Task != null) {
                                mProcessView4Task.processNoDataViewDisplay(((ICollectionResult) result).hasData(), ((ICollectionResult) result).getNodataTips());
                            }
                        }
                    }
                }
                // Only INIT calls switch the reload view: failure shows the retry screen and
                // success hides it.
                if (mActCallStyle != null && mActCallStyle == ActCallStyle.CALL_STYLE_INIT) {
                    if (mProcessView4Task != null) {
                        mProcessView4Task.processReloadViewDisplay(isSuccess);
                    }
                }
                //关闭进度条
                if (mProcessView4Task != null) {
                    mProcessView4Task.dismissLoading();
                }
                // The callback runs after the loading view is dismissed but before any dialog is
                // dismissed.
                if (mCallBack != null) {
                    mCallBack.processOnPostExecute(mCode, mActCallStyle, result);
                }
                // Here the dialog is dismissed only for SUBMIT and SEARCH, while the null-result
                // branch dismisses it for any style.
                if (mActCallStyle == ActCallStyle.CALL_STYLE_SUBMIT || mActCallStyle == ActCallStyle.CALL_STYLE_SEARCH) {
                    if (mSubmitProgressDialog != null && mSubmitProgressDialog.isShowing()) {
                        mSubmitProgressDialog.dismiss();
                    }
                }
            } else {
                //关闭进度条
                if (mProcessView4Task != null) {
                    mProcessView4Task.dismissLoading();
                }
                if (mSubmitProgressDialog != null && mSubmitProgressDialog.isShowing()) {
                    mSubmitProgressDialog.dismiss();
                }
                return;
            }
        } catch (Exception e) {
            //关闭进度条
            if (mProcessView4Task != null) {
                // An error from a view or the callback still hides the loading view before it is
                // printed.
                mProcessView4Task.dismissLoading();
            }
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return for a null result, so the flag is
            // cleared and the duration logged once per completed task.
            mIsRunning = false;
            ActPerformanceAnalysisUtil.getInstance(mCtx).getConsumingLog(TAG, ActResMap
                    .getPerformanceLogTag(getSubTag() + String.valueOf(mCode)), new Date()
                    .getTime() - startTime);
        }
    }

    public boolean isRunning() {
        return mIsRunning;
    }
}
