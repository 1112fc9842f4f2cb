/*
 * Posts a comment in the background and hands the outcome to an IActAsyncTaskCallback.
 * doInBackground expects exactly three strings and forwards them in order to the comment service's
 * addComment. It returns the new ActCommentModule or the caught DaoException as one Object, which
 * onPostExecute maps to a code, a message and data on the UI thread.
 */
package com.nd.sdf.activityui.business.task;

import android.os.AsyncTask;

import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activity.module.comment.ActCommentModule;
import com.nd.sdf.activityui.business.task.interf.IActAsyncTaskCallback;
import com.nd.smartcan.frame.exception.DaoException;

// 添加评论Task
public class ActSendCommentTask extends AsyncTask<String, String, Object> {

    private boolean mIsRunning = false;
	private IActAsyncTaskCallback mIAsyncTaskCallback;

    public ActSendCommentTask(IActAsyncTaskCallback iAsyncTaskCallback) {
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
    protected Object doInBackground(String... params) {
    	Object result = null;
    	// Any other argument count, or null, skips the service call and leaves result null, which
    	// onPostExecute then reports as success: code 200 with null data.
    	if (null != params && params.length == 3) {
    		try {
				ActCommentModule commentModule = ActivitySdkFactory
						.getInstance().getActCommentService()
						.addComment(ActCommentModule.class, params[0], params[1], params[2]);
				result = commentModule;
			} catch (DaoException e) {
				result = e;
			}
    	}
        return result;
    }

	
    @Override
    protected void onPostExecute(Object result) {
    	
        try {
            this.mIsRunning = false;
            if (null != this.mIAsyncTaskCallback
   			 && null != this.mIAsyncTaskCallback
   			) {
            	if (result instanceof DaoException) {
            		DaoException doaDaoException = (DaoException) result;
            		// The DaoException's own code and message go to the callback, with null data.
            		this.mIAsyncTaskCallback.onPostExecute(doaDaoException.getCode(), doaDaoException.getMessage(), null);
				} else {
					this.mIAsyncTaskCallback.onPostExecute(200, "", result);
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
