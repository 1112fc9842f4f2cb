/*
 * Lists the users passed in by the search screen, one row each with avatar, display name, uid and
 * a follow button whose state depends on whether that user is already a friend. Pressing follow
 * stores the row's uid in mSelectedUri, refuses the current user, and opens the friend-group
 * picker with request code 100. When the picker returns, the chosen group id and the stored uid
 * form a FriendRequest that goes to the add-friend presenter. The presenter answers through
 * addFriendSuuccess or addFriendFail, which close the progress dialog and show a toast, and
 * mSelectedUri is kept in saved state so a recreated activity can still build the request.
 */
package com.nd.module_im.common.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.ContactSdkUtil;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.friend.activity.FriendGroupManagerActivity;
import com.nd.module_im.friend.presenter.IAddFriendPresenter;
import com.nd.module_im.friend.presenter.impl.AddFriendPresenter;
import com.nd.module_im.im.util.ExceptionUtils;
import com.nd.smartcan.accountclient.core.User;

import java.util.List;
import java.util.Map;

import nd.sdp.android.im.contact.friend.model.FriendRequest;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * Serves as the presenter's view: the presenter built in onCreate reports the outcome of addFriend
 * through the two callbacks at the end of this class.
 */
public class SearchUsersResultActivity extends BaseIMHeaderActivity implements IAddFriendPresenter.View {

	/**
	 * 搜索结果
	 */
	public static final String SEARCH_CONTACTS = "SEARCH_CONTACTS";
	
    /**
     * Bundle key under which mSelectedUri survives activity recreation.
     */
    public static final String SELECTED_URI = "selected_uri";

    // 搜索结果显示表
    private ListView mLvResultDisplay;
    /**
     * Set once from the launching intent; every adapter method indexes into it, so it must be
     * non-null before the adapter is attached in initEvent.
     */
    private List<User> mSearchResultList;
    private SearchFriendAdapter adapter;
    /**
     * Decimal uid string of the row whose follow button was pressed last; it becomes the request
     * uri when the group picker returns.
     */
    private String mSelectedUri; // 某一项所对应的OApiUri

    private ProgressDialog mDialog;
    private IAddFriendPresenter mPresenter;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_search_users_list);

		if (null != savedInstanceState) {
			mSelectedUri = savedInstanceState.getString(SELECTED_URI);
        }
		
		 // Created before the init steps and released in onDestroy.
		 mPresenter = new AddFriendPresenter(this);
		 
		initComponent();
		initComponentValue();
		initEvent();
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a non-empty value is saved; otherwise a restored instance keeps mSelectedUri null.
        if (!TextUtils.isEmpty(mSelectedUri)) {
            outState.putString(SELECTED_URI, mSelectedUri);
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPresenter.release();
	};

	@Override
	protected void initComponent() {
		super.initComponent();
		mLvResultDisplay = (ListView) findViewById(R.id.lv_result_display);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		mIvHeaderBack.setVisibility(View.VISIBLE);
		setActivityTitle(R.string.chat_search_result);
		mLvResultDisplay.setDividerHeight(0);

		Intent intent = getIntent();
		// Relies on the intent having extras; the cast to List<User> is unchecked.
		mSearchResultList = (List<User>) intent.getExtras().get(SEARCH_CONTACTS);

		if (null == mSearchResultList) {
		}
	}

	// 初始化事件的监听器
	@Override
	protected void initEvent() {
		super.initEvent();
		
		// The first call creates and attaches the adapter, and any later call only refreshes the
		// rows.
		if (null == adapter) {
			  adapter = new SearchFriendAdapter();
			  mLvResultDisplay.setAdapter(adapter);
		}
        else{
            adapter.notifyDataSetChanged();
        }
		
		mLvResultDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	private class SearchFriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSearchResultList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSearchResultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			User user = mSearchResultList.get(position);

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SearchUsersResultActivity.this, R.layout.chat_search_users_list_item, null);
				holder.mIvHeadPhoto = (ImageView) convertView.findViewById(R.id.iv_friend_photo);
				holder.mIbConcernFriend = (Button) convertView.findViewById(R.id.ib_concern_friend);
				holder.mTvFriendName = (TextView) convertView.findViewById(R.id.tv_friend_name);
				holder.mTvFriendSignature = (TextView) convertView.findViewById(R.id.tv_friend_signature);
				holder.mIvFriendGender = (ImageView) convertView.findViewById(R.id.iv_friend_gender);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String friendName;
			// The name defaults to the nickname; an "org__real_name" key in the additional
			// properties replaces it whenever the key is present, even when its value is null.
			Map<String, Object> map = user.getAdditionalProperties();
			friendName = user.getNickName();
			if (map != null && map.containsKey("org__real_name")) {
				friendName = (String) map.get("org__real_name");
			}

			AvatarManger.instance.displayAvatar(MessageEntity.PERSON, String.valueOf(user.getUid()), holder.mIvHeadPhoto, true);
			holder.mTvFriendName.setText(friendName);
			holder.mTvFriendSignature.setVisibility(View.VISIBLE);
			// The signature line is reused to show the user's uid.
			holder.mTvFriendSignature.setText(String.valueOf(user.getUid()));

			// 是否为我的好友
			if (ContactSdkUtil.isMyFriend(user.getUid())) {
				holder.mIbConcernFriend.setBackgroundResource(R.drawable.chat_bt_already_concern);
				holder.mIbConcernFriend.setText(getString(R.string.chat_followed));
				holder.mIbConcernFriend.setEnabled(false);
			} else {
				holder.mIbConcernFriend.setBackgroundResource(R.drawable.chat_bt_concern_friend);
				holder.mIbConcernFriend.setText(getString(R.string.chat_follow_ta));
				holder.mIbConcernFriend.setEnabled(true);
			}

			holder.mIbConcernFriend.setTag(user.getUid());
			// A new listener is set on each bind so it captures this row's position, not the one
			// the recycled view held before.
			holder.mIbConcernFriend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changFriendState(position);
				}
			});

			return convertView;
		}
	}

	static class ViewHolder {
		ImageView mIvHeadPhoto;
		ImageView mIvFriendGender;
		Button mIbConcernFriend;
		TextView mTvFriendName;
		TextView mTvFriendSignature;
	}

	protected void changFriendState(int position) {
		User user = mSearchResultList.get(position);
		mSelectedUri = String.valueOf(user.getUid());

		// The uid string is compared with the current user's uri; if they are equal, the user gets
		// a toast and the picker does not open.
		if (mSelectedUri != null && mSelectedUri.equals(IMGlobalVariable.getCurrentUri())) {
			ToastUtils.display(SearchUsersResultActivity.this, R.string.chat_friend_canot_add_self);
			return;
		}

		// 弹出一个选择分组界面
		FriendGroupManagerActivity.startWithSelectMode(SearchUsersResultActivity.this, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 100 goes on; a null data intent is ignored without a
		// message.
		if (resultCode == RESULT_OK && requestCode == 100) {
			if (data != null) {
				// 转菊花等
				mDialog = ProgressDialog.show(this, "", getString(R.string.chat_adding_friend), true);
				mDialog.setCancelable(true);
				// A missing group id extra gives 0.
				long groupId = data.getLongExtra("result.friendgroup.id", 0);

				FriendRequest friendRequest = new FriendRequest();
				friendRequest.friendGroupId = groupId;
				friendRequest.uri = mSelectedUri;
				friendRequest.note = "";

				mPresenter.addFriend(friendRequest);
			}
		}
	}

	@Override
	public void addFriendSuuccess() {

		// mDialog is only created in onActivityResult, so the null check covers callbacks that
		// arrive before any dialog exists.
		if (null != mDialog) {
			mDialog.dismiss();
		}

		// The toast is skipped while the activity is finishing.
		if (!isFinishing()) {
			ToastUtils.display(SearchUsersResultActivity.this, R.string.chat_add_friend_sucs_wait_for_confirm);
		}
	}

	@Override
	public void addFriendFail(Throwable e) {
		if (null != mDialog) {
			mDialog.dismiss();
		}

		if (!isFinishing()) {
			if (e != null) {
				// Falls back to the generic failure text when the exception gives no display
				// message, and a null throwable shows the unknown-error text instead.
				String msg = ExceptionUtils.getDisplayMessage(this, e);

				if (TextUtils.isEmpty(msg)) {
					msg = getString(R.string.chat_add_friend_faild);
				}
				ToastUtils.display(SearchUsersResultActivity.this, msg);
			} else {
				ToastUtils.display(this, getString(R.string.chat_unknown_error));
			}
		}
	}
}
