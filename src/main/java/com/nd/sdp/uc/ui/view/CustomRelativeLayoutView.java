/*
 * A root layout that treats any change in its own height as the soft keyboard appearing (shrink)
 * or hiding (grow) and reports the difference. screenHeight is read once at construction.
 */
package com.nd.sdp.uc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：高度变小（软键盘弹出）或恢复时通知监听者.
 */
public class CustomRelativeLayoutView extends RelativeLayout {
    /** 软键盘弹出或收起. */
    public interface OnSizeChangedListener {
        void onSizeChange(boolean keyBoardShown, int keyboardHeight);
    }

    /** 屏幕高度（像素）. */
    public int screenHeight;
    private OnSizeChangedListener mListener;

    public CustomRelativeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh > 0 skips the first layout, where the old size is 0. Example: 1800 to 1100 reports
        // shown with height 700, while growing reports hidden with height 0, because of the max.
        if (mListener != null && oldh > 0 && h != oldh) {
            mListener.onSizeChange(h < oldh, Math.max(0, oldh - h));
        }
    }
}
