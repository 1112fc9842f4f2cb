/*
 * Shows two swipeable tabs for the user id in the uid extra, titled following and followers, each
 * a RelationshipFragment built from that id and the tab index. The pager starts on the tab given
 * in the pos extra, default 0, and a title indicator is bound to it and styled from resources. The
 * header back button and a first back key press both set an OK result and close the screen.
 */
package com.nd.android.weiboui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.nd.android.weiboui.R;
import com.nd.android.weiboui.fragment.RelationshipFragment;
import com.nd.android.weiboui.widget.viewPagerIndicator.TitlePageIndicatorExl;
import com.nd.viewPagerIndicator.TitleProvider;
import com.nd.android.homepage.activity.HeaderActivity;

public class RelationshipActivity extends HeaderActivity {

    private long mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUid = getIntent().getLongExtra("uid", 0);
        // finish does not end onCreate, so with uid 0 the layout below is still built before the
        // activity closes.
        if(mUid==0){
            finish();
        }
        setContentView(R.layout.weibo_relationship);
        initHeadComponent(R.id.stub_tweet_header);
        setHeadTitle(R.string.weibo_following_follower);

        ViewPager pager = (ViewPager) findViewById(R.id.relationship_pager);
        pager.setAdapter(new RelationshipFragmentPagerAdapter(getSupportFragmentManager()));
        //Bind the title indicator to the pager
        TitlePageIndicatorExl indicator = (TitlePageIndicatorExl) findViewById(R.id.relationship_indicator);
        indicator.setViewPager(pager);
        indicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Triangle);
        indicator.setBackgroundColor(getResources().getColor(R.color.weibo_xy_fragment_title_bg));
        indicator.setFooterSeperatorColor(getResources().getColor(R.color.weibo_xy_fragment_title_bg));
        indicator.setSelectedColor(getResources().getColor(R.color.weibo_xy_press_color));
        indicator.setTextColor(getResources().getColor(android.R.color.white));
        indicator.setFooterColor(getResources().getColor(android.R.color.white));
        indicator.setFooterLineHeight(0);
        // Tabs are 0 for following and 1 for followers, matching getTitle.
        int pos = getIntent().getIntExtra("pos",0);
        pager.setCurrentItem(pos);
    }

    @Override
    protected void handleBackButtonClick() {
        doBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean returnValue;
        // Only the first back event is handled here; repeats while the key is held go to the
        // default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            doBack();
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Both the header button and the back key end here with RESULT_OK.
     */
    private void doBack()
    {
        setResult(RESULT_OK);
        finish();
    }

    private class RelationshipFragmentPagerAdapter extends FragmentPagerAdapter
                                                        implements TitleProvider{
        public RelationshipFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a fragment only when the manager holds none for that
            // position, so each tab is normally built once.
            return RelationshipFragment.newInstance(mUid,position);
        }

        @Override
        public int getCount() {
            // Fixed at two tabs; positions other than 0 are titled as followers.
            return 2;
        }

        @Override
        public String getTitle(int position) {
            //关注、粉丝的title
            return position==0?getResources().getString(R.string.weibo_following):getResources().getString(R.string.weibo_follower);
        }
    }
}
