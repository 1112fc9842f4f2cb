/*
 * Shows a modal progress dialog that cannot be cancelled before the work and dismisses it after.
 * It then calls doSuccess or doFail on the UI thread, chosen by the result code.
 */
package com.nd.android.sdp.im.common.lib.imagechooser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Background work behind a progress dialog: doInBackground answers 0 on success, any other
 * code on failure.
 */
public abstract class ProgressTask extends AsyncTask<Void, Void, Integer> {
    private final Activity mActivity;
    private final int mMessage;
    private ProgressDialog mDialog;

    public ProgressTask(Activity pActivity, int pMessage) {
        mActivity = pActivity;
        mMessage = pMessage;
    }

    protected abstract void doSuccess();

    protected abstract void doFail(int result);

    @Override
    protected void onPreExecute() {
        // A finishing activity gets no dialog.
        if (!mActivity.isFinishing()) {
            // true makes it indeterminate and false stops it from being cancelled.
            mDialog = ProgressDialog.show(mActivity, null, mActivity.getString(mMessage), true, false);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mDialog != null && mDialog.isShowing() && !mActivity.isFinishing()) {
            mDialog.dismiss();
        }
        if (result != null && result == 0) {
            doSuccess();
        } else {
            // A null result is reported as -1.
            doFail(result == null ? -1 : result);
        }
    }
}
