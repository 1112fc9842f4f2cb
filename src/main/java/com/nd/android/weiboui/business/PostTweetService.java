/*
 * Posts, reposts and comments on microblogs in the background from intents, and reports each
 * outcome through status-bar notifications and broadcasts. onHandleIntent reads the intent extras
 * and starts one of three WbAsyncTask subclasses. It starts a new post when the "topicinfo" extra
 * has no root microblog, a repost when it has one, and a comment when "topicinfo" is absent. Each
 * task calls the remote service in doInBackground and keeps any DaoException in mDaoException. In
 * onPostExecute it sends the refresh broadcasts, and any notification it shows is cleared DURATION
 * milliseconds later by a Handler.
 */
package com.nd.android.weiboui.business;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.bean.MicroblogCommentExt;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.PostParam;
import com.nd.android.weiboui.business.dao.MicroBlogInfoDao;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.BroadcastHelper;
import com.nd.android.weiboui.utils.NotificationMng;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

public class PostTweetService extends IntentService {
    private static final String TAG = "PostTweetService";
    /**
     * Delay in milliseconds before a shown notification is cleared; every postDelayed here uses
     * it, so a notice stays up for three seconds.
     */
    private static final int DURATION = 3000;

    public class WeiboActionType {
        /** 发布 */
        public static final int POST = 0;
        /** 转发 */
        public static final int REPOST = 1;
        /** 评论 */
        public static final int POST_COMMENT = 2;
        /** 回复 */
        public static final int REPLY_COMMENT = 3;
    }

    public PostTweetService() {
        super("PostTweetService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // IntentService can pass a null intent when the service is restarted; with no extras to
        // read, nothing is started.
        if (workIntent == null) {
            return;
        }

        // This extra decides the route: when present it holds a post or repost draft, and when
        // absent the comment is described by separate string, long and boolean extras.
        MicroblogInfoExt info = (MicroblogInfoExt) workIntent.getSerializableExtra("topicinfo");
        // 发布微博，或转发微博
        if (info != null) {

            PostParam postParam = (PostParam) workIntent.getSerializableExtra("postParam");
            // A root microblog marks the draft as a repost of that root; without one it is an
            // original post.
            if (info.getMicroblogRootExt() == null) {
                // 发布微博
                PostMicroBlogTask task = new PostMicroBlogTask(info, postParam);
                WbAsyncTask.executeOnExecutor(task, new Void[0]);
            } else {
                // 转发微博
                NotificationMng.showNotifyOnBar(this, getResources().getString(R.string.weibo_transpond_weibo), null);
                // The "reposting" notice shown just above is replaced by the success or error
                // notice in ForwardMicroBlogTask.onPostExecute.
                ForwardMicroBlogTask task = new ForwardMicroBlogTask(info, postParam);
                WbAsyncTask.executeOnExecutor(task, new Void[0]);
            }

        }
        // 发布评论
        else {
            String id = workIntent.getStringExtra("retweet_id");
            String strContent = workIntent.getStringExtra("content");
            // Missing long extras default to 0 and missing booleans to false; localCreateAt is
            // only used to key the local-comment broadcast in onPostExecute.
            long locaCreateAt = workIntent.getLongExtra("localCreateAt", 0);
            boolean isFromOutside = workIntent.getBooleanExtra("isFromOutside", false);
            long ownerId = workIntent.getLongExtra("ownerid", 0);
            // "compose_more" asks to repost along with the comment; "isFromOutside" is passed as
            // the from-detail flag.
            boolean isForward = workIntent.getBooleanExtra("compose_more", false);
            CommentMicroBlogTask task = new CommentMicroBlogTask(ownerId, id, strContent, isForward, locaCreateAt,
                    isFromOutside);
            WbAsyncTask.executeOnExecutor(task, new Void[0]);
        }

    }

    /**
     * Creates a comment, optionally with a repost, and broadcasts the result; fields are set once
     * in the constructor, except mReply, which doInBackground writes and onPostExecute reads.
     */
    private class CommentMicroBlogTask extends WbAsyncTask<Void, Void, Void> {

        private MicroblogCommentExt mReply;
        private String mContent;
        private String mMicroblogId;
        private boolean mIsForward;
        private long mLocalCreateAt;
        private boolean mIsFromDetail;
        private long mOwnerId;

        public CommentMicroBlogTask (long ownerId, String microblogId, String content, boolean isForward,
                long localCreateAt, boolean isFromDetail) {
            super(PostTweetService.this);
            mContent = content;
            mMicroblogId = microblogId;
            mIsForward = isForward;
            mLocalCreateAt = localCreateAt;
            mIsFromDetail = isFromDetail;
            mOwnerId = ownerId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // mIsForward goes to the service so one call both comments and reposts; the
                // returned comment is given the current user so the reply sent in the broadcasts
                // carries its poster.
                mReply = MicroblogManager.INSTANCE.getMicroblogCommentService()
                        .createMicroComment(mOwnerId, mMicroblogId, mContent, mIsForward);
                if (mReply != null) {
                    mReply.setUser(ObjectExtProxy.getCurMicroblogUser());
                }
            } catch (DaoException e) {
                e.printStackTrace();
                // The error is kept instead of thrown; mReply stays null, which onPostExecute
                // treats as failure.
                mDaoException = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mReply != null) {
                // The broadcast pairs the remote reply with mLocalCreateAt, the key of the local
                // entry it replaces.
                if (mIsFromDetail) {
                    // 本地评论转远程评论
                    BroadcastHelper.sendRefreshLocalMicroblogCommentBroadcast(PostTweetService.this, mReply,
                            mLocalCreateAt);
                }

                // 评论并转发微博
                if (mIsForward) {
                    // Each success sends exactly one of these two refresh broadcasts, chosen by
                    // mIsForward.
                    BroadcastHelper.sendRefreshMicroblogCommentForwardBroadcast(PostTweetService.this, mMicroblogId);
                } else {
                    BroadcastHelper.sendRefreshMicroblogCommentBroadcast(PostTweetService.this, mMicroblogId,
                            -1);
                }

            } else {
                // A failed comment shows no notification; only a comment with mIsFromDetail set
                // gets a broadcast, with a null reply, keyed by the same mLocalCreateAt.
                if (mIsFromDetail) {
                    BroadcastHelper.sendRefreshLocalMicroblogCommentBroadcast(PostTweetService.this,
                            null, mLocalCreateAt);
                }
            }

            // mBeginTime is inherited from the task base class; the label separates plain comments
            // from comment-and-repost in the timing log.
            OptimizeUtil.log(mIsForward ? "评论并转发微博" : "评论微博", mBeginTime);
        }
    }

    /**
     * 发布微博
     */
    private class PostMicroBlogTask extends WbAsyncTask<Void, Void, MicroblogInfoExt> {

        /**
         * Draft from the composer: its article and images are the input, and its localCreateAt
         * keys the result broadcast.
         */
        private MicroblogInfoExt mPostInfo;
        private PostParam mPostParam;

        public PostMicroBlogTask (MicroblogInfoExt post, PostParam postParam) {
            super(PostTweetService.this);
            mPostInfo = post;
            mPostParam = postParam;
        }

        @Override
        protected MicroblogInfoExt doInBackground(Void... params) {

            String content = mPostInfo.getArticle();
            List<MicroblogImage> imageList = mPostInfo.getMicroblogImages();
            // Stays null when the draft has no image list, so the service gets null rather than an
            // empty list; otherwise it holds each image's original path in the draft's order, e.g.
            // two images give two paths.
            ArrayList<String> imageLocalList = null;
            if (imageList != null) {
                imageLocalList = new ArrayList<String>();
                for (MicroblogImage image : imageList) {
                    imageLocalList.add(image.getImageOriginal());
                }
            }
            MicroblogInfoExt postinfo = null;
            try {
                // On success the new post gets the current user and is stored through
                // MicroBlogInfoDao before returning, so it is saved locally before onPostExecute
                // broadcasts it.
                postinfo = MicroblogManager.INSTANCE.getMicroBlogService().createSquareMicroblog(
                        content, imageLocalList);

                if (postinfo != null) {
                    postinfo.setUser(ObjectExtProxy.getCurMicroblogUser());
                    new MicroBlogInfoDao(mContext).insertNewData(postinfo);
                }
            } catch (DaoException e) {
                e.printStackTrace();
                // Returning null after a DaoException makes onPostExecute report the message for
                // the stored error.
                mDaoException = e;
            }
            return postinfo;
        }

        @Override
        protected void onPostExecute(MicroblogInfoExt postinfo) {
            super.onPostExecute(postinfo);

            long localCreateAt = mPostInfo.getLocalCreateAt();
            // mPostParam must be non-null here; its localBroadcastAction is passed through to the
            // broadcast sent by sendMessage.
            String localBroadcastAction = mPostParam.localBroadcastAction;
            if (postinfo != null) {
                // Both outcomes go through sendMessage, which notifies, broadcasts the post or
                // null, and stops the service.
                sendMessage(postinfo, getString(R.string.weibo_send_weibo_success),
                        localCreateAt, localBroadcastAction);
            } else {
                sendMessage(null, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException),
                        localCreateAt, localBroadcastAction);
            }

            OptimizeUtil.log("发布微博", mBeginTime);

        }

    }

    /**
     * 转发微博
     */
    private class ForwardMicroBlogTask extends WbAsyncTask<Void, Void, MicroblogInfoExt> {

        private MicroblogInfoExt mPostInfo;
        /**
         * Filled in doInBackground from the root microblog and read again in onPostExecute, so
         * onPostExecute relies on doInBackground having run first.
         */
        private String mMicroblogId;
        private PostParam mPostParam;

        public ForwardMicroBlogTask (MicroblogInfoExt post, PostParam postParam) {
            super(PostTweetService.this);
            mPostInfo = post;
            mPostParam = postParam;
        }

        @Override
        protected MicroblogInfoExt doInBackground(Void... params) {

            // ownerid stays 0 and mMicroblogId null without a root, but onHandleIntent only
            // creates this task when a root exists.
            long ownerid = 0;
            if (mPostInfo.getMicroblogRootExt() != null) {
                MicroblogInfoExt root = mPostInfo.getMicroblogRootExt();
                mMicroblogId = root.getId();
                ownerid = root.getUid();
            }
            String content = mPostInfo.getArticle();

            MicroblogInfoExt info = null;
            try {
                // isComposeMore asks the service to comment while reposting; the new repost is
                // given the current user and saved locally, as a new post is.
                info = MicroblogManager.INSTANCE.getMicroBlogService()
                        .repostMicroblog(ownerid, mMicroblogId, content, mPostParam.isComposeMore);
                if (info != null) {
                    info.setUser(ObjectExtProxy.getCurMicroblogUser());
                    new MicroBlogInfoDao(mContext).insertNewData(info);
                }
            } catch (DaoException e) {
                e.printStackTrace();
                mDaoException = e;
            }
            return info;
        }

        @Override
        protected void onPostExecute(MicroblogInfoExt postinfo) {
            super.onPostExecute(postinfo);
            if (postinfo != null) {

                // Success and failure each show a notice and schedule its removal after DURATION;
                // new Handler() binds to the looper of the thread running onPostExecute.
                NotificationMng.showNotifyOnBar(mContext,
                        getResources().getString(R.string.weibo_transpond_weibo_success), null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NotificationMng.clearNotify(mContext);
                    }
                }, DURATION);
                // The new repost is broadcast first, then one refresh for the reposted microblog,
                // chosen by isComposeMore.
                BroadcastHelper.sendRefreshForwardBroadcast(mContext, postinfo);

                if (mPostParam.isComposeMore) {
                    BroadcastHelper.sendRefreshMicroblogCommentForwardBroadcast(mContext, mMicroblogId);
                } else {
                    BroadcastHelper.sendRefreshMicroblogForwardBroadcast(mContext, mMicroblogId,
                            -1);
                }

            } else {
                // The error text is built from the DaoException kept by doInBackground.
                NotificationMng.showNotifyOnBar(mContext,
                        ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException), null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NotificationMng.clearNotify(mContext);
                    }
                }, DURATION);

            }

            // Sent on success and failure alike, with postinfo null on failure, keyed by the
            // draft's localCreateAt and using the caller's localBroadcastAction.
            if (mPostParam.isNeedForwardBroadcast) {
                BroadcastHelper.sendRefreshLocalMicroblogBroadcast(mContext, postinfo,
                        mPostInfo.getLocalCreateAt(), mPostParam.localBroadcastAction);
            }

            OptimizeUtil.log(mPostParam.isComposeMore ? "转发并评论微博" : "转发微博", mBeginTime);
        }
    }

    /**
     * 广播通知上一个页面
     */
    private void sendMessage(Object obj, String strMsg, long localCreateAt, String localBroadcastAction) {

        // Shows strMsg, clears it after DURATION, broadcasts the post or null to the previous
        // screen, then stops the service.
        NotificationMng.showNotifyOnBar(PostTweetService.this, strMsg, null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationMng.clearNotify(PostTweetService.this);
            }
        }, DURATION);

        MicroblogInfoExt info = null;
        // An obj that is null or of another type is sent as null, the same as a failed post.
        if (obj != null && obj instanceof MicroblogInfoExt) {
            info = (MicroblogInfoExt) obj;
        }

        BroadcastHelper.sendRefreshLocalMicroblogBroadcast(PostTweetService.this, info, localCreateAt,
                localBroadcastAction);

        // stopSelf ends the service from the posting path; IntentService also stops itself once
        // its queue of intents is empty.
        stopSelf();
    }

}
