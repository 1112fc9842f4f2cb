/* Replacement written from its callers (stubs/java): pull-to-refresh: the header (or footer) shown while pulling and refreshing. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final TextView mLabel;
    private final TextView mSubLabel;
    private CharSequence mPullLabel = "Pull to refresh\u2026";
    private CharSequence mReleaseLabel = "Release to refresh\u2026";
    private CharSequence mRefreshingLabel = "Loading\u2026";

    /**
     * Only a label and a sub-label are laid out here; the library's loading layouts also hold an
     * indicator image and a progress spinner.
     */
    public LoadingLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mLabel = new TextView(context);
        mSubLabel = new TextView(context);
        mSubLabel.setVisibility(View.GONE);
        addView(mLabel);
        addView(mSubLabel);
        reset();
    }

    public final void reset() {
        mLabel.setText(mPullLabel);
    }

    public final void pullToRefresh() {
        mLabel.setText(mPullLabel);
    }

    public final void releaseToRefresh() {
        mLabel.setText(mReleaseLabel);
    }

    public final void refreshing() {
        mLabel.setText(mRefreshingLabel);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }
}
