/*
 * Shows one user's following and follower lists as two swipeable tabs under the shared title bar.
 * The user id and first tab come from the intent. Each page is a RelationshipFragment built for
 * that id and tab index, and a title indicator tied to the pager shows the tab names. Leaving
 * through the title-bar back button or the device back key sets RESULT_OK before closing.
 */
package com.nd.android.homepage.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.nd.android.homepage.R;
import com.nd.android.homepage.fragment.RelationshipFragment;
import com.nd.android.weiboui.widget.viewPagerIndicator.TitlePageIndicatorExl;
import com.nd.viewPagerIndicator.TitleProvider;

public class HpRelationshipActivity extends HpTweetHeadBaseActivity {
    private long mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUid = getIntent().getLongExtra("uid", 0);
        // A missing or zero uid requests closing, but finish does not return from onCreate, so the
        // layout below is still built.
        if(mUid == 0) {
            finish();
        }
        setContentView(R.layout.hp_relationship);
        // This must follow setContentView, since the header stub lives in that layout.
        initHeadComponent(R.id.stub_tweet_header);

        setHeadTitle(R.string.weibo_following_follower);

        ViewPager relationshipViewPager = (ViewPager) findViewById(R.id.relationship_pager);
        // The pager uses the support fragment manager, which hosts the two relationship fragments.
        RelationshipFragmentPagerAdapter adapter = new RelationshipFragmentPagerAdapter(getSupportFragmentManager());
        relationshipViewPager.setAdapter(adapter);


        TitlePageIndicatorExl indicator = (TitlePageIndicatorExl)findViewById(R.id.relationship_indicator);
        indicator.setViewPager(relationshipViewPager);
        indicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Triangle);
        indicator.setBackgroundColor(getResources().getColor(R.color.hp_xy_fragment_title_bg));
        indicator.setFooterSeperatorColor(getResources().getColor(R.color.hp_xy_fragment_title_bg));
        indicator.setSelectedColor(getResources().getColor(R.color.hp_xy_press_color));
        indicator.setTextColor(getResources().getColor(android.R.color.white));
        indicator.setFooterColor(getResources().getColor(android.R.color.white));
        indicator.setFooterLineHeight(0);

        // The "pos" extra picks the starting tab: 0 for following and 1 for followers, per
        // getTitle below.
        int pos = getIntent().getIntExtra("pos",0);
        relationshipViewPager.setCurrentItem(pos);
    }

    @Override
    protected void handleBackButtonClick() {
        doBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first down event of the back key is handled here. Repeats of a held key and all
        // other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doBack();
            handled = true;
        }else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void doBack() {
        setResult(RESULT_OK);
        finish();
    }

    private class RelationshipFragmentPagerAdapter extends FragmentPagerAdapter implements TitleProvider {

        public RelationshipFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // The tab index is passed on, so pages 0 and 1 get fragments for the same uid but
            // different lists.
            return RelationshipFragment.newInstance(mUid, i);
        }

        @Override
        public int getCount() {
            // Fixed at two pages; getTitle maps 0 to following and any other index to followers.
            return 2;
        }

        @Override
        public String getTitle(int i) {
            return i == 0 ? getResources().getString(R.string.weibo_following) : getResources().getString(R.string.weibo_follower);
        }
    }
}
