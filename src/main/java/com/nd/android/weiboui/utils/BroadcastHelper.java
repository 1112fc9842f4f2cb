/*
 * Packs microblog changes into Intents and sends them through LocalBroadcastManager, so they stay
 * inside the app process; recRefreshMicroblogBroadcast is the receiving side and applies such an
 * Intent back onto a MicroblogInfoExt. Receivers first tell messages apart by action string:
 * "refresh_microblog", "refresh_local_microblog" or one the caller gives, "refresh-local-comment"
 * and "refresh-forward-tweet". They then look at the int extra "broadcast_action_type", whose
 * values are the BroadcastActionType constants. Count extras use VALUE_ADD to mean "add one to the
 * current value" rather than an absolute number, so senders and the receiving method must agree on
 * it.
 */
package com.nd.android.weiboui.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.nd.android.weibo.bean.microblog.MicroblogInfo;
import com.nd.android.weiboui.bean.MicroblogCommentExt;
import com.nd.android.weiboui.bean.MicroblogInfoExt;

/**
 * 微博广播中心,广播过程已实现类与类之间的解耦
 */
public class BroadcastHelper {
    /******************** 广播类型定义 *********************/

    /**
     * 广播事件的类型
     */
    public class BroadcastActionType {
        /**
         * 点赞，携带参数is_like或like_num
         */
        public static final int LIKE = 0;

        /**
         * 评论，携带参数comment_num表示评论数
         */
        public static final int COMMENT = 1;

        /**
         * 转发 ，携带参数forward_num表示转发数
         */
        public static final int FORWARD = 2;

        /**
         * 删除微博,携带参数tweet_id表示微博id
         */
        public static final int DELETE = 3;

        /**
         * 评论并转发,携带参数tweet_id表示微博id
         */
        public static final int COMMENT_FORWARD = 4;

        /**
         * 刷新整条微博,携带参数是MicroblogInfo
         */
        public static final int REFRESH = 5;

        /*
         * 微博发送的时候立即在列表添加一条，携带参数是MicroblogInfoExt
         */
        public static final int ADD_LOCAL = 6;

        /*
         * 删除微博列表的一条本地发送的微博
         */
        public static final int DELETE_LOCAL = 7;

        /*
         * 更新本地微博状态,携带参数是MicroblogInfoExt
         */
        public static final int REFRESH_LOCAL = 8;
    }

    /**
     * Marker for count extras. When a count equals this value, or is missing so that getIntExtra
     * returns it as the default, the receiver adds one instead of assigning. Being -1, it does not
     * overlap counts of zero or more.
     */
    public static final int VALUE_ADD = -1;

    /************************* 全部刷新 ***********************/

    /**
     * 发送整条微博刷新的广播
     * 
     * @param context
     * @param microblog
     */
    public static void sendRefreshMicroblogBroadcast(Context context, MicroblogInfo microblog) {
        // Full-refresh messages share the "refresh_microblog" action with the comment, forward,
        // like and delete messages below. Only the REFRESH type and the "topicinfo" extra set this
        // one apart.
        Intent intent = new Intent("refresh_microblog");
        intent.putExtra("broadcast_action_type", BroadcastActionType.REFRESH);
        intent.putExtra("topicinfo", microblog);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送立即刷新本地微博列表的一条的广播
     * 
     * @param context
     * @param topic
     * @param localCreateAt
     * @param broadcastAction
     */
    public static void sendRefreshLocalMicroblogBroadcast(Context context, MicroblogInfoExt topic, long localCreateAt,
            String broadcastAction) {
        // A null or empty action falls back to "refresh_local_microblog", the action
        // sendDelLocalMicroblogBroadcast always uses, so by default add, refresh and delete of
        // local posts reach the same receivers.
        if (TextUtils.isEmpty(broadcastAction)) {
            broadcastAction = "refresh_local_microblog";
        }
        Intent intent = new Intent(broadcastAction);
        intent.putExtra("broadcast_action_type", BroadcastActionType.REFRESH_LOCAL);
        // When topic is null no "topicinfo" extra is sent, and the receiver has only
        // "localCreateAt" to find the local entry.
        if (topic != null) {
            intent.putExtra("topicinfo", topic);
        }
        intent.putExtra("localCreateAt", localCreateAt);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    /**
     * 在发送微博的时候立即添加到列表的发送广播
     * 
     * @param microblog
     * @param broadcastAction
     */
    public static void sendAddLocalMicroblogBroadcast(Context context, MicroblogInfoExt microblog,
            String broadcastAction) {
        // Same fallback as the refresh method above, but here microblog is put without a null
        // check.
        if (TextUtils.isEmpty(broadcastAction)) {
            broadcastAction = "refresh_local_microblog";
        }
        Intent intent = new Intent(broadcastAction);
        intent.putExtra("broadcast_action_type", BroadcastActionType.ADD_LOCAL);
        intent.putExtra("topicinfo", microblog);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 刷新之后，删除本地微博
     * 
     * @param context
     */
    public static void sendDelLocalMicroblogBroadcast(Context context, long localCreateAt) {
        // The action is fixed, so a receiver registered only for a custom action passed to the add
        // or refresh methods does not get this delete.
        Intent intent = new Intent("refresh_local_microblog");
        intent.putExtra("broadcast_action_type", BroadcastActionType.DELETE_LOCAL);
        intent.putExtra("localCreateAt", localCreateAt);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /*********************** 增量刷新 ***********************************************/

    /**
     * 点赞，评论时的刷新操作
     * 
     * @param microbolg
     * @param intent
     */
    public static void recRefreshMicroblogBroadcast(MicroblogInfoExt microbolg, Intent intent) {
        if (microbolg != null) {
            // A missing action type defaults to LIKE, so an Intent without "broadcast_action_type"
            // is handled as a like update. DELETE, REFRESH and the local types match no branch and
            // leave the microblog unchanged. The intent must not be null whenever microbolg is not
            // null.
            int actionType = intent.getIntExtra("broadcast_action_type",
                    BroadcastActionType.LIKE);

            if (actionType == BroadcastActionType.COMMENT) {
                // 评论数,当本条微博更新评论数的时候
                int commentNum = intent.getIntExtra("comment_num", VALUE_ADD);
                // Example: the comment count is 7. An intent with comment_num 10 sets it to 10,
                // while one without comment_num, or with -1, sets it to 8.
                if (commentNum == VALUE_ADD) {
                    microbolg.getObjectCount().setComment(microbolg.getObjectCount().getComment() + 1);
                } else {
                    microbolg.getObjectCount().setComment(commentNum);
                }
            } else if (actionType == BroadcastActionType.FORWARD) {
                // 转发数
                int forwardNum = intent.getIntExtra("forward_num", VALUE_ADD);
                // Same rule as for comments: a forward_num of 3 sets the retweet count to 3, and a
                // missing or -1 value adds one.
                if (forwardNum == VALUE_ADD) {
                    microbolg.setRetweetNum(microbolg.getRetweetNum() + 1);
                } else {
                    microbolg.setRetweetNum(forwardNum);
                }
            } else if (actionType == BroadcastActionType.COMMENT_FORWARD) {
                // 评论并转发
                microbolg.getObjectCount().setComment(microbolg.getObjectCount().getComment() + 1);
                // COMMENT_FORWARD carries no count extras, so after the comment count rises on the
                // line above, the retweet count also just goes up by one.
                microbolg.setRetweetNum(microbolg.getRetweetNum() + 1);
            } else if (actionType == BroadcastActionType.LIKE) {
                // 赞
                boolean isPraised = intent.getBooleanExtra("is_like", false);

                // 赞数
                int likeNum = intent.getIntExtra("like_num", VALUE_ADD);
                // An explicit like_num wins over is_like. The sender puts is_like together with
                // like_num, so is_like still holds the real state here.
                if (likeNum != VALUE_ADD) {
                    microbolg.getObjectCount().setPraise(likeNum);
                } else if (microbolg.getObjectCount().isPraised() != isPraised) {
                    // 拥有赞数的字段，而且赞的状态和返回数据不一致
                    if (isPraised) {
                        // Example: like_num is absent, is_like is true, the stored state is not
                        // praised and the praise count is 4, so the count becomes 5. Had the
                        // stored state already been true, the count would stay 4. Going from true
                        // to false drops 4 to 3.
                        microbolg.getObjectCount().setPraise(microbolg.getObjectCount().getPraise() + 1);
                    } else {
                        microbolg.getObjectCount().setPraise(microbolg.getObjectCount().getPraise() - 1);
                    }
                }
                // The state is always overwritten, even after like_num was applied. In that case
                // is_like was sent along with like_num.
                microbolg.getObjectCount().setPraised(isPraised);
            }

        }
    }

    /**
     * 发送刷新本地评论的广播
     * 
     * @param context
     * @param microblogComment
     * @param localCreateAt
     */
    public static void sendRefreshLocalMicroblogCommentBroadcast(Context context, MicroblogCommentExt microblogComment,
            long localCreateAt) {
        Intent intent = new Intent("refresh-local-comment");
        if (microblogComment != null) {
            intent.putExtra("comment", microblogComment);
        } else {
            // Without a comment, "createAt" is sent as the int VALUE_ADD so receivers can tell
            // this case from one carrying a "comment" extra. "localCreateAt" is sent in both
            // cases.
            intent.putExtra("createAt", VALUE_ADD);
        }
        intent.putExtra("localCreateAt", localCreateAt);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送转发的广播
     * 
     * @param context
     * @param forwardTopic
     */
    public static void sendRefreshForwardBroadcast(Context context, MicroblogInfoExt forwardTopic) {
        // Uses its own action and the "retweet" extra, and sets no broadcast_action_type.
        Intent intent = new Intent("refresh-forward-tweet");
        intent.putExtra("retweet", forwardTopic);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送刷新微博评论数的广播
     * 
     * @param context
     * @param tweetId
     * @param newCommentNum
     */
    public static void sendRefreshMicroblogCommentBroadcast(Context context, String tweetId, int newCommentNum) {
        // tweet_id lets a receiver pick which post to update; recRefreshMicroblogBroadcast itself
        // does not read it. newCommentNum is sent as given, so passing VALUE_ADD makes the
        // receiver add one rather than set a count.
        Intent intent = new Intent("refresh_microblog");
        intent.putExtra("broadcast_action_type", BroadcastActionType.COMMENT);
        intent.putExtra("tweet_id", tweetId);

        // 最新的评论数
        intent.putExtra("comment_num", newCommentNum);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送评论并转发的广播
     * 
     * @param context
     * @param tweetId
     */
    public static void sendRefreshMicroblogCommentForwardBroadcast(Context context, String tweetId) {
        // Only the id is sent; on receipt both the comment and forward counts go up by one.
        Intent intent = new Intent("refresh_microblog");
        intent.putExtra("broadcast_action_type", BroadcastActionType.COMMENT_FORWARD);
        intent.putExtra("tweet_id", tweetId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送刷新微博转发数的广播
     * 
     * @param context
     * @param tweetId
     * @param needUpdateForwardNum
     */
    public static void sendRefreshMicroblogForwardBroadcast(Context context, String tweetId,
            int needUpdateForwardNum) {
        Intent intent = new Intent("refresh_microblog");
        intent.putExtra("broadcast_action_type", BroadcastActionType.FORWARD);
        intent.putExtra("tweet_id", tweetId);
        // The value is sent unchanged, so VALUE_ADD means "add one" on the receiving side.
        intent.putExtra("forward_num", needUpdateForwardNum);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送刷新微博点赞的广播,通知到我赞的列表或者添加到赞的列表
     * 
     * @param context
     * @param tweetId
     * @param isLike
     */
    public static void sendRefreshMicroblogLikeBroadcast(Context context, String tweetId, boolean isLike) {
        // No count is known here, so VALUE_ADD makes the overload send only is_like, and the
        // receiver moves the count by one when the like state changes.
        sendRefreshMicroblogLikeBroadcast(context, tweetId, isLike, VALUE_ADD);
    }

    public static void sendRefreshMicroblogLikeBroadcast(Context context, String tweetId, boolean isLike, int likeNum) {
        Intent intent = new Intent("refresh_microblog");
        intent.putExtra("broadcast_action_type", BroadcastActionType.LIKE);
        intent.putExtra("tweet_id", tweetId);
        // Any negative likeNum, including VALUE_ADD, sends is_like so the receiver adjusts by one.
        // A value of 0 or more is sent as the absolute count, together with is_like.
        if (likeNum >= 0) {
            // 如果返回具体的赞数了，那么直接传递
            intent.putExtra("like_num", likeNum);
            intent.putExtra("is_like", isLike);
        } else {
            intent.putExtra("is_like", isLike);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendDelMicroblogBroadcast(Context context, String tweetId) {
        Intent intent = new Intent("refresh_microblog");

        // 广播的时候删除一条微博
        intent.putExtra("broadcast_action_type", BroadcastActionType.DELETE);
        // Only the id is sent. recRefreshMicroblogBroadcast makes no change for DELETE.
        intent.putExtra("tweet_id", tweetId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
