/*
 * Makes a GridView report its full content height, so it can sit inside a scrolling parent without
 * scrolling on its own.
 */
package com.nd.module_im.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid inside a scrolling parent: as tall as all its rows.
 */
public class NestInListGridView extends GridView {

    public NestInListGridView(Context context) {
        super(context);
    }

    public NestInListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the shift gives the largest size that
        // still fits. AT_MOST with that size lets the grid measure every row instead of being held
        // to the parent's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
