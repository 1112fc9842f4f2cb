/*
 * Runs one batch lookup on the thread pool and switches on requestType to fill userMap, imageList
 * or counterList. Then it hands the whole task to the callback in onPostExecute. Only the field
 * that matches the type is replaced. The others keep their defaults: empty collections, and null
 * for counterList. The request is kept in asyncRequestInfo so the callback can tell which lookup
 * finished and read its token.
 */
package com.nd.android.homepage.task;

import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounterList;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.homepage.bean.MicroblogUser;
import com.nd.android.homepage.business.serviceExt.ObjectExtProxy;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListAsyncGetInfoTask<T> extends WbAsyncTask<AsyncGetHandler.AsyncRequestInfo ,Void ,Void>{
	public static final int TASK_GET_USER 		= 0;
	public static final int TASK_GET_IMAGE		= 1;
	public static final int TASK_GET_COUNTER	= 2;

	/**
	 * Public result fields that the callback reads directly from the task it receives.
	 */
	public HashMap<Long ,MicroblogUser> userMap = new HashMap<Long ,MicroblogUser>();
	public List<MicroblogImage> imageList = new ArrayList<MicroblogImage>();
	public CmtIrtObjectCounterList counterList;

	public AsyncGetHandler.AsyncRequestInfo asyncRequestInfo;
	private IGetInfoResult mCallback;

	public ListAsyncGetInfoTask(IGetInfoResult callback){
		// A null context means no progress dialog is built.
		super(null);
		mCallback = callback;
	}

	@Override
	protected Void doInBackground(AsyncGetHandler.AsyncRequestInfo ... params) {
		// Only the first request is used, so each task serves exactly one lookup.
		asyncRequestInfo = params[0];
		switch (asyncRequestInfo.requestType){
			case TASK_GET_USER:
				// The ids are copied into a new list before the user lookup is made.
				ArrayList<Long> userList = new ArrayList<Long>((List<Long>)asyncRequestInfo.paramObject);
				userMap = ObjectExtProxy.getMicroblogUserListByUidList(userList);
				break;
			case TASK_GET_IMAGE:
				List<String> imageList = (List<String>)asyncRequestInfo.paramObject;
				try {
					this.imageList = ObjectExtProxy.getMicroBlogImageList(imageList);
				} catch (DaoException e) {
					// On failure, imageList keeps its earlier value, which is empty for a fresh
					// task.
					e.printStackTrace();
				}
				break;
			case TASK_GET_COUNTER:
				List<String> microblogIdList = (List<String>)asyncRequestInfo.paramObject;
				this.counterList = ObjectExtProxy.getMicroblogInfoListCounterById(microblogIdList);
				// A type outside the three constants fills nothing, but the callback is still
				// invoked.
				break;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		// The base class dismisses any progress dialog before the callback runs.
		super.onPostExecute(aVoid);
		if(null != this.mCallback){
			this.mCallback.onGetInfoResult(this);
		}
	}

	public interface IGetInfoResult {
		public void onGetInfoResult(ListAsyncGetInfoTask task);
	}
}
