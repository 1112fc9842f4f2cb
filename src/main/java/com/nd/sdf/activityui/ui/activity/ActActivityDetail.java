/*
 * Shows the detail of one activity. getIntentData reads the activity id and the current user's
 * uid. initView then hands both to an ActivityDetailView and starts its first load, so the intent
 * must be read first. The detail view is created in code and added to a container. The activity
 * forwards destroy to the view and refreshes it on results: the comment list result refreshes only
 * the comments, while the apply form result reloads the whole detail.
 */
package com.nd.sdf.activityui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.nd.sdf.activityui.ActiveComponent;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.common.constant.ActExtraKey;
import com.nd.sdf.activityui.ui.view.ActivityDetailView;
import com.nd.sdf.activityui.ui.widget.ActCommonActivityTitle;
import com.nd.smartcan.accountclient.UCManager;

/**
 * 活动详情界面
 */
public class ActActivityDetail extends ActBaseActivity {
	private LinearLayout rootLayout;
	private ActCommonActivityTitle mTitle;
	private ActivityDetailView mContentView;

	/**
	 * Taken from UCManager's current user, not from the intent; it stays 0 when the intent has no
	 * extras.
	 */
	private long mUid;
	private String mActivityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail);

		getIntentData();
		initView();
		initEvent();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards the lifecycle end so the detail view can release what it holds.
        mContentView.onDestroy();
    }

    public void initView() {
		mTitle = (ActCommonActivityTitle) findViewById(R.id.act_detail_title);
        try {// 依赖注入的列表标题，获取不到就用资源文件之中的
            // Same injected-title lookup as the list screen, under the "actDetailTitle" key.
            String lsTitleText = ActiveComponent.ComponentDataMap.get("actDetailTitle");
            if (!TextUtils.isEmpty(lsTitleText)) {
                mTitle.setTitleText(lsTitleText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		rootLayout = (LinearLayout) this.findViewById(R.id.llayout_detail_content);
		mContentView = new ActivityDetailView(this);
		rootLayout.addView(mContentView);
		// Arguments are set before the load so the view knows the activity and user it is showing.
		mContentView.setArugments(mActivityId, mUid);
		mContentView.doGetActivityDetail(ActCallStyle.CALL_STYLE_INIT, mActivityId);
	}

	public void initEvent() {
		mTitle.setTitleBtnCallback(mTitleBtnCallback);
	}

	private ActCommonActivityTitle.TitleBtnCallback mTitleBtnCallback = new ActCommonActivityTitle.TitleBtnCallback() {
		@Override
		public void onBtnClick(int id) {
			// Only id 257 is handled; any other title button id is ignored.
			if (257 == id) {
				finish();
			}
		}
	};

    private void getIntentData() {
        Intent iIntent = getIntent();
        // With no extras, the activity id stays null and the uid stays 0.
        if (iIntent.getExtras() != null) {//取活动ID
            mActivityId = iIntent.getStringExtra("ACTIVITY_ID");
            mUid = UCManager.getInstance().getCurrentUser().getUser().getUid();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //请求码
        if (requestCode == ActExtraKey.RequestCode.REQ_CODE_CALL_COMMENT_LIST) {
            // A null data intent makes getBooleanExtra throw; the catch prints it and nothing
            // refreshes. The result code is not checked here.
            try {
                if (data.getBooleanExtra("ACTIVITY_DETAIL_COMMENT_NEED_REFRESH_FLAG", false)) {// 返回，刷新评论
                    if (mContentView != null) {
                        mContentView.refreshCommentView();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == ActExtraKey.RequestCode.REQ_CODE_CALL_APPLY_FORM) {//全部刷新
            try {
                if (data.getBooleanExtra("ACTIVITY_DETAIL_ALL_NEED_REFRESH_FLAG", false)) {// 全部刷新
                    if (mContentView != null) {
                        mContentView.doGetActivityDetail(ActCallStyle.CALL_STYLE_INIT, mActivityId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
