/*
 * Runs one batch lookup off the main thread and returns the whole task to a callback.
 * doInBackground reads the request type from the AsyncRequestInfo, fills only the matching public
 * result field and keeps the request for the callback. The callback runs on the main thread in
 * onPostExecute and can tell from asyncRequestInfo.requestType which field to read.
 */
package com.nd.android.weiboui.task;

import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounterList;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.homepage.bean.MicroblogUser;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 异步多线程得到用户信息、计数、图片列表
 */
public class ListAsyncGetInfoTask<T> extends WbAsyncTask<AsyncGetHandler.AsyncRequestInfo, Void, Void> {
    public final static int TASK_GET_USER    = 0;
    public final static int TASK_GET_IMAGE   = 1;
    public final static int TASK_GET_COUNTER = 2;

    // for user
    public HashMap<Long, MicroblogUser>          userMap    = new HashMap<Long, MicroblogUser>();

    // for image
    public List<MicroblogImage>                  imageList  = new ArrayList<MicroblogImage>();

    public CmtIrtObjectCounterList               counterList;

    public AsyncGetHandler.AsyncRequestInfo      asyncRequestInfo;

    private IGetInfoResult                       mCallback;

    public ListAsyncGetInfoTask(IGetInfoResult callback) {
        // No context is passed, so no progress dialog is created.
        super(null);
        mCallback = callback;
    }

    @Override
    protected Void doInBackground(AsyncGetHandler.AsyncRequestInfo... params) {
        asyncRequestInfo = params[0];

        switch (asyncRequestInfo.requestType) {
        case ListAsyncGetInfoTask.TASK_GET_USER:
            // Unchecked cast; it relies on the sender pairing TASK_GET_USER with a List<Long>.
            List<Long> uidList =  (List<Long>) asyncRequestInfo.paramObject;
            userMap = ObjectExtProxy.getMicroblogUserListByUidList(uidList);
            break;
        case ListAsyncGetInfoTask.TASK_GET_IMAGE:
            List<String> imageIdList = (List<String>)asyncRequestInfo.paramObject;
            try {
                imageList = ObjectExtProxy.getMicroBlogImageList(imageIdList);
            } catch (DaoException e) {
                e.printStackTrace();
            }
            break;
        case ListAsyncGetInfoTask.TASK_GET_COUNTER:
            List<String> microblogIdList = (List<String>)asyncRequestInfo.paramObject;
            counterList = ObjectExtProxy.getMicroblogInfoListCounterById(microblogIdList);
            break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        if (mCallback != null) {
            mCallback.onGetInfoResult(this);
        }
    }

    public interface IGetInfoResult {
        void onGetInfoResult(ListAsyncGetInfoTask task);
    }
}
