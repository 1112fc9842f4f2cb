/*
 * Shows the comment list for the activity passed in the intent and reports back whether a comment
 * was posted. onCreate reads the ActivityModule, finds the title and list views, gives the list
 * the activity id and starts its first load, then attaches the title callback. The back key and
 * title click type 257 both go through fallback, which returns result code 999 with the list's
 * posted flag; onDestroy lets the list view release itself.
 */
package com.nd.sdf.activityui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.ui.view.ActCommentListView;
import com.nd.sdf.activityui.ui.widget.ActCommonActivityTitle;

/**
 * 评论列表页面 <br>
 */
public class ActCommentActivity extends ActBaseActivity {

    /**
     * TITLE
     */
    private ActCommonActivityTitle mTitle;
    /**
     * 评论列表
     */
    private ActCommentListView mView;

    /**
     * 活动详细信息
     */
    private ActivityModule mActModule;

    private ActCommonActivityTitle.TitleBtnCallback mTitleBtnCallback = new ActCommonActivityTitle.TitleBtnCallback() {

        @Override
        public void onBtnClick(int clickType) {
            if (257 == clickType) {
                // Only click type 257 leaves the page.
                fallback();
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mView != null) {
            mView.destory();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment_list_activity);
        getIntentData();

        initView();
        initValue();
        initEvent();
    }

    /**
     * 初始化顶部
     */
    private void initView() {
        mTitle = (ActCommonActivityTitle) findViewById(R.id.common_comment_list_title);
        mView = (ActCommentListView) findViewById(R.id.view_act_comment_list_view);
    }

    private void initValue() {
        // Needs mActModule set by getIntentData; the same activity id goes to setParams and to the
        // first, init-style load.
        mView.setParams(mActModule.getActivityId());
        mView.doGetCommentList(ActCallStyle.CALL_STYLE_INIT, mActModule.getActivityId());
    }

    /**
     * 事件整理
     */
    public void initEvent() {
        mTitle.setTitleBtnCallback(mTitleBtnCallback);
    }

    /**
     * 当点击返回后，返回值是false。 当提交评论或评论回复后，返回值是true
     */
    private void fallback() {
        // The flag comes from isPostedComment, so the caller sees true only after a comment or
        // reply was posted here; without a list view the intent carries no flag.
        try {
            Intent intent = new Intent();
            if (mView != null) {
                intent.putExtra("ACTIVITY_DETAIL_COMMENT_NEED_REFRESH_FLAG", mView
                        .isPostedComment());
            }
            setResult(999, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取到IntentData值
     */
    private void getIntentData() {
        Intent intent = getIntent();

        // The module is read only when the intent has extras; otherwise mActModule stays null.
        if (intent.getExtras() != null) {
            mActModule = intent.getParcelableExtra("activity");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed and routed through fallback so the caller gets a result; other keys use
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fallback();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
