package com.nd.viewPagerIndicator;

import android.support.v4.view.ViewPager;

/**
 * An indicator is itself a page change listener; the listener passed to setOnPageChangeListener
 * receives the events it forwards, so binding replaces any listener set on the pager directly.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page.
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
