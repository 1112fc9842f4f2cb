/* Replacement written from its callers (stubs/java): progress layout. Its first child is an
 * overlay (a progress bar, or an error text tagged "ProgressLayout.TAG_ERROR"); the children given
 * in the layout are the content, shown when neither is. */
package com.github.androidprogresslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProgressLayout extends RelativeLayout {
    public static final String TAG_ERROR = "ProgressLayout.TAG_ERROR";

    private final FrameLayout mOverlay;
    private final ProgressBar mProgressBar;
    private final TextView mErrorText;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOverlay = new FrameLayout(context);
        mProgressBar = new ProgressBar(context);
        mErrorText = new TextView(context);
        mErrorText.setTag(TAG_ERROR);
        mErrorText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mOverlay.addView(mProgressBar, center);
        mOverlay.addView(mErrorText, new FrameLayout.LayoutParams(center));
        addView(mOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showContent();
    }

    public void showProgress() {
        show(mProgressBar);
    }

    public void showErrorText(String text) {
        mErrorText.setText(text);
        show(mErrorText);
    }

    public void showContent() {
        show(null);
    }

    private void show(View overlayChild) {
        mOverlay.setVisibility(overlayChild == null ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(overlayChild == mProgressBar ? View.VISIBLE : View.GONE);
        mErrorText.setVisibility(overlayChild == mErrorText ? View.VISIBLE : View.GONE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mOverlay) {
                child.setVisibility(overlayChild == null ? View.VISIBLE : View.GONE);
            }
        }
    }
}
