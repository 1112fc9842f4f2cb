/*
 * Hosts the organization tree picker that OrgTreeManager starts, reading the selection mode,
 * title, count limit, LIMIT_USERS ids and limit tip text from the Intent extras. In multi-select
 * mode, checking a user adds a removable entry to the bottom strip through BottomContent. The OK
 * button turns the ids held by ListenersManager into User objects and passes them to
 * OrgTreeManager's list callback. In single-select mode, clicking a user returns one User through
 * OrgTreeManager and also sets an activity result holding the id. Both finish and onDestroy call
 * release, which drops the manager's listeners and clears the tree view.
 */
package com.nd.android.mycontact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nd.android.mycontact.common.BottomContent;
import com.nd.android.mycontact.common.ListenersManager;
import com.nd.android.mycontact.inter.OnOrgTreeDataChangeListener;
import com.nd.android.mycontact.view.OrgTreeView;
import com.nd.commonResource.activity.BaseActivity;
import com.nd.smartcan.accountclient.core.User;

import java.util.ArrayList;
import java.util.List;

public class MyContactActivity extends BaseActivity {
	private View bottomView;
	private HorizontalScrollView scrollView;
	private Context context;
	private LinearLayout selectedContentView;
	private Button okBtn;
	private OrgTreeView orgTreeView;
	//是否处于多选模式
	private boolean isMultiSelect;
	
	private String treeTitle;
	private int numLimit;
	private long[] limitUsers;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.activity_main_contact);
		// initMode must run before initView and initBottom, because both read isMultiSelect and
		// initView also reads numLimit and limitUsers.
		initMode();
		initView();
		initBottom();
		findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyContactActivity.this.finish();
			}
		});
	}
	
	private void initMode() {
		Intent it = getIntent();
		isMultiSelect = it.getBooleanExtra(OrgTreeManager.IS_MULTISELECTED, false);
		treeTitle = it.getStringExtra(OrgTreeManager.TREE_TITLE);
		if (treeTitle != null) {
			setTitle(treeTitle);
		}
		//未设置则不做限制
		numLimit = it.getIntExtra(OrgTreeManager.NUM_LIMIT, 0);
		limitUsers = it.getLongArrayExtra(OrgTreeManager.LIMIT_USERS);
		ListenersManager.getInstance().setLimitTips(it.getStringExtra(OrgTreeManager.LIMIT_TIPS));
	}
	
	private void initView() {
		bottomView = findViewById(R.id.bottom_view);
		selectedContentView = (LinearLayout)findViewById(R.id.select_content_view);
		okBtn = (Button)findViewById(R.id.ok_btn);
		scrollView = (HorizontalScrollView)findViewById(R.id.scroll_view);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each checked id becomes a User carrying only its uid, and the callback must come
				// before finish, because finish clears the manager's listener.
				List<User> users = new ArrayList<User>();
				for (long userId : ListenersManager.getInstance().getCheckUserIds()) {
					User user = new User();
					user.setUid(userId);
					users.add(user);
				}
				OrgTreeManager.getInstance().callBack(users);
				MyContactActivity.this.finish();
			}
		});
		orgTreeView = (OrgTreeView)findViewById(R.id.middle_view);
		orgTreeView.setBackgroundColor(getResources().getColor(R.color.tree_bg));
		orgTreeView.setMultiSelect(isMultiSelect);
		// limitUsers becomes an empty list when the extra is absent, so initCheck never receives
		// null for it.
		orgTreeView.initCheck(null, arrayToList(limitUsers));
		orgTreeView.setOnOrgTreeDataChangeListener(new OnOrgTreeDataChangeListener() {
			@Override
            public boolean isNumberLimit(List<Long> checkIds, long userId) {
				// With numLimit 3 and checkIds [1, 2, 3], id 4 returns true, while id 2 returns
				// false because it is already among the checked ids.
				if (numLimit > 0 && checkIds != null && checkIds.size() >= numLimit && !checkIds.contains(userId)) {
					return true;
				}
	            return false;
            }
			
			@Override
			public void onUserClickCheckChange(final long userId, boolean isCheck) {
				if (isCheck) {
					// The bottom entry's click unchecks that same id in the tree.
					BottomContent.getInstance().addView(userId, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							orgTreeView.setCheck(userId, false);
						}
					});
				} else {
					BottomContent.getInstance().removeView(userId);
				}
			}
			
			@Override
            public void onSingleClick(long userId) {
				User user = new User();
				user.setUid(userId);
				// This reaches only the single-select listener; the id is also returned as an
				// activity result under "userId".
				OrgTreeManager.getInstance().callBack(user);
				Intent it = new Intent();
				it.putExtra("userId", userId);
				MyContactActivity.this.setResult(RESULT_OK, it);
				MyContactActivity.this.finish();
            }
		});
	}
	
	/**
	 * Returns an empty list, never null, for a null or empty array.
	 */
	private List<Long> arrayToList(long[] userIds) {
		List<Long> list = new ArrayList<Long>();
		if (userIds != null && userIds.length > 0) {
			for (long id : userIds) {
				list.add(Long.valueOf(id));
			}
		}
		return list;
	}
	
	private void initBottom() {
		if (isMultiSelect) {
			//多选
			bottomView.setVisibility(View.VISIBLE);
			// BottomContent is only initialised in multi-select mode; in single mode the bottom
			// strip stays hidden.
			BottomContent.getInstance().init(context, selectedContentView, scrollView);
		} else {
			//仅单选
			bottomView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}

	/**
	 * release can run twice for one activity, once from finish and again from onDestroy; the
	 * manager's clear only nulls its two listener fields.
	 */
	private void release() {
		//清除回调
		OrgTreeManager.getInstance().clear();
		if (orgTreeView != null) {
			orgTreeView .clear();
		}
	}
	
	@Override
	public void finish() {
		// Listeners are dropped as soon as the activity finishes, so any result must be delivered
		// before finish is called.
		super.finish();
		release();
	}
}
