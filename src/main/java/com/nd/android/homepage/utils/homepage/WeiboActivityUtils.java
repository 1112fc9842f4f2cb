/*
 * Starts the homepage screens: a user's profile, a microblog's detail and a relationship list.
 * Before building the detail intent, the item's styled content, and its root post's content when
 * root status is 1 or 2, are set to null, then restored after startActivity. This way the extras
 * carry the item without its SpannableString fields while the caller's copy keeps them.
 */
package com.nd.android.homepage.utils.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.nd.android.homepage.activity.HpMicroblogDetailActivity;
import com.nd.android.homepage.activity.HpRelationshipActivity;
import com.nd.android.homepage.activity.HpTweetProfileActivity;
import com.nd.android.homepage.bean.MicroblogInfoExt;

public class WeiboActivityUtils {

    public static void toTweetProfileActivity(Context context, long uid) {
        toTweetProfileActivity(context, uid, -1);
    }


    /**
     * 微博首页
     *
     * @param context
     * @param uid
     * @param requestCode 相关的requestCode,用于回调,如果值为-1,则表示不关心结果
     *
     */
    public static void toTweetProfileActivity(Context context, long uid, int requestCode) {
        // A uid of 0 starts nothing.
        if (uid != 0) {
            Intent intent = new Intent(context, HpTweetProfileActivity.class);
            intent.putExtra("uid", uid);

            //如果是Activity类型
            if (context instanceof Activity && requestCode != -1) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }


    /**
     * 微博详情页
     *
     * @param context
     * @param info                    要跳转的微博内容
     * @param isAutoScrollToComment   是否自动滚动到评论
     * @param isForPraiseListByAtNoti 是否来自(@)赞列表
     */
    public static void toMicroblogDetailActivity(Context context, MicroblogInfoExt info,
                                                 boolean isAutoScrollToComment, boolean isForPraiseListByAtNoti) {
        // An item with no positive mid or no user is not opened at all.
        if (context == null || info == null || info.getMid() <= 0 || info.getUser() == null) {//异常
            return;
        }

        Intent intent = new Intent(context, HpMicroblogDetailActivity.class);
        // Must run before putExtra so the stored item has no styled text; the returned array holds
        // the removed values for restoring.
        SpannableString[] orignalStringSpannable = removeSpannableValue(info);
        intent.putExtra("topicinfo", info);
        intent.putExtra("isAutoScrollToComment", isAutoScrollToComment);
        intent.putExtra("from_msg_praise_list", isForPraiseListByAtNoti);
        context.startActivity(intent);

        // 恢复info中ContentSS的值
        if (orignalStringSpannable != null) {
            // Index 0 holds the item's own content and index 1 the root's; the root condition
            // mirrors removeSpannableValue, so only what was cleared is put back.
            info.setContentSS(orignalStringSpannable[0]);
            if ((info.getRootStatus() == 1 || info.getRootStatus() == 2)
                    && info.getMicroblogRootExt() != null) {
                info.getMicroblogRootExt().setContentSS(orignalStringSpannable[1]);
            }
        }
    }

    /**
     * 在跳转Activity时，暂时移除ContentSS，跳转后再重新赋值恢复原样。
     */
    public static SpannableString[] removeSpannableValue(MicroblogInfoExt info) {
        // Stays null for a null item; otherwise the second slot is null when the root status is
        // not 1 or 2 or there is no root item.
        SpannableString[] originalString = null;
        if (info != null) {
            SpannableString contentSpannableString = null;
            SpannableString rootSpannableString = null;
            contentSpannableString = info.getContentSS();
            info.setContentSS(null);

            if (info.getRootStatus() == 1 || info.getRootStatus() == 2) {
                if (info.getMicroblogRootExt() != null) {
                    rootSpannableString = info.getMicroblogRootExt().getContentSS();
                    info.getMicroblogRootExt().setContentSS(null);
                }
            }
            originalString = new SpannableString[]{contentSpannableString, rootSpannableString};
        }
        return originalString;
    }

    public static void toRelationShipActivity(Activity act, int pos,
                                              long uid, int requestCode) {
        Intent intent = new Intent(act, HpRelationshipActivity.class);
        intent.putExtra("pos", pos);
        intent.putExtra("uid", uid);

        // Always starts for a result, so act must be a live Activity and requestCode is passed
        // through as given.
        act.startActivityForResult(intent, requestCode);
    }

}
