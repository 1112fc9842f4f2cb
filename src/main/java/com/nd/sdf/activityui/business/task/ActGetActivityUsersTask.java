/*
 * Loads the user list of one activity off the main thread and reports it to an
 * IActAsyncTaskCallback. onPreExecute marks the task running and notifies the callback.
 * doInBackground calls the activity service and returns either its result or the caught
 * ResourceException as one Object. onPostExecute then turns that Object into a status code, a
 * message and data for the callback, and clears the running flag.
 */
package com.nd.sdf.activityui.business.task;

import android.os.AsyncTask;
import android.util.Log;

import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activityui.business.task.interf.IActAsyncTaskCallback;
import com.nd.smartcan.core.restful.ResourceException;

public class ActGetActivityUsersTask extends AsyncTask<Void, Void, Object> {
    private boolean mIsRunning = false;
    private IActAsyncTaskCallback mIAsyncTaskCallback;
    private Class<?> mCls;
    private String mActivityId;

    public ActGetActivityUsersTask(Class<?> cls,String activityId,IActAsyncTaskCallback iAsyncTaskCallback) {
        mCls = cls;
        mActivityId = activityId;
        mIAsyncTaskCallback = iAsyncTaskCallback;
    }

    @Override
    protected void onPreExecute() {
        this.mIsRunning = true;
        if (this.mIAsyncTaskCallback != null) {
            this.mIAsyncTaskCallback.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result ;
        try {
            // Every run sends the same fixed arguments "0", "20" and "desc", so only the class and
            // the activity id change between runs.
            result = ActivitySdkFactory.getInstance().getActActivityService().getActivityUsers(mCls,mActivityId,String.valueOf(0),String.valueOf(20),"desc");
        } catch (ResourceException e) {
            // The exception is returned rather than thrown, so onPostExecute, which runs on the UI
            // thread, can tell failure from success by its type.
            result = e;
            e.printStackTrace();
            Log.e("HYK","error : " + e.toString());
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            this.mIsRunning = false;
            if (this.mIAsyncTaskCallback != null) {
                if (result instanceof ResourceException) {
                    ResourceException ok = (ResourceException) result;
                    if(ok.getExtraErrorInfo() != null){
                        // On failure the data is null, and the message comes from the extra error
                        // info when present, otherwise it is an empty string.
                        this.mIAsyncTaskCallback.onPostExecute(ok.getStatus().getCode(), ok.getExtraErrorInfo().getMessage(), null);
                    }else{
                        this.mIAsyncTaskCallback.onPostExecute(ok.getStatus().getCode(),"", null);
                    }

                } else {
                    // Success is reported with code 200 and a null message, while
                    // ActSendCommentTask passes an empty string instead.
                    this.mIAsyncTaskCallback.onPostExecute(200,null,result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set true in onPreExecute and false only in onPostExecute; a cancelled AsyncTask skips
     * onPostExecute, so this keeps returning true.
     */
    public boolean isRunning() {
        return mIsRunning;
    }
}
