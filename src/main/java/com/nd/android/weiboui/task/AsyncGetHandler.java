/*
 * Queues batch lookups of users, images or per-post counters and hands each one to a background
 * task. Each sendMessage method wraps a non-empty id list in an AsyncRequestInfo, together with
 * its request type and an optional token, and posts it to this handler. handleMessage then runs on
 * the handler's looper and starts a new ListAsyncGetInfoTask on the shared thread pool. The task
 * reports back through the callback given at construction. Overloads taking a MicroblogExtOption
 * just pick the matching id list out of it.
 */
package com.nd.android.weiboui.task;

import android.os.Handler;
import android.os.Message;

import com.nd.android.weiboui.business.ObjectExtProxy;

import java.util.List;
import com.nd.android.homepage.task.AsyncRequestToken;

/**
 * 异步多线程得到用户信息、图片信息等
 */
public class AsyncGetHandler extends Handler {
    /**
     * Shared by every task this handler starts; the constructor refuses null, so handleMessage
     * never has to check it.
     */
    private ListAsyncGetInfoTask.IGetInfoResult mGetUserCallback;

    /**
     * Payload carried in Message.obj. paramObject holds a List<Long> for users and a List<String>
     * for images and counters, matching what the task casts it to.
     */
    public class AsyncRequestInfo {
        public AsyncRequestToken requestToken;
        public int               requestType;
        public Object            paramObject;
    }

    public AsyncGetHandler(ListAsyncGetInfoTask.IGetInfoResult callback) {
        mGetUserCallback = callback;
        if (mGetUserCallback == null) {
            throw new NullPointerException("IGetUserCallback is nullpointer! must be initial!");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // A fresh task is built for each message, since an AsyncTask instance can be executed only
        // once. msg.what is not read here; the request type travels inside the payload.
        ListAsyncGetInfoTask<Object> task = new ListAsyncGetInfoTask<Object>(mGetUserCallback);
        WbAsyncTask.executeOnExecutor(task, (AsyncRequestInfo) (msg.obj));
    }

    public boolean sendMessageToGetUser(List<Long> uidList) {
        return sendMessageToGetUser(null, uidList);
    }

    public boolean sendMessageToGetUser(AsyncRequestToken requestToken, List<Long> uidList) {
        boolean bRet = false;
        // Null or empty lists post nothing and return false, so callers get no callback for them.
        if (null != uidList && 0 != uidList.size()) {
            AsyncRequestInfo asyncObject = new AsyncRequestInfo();
            asyncObject.requestToken = requestToken;
            asyncObject.requestType = ListAsyncGetInfoTask.TASK_GET_USER;
            asyncObject.paramObject = uidList;
            // obtainMessage targets this handler, so sendToTarget queues the request back onto
            // handleMessage.
            Message msg = obtainMessage(asyncObject.requestType, asyncObject);
            msg.sendToTarget();
            bRet = true;
        }
        return bRet;
    }

    public boolean sendMessageToGetUser(ObjectExtProxy.MicroblogExtOption extOption) {
        return sendMessageToGetUser(null, extOption);
    }

    public boolean sendMessageToGetUser(AsyncRequestToken requestToken, ObjectExtProxy.MicroblogExtOption extOption) {
        // Reads extOption.userIdList directly, so extOption itself must not be null.
        return sendMessageToGetUser(requestToken, extOption.userIdList);
    }

    // for image
    public boolean sendMessageToGetImageList(AsyncRequestToken requestToken, List<String> imageIdList) {
        boolean bRet = true;
        if (null != imageIdList && 0 != imageIdList.size()) {
            AsyncRequestInfo asyncObject = new AsyncRequestInfo();
            asyncObject.requestToken = requestToken;
            asyncObject.requestType = ListAsyncGetInfoTask.TASK_GET_IMAGE;
            asyncObject.paramObject = imageIdList;
            Message msg = obtainMessage(asyncObject.requestType, asyncObject);
            msg.sendToTarget();
        } else {
            bRet = false;
        }
        return bRet;
    }

    public boolean sendMessageToGetImageList(ObjectExtProxy.MicroblogExtOption extOption) {
        return sendMessageToGetImageList(null, extOption);
    }

    public boolean sendMessageToGetImageList(AsyncRequestToken requestToken, ObjectExtProxy.MicroblogExtOption extOption) {
        return sendMessageToGetImageList(requestToken, extOption.imgIdList);
    }

    // for counter
    public boolean sendMessageToGetCounterList(AsyncRequestToken requestToken, List<String> microblogIdList) {
        boolean bRet = false;
        if (null != microblogIdList && 0 != microblogIdList.size()) {
            AsyncRequestInfo asyncObject = new AsyncRequestInfo();
            asyncObject.requestToken = requestToken;
            asyncObject.requestType = ListAsyncGetInfoTask.TASK_GET_COUNTER;
            asyncObject.paramObject = microblogIdList;
            Message msg = obtainMessage(asyncObject.requestType, asyncObject);
            msg.sendToTarget();
            bRet = true;
        }
        return bRet;
    }

    public boolean sendMessageToGetCounterList(ObjectExtProxy.MicroblogExtOption extOption) {
        return sendMessageToGetCounterList(null, extOption);
    }

    public boolean sendMessageToGetCounterList(AsyncRequestToken requestToken, ObjectExtProxy.MicroblogExtOption extOption) {
        return sendMessageToGetCounterList(requestToken, extOption.microblogIdList);
    }
}
