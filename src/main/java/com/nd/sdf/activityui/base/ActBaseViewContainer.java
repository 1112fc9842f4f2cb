/*
 * Layout container that implements IActProcessView4Task. It gives a task a loading spinner, a
 * no-data tip and an error view with a retry button around the caller's content. Callers put their
 * content into the inner container with setContentView. showLoading and dismissLoading toggle the
 * spinner and, unless turned off, hide the content while loading. The error view is used by
 * processReloadViewDisplay only when a reload listener is set. Pressing retry calls that listener
 * and hides the error view again.
 */
package com.nd.sdf.activityui.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.sdf.activityui.R;

public class ActBaseViewContainer extends RelativeLayout implements IActProcessView4Task {
    public static final String TAG = ActBaseViewContainer.class.getSimpleName();

    private LinearLayout mErrorView;
    private Button btn_retry;
    private ImageView iv_error;
    private TextView tv_no_data;
    private RelativeLayout mContainerLayout;
    /**
     * True after showErrorView and false after hideErrorView; it tracks the error view, not the
     * no-data tip.
     */
    private boolean isEmptyViewShowing = false;
    private boolean isHideContentWhenInitLoading = true;//初始化Loading时，默认隐藏View内容体

    /**
     * Looked up on the first showLoading, so before that dismissLoading leaves the spinner
     * untouched.
     */
    private ProgressBar mLoadingProgressBar;

    /**
     * Besides handling retry clicks, its presence decides whether a task's result switches the
     * error view at all.
     */
    private ActOnReloadClickedListener mActOnReloadClickedListener;

    protected Context mCtx;

    public ActBaseViewContainer(Context context) {
        super(context);
        mCtx = context;
        initView();
    }

    public ActBaseViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        initView();
    }

    public RelativeLayout getViewContainer() {
        return this;
    }

    /**
     * Inflates the base layout into this view, so the error view, retry button, no-data tip,
     * spinner and content container must exist in it under these ids.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        inflater.inflate(R.layout.act_view_base_layout, this);
        mErrorView = (LinearLayout) this.findViewById(R.id.base_network_error_view);
        btn_retry = (Button) this.findViewById(R.id.btn_retry);
        iv_error = (ImageView) this.findViewById(R.id.iv_error);
        tv_no_data = (TextView) this.findViewById(R.id.tv_no_data);

        mContainerLayout=(RelativeLayout)this.findViewById(R.id.base_container_view);

        btn_retry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and the error view stays visible.
                if (mActOnReloadClickedListener != null) {
                    mActOnReloadClickedListener.onReloadClicked();
                    mErrorView.setVisibility(View.GONE);
                }
            }
        });
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * Adds the view to the inner container, filling it, rather than to this layout, so loading and
     * error handling can hide the content as a whole.
     */
    public void setContentView(View view) {
        mContainerLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Inflates straight into the inner container; calling either setContentView again adds more
     * content rather than replacing it.
     */
    public void setContentView(int layout_res_id) {
        LayoutInflater mInflater = LayoutInflater.from(mCtx);
        mInflater.inflate(layout_res_id, mContainerLayout);
    }

    public void setOnReloadClickListener(ActOnReloadClickedListener actOnReloadClickedListener) {
        this.mActOnReloadClickedListener = actOnReloadClickedListener;
    }

    /**
     * Call before a task starts; switching the flag from true to false between showLoading and
     * dismissLoading leaves the content hidden.
     */
    public void setHideContentWhenInitLoading(boolean isHideContentWhenLoading) {
        this.isHideContentWhenInitLoading = isHideContentWhenLoading;
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it directly to the no-data
     * tip.
     */
    public void setNoDataTipsDisplay(int display) {
        if(tv_no_data!=null){
            tv_no_data.setVisibility(display);
        }
    }

    @Override
    public void showLoading() {
        try {
            if (mLoadingProgressBar == null) {
                mLoadingProgressBar = (ProgressBar)this.findViewById(R.id.pb_baseview_loading);
            }
            // The spinner is only made visible when it is GONE, so repeated calls change nothing.
            if (mLoadingProgressBar.getVisibility() == View.GONE) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }finally{
            // Runs even if the spinner lookup throws, so the content is still hidden while
            // loading.
            if(mContainerLayout!=null&&isHideContentWhenInitLoading){
                mContainerLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dismissLoading() {
        try {
            if (mLoadingProgressBar != null && mLoadingProgressBar.getVisibility() == View.VISIBLE) {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }finally{
            // Runs even when the spinner was never found, restoring the content whenever hiding is
            // enabled.
            if(mContainerLayout!=null&&isHideContentWhenInitLoading){
                mContainerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isEmptyViewShowing() {
        return isEmptyViewShowing;
    }

    /**
     * With isReload false, only the error layout shows, without the retry button and image; the
     * content is hidden either way.
     */
    public void showErrorView(boolean isReload) {
        mErrorView.setVisibility(View.VISIBLE);
        mContainerLayout.setVisibility(View.GONE);
        isEmptyViewShowing = true;
        if (isReload) {
            btn_retry.setVisibility(View.VISIBLE);
            iv_error.setVisibility(View.VISIBLE);
        } else {
            btn_retry.setVisibility(View.GONE);
            iv_error.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏网络错误提示
     */
    public void hideErrorView() {
        mContainerLayout.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        isEmptyViewShowing = false;
    }

    /**
     * 处理可重载类型的ui表现形式
     *
     * @param isSuccess
     */
    @Override
    public void processReloadViewDisplay(boolean isSuccess) {
        // Nothing changes without a reload listener, so a failed task shows no error view on pages
        // that have no retry listener.
        if (this.mActOnReloadClickedListener != null) {
            if (isSuccess) {
                this.hideErrorView();
            } else {
                this.showErrorView(true);
            }
        }
    }

    @Override
    public void processNoDataViewDisplay(boolean hasData, String noDataTips) {
        if (hasData) {
            tv_no_data.setVisibility(View.GONE);
        } else {
            // A null or empty tip from the result falls back to the common no-data string.
            if (!TextUtils.isEmpty(noDataTips)) {
                tv_no_data.setText(noDataTips);
            } else {
                tv_no_data.setText(R.string.act_str_common_no_data);
            }
            tv_no_data.setVisibility(View.VISIBLE);
        }


    }

}
