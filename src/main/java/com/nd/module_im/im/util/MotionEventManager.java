/*
 * Registers itself as the view's touch listener on construction, replacing any listener set
 * before, and turns raw events into the gesture hooks a subclass overrides. Each hook returns
 * false unless overridden. A down records the start point and posts a long-press check on the main
 * looper. Moving past the touch slop cancels that check, and an up or a cancel removes it before
 * it runs.
 */
package com.nd.module_im.im.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Takes the view's touches and tells them as gestures: down, move, up, a long press (held still
 * for the long-press time) and a click (let go still, before that). A gesture method answers
 * whether it used the touch.
 */
public abstract class MotionEventManager implements View.OnTouchListener {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mMoved;
    private boolean mLongPressed;
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            // The hook's answer decides whether the press counts. If it returns false,
            // mLongPressed stays unset, so a still release afterwards still gets a click.
            mLongPressed = onLongClick(mStartX, mStartY);
        }
    };

    public MotionEventManager(View view) {
        mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                mMoved = false;
                mLongPressed = false;
                mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                return onDown(mStartX, mStartY);
            case MotionEvent.ACTION_MOVE:
                // Slop is checked per axis. Example: with a slop of 8, a move of 6 in x and 6 in y
                // is still not a move.
                if (Math.abs(event.getX() - mStartX) > mTouchSlop || Math.abs(event.getY() - mStartY) > mTouchSlop) {
                    mMoved = true;
                    if (!mLongPressed) {
                        mHandler.removeCallbacks(mLongPress);
                    }
                }
                return onMove(mStartX, event.getX(), mStartY, event.getY());
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(mLongPress);
                boolean used = onUp(event.getX(), event.getY());
                // A click comes only for a release that neither moved nor ended a used long press.
                // Its answer is or-ed with onUp's.
                if (!mMoved && !mLongPressed) {
                    used |= onClick();
                }
                return used;
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLongPress);
                // Cancel calls neither onUp nor onClick.
                return false;
            default:
                return false;
        }
    }

    protected boolean onDown(float startX, float startY) {
        return false;
    }

    protected boolean onMove(float startX, float endX, float startY, float endY) {
        return false;
    }

    protected boolean onUp(float x, float y) {
        return false;
    }

    protected boolean onLongClick(float startX, float startY) {
        return false;
    }

    protected boolean onClick() {
        return false;
    }
}
