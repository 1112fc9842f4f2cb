/*
 * Sends a like or unlike for one post in the background, then reconciles the outcome with the
 * post's local praised flag. doInBackground calls the interaction service and treats the "already
 * liked" and "not liked" errors as success. onPostExecute compares the action just sent with
 * isPraised() at that moment. When they differ, it launches a follow-up task for the opposite
 * action and posts that task to the handler in Message.obj.
 */
package com.nd.android.weiboui.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.MicroblogInterActionExt;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.weiboui.business.MicroblogManager;
import com.nd.android.weiboui.business.OptimizeUtil;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 赞微博Task
 */
public class LikeAsyncTask extends WbAsyncTask<Void, Void, Boolean> {
    private Handler           mHandler;
    public final static int   ACTION_LIKE = 0;
    public final static int   ACTION_UNLIKE = 1;
    private int  mAction;
    private MicroblogInfoExt mTopicInfo;

    public LikeAsyncTask(MicroblogInfoExt topicInfo, int nAction, Context ctx, Handler handler) {
        super(ctx);
        mHandler = handler;
        mTopicInfo = topicInfo;
        mAction = nAction;
    }

    @Override
    protected Boolean doInBackground(Void... ids) {
        String urlid = mTopicInfo.getId();

        try {
            MicroblogInterActionExt interAction;
            if (mAction == ACTION_LIKE) {
                interAction = MicroblogManager.INSTANCE.getMicroblogInteractionService()
                        .praiseMicroblog(mTopicInfo.getUid(), urlid);
            } else {
                interAction = MicroblogManager.INSTANCE.getMicroblogInteractionService()
                        .cancelPraiseMicroblog(urlid);
            }
            if (null != interAction) {
                return true;
            }
        } catch (DaoException e) {
            e.printStackTrace();
            String errCode = ErrMsgHelper.getDaoExceptionErrCode(e);
            // The server is already in the wanted state here, for example when liking a post it
            // reports as liked, so the request counts as done.
            if( mAction == ACTION_LIKE && errCode.equals("INTERACTION_INTERACTION_EXISTS") ) {
                return true;
            } else if( mAction == ACTION_UNLIKE && errCode.equals("INTERACTION_INTERACTION_NOT_FOUND") ) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        boolean bSynce = false;
        // Example: an unlike was sent, but the flag now reads praised because the user tapped
        // again in the meantime, so the action flips to like and is resent. The result value is
        // not used in this decision.
        if (mAction == ACTION_UNLIKE) {
            if (mTopicInfo.getObjectCount().isPraised()) {
                mAction = ACTION_LIKE;
            } else {
                bSynce = true;
            }
        } else if (mAction == ACTION_LIKE) {
            if (mTopicInfo.getObjectCount().isPraised()) {
                bSynce = true;
            } else {
                mAction = ACTION_UNLIKE;
            }
        }

        if (!bSynce) {
            LikeAsyncTask task = new LikeAsyncTask(mTopicInfo, mAction, mContext, mHandler);
            Message msg = Message.obtain();
            msg.obj = task;
            executeOnExecutor(task);
            mHandler.sendMessage(msg);
        }

        // Logs the time elapsed since onPreExecute, labelled by mAction after any flip.
        OptimizeUtil.log((mAction == ACTION_LIKE ? "赞微博" : "取消赞微博" ), mBeginTime);
    }
}
