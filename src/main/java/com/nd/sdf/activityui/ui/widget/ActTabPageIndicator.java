/*
 * Builds one equal-width TextView tab per pager page, up to mMaxTabNum, and keeps the selection in
 * step in both directions. Tab clicks set the page, and page changes mark the matching tab. Tabs
 * are rebuilt from scratch whenever the pager or the cap is set, so the adapter should already be
 * attached when setViewPager is called.
 */
package com.nd.sdf.activityui.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的tab标题栏：每页一个标题，点击切换，当前页的标题显示为选中
 */
public class ActTabPageIndicator extends LinearLayout {

    private ViewPager mViewPager;
    private int mMaxTabNum = Integer.MAX_VALUE;

    public ActTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        buildTabs();
    }

    public void setMaxTabNum(int maxTabNum) {
        mMaxTabNum = maxTabNum;
        buildTabs();
    }

    private void buildTabs() {
        removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        // Gives 0 tabs when there is no pager or adapter. For example, 5 pages with a cap of 3
        // give 3 tabs.
        int count = adapter == null ? 0 : Math.min(adapter.getCount(), mMaxTabNum);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // If the current page is beyond the capped tab count, no tab is marked selected.
        select(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
