/*
 * Fetches one activity's detail off the main thread and reports to an optional callback.
 * onPreExecute forwards to the callback first. doInBackground calls the SDK activity service and
 * returns either the detail or the caught ResourceException as its result object. onPostExecute
 * then turns that into code 200 with the detail, or into the exception's status code and message
 * with a null result.
 */
package com.nd.sdf.activityui.business.task;

import android.os.AsyncTask;

import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.business.task.interf.IActAsyncTaskCallback;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 获取某个活动的详细信息
 */
public class ActGetActDetailTask extends AsyncTask<Void, Void, Object> {

    private final String mActivityId;
    private final IActAsyncTaskCallback mCallback;

    public ActGetActDetailTask(String activityId, IActAsyncTaskCallback callback) {
        mActivityId = activityId;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (mCallback != null) {
            mCallback.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return ActivitySdkFactory.getInstance().getActActivityService().getActDetail(mActivityId, ActivityModule.class);
        } catch (ResourceException e) {
            // Returning the exception instead of rethrowing carries it to the main thread for
            // onPostExecute.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (mCallback == null) {
            return;
        }
        if (result instanceof ResourceException) {
            ResourceException e = (ResourceException) result;
            mCallback.onPostExecute(e.getStatus().getCode(),
                    e.getExtraErrorInfo() != null ? e.getExtraErrorInfo().getMessage() : "", null);
        } else {
            mCallback.onPostExecute(200, null, result);
        }
    }
}
