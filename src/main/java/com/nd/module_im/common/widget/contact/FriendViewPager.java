/*
 * Builds a tabbed pager: a row of equal-width title tabs above a ViewPager, with an underline
 * image that slides under the selected tab. Titles from setTabTitle and pages from setPagerView
 * must be set before the view is attached, because onAttachedToWindow inflates the layout and
 * builds tabs, adapter and underline from whatever arrays exist at that moment. A tab click moves
 * the pager and the underline. A page selection recolors the titles, moves the underline and
 * passes the index to an optional OnViewPagerChangeListener. lastPos carries the underline's tab
 * index from one animation to the next.
 */
package com.nd.module_im.common.widget.contact;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.module_im.R;

public class FriendViewPager extends LinearLayout {


    /**
     * Tab index the underline currently sits under; the next slide starts from here.
     */
    private int lastPos;

    private Context context;

    private LinearLayout titleContent;
    private ImageView bottomLine;
    private ViewPager viewPager;
    private RelativeLayout rlTitle;

    private TextView[] titleViews;
    private View[] views;
    private String[] titles;

    private MyPagerAdapter pagerAdapter;

    private OnViewPagerChangeListener onViewPagerChangeListener;

    private int selectColor;
    private int defaultColor;

    public FriendViewPager(Context context) {
        super(context);
        init(context);
    }

    public FriendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        selectColor = Color.parseColor("#f8b22c");
        defaultColor = Color.WHITE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // initView must run first because the other steps use the views it looks up.
        // changeBottomLine(0) then places the underline under tab 0, and since lastPos starts at 0
        // the first animation goes from 0 to 0.
        initView();
        initTab();
        initPager();
        initBottomLine();
        changeBottomLine(0);
    }

    private void initView() {
        inflate(context, R.layout.chat_select_friends_pager_view, this);

        rlTitle = (RelativeLayout) findViewById(R.id.Rl_title);
        titleContent = (LinearLayout) findViewById(R.id.title_content);
        bottomLine = (ImageView) findViewById(R.id.bottom_line);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initTab() {
        if (titles == null || titles.length <= 0) {
            return;
        }

        titleViews = new TextView[titles.length];
        // One TextView per title; weight 1 makes the tabs share the row width equally.
        for (int i = 0; i < titles.length; i++) {
            titleViews[i] = createTextView(titles[i]);
            titleViews[i].setOnClickListener(titleOnclickClickListener);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER_HORIZONTAL;

            titleContent.addView(titleViews[i], lp);
        }

        // With a single title the whole title bar is hidden, while the pager stays visible.
        if (titles.length == 1) {
            rlTitle.setVisibility(GONE);
        }
    }

    private void initPager() {
        // Without pages no adapter or page listener is set, so swiping and title recoloring never
        // happen.
        if (views == null || views.length <= 0) {
            return;
        }

        pagerAdapter = new MyPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(mPageChangeListener);
    }

    private void initBottomLine() {
        if (titles == null || titles.length <= 0) {
            return;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        // The underline is one tab wide, measured against the screen rather than this view; for
        // example, 1080 px over 3 tabs gives 360 px.
        lp.width = getScreenWidth(context) / titles.length;

        bottomLine.setLayoutParams(lp);
        bottomLine.setImageResource(R.drawable.bottom_line);
    }

    private void changeBottomLine(int pos) {
        if (titles == null || titles.length <= 0) {
            return;
        }

        // Example: 3 tabs on a 1080 px screen, moving from tab 0 to tab 2, animates x from 0 to
        // 720 over 100 ms. setFillAfter keeps the line drawn at 720, because the animation does
        // not change its layout position.
        int width = getScreenWidth(context) / titles.length;
        TranslateAnimation animation = new TranslateAnimation(lastPos * width, pos * width, 0, 0);
        animation.setDuration(100);
        animation.setFillAfter(true);

        bottomLine.startAnimation(animation);
        lastPos = pos;
    }

    private TextView createTextView(String text) {
        TextView tv = new TextView(context);

        tv.setTextSize(16);
        tv.setText(text);
        tv.setTextColor(defaultColor);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);

        return tv;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    private View.OnClickListener titleOnclickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Titles keep the default color until a page is selected; a click on the tab already
            // shown does not change the page, so no recolor follows.
            if (titleViews == null || titleViews.length <= 0) {
                return;
            }

            for (int i = 0; i < titleViews.length; i++) {
                // The clicked tab is found by reference. If setCurrentItem actually changes the
                // page, onPageSelected runs and calls changeBottomLine again with lastPos already
                // equal to i, so the second slide stays in place.
                if (v == titleViews[i]) {
                    viewPager.setCurrentItem(i);
                    changeBottomLine(i);
                    return;
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int currentPager) {
            // Pages beyond the title count, for example page 3 with only 3 titles, are ignored, so
            // the previous highlight stays.
            if (titleViews == null || titleViews.length < currentPager + 1) {
                return;
            }

            // An exception here, including one from the outside listener, is printed and
            // swallowed, and the loop below still resets the other titles to the default color.
            try{
                titleViews[currentPager].setTextColor(selectColor);
                changeBottomLine(currentPager);

                if(onViewPagerChangeListener != null) {
                    onViewPagerChangeListener.onPageSelected(currentPager);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < titleViews.length; i++) {
                if(i != currentPager){
                    titleViews[i].setTextColor(defaultColor);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    public void setTabTitle(String... titles) {
        // Null or empty input is ignored and keeps the earlier titles. Titles only take effect if
        // set before the view is attached.
        if (titles == null || titles.length <= 0) {
            return;
        }

        this.titles = titles;
    }

    public void setPagerView(View... views) {
        if (views == null || views.length <= 0) {
            return;
        }
        this.views = views;
    }

    public void setOnViewPagerChangeListener(OnViewPagerChangeListener onViewPagerChangeListener) {
        this.onViewPagerChangeListener = onViewPagerChangeListener;
    }

    class MyPagerAdapter extends PagerAdapter {
        private View[] list;

        public MyPagerAdapter(View[] list) {
            this.list = list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are reused by reference; destroyItem removes them from the container again.
            View view = list[position];
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return list != null ? list.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as its key, so a reference check is
            // enough.
            return object == view;
        }
    }

    public interface OnViewPagerChangeListener {
        void onPageSelected(int currentPager);
    }
}
