/*
 * Lets the signed-in user search their organization for other users by the text typed into a
 * search box, and offers a fixed three-row menu that opens group search, group creation or another
 * search screen. The search button checks the network, rejects empty input and the user's own uid,
 * then starts at most one background task at a time. That task calls the organization's user
 * search and stores the list in a field that the task listener reads. On success the listener
 * drops the current user from that list and passes it to SearchUsersResultActivity as a
 * serializable extra, and a successful return from group creation closes this screen as well.
 */
package com.nd.module_im.common.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.genericTask.GenericTask;
import com.nd.module_im.genericTask.TaskAdapter;
import com.nd.module_im.genericTask.TaskListener;
import com.nd.module_im.genericTask.TaskParams;
import com.nd.module_im.genericTask.TaskResult;
import com.nd.module_im.group.activity.CreateGroupActivity;
import com.nd.module_im.group.activity.SearchGroupsActivity;
import com.nd.module_im.psp.ui.activity.SearchPspActivity;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.core.User;

import java.io.Serializable;
import java.util.List;

import nd.sdp.android.im.core.utils.NetWorkUtils;

/**
 * 搜索用户
 */
public class SearchUserActivity extends BaseIMHeaderActivity {

	public static final String CHAT_UID = "userId";
	/**
	 * Request code for CreateGroupActivity; onActivityResult closes this screen only when this
	 * request comes back with RESULT_OK.
	 */
	public static final int REQUEST_CODE_CREATE_GROUP = 10001;

	private EditText etSearch;
	private Button btSearch, btSearchClear;
	private ListView mLvMenuContent;
	private ImageAdapter adapter;

	private CustomLoadingDialog mDialog;

	/**
	 * Query captured when the search button is pressed; the background task reads it and so do the
	 * result toasts, so it must be set before the task starts.
	 */
	private String mSearchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_search_user);
		// The init steps run in this order because initComponentValue and initEvent both use the
		// views that initComponent looks up.
		initComponent();
		initComponentValue();
		initEvent();
	}

	@Override
	protected void initComponent() {
		super.initComponent();

		etSearch = (EditText) findViewById(R.id.etSearch);
		btSearch = (Button) findViewById(R.id.btn_search);
		btSearchClear = (Button) findViewById(R.id.btn_search_clear);
		mLvMenuContent = (ListView) findViewById(R.id.lv_content_display);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		setActivityTitle(R.string.chat_add_chat);
		mIvHeaderBack.setVisibility(View.VISIBLE);

		// Row positions 0, 1 and 2 of this adapter must stay in step with the switch cases in the
		// item click listener set in initEvent.
		adapter = new ImageAdapter();
		mLvMenuContent.setDividerHeight(0);
		mLvMenuContent.setAdapter(adapter);

		// The hint comes from the component configuration; when it is null or empty, the hint from
		// the layout is kept.
		String hint = IMComponent.getAddContactSearchHint();
		if (!TextUtils.isEmpty(hint)) {
			etSearch.setHint(hint);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		etSearch.addTextChangedListener(mSearchTextWatcher);
		btSearch.setOnClickListener(searchListener);
		btSearchClear.setOnClickListener(searchClearListener);
		mLvMenuContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the adapter's menu order: 0 opens group search, 1 opens group
				// creation and waits for a result, 2 opens the third search screen, and any other
				// position does nothing.
				switch (position) {
				case 0: {
					Intent intent = new Intent(SearchUserActivity.this, SearchGroupsActivity.class);
					startActivity(intent);
					break;
				}

				case 1: {
					Intent intent = new Intent(SearchUserActivity.this, CreateGroupActivity.class);
					// Started for a result so that onActivityResult can close this screen once a
					// group has been created.
					startActivityForResult(intent, REQUEST_CODE_CREATE_GROUP);
					break;
				}

				case 2: {
					Intent intent = new Intent(SearchUserActivity.this, SearchPspActivity.class);
					startActivity(intent);
					break;
				}
				default:
					break;
				}
			}
		});
	}

	// 清空搜索框操作监听
	private View.OnClickListener searchClearListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Setting empty text fires the text watcher, which then hides this clear button.
			etSearch.setText("");
		}
	};

	private TextWatcher mSearchTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String filter = s.toString();
			// s.toString() does not return null, so only the length decides: any character shows
			// the clear button, and an empty box hides it.
			if (filter != null && filter.length() > 0) {
				btSearchClear.setVisibility(View.VISIBLE);
			} else {
				btSearchClear.setVisibility(View.GONE);
			}
		}
	};

	private View.OnClickListener searchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Without a network the user gets a toast, and the input is not even read.
			if (!NetWorkUtils.isNetworkAvaiable(SearchUserActivity.this)) {
				ToastUtils.display(SearchUserActivity.this, R.string.chat_network_unavailable);
				return;
			}

			// Stored in the field so the task and the listener see the same query; input of only
			// spaces is not empty to TextUtils.isEmpty and still goes through.
			mSearchText = etSearch.getText().toString();
			if (TextUtils.isEmpty(mSearchText)) {
				return;
			}
			try {
				// The uid is compared as a decimal string with the raw input: with uid 12345, the
				// input "12345" is refused, but " 12345" is not. If reading the current user
				// throws, the error is printed and the search goes ahead.
				long longInputUid = UCManager.getInstance().getCurrentUser().getUser().getUid();
				if (String.valueOf(longInputUid).equals(mSearchText)) {
					ToastUtils.display(SearchUserActivity.this, R.string.chat_friend_no_search_self);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only one search runs at a time: a press while the previous task is RUNNING is
			// ignored, and a finished or never-started task is replaced with a new one.
			if (mSearchFriendTask == null || mSearchFriendTask.getStatus() != AsyncTask.Status.RUNNING) {
				mSearchFriendTask = new SearchFriendTask();
				mSearchFriendTask.setListener(mSearchFriendTaskListener);
				// The params carry nothing, because the task reads mSearchText directly.
				TaskParams params = new TaskParams();
				mSearchFriendTask.execute(params);
			}
		}
	};

	private class ImageAdapter extends BaseAdapter {

		/**
		 * ids and menus are parallel arrays indexed by row position; getCount uses menus.length
		 * while getView indexes ids with the same position, so both need the same length.
		 */
		private int[] ids = { R.drawable.chat_btn_search_group, R.drawable.chat_btn_create_group, R.drawable.chat_contact_main_list_psp };
		private String[] menus = { getString(R.string.chat_search_group), getString(R.string.chat_create_new_group), getString(R.string.psp_psp_search_psp_title) };

		@Override
		public int getCount() {
			return menus.length;
		}

		@Override
		public Object getItem(int position) {
			return menus[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row view is inflated only when none is recycled, and its holder is kept in the
			// view tag so later binds skip the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SearchUserActivity.this, R.layout.chat_add_friend_menu_item, null);
				holder.mIvHeadPhoto = (ImageView) convertView.findViewById(R.id.iv_head_photo);
				holder.mIvRightHt = (ImageView) convertView.findViewById(R.id.iv_Right_Ht);
				holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTvContent.setText(menus[position]);
			holder.mIvHeadPhoto.setImageResource(ids[position]);
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView mIvHeadPhoto;
		ImageView mIvRightHt;
		TextView mTvContent;
	}

	private GenericTask mSearchFriendTask;
	private TaskListener mSearchFriendTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Dismissed first so that the loading dialog closes on every outcome.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// A FAILED result, set when the search call throws, gets the same "nothing found"
			// toast as an empty list; an OK result with a null list shows nothing at all.
			if (result != TaskResult.OK) {
				Toast.makeText(SearchUserActivity.this, getString(R.string.chat_search_result_nothing, mSearchText), Toast.LENGTH_SHORT).show();
			} else if (mSearchUser != null) {
				List<User> users = mSearchUser;
				btSearch.setEnabled(true);
				if (users == null || users.isEmpty()) {
					Toast.makeText(SearchUserActivity.this, getString(R.string.chat_search_result_nothing, mSearchText), Toast.LENGTH_SHORT).show();
					return;
				}

				// 去除自己对于自己的显示
				for (User user : users) {
					// The break right after remove stops the for-each before its iterator moves on
					// over the changed list, so only the first entry with the current uid is
					// dropped; if that was the only entry, the result screen still opens with an
					// empty list.
					if (user.getUid() == IMGlobalVariable.getCurrentUid()) {
						users.remove(user);
						break;
					}
				}

				Bundle bundle = new Bundle();
				// Stored under the key that SearchUsersResultActivity reads back in
				// initComponentValue.
				bundle.putSerializable(SearchUsersResultActivity.SEARCH_CONTACTS, (Serializable) users);
				Intent intent = new Intent(SearchUserActivity.this, SearchUsersResultActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// The dialog is built before the task runs and can be cancelled by the user;
			// onPostExecute dismisses it.
			mDialog = new CustomLoadingDialog(SearchUserActivity.this, getString(R.string.chat_searching_user));
			mDialog.setCancelable(true);
		}
	};

	/**
	 * Written by the background task and read by the listener once the task finishes; it is left
	 * null when the search throws.
	 */
	List<User> mSearchUser;
	private class SearchFriendTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Starts as FAILED and becomes OK only if every step, including the search call,
			// returns without throwing; any exception, for example from a missing org node, keeps
			// FAILED and clears mSearchUser.
			TaskResult result = TaskResult.FAILED;
			try {
				User user = UCManager.getInstance().getCurrentUser().getUserInfo();
				OrgNode node = user.getOrgNode();
				Organization org = node.getOrgnization();
				mSearchUser = org.searchUsers(mSearchText, -1, 0);
				result = TaskResult.OK;
			} catch (Exception e) {
				e.printStackTrace();
				mSearchUser = null;
			}
			return result;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// release runs from both finish() and onDestroy(), so its steps must cope with being
		// called twice; the status check leaves a task that has already finished alone.
		release();
	}

	@Override
	public void finish() {
		super.finish();
		release();
	}

	private void release() {
		if (mDialog != null) {
			mDialog.cancel();
		}
		if (mSearchFriendTask != null && mSearchFriendTask.getStatus() == AsyncTask.Status.RUNNING) {
			// cancel(true) lets the thread that runs the search be interrupted.
			mSearchFriendTask.cancel(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the create-group screen closes this one; cancelled results and
		// other request codes leave it open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CREATE_GROUP:
				SearchUserActivity.this.finish();
				break;

			default:
				break;
			}
		}

	}
}
