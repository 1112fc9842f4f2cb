/*
 * Watches touches in dispatchTouchEvent without consuming them, so the list still scrolls
 * normally. It drives a three-state header: pull, then release when dragged past the threshold,
 * then refreshing after letting go in release. The state stays refreshing, ignoring drags, until
 * the owner calls onRefreshComplete once its load is done.
 */
package com.nd.module_im.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A message list that loads earlier messages when pulled down at its top: its header row tells
 * the state (titles: pull, release, loading); letting go far enough asks the listener to load.
 */
public class ScrollListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL = 0;
    private static final int RELEASE = 1;
    private static final int REFRESHING = 2;
    private static final int PULL_DISTANCE_DP = 60;

    private final TextView mHeader;
    /**
     * Indexed by state. A shorter array shows an empty header for the states it lacks.
     */
    private String[] mStatusTitles = {"", "", ""};
    private OnRefreshListener mOnRefreshListener;
    private int mState = PULL;
    private boolean mTracking;
    private float mStartY;

    public ScrollListView(Context context) {
        this(context, null);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new TextView(context);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        mHeader.setPadding(padding, padding, padding, padding);
        mHeader.setGravity(Gravity.CENTER);
        // Added as a non-selectable row, so the header is list position 0.
        addHeaderView(mHeader, null, false);
    }

    public void setStatusTitles(String[] titles) {
        mStatusTitles = titles;
        showState(mState);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /** The earlier messages are in: back to the pull state. */
    public void onRefreshComplete() {
        showState(PULL);
    }

    private void showState(int state) {
        mState = state;
        mHeader.setText(state < mStatusTitles.length ? mStatusTitles[state] : "");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tracking starts only when the header row is in view at the touch.
                mTracking = getFirstVisiblePosition() == 0;
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that reaches the top partway starts tracking there, measuring from that
                // point rather than from the down.
                if (!mTracking && getFirstVisiblePosition() == 0) {
                    mTracking = true;
                    mStartY = ev.getY();
                }
                if (mTracking && mState != REFRESHING) {
                    float distance = ev.getY() - mStartY;
                    // The threshold is 60 dp in pixels. Example: at density 3, a pull of more than
                    // 180 px shows release, and pulling back below that, or upward, shows pull
                    // again.
                    showState(distance > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density ? RELEASE : PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel fires the load just as a release does.
                if (mState == RELEASE) {
                    showState(REFRESHING);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                }
                mTracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
