/*
 * Static launchers that build an Intent for each microblog screen and start it, either plain or
 * for a result. Screens that receive a MicroblogInfoExt follow a fixed sequence.
 * removeSpannableValue strips the rendered SpannableString content from the post and its repost
 * root, the post goes into the intent, and the activity is started. restoreSpannableValue then
 * puts the same spans back, so the caller's object keeps its display content. The two span helpers
 * share no state beyond the array passed between them.
 */
package com.nd.android.weiboui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.nd.android.weiboui.IntentExtraKeyConst;
import com.nd.android.weiboui.RequestCode;
import com.nd.android.weiboui.activity.MicroblogCommentActivity;
import com.nd.android.weiboui.activity.MicroblogComposeActivity;
import com.nd.android.weiboui.activity.MicroblogDetailActivity;
import com.nd.android.weiboui.activity.MicroblogHomePageActivity;
import com.nd.android.weiboui.activity.MicroblogTopicListActivity;
import com.nd.android.weiboui.activity.RelationshipActivity;
import com.nd.android.weiboui.activity.SelectTopicActivity;
import com.nd.android.weiboui.bean.MicroblogInfoExt;

/**
 * 微博页面跳转
 */
public class WeiboActivityUtils {

    /**
     * 用户的微博主页；uid 为 0 时不跳转
     */
    public static void toTweetProfileActivity(Context context, long uid) {
        if (uid != 0) {
            Intent intent = new Intent(context, MicroblogHomePageActivity.class);
            // Uses the literal key "uid", not an IntentExtraKeyConst entry; a receiver reading a
            // different key would not find it.
            intent.putExtra("uid", uid);
            context.startActivity(intent);
        }
    }

    /**
     * 话题微博列表
     */
    public static void toHashTagsListActivity(Context context, String tagName) {
        Intent intent = new Intent(context, MicroblogTopicListActivity.class);
        intent.putExtra(IntentExtraKeyConst.TAGS_NAME, tagName);
        context.startActivity(intent);
    }

    /**
     * 微博详情页；要求 mid 为正且有用户
     *
     * @param isAutoScrollToComment   是否自动滚动到评论
     * @param isForPraiseListByAtNoti 是否来自赞我的列表
     */
    public static void toMicroblogDetailActivity(Context context, MicroblogInfoExt info,
                                                 boolean isAutoScrollToComment, boolean isForPraiseListByAtNoti) {
        // Returns silently for posts with a mid of 0 or less or without a user, so nothing is
        // started for them.
        if (context == null || info == null || info.getMid() <= 0 || info.getUser() == null) {
            return;
        }
        Intent intent = new Intent(context, MicroblogDetailActivity.class);
        // The spans are not serializable: they leave info while it goes into the intent.
        SpannableString[] spans = removeSpannableValue(info);
        intent.putExtra(IntentExtraKeyConst.TOPIC_INFO, info);
        intent.putExtra(IntentExtraKeyConst.IS_AUTO_SCROLL_TO_COMMENT, isAutoScrollToComment);
        intent.putExtra(IntentExtraKeyConst.IS_FROM_MSG_PRAISE_LIST, isForPraiseListByAtNoti);
        context.startActivity(intent);
        // Restoring only after startActivity matters: the extra refers to info itself, so putting
        // the spans back earlier would leave them in the object being sent.
        restoreSpannableValue(spans, info);
    }

    /**
     * 转发微博
     */
    public static void toMicroblogForwardActivity(Context context, MicroblogInfoExt info) {
        Intent intent = new Intent(context, MicroblogComposeActivity.class);
        // info must not be null here: removeSpannableValue returns null for it and info.getUser()
        // below would then throw.
        SpannableString[] spans = removeSpannableValue(info);
        intent.putExtra(IntentExtraKeyConst.TOPIC_INFO, info);
        if (info.getUser() != null) {
            // Only the author's nickname is passed as OWNER; it is left out when the post has no
            // user.
            intent.putExtra(IntentExtraKeyConst.OWNER, info.getUser().getNickname());
        }
        context.startActivity(intent);
        restoreSpannableValue(spans, info);
    }

    /**
     * 发表微博，content 为初始内容
     */
    public static void toMicroblogComposeActivity(Context context, String content, String localBroadcastAction) {
        Intent intent = new Intent(context, MicroblogComposeActivity.class);
        intent.putExtra(IntentExtraKeyConst.CONTENT, content);
        intent.putExtra(IntentExtraKeyConst.LOCAL_BROADCAST_ACTION, localBroadcastAction);
        context.startActivity(intent);
    }

    /**
     * 从详情页评论：评论内容作为结果返回详情页
     */
    public static void toMicroblogCommentActivityForResult(Activity activity, long ownerId, String content,
                                                           int requestCode) {
        Intent intent = new Intent(activity, MicroblogCommentActivity.class);
        intent.putExtra(IntentExtraKeyConst.OWNERID, ownerId);
        intent.putExtra(IntentExtraKeyConst.COMMENT, content);
        intent.putExtra(IntentExtraKeyConst.IS_FROM_DETAIL, true);
        // The result returns to this activity's onActivityResult under requestCode; unlike
        // toMicroblogCommentActivity, no TWEET_ID is sent.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 评论一条微博，评论由发布服务发出
     */
    public static void toMicroblogCommentActivity(Context context, long ownerId, String microblogId, String content,
                                                  boolean isFromDetail) {
        Intent intent = new Intent(context, MicroblogCommentActivity.class);
        intent.putExtra(IntentExtraKeyConst.OWNERID, ownerId);
        intent.putExtra(IntentExtraKeyConst.TWEET_ID, microblogId);
        intent.putExtra(IntentExtraKeyConst.COMMENT, content);
        intent.putExtra(IntentExtraKeyConst.IS_FROM_DETAIL, isFromDetail);
        context.startActivity(intent);
    }

    /**
     * 选择话题，结果回到 RequestCode.COMPOSE_SELECT_TOPIC
     */
    public static void toSelectTopicActivity(Activity activity) {
        // The request code is fixed here, so the calling activity must match
        // RequestCode.COMPOSE_SELECT_TOPIC when reading the chosen topic.
        activity.startActivityForResult(new Intent(activity, SelectTopicActivity.class),
                RequestCode.COMPOSE_SELECT_TOPIC);
    }

    /**
     * 关注(pos 0)/粉丝(pos 1)列表
     */
    public static void toRelationShipActivity(Activity act, int pos, long uid, int requestCode) {
        Intent intent = new Intent(act, RelationshipActivity.class);
        // Literal keys again; unlike toSelectTopicActivity, the request code is chosen by the
        // caller.
        intent.putExtra("pos", pos);
        intent.putExtra("uid", uid);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * 暂时移除 ContentSS（及转发原文的），返回 [正文, 原文]；info 为空时返回 null
     */
    public static SpannableString[] removeSpannableValue(MicroblogInfoExt info) {
        if (info == null) {
            return null;
        }
        SpannableString content = info.getContentSS();
        // The original is held in content before being cleared; the returned array always has two
        // slots, with slot 1 null when there is no repost root.
        info.setContentSS(null);
        SpannableString root = null;
        if (info.getMicroblogRootExt() != null) {
            root = info.getMicroblogRootExt().getContentSS();
            info.getMicroblogRootExt().setContentSS(null);
        }
        return new SpannableString[]{content, root};
    }

    /**
     * 恢复 removeSpannableValue 移除的值
     */
    public static void restoreSpannableValue(SpannableString[] spans, MicroblogInfoExt info) {
        if (spans == null || info == null) {
            return;
        }
        // Slot 0 is always written back, even when it was null; slot 1 only when a root exists, so
        // the root should not be replaced between the two calls.
        info.setContentSS(spans[0]);
        if (info.getMicroblogRootExt() != null) {
            info.getMicroblogRootExt().setContentSS(spans[1]);
        }
    }
}
