/*
 * Cancels the current user's registration for one activity on a background thread and reports to
 * an IActAsyncTaskCallback. onPreExecute sets the running flag and notifies the callback,
 * doInBackground calls cancelAct with the uid from UCManager, and onPostExecute clears the flag
 * and turns the outcome into a code, message and data triple. A ResourceException maps to its
 * status code and extra message (or an empty message when there is none) with null data; any other
 * result maps to 200 with the result as data.
 */
package com.nd.sdf.activityui.business.task;

import android.os.AsyncTask;

import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activityui.business.task.interf.IActAsyncTaskCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 取消报名参加某个活动
 *
 */
public class ActCancelApplyActivityTask extends AsyncTask<Void, Void, Object> {
    private String mActivityId = "";
    private IActAsyncTaskCallback mIAsyncTaskCallback = null;
    private boolean mIsRunning = false;

    public ActCancelApplyActivityTask(String activityId, IActAsyncTaskCallback IAsyncTaskCallback) {
        mActivityId = activityId;
        mIAsyncTaskCallback = IAsyncTaskCallback;
    }

    @Override
    protected void onPreExecute(){
        mIsRunning = true;
        if(mIAsyncTaskCallback != null){
            mIAsyncTaskCallback.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(Void... params) {

        Object result = null;
        try{
            Object obj = ActivitySdkFactory.getInstance().getIActApplyService().cancelAct(String.class, mActivityId, UCManager.getInstance().getCurrentUser().getUser().getUid());
            result = obj;
        } catch (ResourceException e){
            result = e;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result){
        super.onPostExecute(result);
        // Exceptions thrown by the callback are caught and printed so they do not escape
        // onPostExecute.
        try {
            mIsRunning = false;
            if(mIAsyncTaskCallback != null){
                if(result instanceof ResourceException){
                    ResourceException e = (ResourceException)result;
                    if(e.getExtraErrorInfo() != null){
                        mIAsyncTaskCallback.onPostExecute(e.getStatus().getCode(), e.getExtraErrorInfo().getMessage() , null);

                    } else {
                        mIAsyncTaskCallback.onPostExecute(e.getStatus().getCode(), "", null);
                    }
                } else {
                    mIAsyncTaskCallback.onPostExecute(200,null,result);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True from onPreExecute until onPostExecute clears it.
     */
    public boolean isRunning() {
        return mIsRunning;
    }


}
