/*
 * Draws a thin grey divider below every visible row of a RecyclerView. It reserves the same height
 * as bottom space in each row, so the line does not cover content.
 */
package com.nd.module_im.common.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel grey line under each row of a list.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight;

    public SimpleDividerItemDecoration(Resources resources) {
        mPaint.setColor(0xFFDDDDDD);
        // The cast binds to density before the division. So density 1.5 gives 1 / 2 = 0, raised to
        // 1; density 3 gives 1; density 4 gives 2.
        mHeight = Math.max(1, (int) resources.getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves the space that onDraw fills, starting at each child's bottom edge.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line spans the width inside the list's horizontal padding; only attached
            // children get a line.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + mHeight, mPaint);
        }
    }
}
