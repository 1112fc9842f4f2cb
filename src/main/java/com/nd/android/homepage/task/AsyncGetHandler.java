/*
 * Queues batch lookups of users, images or counters onto this handler's thread, where each message
 * starts a ListAsyncGetInfoTask on the thread pool. Each send method packs an optional token, a
 * request type and an id list into an AsyncRequestInfo and posts it as msg.obj, with the type as
 * msg.what. If the list is null or empty, nothing is posted and the method returns false. Every
 * started task reports to the one callback given at construction.
 */
package com.nd.android.homepage.task;

import android.os.Handler;
import android.os.Message;

import com.nd.android.homepage.business.serviceExt.ObjectExtProxy;

import java.util.List;

public class AsyncGetHandler extends Handler{

	private ListAsyncGetInfoTask.IGetInfoResult mGetUserCallback;
	/**
	 * The no-argument super() binds the handler to the constructing thread's Looper, so messages
	 * are handled there. A null callback is rejected at once, not when the first result arrives.
	 */
	public AsyncGetHandler(ListAsyncGetInfoTask.IGetInfoResult callback) {
		super();
		mGetUserCallback = callback;
		if(mGetUserCallback == null){
			throw new NullPointerException("IGetUserCallback is nullpointer! must be initial!");
		}
	}
	@Override
	public void handleMessage(Message msg) {
		// A new task is built for each message because an AsyncTask instance can execute only
		// once. msg.what is not read here; the task switches on requestType instead.
		ListAsyncGetInfoTask listAsyncTask = new ListAsyncGetInfoTask(mGetUserCallback);
		// The cast assumes msg.obj was posted by one of the send methods below.
		WbAsyncTask.executeOnExecutor(listAsyncTask, new AsyncRequestInfo[]{(AsyncRequestInfo)msg.obj});
	}

	/**
	 * Carries one request from a send method to the task, which keeps it so the callback can read
	 * the type and token.
	 */
	public class AsyncRequestInfo{
		public AsyncRequestToken requestToken;
		public int requestType;
		public Object paramObject;
	}
	public boolean sendMessageToGetUser(List<Long> userIdList){
		// A null token means the request carries no tag.
		return sendMessageToGetUser(null,userIdList);
	}
	public boolean sendMessageToGetUser(AsyncRequestToken token,List<Long> userIdList){
		if( userIdList == null || userIdList.size() == 0){
			return false;
		}
		AsyncRequestInfo asyncObject = new AsyncRequestInfo();
		asyncObject.requestToken = token;
		asyncObject.requestType = ListAsyncGetInfoTask.TASK_GET_USER;
		asyncObject.paramObject = userIdList;

		Message msgObj = this.obtainMessage(asyncObject.requestType,asyncObject);
		msgObj.sendToTarget();

		return true;
	}

	public boolean sendMessageToGetUser(ObjectExtProxy.MicroblogExtOption extOption){
		return sendMessageToGetUser(null,extOption);
	}
	public boolean sendMessageToGetUser(AsyncRequestToken token, ObjectExtProxy.MicroblogExtOption extOption){
		// extOption must be non-null; if its userIdList is null or empty, the call returns false.
		return sendMessageToGetUser(token,extOption.userIdList);
	}



	public boolean sendMessageToGetImageList(AsyncRequestToken token, List<String> iamgeIdList){
		if( iamgeIdList == null || iamgeIdList.size() == 0){
			return false;
		}
		AsyncRequestInfo asyncObject = new AsyncRequestInfo();
		asyncObject.requestToken = token;
		asyncObject.requestType = ListAsyncGetInfoTask.TASK_GET_IMAGE;
		asyncObject.paramObject = iamgeIdList;

		Message msgObj = this.obtainMessage(asyncObject.requestType,asyncObject);
		msgObj.sendToTarget();

		return true;
	}
	public boolean sendMessageToGetImageList(ObjectExtProxy.MicroblogExtOption extOption){
		return sendMessageToGetImageList(null,extOption);
	}
	public boolean sendMessageToGetImageList(AsyncRequestToken token,ObjectExtProxy.MicroblogExtOption extOption){
		// If extOption.imgIdList is null or empty, the call returns false without posting.
		return sendMessageToGetImageList(token,extOption.imgIdList);
	}



	public boolean sendMessageToGetCounterList(AsyncRequestToken token, List<String> microblogIdList){
		if( microblogIdList == null || microblogIdList.size() == 0){
			return false;
		}
		AsyncRequestInfo asyncObject = new AsyncRequestInfo();
		asyncObject.requestToken = token;
		asyncObject.requestType = ListAsyncGetInfoTask.TASK_GET_COUNTER;
		asyncObject.paramObject = microblogIdList;

		Message msgObj = this.obtainMessage(asyncObject.requestType,asyncObject);
		msgObj.sendToTarget();

		return true;
	}
	public boolean sendMessageToGetCounterList(ObjectExtProxy.MicroblogExtOption extOption){
		return sendMessageToGetCounterList(null,extOption);
	}
	public boolean sendMessageToGetCounterList(AsyncRequestToken token,ObjectExtProxy.MicroblogExtOption extOption){
		// The counter lookup is keyed by microblog ids and goes through the same post-and-dispatch
		// path.
		return sendMessageToGetCounterList(token,extOption.microblogIdList);
	}

}
