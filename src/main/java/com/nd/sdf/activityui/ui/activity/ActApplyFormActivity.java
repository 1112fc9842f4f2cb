/*
 * Displays an editable HTML form from the intent in a web view and exposes a JavaScript bridge to
 * it; the page closes at once when no HTML is supplied. Setup runs inside getIntentData, so views
 * and the bridge are initialized only after the HTML is known to be non-empty. The back key and
 * fallback return to the caller with result code 998 and a refresh flag, while the title button
 * finishes without setting a result.
 */
package com.nd.sdf.activityui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.business.jsInterface.ActActivityListJsInterface;
import com.nd.sdf.activityui.ui.view.ActCommonWebView;
import com.nd.sdf.activityui.ui.widget.ActCommonActivityTitle;

/**
 * 加载和显示可编辑的html表单，当用户提交后，回到原界面（如活动详情界面）。
 *
 */
public class ActApplyFormActivity extends ActBaseActivity {

    private String mTitleText; // 界面标题
    private ActCommonActivityTitle mActCommonActivityTitle;
    private ActCommonWebView mActCommonWebView;
    private String mHtml; // 需要加载显示的表单html内容
    private String mActivityId;
	private ActActivityListJsInterface mActActivityListJsInterface;
    /**
     * Passed to the bridge; if the key is present with no int value 2 is used, and if the key is
     * absent the field stays 0.
     */
    private int mSubmitFlag;// 提交按钮的标记（是否显示

	private ActCommonActivityTitle.TitleBtnCallback mTitleBtnCallback = new ActCommonActivityTitle.TitleBtnCallback() {

        @Override
        public void onBtnClick(int clickType) {
            // Only click type 257 closes the page; other title clicks are ignored.
            if (257 == clickType) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apply_form_activity);
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("ACT_TITLE_TEXT")) {
                mTitleText = intent.getStringExtra("ACT_TITLE_TEXT");
            }
            if (intent.hasExtra("ACT_APPLY_FORM_HTML")) {
                mHtml = intent.getStringExtra("ACT_APPLY_FORM_HTML");
            }
            if (intent.hasExtra("ACT_APPLY_FORM_ACTIVITY_ID")) {
                mActivityId = intent.getStringExtra("ACT_APPLY_FORM_ACTIVITY_ID");
            }
            if (intent.hasExtra("ACT_APPLYFORM_FLAG_INT")) {
                mSubmitFlag = intent.getIntExtra("ACT_APPLYFORM_FLAG_INT", 2);
			}
            // A missing or empty form leaves nothing to show, so the activity finishes without
            // initializing its views.
            if (TextUtils.isEmpty(mHtml)) {
                finish();
            } else {
                initComponent();
                initData();
                initEvent();
            }

        }
    }

    private void initComponent() {

        mActCommonActivityTitle = (ActCommonActivityTitle) findViewById(R.id.common_activity_title);
        mActCommonWebView = (ActCommonWebView) findViewById(R.id.acw_content);

    }

    private void initData() {
        // Keeps the layout's default title when none was passed.
        if (!TextUtils.isEmpty(mTitleText)) {
            mActCommonActivityTitle.setTitleText(mTitleText);
        }
		// The bridge is registered under the name ActAndroid, so page scripts reach it by that
		// name; if this block throws IllegalAccessException the error is only logged and the HTML
		// still loads.
		try {
			mActActivityListJsInterface = new ActActivityListJsInterface(this, mActivityId);
			mActActivityListJsInterface.setSubmitFlag(mSubmitFlag);
			mActCommonWebView.addJavascriptInterface(mActActivityListJsInterface,
					"ActAndroid");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		mActCommonWebView.loadHTML(mHtml);
    }

	/**
	 * 关闭当前界面，并设置是否需要刷新的返回值
	 */
	public void fallback(boolean isRefreshNeed) {
		// Puts isRefreshNeed under ACTIVITY_DETAIL_ALL_NEED_REFRESH_FLAG with result code 998
		// before finishing, so the caller's onActivityResult can decide whether to reload; any
		// exception is only logged.
		try {
			Intent intent = new Intent();
			intent.putExtra("ACTIVITY_DETAIL_ALL_NEED_REFRESH_FLAG", isRefreshNeed);
			setResult(998, intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void initEvent() {
        mActCommonActivityTitle.setTitleBtnCallback(mTitleBtnCallback);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed here and reported as no refresh needed; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			fallback(false);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
