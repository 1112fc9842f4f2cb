/*
 * Turns the raw text of microblogs, comments and liked microblogs into SpannableStrings through
 * WeiboUtil.resolveAll, then stores them back on each bean for the views to show. The list methods
 * return early on null or empty lists and pass each element to convertTopic or convertReply. With
 * convertRetweet set, those methods also build the root post's text for forwards, or the
 * "commented on whose post" line for replies. All conversions share one static
 * ClickContentListener, whose clickAt and clickTag open a profile or hashtag list screen.
 */
package com.nd.android.weiboui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.bean.MicroblogCommentExt;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.MicroblogInterActionExt;
import com.nd.android.homepage.bean.MicroblogUser;

import java.util.List;

import utils.ContentUtils;
import utils.wbAtUtils.WbAtView;

/**
 * 转化微博列表的公用函数,处理@和表情
 */
public class ConvertTweetListUtils {

    /**
     * A single instance is handed to every resolveAll call in this class.
     */
    public static ClickContentListener listener = new ClickContentListener();

    public static void convertTopicList(List<MicroblogInfoExt> tweetList, boolean convertRetweet) {
        if (tweetList == null || tweetList.isEmpty()) {
            return;
        }
        int len = tweetList.size();
        for (int i = 0; i < len; i++) {
            convertTopic(tweetList.get(i),convertRetweet);
        }
    }

    public static void convertReplyTopicList(List<MicroblogCommentExt> replyList, boolean convertRetweet) {
        if (replyList == null || replyList.isEmpty()) {
            return;
        }
        int len = replyList.size();
        for (int i = 0; i < len; i++) {
            convertReply(replyList.get(i),convertRetweet);
        }
    }

    public static void convertPraiseList(List<MicroblogInterActionExt> praiseList) {
        if (praiseList == null || praiseList.isEmpty()) {
            return;
        }
        int len = praiseList.size();
        for (int i = 0; i < len; i++) {
            MicroblogInterActionExt microblogInterActionExt = praiseList.get(i);
            // Liked entries always convert their root post. A null element in the list would throw
            // here, while a null inner microblog is skipped by convertTopic.
            convertTopic(microblogInterActionExt.getMicroblogInfoExt(),true);
        }
    }

    // 处理微博
    public static void convertTopic(MicroblogInfoExt topic, boolean convertRetweet) {
        if (topic == null) {
            return;
        }
        StringBuilder sbContent = new StringBuilder();
        StringBuilder sbArticle = new StringBuilder();
        // Uses the application context held by GlobalSetting, not a caller's, so it has to be set
        // before any conversion reads resources.
        Context context = GlobalSetting.applicationContext;
        // 转换内容
        SpannableString contentSS = WeiboUtil.resolveAll(context, topic.getContent(), listener);

        topic.setContentSS(contentSS);
        // 如果是转发的,需要处理微博根
        if(convertRetweet){
            // A root status of 2 or 3 replaces the root with a new placeholder object whose only
            // content is the weibo_not_normal text; the previous root object is dropped.
            if (topic.getRootStatus() == 2) {
                MicroblogInfoExt topicTemp = new MicroblogInfoExt();
                topicTemp.setContentSS(new SpannableString(context.getResources().getString(R.string.weibo_not_normal)));
                topic.setMicroblogRootExt(topicTemp);
            } else if (topic.getRootStatus() == 3) {
                MicroblogInfoExt topicTemp = new MicroblogInfoExt();
                topicTemp.setContentSS(new SpannableString(context.getResources().getString(R.string.weibo_not_normal)));
                topic.setMicroblogRootExt(topicTemp);
            } else if (topic.getMicroblogRootExt() != null) {
                MicroblogInfoExt topicRetweet = topic.getMicroblogRootExt();
                sbContent.delete(0, sbContent.length());
                sbArticle.delete(0, sbArticle.length());
                MicroblogUser rootUser = topicRetweet.getUser();
                // With a known root author (uid above 0), the text becomes the tag from
                // WbAtView.getMTagString, a colon, then the content, e.g. tag + ":" + "hello".
                // Otherwise only the content is used.
                if (rootUser != null && rootUser.getUid() > 0) {
                    String rootNickTag = WbAtView.getMTagString(rootUser.getNickname(), rootUser.getUid());
                    sbContent.append(rootNickTag).append(":").append(topicRetweet.getContent());

                    if (!TextUtils.isEmpty(topicRetweet.getArticle())) {
                        sbArticle.append(rootNickTag).append(":").append(topicRetweet.getArticle());
                    }
                } else {
                    sbContent.append(topicRetweet.getContent());

                    if (!TextUtils.isEmpty(topicRetweet.getArticle())) {
                        sbArticle.append(topicRetweet.getArticle());
                    }
                }

                // 微博根转换
                SpannableString rootContentSS = WeiboUtil.resolveAll(context,
                        sbContent.toString(), listener);

                // The converted root text is stored on the root object itself, reachable through
                // getMicroblogRootExt().
                topicRetweet.setContentSS(rootContentSS);
            }
        }
    }

    // 处理评论
    public static void convertReply(MicroblogCommentExt reply, boolean convertRetweet) {
        if (reply == null) {
            return;
        }
        Context context = GlobalSetting.applicationContext;
        SpannableString contentSS = WeiboUtil.resolveAll(context, reply.getContent(), listener);

        reply.setContentSS(contentSS);

        // 如果是转发的，则要转换评论是谁的
        if (convertRetweet) {
            // Stays empty unless set below, so a reply without an object id still gets an empty
            // converted source line.
            String sourceToStr = "";
            if (!TextUtils.isEmpty(reply.getObjectId())) {
                if (reply.getMicroblogInfoExt() != null) {
                    MicroblogInfoExt sourceTweet = reply.getMicroblogInfoExt();
                    // The format takes the source author's nickname, or an empty string when the
                    // user is missing, followed by the source text.
                    sourceToStr = String.format(context.getResources().getString(R.string.weibo_comment_someones_weibo),
                            sourceTweet.getUser() != null ? sourceTweet.getUser().getNickname() : "", sourceTweet.getContent());
                } else {
                    // An object id with no attached source post shows the weibo_has_lost text
                    // instead.
                    sourceToStr = context.getResources().getString(R.string.weibo_has_lost);
                }
            } else {
                Log.e("MsgCommentListAdapter", "异常情况：reply =" + reply.toString());
            }

            SpannableString sourceToSpannStr = WeiboUtil.resolveAll(context, sourceToStr, listener);
            reply.setSourceToSS(sourceToSpannStr);
        }
    }

    public static class ClickContentListener implements ContentUtils.IClickContentListener {

        @Override
        public void clickAt(Context context, long touid) {
            // Both methods cast the given context to Activity, so a non-Activity context throws
            // ClassCastException.
            WeiboActivityUtils.toTweetProfileActivity((Activity) context, touid);
        }

        @Override
        public void clickTag(Context context, String tag) {
            WeiboActivityUtils.toHashTagsListActivity((Activity) context, tag);
        }

    }

}
