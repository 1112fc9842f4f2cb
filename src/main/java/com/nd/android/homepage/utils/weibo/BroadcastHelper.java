/*
 * Builds local broadcasts that share one action and carry an integer type extra, plus the count
 * for that type, and applies received ones to a MicroblogInfoExt. The senders fill extras through
 * newIntent and send through LocalBroadcastManager, so only this process sees them.
 * recRefreshMicroblogBroadcast reads the type and updates the comment, retweet or praise values in
 * place. A count that is absent reads as VALUE_ADD, which means adjust by one.
 */
package com.nd.android.homepage.utils.weibo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.android.homepage.bean.MicroblogInfoExt;
import com.nd.android.homepage.constant.IntentActionConst;
import com.nd.android.homepage.constant.IntentExtraKeyConst;

/**
 * 微博广播：点赞、评论、转发、删除后通知各个列表刷新（action为refresh_microblog）
 */
public class BroadcastHelper {

    /**
     * 广播事件的类型
     */
    public static class BroadcastActionType {
        /** 点赞，携带参数is_like，可选like_num */
        public static final int LIKE = 0;
        /** 评论，携带参数comment_num */
        public static final int COMMENT = 1;
        /** 转发，携带参数forward_num */
        public static final int FORWARD = 2;
        /** 删除微博，携带参数tweet_id，本地微博携带localCreateAt */
        public static final int DELETE = 3;
    }

    /** 没有给出数目，在原数目上加一 */
    public static final int VALUE_ADD = -1;

    /**
     * Passes VALUE_ADD, so no like_num is written and receivers move the count by one according to
     * is_like.
     */
    public static void sendRefreshMicroblogLikeBroadcast(Context context, String tweetId, boolean isLike) {
        sendRefreshMicroblogLikeBroadcast(context, tweetId, isLike, VALUE_ADD);
    }

    /**
     * @param likeNum 最新的赞数，小于0时由接收方按is_like加减一
     */
    public static void sendRefreshMicroblogLikeBroadcast(Context context, String tweetId, boolean isLike, int likeNum) {
        Intent intent = newIntent(BroadcastActionType.LIKE, tweetId);
        intent.putExtra(IntentExtraKeyConst.LIKE_STATE, isLike);
        // Zero is a real count and is sent; only negative values are left out.
        if (likeNum >= 0) {
            intent.putExtra(IntentExtraKeyConst.LIKE_NUM, likeNum);
        }
        send(context, intent);
    }

    public static void sendRefreshMicroblogCommentBroadcast(Context context, String tweetId, int newCommentNum) {
        Intent intent = newIntent(BroadcastActionType.COMMENT, tweetId);
        intent.putExtra(IntentExtraKeyConst.COMMENT_NUM, newCommentNum);
        send(context, intent);
    }

    public static void sendRefreshMicroblogForwardBroadcast(Context context, String tweetId, int forwardNum) {
        Intent intent = newIntent(BroadcastActionType.FORWARD, tweetId);
        intent.putExtra(IntentExtraKeyConst.FORWARD_NUM, forwardNum);
        send(context, intent);
    }

    public static void sendDelMicroblogBroadcast(Context context, String tweetId) {
        send(context, newIntent(BroadcastActionType.DELETE, tweetId));
    }

    /**
     * 删除本地（未发送成功、没有id）的微博，按本地创建时间找到它
     */
    public static void sendDelLocalMicroblogBroadcast(Context context, long localCreateAt) {
        // With a null id, newIntent leaves TWEET_ID out, so the creation time is the only key
        // carried.
        Intent intent = newIntent(BroadcastActionType.DELETE, null);
        intent.putExtra(IntentExtraKeyConst.LOCAL_CREATE_AT, localCreateAt);
        send(context, intent);
    }

    /**
     * 按收到的广播更新列表中的微博：评论数、转发数、赞数和赞的状态
     */
    public static void recRefreshMicroblogBroadcast(MicroblogInfoExt microblog, Intent intent) {
        if (microblog == null) {
            return;
        }
        // A missing type defaults to LIKE. DELETE and any unknown type match no branch and leave
        // the microblog unchanged.
        int actionType = intent.getIntExtra(IntentExtraKeyConst.BROADCAST_ACTION_TYPE, BroadcastActionType.LIKE);
        if (actionType == BroadcastActionType.COMMENT) {
            // -1, whether sent or missing, means add one, so 7 becomes 8. Any other value replaces
            // the count.
            int commentNum = intent.getIntExtra(IntentExtraKeyConst.COMMENT_NUM, VALUE_ADD);
            microblog.getObjectCount().setComment(commentNum == VALUE_ADD
                    ? microblog.getObjectCount().getComment() + 1 : commentNum);
        } else if (actionType == BroadcastActionType.FORWARD) {
            int forwardNum = intent.getIntExtra(IntentExtraKeyConst.FORWARD_NUM, VALUE_ADD);
            microblog.setRetweetNum(forwardNum == VALUE_ADD ? microblog.getRetweetNum() + 1 : forwardNum);
        } else if (actionType == BroadcastActionType.LIKE) {
            int likeNum = intent.getIntExtra(IntentExtraKeyConst.LIKE_NUM, VALUE_ADD);
            // An explicit count wins. It is set as given, and the liked flag comes from is_like,
            // keeping the current flag if is_like is absent.
            if (likeNum != VALUE_ADD) {
                microblog.getObjectCount().setPraise(likeNum);
                microblog.getObjectCount().setPraised(intent.getBooleanExtra(IntentExtraKeyConst.LIKE_STATE,
                        microblog.getObjectCount().isPraised()));
                return;
            }
            boolean isPraised = intent.getBooleanExtra(IntentExtraKeyConst.LIKE_STATE, false);
            // Without a count, the total moves only when the flag actually flips, so repeats are
            // harmless. With praised false and 5 likes, is_like true gives 6 and true, and the
            // same broadcast again changes nothing. A missing is_like reads as false.
            if (microblog.getObjectCount().isPraised() != isPraised) {
                microblog.getObjectCount().setPraise(microblog.getObjectCount().getPraise() + (isPraised ? 1 : -1));
                microblog.getObjectCount().setPraised(isPraised);
            }
        }
    }

    private static Intent newIntent(int actionType, String tweetId) {
        Intent intent = new Intent(IntentActionConst.BROADCAST_REFRESH_MICROBLOG);
        intent.putExtra(IntentExtraKeyConst.BROADCAST_ACTION_TYPE, actionType);
        if (tweetId != null) {
            intent.putExtra(IntentExtraKeyConst.TWEET_ID, tweetId);
        }
        return intent;
    }

    private static void send(Context context, Intent intent) {
        // Delivery is in-process only, through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
