/*
 * Shows the group assistant screen as two swipeable pages, notices at page 0 and approvals at page
 * 1, each backed by its own fragment from SectionsPagerAdapter. Two text views above the pager act
 * as tabs: tapping one moves the pager to its page, and every page change recolours them so the
 * current page's tab is orange and the other white. onCreate must call initComponent before
 * initComponentValue and initEvent, because both read the adapter, pager and tab views that
 * initComponent creates.
 */
package com.nd.module_im.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nd.commonResource.activity.BaseHeaderActivity;
import com.nd.module_im.R;
import com.nd.module_im.group.fragment.GroupAssistanceApprovalFragment;
import com.nd.module_im.group.fragment.GroupAssistanceNoticeFragment;

/**
 * 群助手
 */
public class GroupAssistanceActivity extends BaseHeaderActivity implements ViewPager.OnPageChangeListener{

    /**
     * Tab labels for page 0 and page 1, found in the layout and used both as click targets and as
     * the selected-page highlight.
     */
    private		TextView		mPageOneIndicator, mPageTwoIndicator;
    private		ViewPager 		mSectionsViewPager;
    private		SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Opaque ARGB colours: ORANGE marks the selected tab and WHITE the unselected one.
     */
    private		static final		int		ORANGE		= 0XFFFFBB33;
    private		static final		int		WHITE		= 0XFFFFFFFF;

    /**
     * Opens this screen with an explicit intent and no extras, since the screen reads nothing from
     * its intent.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, GroupAssistanceActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_search_groups);
        // Order matters: initComponentValue and initEvent dereference the fields set here, so
        // calling them first would throw a NullPointerException.
        initComponent();
        initComponentValue();
        initEvent();
    }

    @Override
    protected void initComponent() {
        super.initComponent();

        // The adapter needs the support FragmentManager to hold the page fragments it creates.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mSectionsViewPager = (ViewPager)findViewById(R.id.container);
        mSectionsViewPager.setAdapter(mSectionsPagerAdapter);

        mPageOneIndicator = (TextView)findViewById(R.id.page_0);
        mPageTwoIndicator = (TextView)findViewById(R.id.page_1);
        // The pager opens on page 0 and onPageSelected does not run for that first page, so the
        // starting colours are set here by hand.
        mPageOneIndicator.setTextColor(ORANGE);
        mPageTwoIndicator.setTextColor(WHITE);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        setActivityTitle(getString(R.string.chat_group_assistance));
        mIvHeaderBack.setVisibility(View.VISIBLE);
        // Tab text comes from the adapter, so the tab labels and the page titles come from the
        // same strings.
        mPageOneIndicator.setText(mSectionsPagerAdapter.getPageTitle(0));
        mPageTwoIndicator.setText(mSectionsPagerAdapter.getPageTitle(1));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // This activity receives page changes so it can recolour the tabs after both swipes and
        // tab taps.
        mSectionsViewPager.setOnPageChangeListener(this);

        mPageOneIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCurrentItem ends in onPageSelected, which then updates the tab colours.
                mSectionsViewPager.setCurrentItem(0);
            }
        });

        mPageTwoIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSectionsViewPager.setCurrentItem(1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //*********************** ViewPager change listener ***********************//

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only two pages exist, so any position other than 0 is treated as page 1.
        if(0 == position){
            mPageOneIndicator.setTextColor(ORANGE);
            mPageTwoIndicator.setTextColor(WHITE);
        }else{
            mPageOneIndicator.setTextColor(WHITE);
            mPageTwoIndicator.setTextColor(ORANGE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // FragmentPagerAdapter calls this only when no fragment is stored for the position
            // yet. Position 0 gives the notice fragment and any other position the approval
            // fragment.
            if(0 == position){
                fragment = GroupAssistanceNoticeFragment.newInstance();
            }else{
                fragment = GroupAssistanceApprovalFragment.newInstance();
            }
            return  fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two tab views.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 fall through the switch and return null.
            String title = null;
            switch (position) {
                case 0:
                    title = getString(R.string.chat_group_assistance_notice);
                    break;
                case 1:
                    title = getString(R.string.chat_group_assistance_approval);
                    break;
            }
            return title;
        }
    }
}
