/*
 * Shows the user list of one activity inside an ActActivityUserListView. onCreate reads the item
 * view style and activity id from the intent, finds the views, hands the list its style and starts
 * the initial load, then makes the title button close the page; initData must run after
 * initComponent because it uses the list view.
 */
package com.nd.sdf.activityui.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.ui.view.ActActivityUserListView;
import com.nd.sdf.activityui.ui.view.impl.NormalActivityUserItemViewImp;
import com.nd.sdf.activityui.ui.view.interf.ICreateActivityUserItemView;
import com.nd.sdf.activityui.ui.widget.ActCommonActivityTitle;

/**
 * 显示活动关注用户、活动用户列表的界面
 *
 */
public class ActActivityUserListActivity extends ActBaseActivity {

	// 显示的ActivityUser的控件的规格
	private ICreateActivityUserItemView mItemView;
	private ActActivityUserListView mActActivityUserListView;
	private ActCommonActivityTitle mActCommonActivityTitle;
	private String activity_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_user_list_activity);
		getIntentData();
		initComponent();
		initData();
		initEvent();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("ACTIVITY_USER_ITEM")) {
				mItemView = intent.getParcelableExtra("ACTIVITY_USER_ITEM");
			}
			// Falls back to NormalActivityUserItemViewImp when the extra is absent or null, so
			// setData gets a style whenever an intent is present.
			if(mItemView == null) {
				mItemView = new NormalActivityUserItemViewImp();
			}
			if(intent.hasExtra("ACTIVITY_ID")) {
				activity_id = intent.getStringExtra("ACTIVITY_ID");
			}
		}
	}

	private void initComponent() {
		mActCommonActivityTitle = (ActCommonActivityTitle) findViewById(R.id.common_activity_title);
		mActActivityUserListView = (ActActivityUserListView) findViewById(R.id.act_activity_user_list);
	}

	private void initData() {
		mActActivityUserListView.setData(this, mItemView);
		// The load uses the init call style and the activity id, which stays null if the intent
		// lacked ACTIVITY_ID.
		mActActivityUserListView.doGetActivityUserListTask(ActCallStyle.CALL_STYLE_INIT, activity_id);
	}

	private void initEvent() {
		mActCommonActivityTitle.setTitleBtnCallback(new ActCommonActivityTitle.TitleBtnCallback() {
			@Override
			public void onBtnClick(int clickType) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActCommonActivityTitle = null;
		// The list view releases its own resources before the reference is dropped.
		mActActivityUserListView.onDestroy();
		mActActivityUserListView = null;
		mItemView = null;
		activity_id = null;
	}
}
