/*
 * Fetches the images of one activity on a background thread and reports through an
 * IActAsyncTaskCallback, following the same pre/post flow as ActCancelApplyActivityTask. The
 * request carries only the activity id and is always decoded as ActResultGetActImages. On
 * ResourceException the callback receives the status code and extra message (or an empty message)
 * with null data; otherwise it receives 200 and the result object. isRunning reports true between
 * onPreExecute and onPostExecute.
 */
package com.nd.sdf.activityui.business.task;

import android.os.AsyncTask;
import android.util.Log;

import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activity.module.images.ActParamGetActImages;
import com.nd.sdf.activity.module.images.ActResultGetActImages;
import com.nd.sdf.activityui.business.task.interf.IActAsyncTaskCallback;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 获取某个活动的图片
 *
 */
public class ActGetActivityImagesTask extends AsyncTask<Void, Void, Object> {
    private String mActivityId = "";
    private Class<?> mCls;
    private IActAsyncTaskCallback mIAsyncTaskCallback = null;
    private boolean mIsRunning = false;

    public ActGetActivityImagesTask(Class<?> cls, String activityId, IActAsyncTaskCallback IAsyncTaskCallback) {
        mCls = cls;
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
            ActParamGetActImages param = new ActParamGetActImages();
            param.activityId = mActivityId;
            ActResultGetActImages map = ActivitySdkFactory.getInstance().getActImageService().getActivityImages(ActResultGetActImages.class, param);
            result = map;
        } catch (ResourceException e){
            result = e;
            // Only ResourceException is caught here; it is passed to onPostExecute as the result
            // so it can be mapped to a status code.
            e.printStackTrace();
            Log.e("HYK", "error : " + e.toString() );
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

    public boolean isRunning() {
        return mIsRunning;
    }


}
