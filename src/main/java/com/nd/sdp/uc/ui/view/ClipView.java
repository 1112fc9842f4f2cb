/*
 * An overlay that dims the whole view except a circular window and reports the square around that
 * circle as the crop. initBg must run after layout, because it reads getWidth and getHeight, and
 * before getClipBitmap. getClipBitmap shifts the view-relative square down by the status and title
 * bar height, then cuts it out of a full-window screenshot.
 */
package com.nd.sdp.uc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 剪切框：半透明遮罩中间留出一个圆形区域，剪切取该区域外接的正方形.
 */
public class ClipView extends View {
    /**
     * The crop side is this fraction of the smallest available dimension.
     */
    private static final float CLIP_RATIO = 0.8f;

    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 剪切区域，相对本控件. */
    private final Rect mClip = new Rect();
    /** 本控件在整个窗口截图中的上边距（状态栏加标题栏）. */
    private int mTopInWindow;

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0xaa000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
    }

    /**
     * 按屏幕和本控件的大小定出剪切区域.
     *
     * @param screenWidth     屏幕宽
     * @param screenHeight    屏幕高
     * @param titleHeight     标题栏高
     * @param statusBarHeight 状态栏高
     */
    public void initBg(int screenWidth, int screenHeight, int titleHeight, int statusBarHeight) {
        mTopInWindow = titleHeight + statusBarHeight;
        // The usable height is capped at the screen height minus the bars above this view.
        int height = Math.min(getHeight(), screenHeight - mTopInWindow);
        // Example: a 1080x1920 screen, a 1080x1700 view and 150 px of bars give height min(1700,
        // 1770) = 1700, side min(1080, 1080, 1700) * 0.8 = 864, left (1080 - 864) / 2 = 108 and
        // top (1700 - 864) / 2 = 418.
        int side = (int) (Math.min(Math.min(screenWidth, getWidth()), height) * CLIP_RATIO);
        int left = (getWidth() - side) / 2;
        int top = (height - side) / 2;
        mClip.set(left, top, left + side, top + side);
        invalidate();
    }

    /**
     * @param screenShot 整个窗口的截图
     * @return 剪切区域的图片
     */
    public Bitmap getClipBitmap(Bitmap screenShot) {
        // Converts to window coordinates (for example 418 + 150 = 568) and clamps so the square
        // stays inside the screenshot.
        int top = Math.max(0, Math.min(mClip.top + mTopInWindow, screenShot.getHeight() - mClip.height()));
        int left = Math.max(0, Math.min(mClip.left, screenShot.getWidth() - mClip.width()));
        // Width and height are also capped at the screenshot size, so createBitmap stays within
        // bounds.
        return Bitmap.createBitmap(screenShot, left, top,
                Math.min(mClip.width(), screenShot.getWidth()), Math.min(mClip.height(), screenShot.getHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mClip stays empty until initBg runs, so nothing is drawn before then.
        if (mClip.isEmpty()) {
            return;
        }
        Path mask = new Path();
        // Under EVEN_ODD, the area covered by both the rectangle and the circle is left unfilled,
        // which cuts a round hole in the mask.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addCircle(mClip.exactCenterX(), mClip.exactCenterY(), mClip.width() / 2f, Path.Direction.CW);
        canvas.drawPath(mask, mMaskPaint);
        // A 2 px white ring outlines the hole.
        canvas.drawCircle(mClip.exactCenterX(), mClip.exactCenterY(), mClip.width() / 2f, mBorderPaint);
    }
}
