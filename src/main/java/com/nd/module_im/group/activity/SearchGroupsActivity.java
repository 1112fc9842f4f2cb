/*
 * Hosts two swipeable search pages, search by group number on page 0 and search by keyword on page
 * 1, with two text tabs above them. The tab of the current page is drawn orange and the other
 * white. Both swiping (through onPageSelected) and tapping a tab change the page. initComponent
 * creates the adapter, the pager and the tab views, so it must run before initComponentValue and
 * initEvent, which use them.
 */
package com.nd.module_im.group.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nd.commonResource.activity.BaseHeaderActivity;
import com.nd.module_im.R;
import com.nd.module_im.group.fragment.SearchGroupByGidFragment;
import com.nd.module_im.group.fragment.SearchGroupsByKeyWordsFragment;

/**
 * 根据群号搜索
 * 
 */
public class SearchGroupsActivity extends BaseHeaderActivity implements
        ViewPager.OnPageChangeListener {
    /**
     * ARGB text colours for the tabs; orange marks the tab of the page currently shown.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int ORANGE = 0xFFFFBB33;

    private TextView mPageOneIndicator;
    private TextView mPageTwoIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_search_groups);
        initComponent();
        initComponentValue();
        initEvent();
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        // The adapter uses the support FragmentManager because its fragments are support-library
        // fragments.
        mSectionsPagerAdapter = new SectionsPagerAdapter(
                getSupportFragmentManager());
        mSectionsViewPager = (ViewPager) findViewById(R.id.container);
        mSectionsViewPager.setAdapter(mSectionsPagerAdapter);
        mPageOneIndicator = ((TextView) findViewById(R.id.page_0));
        mPageTwoIndicator = ((TextView) findViewById(R.id.page_1));
        // Page 0 is the pager's first page, so its tab starts orange before any page-change
        // callback fires.
        mPageOneIndicator.setTextColor(ORANGE);
        mPageTwoIndicator.setTextColor(WHITE);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        setActivityTitle(getString(R.string.chat_search_group));
        mIvHeaderBack.setVisibility(View.VISIBLE);
        // The tab labels come from the adapter's own getPageTitle, so the tabs and the page titles
        // share a single source.
        mPageOneIndicator.setText(mSectionsPagerAdapter.getPageTitle(0));
        mPageTwoIndicator.setText(mSectionsPagerAdapter.getPageTitle(1));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Each completed swipe calls onPageSelected, which recolours the tabs.
        mSectionsViewPager.setOnPageChangeListener(this);
        mPageOneIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the page here also triggers onPageSelected, so tapping a tab recolours
                // the tabs just as swiping does.
                mSectionsViewPager.setCurrentItem(0);
            }
        });
        mPageTwoIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSectionsViewPager.setCurrentItem(1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // //////////////viewpager///////////////
    /**
     * The {@link PagerAdapter} that will provide fragments for each of the
     * sections. We use a {@link FragmentPagerAdapter} derivative, which will
     * keep every loaded fragment in memory. If this becomes too memory
     * intensive, it may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * The view pager holding the search-by-number and search-by-keyword pages.
     */
    private ViewPager mSectionsViewPager;

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is treated as page 1, which is valid only because getCount
        // returns 2.
        if (position == 0) {
            mPageOneIndicator.setTextColor(ORANGE);
            mPageTwoIndicator.setTextColor(WHITE);
        } else {
            mPageOneIndicator.setTextColor(WHITE);
            mPageTwoIndicator.setTextColor(ORANGE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections .
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page
            Fragment fragment = null;
            // Position 0 builds the group-number fragment with a localised label; every other
            // position builds the keyword fragment.
            if (position == 0) {
                String str = SearchGroupsActivity.this.getString(R.string.chat_type_group_number);
                fragment = SearchGroupByGidFragment.newInstance(str, 1);
            } else {
                fragment = SearchGroupsByKeyWordsFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            // Positions other than 0 and 1 fall through and return null.
            switch (position) {
            case 0:
                title = getString(R.string.chat_search_group_by_number);
                break;
            case 1:
                title = getString(R.string.chat_search_group_by_key_word);
                break;
            }

            return title;
        }
    }
}
