/*
 * Sends a praise or cancel-praise request for one microblog in the background. A server error
 * saying the praise already exists, or is already absent, counts as success. When the task
 * finishes, it compares the action it ran with the topic's current praised flag. If they disagree,
 * it starts a follow-up task for the action that matches the flag and passes that task to the
 * handler as msg.obj. Repeated toggles therefore settle on whatever state the flag shows last.
 */
package com.nd.android.homepage.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.android.homepage.bean.MicroblogInfoExt;
import com.nd.android.homepage.bean.MicroblogInterActionExt;
import com.nd.android.homepage.business.MicroblogManager;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.homepage.utils.homepage.OptimizeUtil;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 喜欢的
 *
 */
public class LikeAsyncTask extends WbAsyncTask<Void, Void, Boolean> {
	public static final int ACTION_LIKE = 0;
	public static final int ACTION_UNLIKE = 1;
	private MicroblogInfoExt mTopicInfo;
	private int mAction = ACTION_LIKE;
	private Handler mHandler;
	public LikeAsyncTask(MicroblogInfoExt topic_info, int action, Context ctx, Handler hdr) {
		super(ctx);
		mHandler = hdr;
		this.mTopicInfo = topic_info;
		mAction = action;
	}

	@Override
	protected Boolean doInBackground(Void... ids) {
		String microblogId = this.mTopicInfo.getId();
		MicroblogInterActionExt microblogInterActionExt = null;
		try {
			if (this.mAction == ACTION_LIKE) {
				// The like call needs the topic's uid as well as the microblog id; the cancel call
				// needs only the id.
				microblogInterActionExt = MicroblogManager.INSTANCE.getMicroblogInteractionService().praiseMicroblog(this.mTopicInfo.getUid(), microblogId);
			} else {
				microblogInterActionExt = MicroblogManager.INSTANCE.getMicroblogInteractionService().cancelPraiseMicroblog(microblogId);
			}
			if (microblogInterActionExt != null) {
				return true;
			}
		} catch (DaoException e) {
			e.printStackTrace();
			String errCode = ErrMsgHelper.getDaoExceptionErrCode(e);
			// These codes mean the target state already holds, so the action is treated as done.
			if (mAction == ACTION_LIKE && errCode.equals("INTERACTION_INTERACTION_EXISTS")) {
				return true;
			} else if (mAction == ACTION_UNLIKE && errCode.equals("INTERACTION_INTERACTION_NOT_FOUND")) {
				return true;
			}
		}
		// Any other DaoException, or a null result from the service, ends here as false.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		boolean isFinish = false;
		// For example, if an unlike finishes while isPraised() is true, the action flips to LIKE
		// and a new like task is started below.
		if (this.mAction == ACTION_UNLIKE) {
			if (!this.mTopicInfo.getObjectCount().isPraised()) {
				isFinish = true;
			} else {
				mAction = ACTION_LIKE;
			}
		} else if (this.mAction == ACTION_LIKE) {
			if (this.mTopicInfo.getObjectCount().isPraised()) {
				isFinish = true;
			} else {
				mAction = ACTION_UNLIKE;
			}
		}
		if (!isFinish) {
			LikeAsyncTask task = new LikeAsyncTask(this.mTopicInfo, this.mAction, this.mContext, this.mHandler);
			Message msg = Message.obtain();
			msg.obj = task;
			// The follow-up task is started before the message is sent, so whoever handles the
			// message receives a task that is already running.
			WbAsyncTask.executeOnExecutor(task);
			mHandler.sendMessage(msg);
		}

		// mAction may have been flipped above, so the label names the follow-up action when one
		// was started. mBeginTime is set in the base class's onPreExecute.
		OptimizeUtil.log(mAction == ACTION_LIKE ? "赞微博" : "取消赞微博", this.mBeginTime);
	}
}
