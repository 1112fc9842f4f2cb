/*
 * Draws a translucent white wedge from the top, clockwise, whose angle is proportional to a 0 to
 * 100 progress value. Each setProgress call schedules a redraw.
 */
package com.nd.sdf.activityui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 饼状的上传进度（0-100）
 */
public class ActPieProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public ActPieProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.argb(160, 255, 255, 255));
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        // The start angle -90 is twelve o'clock. For example, progress 25 gives 360 * 25 / 100 =
        // 90 degrees, a quarter pie. Passing true for useCenter closes the arc through the centre,
        // making a wedge.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, true, mPaint);
    }
}
