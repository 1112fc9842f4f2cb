/*
 * Builds its views in code: a vertical, centred LinearLayout as the popup content, holding a
 * seconds label and a horizontal progress bar. The setters write straight into those views. show
 * and patchDismiss skip their work when the activity is finishing, so the window is neither
 * attached to nor removed from an activity that is going away.
 */
package com.nd.android.common.widget.recorder.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The panel shown while recording: the seconds recorded and the loudness; dimmed while letting
 * go would cancel.
 */
public class AudioRecordPopWindow extends PopupWindow {
    private final Activity mActivity;
    private final TextView mTvTime;
    private final ProgressBar mPbVolume;
    private final LinearLayout mContent;

    public AudioRecordPopWindow(Activity pActivity) {
        super(new LinearLayout(pActivity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mActivity = pActivity;
        mContent = (LinearLayout) getContentView();
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels. For example, density 2.0 gives 48 px of padding, and the bar
        // below is four times that, 192 px wide.
        int padding = (int) (24 * pActivity.getResources().getDisplayMetrics().density);
        mContent.setPadding(padding, padding, padding, padding);
        // An ARGB value: alpha CC over black, giving a translucent dark panel.
        mContent.setBackgroundColor(0xCC000000);
        mTvTime = new TextView(pActivity);
        mTvTime.setTextColor(Color.WHITE);
        mTvTime.setText("0\"");
        mPbVolume = new ProgressBar(pActivity, null, android.R.attr.progressBarStyleHorizontal);
        // Matches the 0-100 range that volumeChange reports.
        mPbVolume.setMax(100);
        mContent.addView(mTvTime);
        mContent.addView(mPbVolume, new LinearLayout.LayoutParams(padding * 4, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        // The isShowing check makes the repeat call from each new recording a no-op.
        if (!mActivity.isFinishing() && !isShowing()) {
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void setVolume(int volume) {
        mPbVolume.setProgress(volume);
    }

    public void setSeconds(long seconds) {
        // Example: 12 is shown as 12 followed by a double-quote mark for seconds.
        mTvTime.setText(seconds + "\"");
    }

    public void setCancelling(boolean cancelling) {
        // The alpha applies to the whole panel, text and bar together.
        mContent.setAlpha(cancelling ? 0.5f : 1f);
    }

    /** Dismisses it where its activity still shows it. */
    public void patchDismiss() {
        if (isShowing() && !mActivity.isFinishing()) {
            dismiss();
        }
    }
}
