/*
 * Runs AppUpdateHandler.checkUpdate off the UI thread with this app's own package name and
 * installed version code, then passes a plain true or false to the listener. The handler's stored
 * results and check interval apply, so a recent check answers without a request.
 */
package com.nd.ui.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.nd.smartcan.frame.update.AppUpdateHandler;

/**
 * Asks the update server in the background whether a version newer than the installed one is
 * offered, and tells the listener on the UI thread.
 */
public class CheckAppUpdateTask extends AsyncTask<String, Void, Boolean> {
    private final Context mContext;
    private final ICheckAppUpdateListener mListener;

    public CheckAppUpdateTask(Context context, ICheckAppUpdateListener listener) {
        // Keeps the application context, so the task holds no reference to the Context it was
        // given.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            String packageName = mContext.getPackageName();
            // The execute arguments are never read; the app's own package is always checked.
            int versionCode = mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            return AppUpdateHandler.getInstance().checkUpdate(packageName, versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app cannot look up its own package, the result is reported as no new version.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mListener != null) {
            // A null result counts as false, and a null listener gets nothing.
            mListener.onResult(result != null && result);
        }
    }
}
