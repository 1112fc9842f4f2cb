/*
 * Turns raw weibo and comment text into SpannableStrings with WeiboUtil.resolveAll and stores them
 * on the objects. All calls share one static ClickContentListener for the clickable parts. The
 * list methods run convertTopic or convertReply on each element. With convertRetweet set, a
 * weibo's root post is also converted or replaced by a lost-weibo placeholder, and a comment gets
 * a line naming the weibo it answers. Both read HomePageGlobalSetting.applicationContext, which
 * must be set first.
 */
package com.nd.android.homepage.utils.weibo;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.nd.android.homepage.HomePageGlobalSetting;
import com.nd.android.homepage.R;
import com.nd.android.homepage.bean.MicroblogCommentExt;
import com.nd.android.homepage.bean.MicroblogInfoExt;
import com.nd.android.homepage.bean.MicroblogUser;
import com.nd.android.homepage.utils.homepage.WeiboActivityUtils;

import java.util.List;

import utils.ContentUtils;
import utils.wbAtUtils.WbAtView;

/**
 * 转化微博和评论的内容：处理@、话题和表情，结果存入对象的SpannableString
 */
public class ConvertTweetListUtils {

    /**
     * Public and reassignable; every resolveAll call here passes whatever it holds at that moment.
     */
    public static ClickContentListener listener = new ClickContentListener();

    public static void convertTopicList(List<MicroblogInfoExt> tweetList, boolean convertRetweet) {
        if (tweetList == null) {
            return;
        }
        for (MicroblogInfoExt tweet : tweetList) {
            convertTopic(tweet, convertRetweet);
        }
    }

    public static void convertReplyTopicList(List<MicroblogCommentExt> replyList, boolean convertRetweet) {
        if (replyList == null) {
            return;
        }
        for (MicroblogCommentExt reply : replyList) {
            convertReply(reply, convertRetweet);
        }
    }

    /**
     * 处理微博；convertRetweet时连同被转发的微博（作者@在前）一起处理，源微博异常时换成提示
     */
    public static void convertTopic(MicroblogInfoExt topic, boolean convertRetweet) {
        if (topic == null) {
            return;
        }
        Context context = HomePageGlobalSetting.applicationContext;
        topic.setContentSS(WeiboUtil.resolveAll(context, topic.getContent(), listener));
        if (!convertRetweet) {
            return;
        }
        // A root status of 2 or 3 replaces the root with a new object that carries only the
        // weibo_has_lost text, discarding the old root.
        if (topic.getRootStatus() == 2 || topic.getRootStatus() == 3) {
            MicroblogInfoExt lost = new MicroblogInfoExt();
            lost.setContentSS(new SpannableString(context.getString(R.string.weibo_has_lost)));
            topic.setMicroblogRootExt(lost);
        } else if (topic.getMicroblogRootExt() != null) {
            MicroblogInfoExt root = topic.getMicroblogRootExt();
            MicroblogUser rootUser = root.getUser();
            String content = root.getContent();
            // The author tag goes into a local copy, so getContent is untouched and converting
            // twice does not stack prefixes. A uid of 0 or less leaves the text untagged.
            if (rootUser != null && rootUser.getUid() > 0) {
                content = WbAtView.getMTagString(rootUser.getNickname(), rootUser.getUid()) + ":" + content;
            }
            root.setContentSS(WeiboUtil.resolveAll(context, content, listener));
        }
    }

    /**
     * 处理评论；convertRetweet时加上评论的是谁的哪条微博
     */
    public static void convertReply(MicroblogCommentExt reply, boolean convertRetweet) {
        if (reply == null) {
            return;
        }
        Context context = HomePageGlobalSetting.applicationContext;
        reply.setContentSS(WeiboUtil.resolveAll(context, reply.getContent(), listener));
        // Only comments with a non-empty object id get a source line. A missing source weibo or
        // source user falls back to the lost text.
        if (convertRetweet && !TextUtils.isEmpty(reply.getObjectId())) {
            MicroblogInfoExt source = reply.getMicroblogInfoExt();
            String sourceTo = source != null && source.getUser() != null
                    ? context.getString(R.string.weibo_comment_someones_weibo, source.getUser().getNickname(), source.getContent())
                    : context.getString(R.string.weibo_has_lost);
            reply.setSourceToSS(WeiboUtil.resolveAll(context, sourceTo, listener));
        }
    }

    /**
     * 点击内容中的@打开其主页；个人主页没有话题列表，点击话题不做处理
     */
    public static class ClickContentListener implements ContentUtils.IClickContentListener {

        @Override
        public void clickAt(Context context, long touid) {
            WeiboActivityUtils.toTweetProfileActivity(context, touid);
        }

        @Override
        public void clickTag(Context context, String tag) {
        }
    }
}
