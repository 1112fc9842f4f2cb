/*
 * Keeps a row of equal-width titles in step with a ViewPager. setViewPager builds one TextView per
 * adapter page and registers this view as a page-change listener. onPageSelected and the colour
 * setters go through updateTitles, which recolours the titles and invalidates. onDraw then paints
 * the footer line, the marker under the current title and optional separators. Titles are built
 * only in setViewPager, so a change in page count needs it called again.
 */
package com.nd.android.weiboui.widget.viewPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.viewPagerIndicator.TitleProvider;

/**
 * Page titles above a ViewPager, one per page (from the adapter's {@link TitleProvider}); a tap
 * selects the page, and the selected title is coloured and marked by the footer (a line and an
 * underline or a triangle).
 */
public class TitlePageIndicatorExl extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * None draws only the footer line. Triangle draws a small triangle and Underline a bar, each
     * sitting on the line under the selected title.
     */
    public enum IndicatorStyle {
        None, Triangle, Underline
    }

    private final Paint mFooterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ViewPager mViewPager;
    private IndicatorStyle mFooterIndicatorStyle = IndicatorStyle.Underline;
    private int mTextColor = Color.GRAY;
    private int mSelectedColor = Color.WHITE;
    private int mFooterSeperatorColor = Color.TRANSPARENT;
    private float mFooterLineHeight;
    /**
     * Six dp in pixels, fixed at construction. It is the triangle's height and half-width, twice
     * the underline's thickness, and the base of the titles' vertical padding.
     */
    private final float mIndicatorHeight;

    public TitlePageIndicatorExl(Context context) {
        this(context, null);
    }

    public TitlePageIndicatorExl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mFooterLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mFooterPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // The cast comes before the doubling. At density 2, 6 dp is 12 px, so each title gets 24
        // px above and below.
        int padding = (int) mIndicatorHeight * 2;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, padding, 0, padding);
            // An adapter that is not a TitleProvider still gets one empty, clickable title per
            // page.
            title.setText(adapter instanceof TitleProvider ? ((TitleProvider) adapter).getTitle(i) : "");
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Colours the current title at once, since onPageSelected only fires on later changes.
        updateTitles();
    }

    public void setFooterIndicatorStyle(IndicatorStyle style) {
        mFooterIndicatorStyle = style;
        invalidate();
    }

    public void setFooterSeperatorColor(int color) {
        mFooterSeperatorColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        updateTitles();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        updateTitles();
    }

    public void setFooterColor(int color) {
        mFooterPaint.setColor(color);
        invalidate();
    }

    public void setFooterLineHeight(float height) {
        mFooterLineHeight = height;
        invalidate();
    }

    private void updateTitles() {
        // Before setViewPager, the first title counts as selected.
        int current = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == current ? mSelectedColor : mTextColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        // Nothing is drawn until setViewPager has built titles, and an adapter with no pages
        // leaves the view blank.
        if (count == 0 || mViewPager == null) {
            return;
        }
        float height = getHeight();
        if (mFooterLineHeight > 0) {
            canvas.drawRect(0, height - mFooterLineHeight, getWidth(), height, mFooterPaint);
        }
        // The clamp keeps the marker on the last title if the pager's current item lies beyond the
        // titles built.
        View selected = getChildAt(Math.min(mViewPager.getCurrentItem(), count - 1));
        if (mFooterIndicatorStyle == IndicatorStyle.Triangle) {
            float center = (selected.getLeft() + selected.getRight()) / 2f;
            mPath.reset();
            // In a 60 px view with a 4 px line, a 12 px indicator and a title from 0 to 200, the
            // points are (100, 44), (112, 56) and (88, 56).
            mPath.moveTo(center, height - mFooterLineHeight - mIndicatorHeight);
            mPath.lineTo(center + mIndicatorHeight, height - mFooterLineHeight);
            mPath.lineTo(center - mIndicatorHeight, height - mFooterLineHeight);
            mPath.close();
            canvas.drawPath(mPath, mFooterPaint);
        } else if (mFooterIndicatorStyle == IndicatorStyle.Underline) {
            // The bar spans the selected title's full width and half the indicator height, resting
            // on the footer line.
            canvas.drawRect(selected.getLeft(), height - mFooterLineHeight - mIndicatorHeight / 2,
                    selected.getRight(), height - mFooterLineHeight, mFooterPaint);
        }
        // A transparent separator colour, which is the default, turns separators off.
        if (mFooterSeperatorColor != Color.TRANSPARENT) {
            Paint separator = new Paint();
            separator.setColor(mFooterSeperatorColor);
            // Starting at 1 puts a line only between neighbours, at each title's left edge, over
            // the middle half of the height.
            for (int i = 1; i < count; i++) {
                float x = getChildAt(i).getLeft();
                canvas.drawLine(x, height / 4, x, height * 3 / 4, separator);
            }
        }
    }

    /**
     * Scroll offsets are ignored, so the marker jumps when a page is selected instead of sliding.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTitles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
