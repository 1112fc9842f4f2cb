/*
 * Compound view: the constructor inflates the bar's layout into itself and wires both buttons to
 * this class. onClick forwards each click to whichever callback was set last.
 */
package com.nd.android.weiboui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.weiboui.R;

/**
 * The title bar of the microblog list pages (weibo_title_bar): a back button, a title and a
 * right button whose clicks go to the page's {@link TitleBarCallback}.
 */
public class MicroblogTitleBar extends RelativeLayout implements View.OnClickListener {

    private final Button mBtnBack;
    private final Button mBtnRight;
    private final TextView mTvTitle;
    private TitleBarCallback mCallback;

    public interface TitleBarCallback {
        void handleBackButtonClick();

        void handleRightButtonClick();
    }

    public MicroblogTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated children to this layout so findViewById below finds
        // them; the layout must contain these three ids with these types, or the casts and
        // listener calls fail.
        LayoutInflater.from(context).inflate(R.layout.weibo_title_bar, this, true);
        mBtnBack = (Button) findViewById(R.id.header_btn_left);
        mBtnRight = (Button) findViewById(R.id.header_btn_right);
        mTvTitle = (TextView) findViewById(R.id.header_text_title);
        mBtnBack.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    /**
     * Only one callback is held; a later call replaces it, and null detaches it.
     */
    public void setCallback(TitleBarCallback callback) {
        mCallback = callback;
    }

    public void setTitle(int resId) {
        mTvTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setLeftButtonVisibility(int visibility) {
        mBtnBack.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        mBtnRight.setVisibility(visibility);
    }

    public void setRightButtonBackground(int resId) {
        mBtnRight.setBackgroundResource(resId);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setCallback are dropped, not queued.
        if (mCallback == null) {
            return;
        }
        // Identity comparison against the two inflated buttons; any other view passed in is
        // ignored.
        if (v == mBtnBack) {
            mCallback.handleBackButtonClick();
        } else if (v == mBtnRight) {
            mCallback.handleRightButtonClick();
        }
    }
}
