/*
 * Shows four message lists in a ViewPager with a title indicator. It opens on the page given by
 * KEY_PAGE and seeds each fragment with an unread count from the KEY_UNREAD counter. Page numbers
 * are used directly as indexes into TITLES for the header title and tab titles, so the PAGE_
 * values and the order of TITLES must match. A missing counter is replaced by an empty one, so
 * getItem can always read counts.
 */
package com.nd.android.weiboui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.nd.android.cmtirt.bean.counter.CmtIrtUnreadCounter;
import com.nd.android.homepage.activity.HeaderActivity;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.fragment.MsgCmtAtListFragment;
import com.nd.android.weiboui.fragment.MsgCommentListFragment;
import com.nd.android.weiboui.fragment.MsgPraiseListFragment;
import com.nd.android.weiboui.fragment.MsgTopicInfoAtListFragment;
import com.nd.android.weiboui.widget.viewPagerIndicator.TitlePageIndicatorExl;
import com.nd.viewPagerIndicator.TitleProvider;

/**
 * 微博消息：评论我的、@我的微博、@我的评论、赞我的，一页一个列表
 */
public class MicroblogMessageActivity extends HeaderActivity {
    /**
     * Intent extra keys that MicroblogMainActivity uses to choose the page and pass the counter.
     */
    public static final String KEY_PAGE = "page";
    public static final String KEY_UNREAD = "unread";
    /**
     * Page numbers are ViewPager positions and TITLES indexes, so they must stay 0 to 3 in this
     * order.
     */
    public static final int PAGE_COMMENT = 0;
    public static final int PAGE_AT_MICROBLOG = 1;
    public static final int PAGE_AT_COMMENT = 2;
    public static final int PAGE_PRAISE = 3;

    /**
     * Entry i is the title of page i: comment, @ in microblogs, @ in comments, like.
     */
    private static final int[] TITLES = {R.string.weibo_comment, R.string.weibo_topic_info_at_my,
            R.string.weibo_comment_at_my, R.string.weibo_like};

    private CmtIrtUnreadCounter mUnread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_message);
        initHeadComponent(R.id.stub_tweet_header);
        mUnread = (CmtIrtUnreadCounter) getIntent().getSerializableExtra(KEY_UNREAD);
        if (mUnread == null) {
            // Without the extra, for example when the main screen has not loaded counts yet, the
            // counts come from a new empty counter.
            mUnread = new CmtIrtUnreadCounter();
        }

        ViewPager pager = (ViewPager) findViewById(R.id.message_pager);
        pager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        TitlePageIndicatorExl indicator = (TitlePageIndicatorExl) findViewById(R.id.message_indicator);
        indicator.setViewPager(pager);
        indicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Triangle);
        indicator.setBackgroundColor(getResources().getColor(R.color.weibo_xy_fragment_title_bg));
        indicator.setSelectedColor(getResources().getColor(R.color.weibo_xy_press_color));
        indicator.setTextColor(getResources().getColor(android.R.color.white));
        indicator.setFooterColor(getResources().getColor(android.R.color.white));
        // The page must be within 0 to 3 because it indexes TITLES directly.
        int page = getIntent().getIntExtra(KEY_PAGE, PAGE_COMMENT);
        // The header title is set once, from the starting page.
        setHeadTitle(TITLES[page]);
        pager.setCurrentItem(page);
    }

    private class MessagePagerAdapter extends FragmentPagerAdapter implements TitleProvider {

        MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Both @ pages get the same getAt() count because the counter holds a single @ value.
            // The default branch covers PAGE_COMMENT and any other position.
            switch (position) {
                case PAGE_AT_MICROBLOG: {
                    MsgTopicInfoAtListFragment fragment = new MsgTopicInfoAtListFragment();
                    fragment.setUnreadCount(mUnread.getAt());
                    return fragment;
                }
                case PAGE_AT_COMMENT: {
                    MsgCmtAtListFragment fragment = new MsgCmtAtListFragment();
                    fragment.setUnreadCount(mUnread.getAt());
                    return fragment;
                }
                case PAGE_PRAISE:
                    return MsgPraiseListFragment.getInstance(mUnread.getPraise());
                default:
                    return MsgCommentListFragment.getInstance(mUnread.getComment());
            }
        }

        @Override
        public int getCount() {
            // The page count follows TITLES, so adding a page means adding a title and a case in
            // getItem.
            return TITLES.length;
        }

        @Override
        public String getTitle(int position) {
            // Tab titles come from the same TITLES array as the header title.
            return getString(TITLES[position]);
        }
    }
}
