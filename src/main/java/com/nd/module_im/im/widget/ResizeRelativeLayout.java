/*
 * Forwards the layout's height changes to one listener set through setOnSizeChange.
 */
package com.nd.module_im.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The chat screen's root: tells its listener its new height when it changes (the keyboard
 * showing or hiding).
 */
public class ResizeRelativeLayout extends RelativeLayout {

    public interface OnSizeChange {
        void onChange(int h);
    }

    private OnSizeChange mOnSizeChange;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later call replaces the listener, and null stops the calls.
     */
    public void setOnSizeChange(OnSizeChange onSizeChange) {
        mOnSizeChange = onSizeChange;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An old height of 0 is the first layout, not a resize, so it is skipped; width-only
        // changes are skipped too. Example: a change from 1800 to 1100 calls onChange(1100).
        if (mOnSizeChange != null && oldh != 0 && h != oldh) {
            mOnSizeChange.onChange(h);
        }
    }
}
