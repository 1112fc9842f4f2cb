/*
 * Base for the weibo background tasks, adding an optional blocking progress dialog and timing.
 * Only the hint-string constructors create the dialog. onPreExecute records mBeginTime and shows
 * the dialog, and onPostExecute dismisses it. Subclasses that override onPostExecute therefore
 * need to call super for the dialog to close.
 */
package com.nd.android.weiboui.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.nd.android.weiboui.business.OptimizeUtil;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 微博后台执行异步任务类
 */
public abstract class WbAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	protected Context mContext;
	protected ProgressDialog mProgressDialog;
	protected StringBuilder mMsg = null;
	protected int mPageSize = 20;
	protected long mMaxId;
	protected DaoException mDaoException;
	protected long mBeginTime;
	protected String mWaitHintStr;
	/**是否可以取消进度对话框*/
	protected boolean mIsCanCancel = false;

	public WbAsyncTask(Context ctx) {
		mContext = ctx;
	}

	public WbAsyncTask(Context ctx, long nMaxId) {
		mContext = ctx;
		mMaxId = nMaxId;
	}

	public WbAsyncTask(Context ctx, String waitHintStr) {
		mContext = ctx;
		mWaitHintStr = waitHintStr;
		mProgressDialog = new ProgressDialog(ctx);
		mProgressDialog.setCancelable(false);
		// Back cancels the task and closes the dialog only when mIsCanCancel is set. Search is
		// swallowed, and other keys pass through.
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				boolean isConsumeEvent = true;

				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_SEARCH:

					// 禁止按键中搜索键
					isConsumeEvent = true;

					break;
				case KeyEvent.KEYCODE_BACK:
					if (mIsCanCancel) {
						cancel(true);
						dismissProgressDialog();
					}

					break;
				default:
					isConsumeEvent = false;
					break;
				}

				return isConsumeEvent;
			}
		});
		mProgressDialog.setMessage(mWaitHintStr);
	}

	public WbAsyncTask(Context ctx, int waitHintResId) {
		// Resolves the string resource, then builds the dialog as the string constructor does.
		this(ctx, ctx.getString(waitHintResId));
	}

	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		dismissProgressDialog();
	}

	private void dismissProgressDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
		mBeginTime = OptimizeUtil.getCurTime();
		if (null != mProgressDialog) {
			mProgressDialog.show();
		}
	}
	
	protected boolean isPullToRefresh() {
	    // Tasks built without the max-id constructor keep mMaxId at 0, so this is false for them.
	    return mMaxId == Long.MAX_VALUE;
	}
	
	@SuppressWarnings("unchecked")
	public static <Params, Progress, Result> void executeOnExecutor(
			AsyncTask<Params, Progress, Result> task, Params... params) {
        // Uses the shared thread pool, so tasks run in parallel instead of one at a time on
        // AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
