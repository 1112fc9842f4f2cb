/*
 * Binds the shared header's views and routes their clicks to this activity. The fields stay null
 * until initComponent runs after setContentView. initEvent must follow it, since it only wires the
 * views that were found, and setActivityTitle called earlier throws. onTitleChanged keeps the
 * header's title in step with the window title.
 */
package com.nd.commonResource.activity;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.commonResource.R;

/**
 * 通用头部标题: an activity whose layout includes the common header (R.layout.common_header).
 * Subclasses call initComponent, initComponentValue and initEvent after setContentView.
 */
public class BaseHeaderActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView mIvHeaderBack;
    protected ImageView mIvHeaderAdd;
    protected ImageView mIvHeaderBlacklist;
    protected ImageView mIvHeaderSearch;
    protected ImageView mIvHeaderSetting;
    protected TextView mTvTitle;

    /**
     * A view missing from the layout leaves its field null; initEvent skips it, and subclasses
     * must check it too.
     */
    protected void initComponent() {
        mIvHeaderBack = (ImageView) findViewById(R.id.common_iv_header_back);
        mTvTitle = (TextView) findViewById(R.id.common_tv_header_title);
        mIvHeaderAdd = (ImageView) findViewById(R.id.common_iv_header_add);
        mIvHeaderBlacklist = (ImageView) findViewById(R.id.common_iv_header_blacklist);
        mIvHeaderSearch = (ImageView) findViewById(R.id.common_iv_header_search);
        mIvHeaderSetting = (ImageView) findViewById(R.id.common_iv_header_setting);
    }

    protected void initComponentValue() {
    }

    protected void initEvent() {
        for (View v : new View[]{mIvHeaderBack, mIvHeaderAdd, mIvHeaderBlacklist, mIvHeaderSearch, mIvHeaderSetting}) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    public void setActivityTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setActivityTitle(int title) {
        mTvTitle.setText(title);
    }

    /**
     * setTitle shows the title in the header. After onCreate the framework repeats the activity's
     * own label: a title the screen already put in the header stays then.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Every title is copied except one equal to the activity's label while the header already
        // shows text. With the label "Inbox" and the header showing "Mail", even an explicit
        // setTitle("Inbox") is ignored.
        if (mTvTitle != null && !(mTvTitle.length() > 0 && TextUtils.equals(title, getLabel()))) {
            mTvTitle.setText(title);
        }
    }

    /**
     * The activity's manifest label, as resolved by PackageManager. It is null when the component
     * is not found, so the equality test fails and the title is copied.
     */
    private CharSequence getLabel() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).loadLabel(getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; subclasses override onClick for the others.
        if (v.getId() == R.id.common_iv_header_back) {
            finish();
        }
    }
}
