/*
 * A RelativeLayout that reports each MotionEvent to an observer in dispatchTouchEvent. Because
 * that is the first step of touch handling, the observer also sees events that children later
 * consume.
 */
package com.nd.module_im.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Shows its listener every touch that reaches it, before its children get it.
 */
public class TouchEventRelativeLayout extends RelativeLayout {

    public interface OnTouch {
        /**
         * Returns void: the observer can only watch an event, not consume or cancel it.
         */
        void onTouch(View v, MotionEvent event);
    }

    private OnTouch mOnTouch;

    public TouchEventRelativeLayout(Context context) {
        super(context);
    }

    public TouchEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouch(OnTouch onTouch) {
        mOnTouch = onTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnTouch != null) {
            // Runs before normal dispatch and regardless of its outcome, so the observer also gets
            // events intercepted here or handled by children.
            mOnTouch.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
