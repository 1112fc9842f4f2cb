/*
 * Contact picker that returns one chosen user id to its caller. It is started through
 * startChoosePersonForResult and reuses the base contact screen with the SELECT_USER display type.
 * It finishes with RESULT_OK and the id under EXTRA_KEY_UID. The id can come from a tapped friend
 * row, the organization-tree callback, or one of three kinds of search result, each handled by a
 * static click class given to the search providers. The OK result of a group-selection request is
 * returned as it is, with a group chat type added.
 */
package com.nd.module_im.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;

import com.nd.android.mycontact.inter.OnOrgTreeResultListner;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.friend.fragment.FriendsFragment;
import com.nd.module_im.friend.provider.FriendSearchProvider;
import com.nd.module_im.im.bean.RecentConversation;
import com.nd.module_im.im.provider.RecentContactSearchProvider;
import com.nd.module_im.search.SearchProvider;
import com.nd.module_im.search.SearchProviderGenerator;
import com.nd.module_im.search.fragment.SearchFragment;
import com.nd.module_im.search.provider.OrgSearchProvider;
import com.nd.module_im.viewInterface.contact.ContactDisplayType;
import com.nd.smartcan.accountclient.core.User;

import java.util.List;

import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 联系人列表(选人)
 */
public class ContactActivity_ChoosePerson extends ContactActivity_Base implements OnOrgTreeResultListner {

	public static final String EXTRA_KEY_UID = "uid";

	/**
	 * Request code whose OK result is passed back to this picker's caller.
	 */
	public static final int REQUEST_CODE_SELECT_FROM_GROUP = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fm = getSupportFragmentManager();
		FriendsFragment fragment = (FriendsFragment) fm.findFragmentById(R.id.friends_fragment);
		if (fragment != null) {
			// A tap on a friend row now ends the picker with that friend's id.
			fragment.setListOnChildClickListener(listener);
			fragment.setShowMenuAction(false);
		}
	}

	@Override
	protected void initComponentValue() {
		// Must be set before super.initComponentValue, because the base class reads displayType to
		// build the header rows.
		displayType = ContactDisplayType.SELECT_USER;
		super.initComponentValue();

		mIvHeaderBack.setVisibility(View.VISIBLE);
		mIvHeaderAdd.setVisibility(View.GONE);
		mIvHeaderSetting.setVisibility(View.GONE);

		mSearchBar.setImeOptions(EditorInfo.IME_ACTION_NONE);
	}

	@Override
	protected SearchFragment getSearchFragment() {
		// Passes the launching intent's extras to the search fragment; startChoosePersonForResult
		// itself adds none.
		SearchFragment fragment = SearchFragment.newInstance(getIntent().getExtras());
		fragment.setCallback(ContactActivity_ChoosePerson.this);
		return fragment;
	}

	@Override
	public List<SearchProvider> getSearchProviders() {
		// Each kind of search result gets its own click class, so picking a search hit returns an
		// id in the same way as tapping a list row.
		return new SearchProviderGenerator()
				.enableRecentSearch(OnChooseRecentClick.class, 4)
				.enableFriendSearch(OnChooseFriendClick.class)
				.enableOrgSearch(OnChooseOrgClick.class)
				.get();
	}

	ExpandableListView.OnChildClickListener listener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			Object tag = v.getTag();
			boolean result = true;
			// A row whose tag is not a Friend is logged, and result stays true, so the click still
			// counts as handled.
			if (tag != null && tag instanceof Friend) {
				result = onFriendSelectAction((Friend) tag);
			} else {
				Log.e("chat", "friend tag set error");
			}

			return result;
		}
	};

	private boolean onFriendSelectAction (Friend friend) {
		String friendId = friend.getUserId();
		setChooseResult(this, friendId);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SELECT_FROM_GROUP:
					// The returned extras get chatType set to the group type string, and the same
					// intent becomes this activity's result.
					Bundle bundle = data.getExtras();
					bundle.putString("chatType", EntityGroupType.GROUP.getTypeString());
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
					finish();
				default:
					break;
			}
		}
	}

	// 组织机构回调
	@Override
	public void OnResult(User user) {
		// A null user is ignored and the picker stays open; the numeric uid is converted to a
		// string.
		if (user != null) {
			String uid = String.valueOf(user.getUid());
			setChooseResult(ContactActivity_ChoosePerson.this, uid);
		}
	}


	/**
	 * Shared exit path: puts the uid in a new intent, sets RESULT_OK and finishes the given
	 * activity. It is static so the search click classes can call it with the activity taken from
	 * the clicked view's context.
	 */
	static void setChooseResult(Activity pActivity, String pUid) {
		Intent data = new Intent();
		data.putExtra(EXTRA_KEY_UID, pUid);
		pActivity.setResult(RESULT_OK, data);
		pActivity.finish();
	}

	public static void startChoosePersonForResult(Activity pActivity, int requestCode) {
		pActivity.startActivityForResult(new Intent(pActivity, ContactActivity_ChoosePerson.class), requestCode);
	}

	public static class OnChooseRecentClick implements RecentContactSearchProvider.OnRecentClick {
		@Override
		public void onClick(View v, RecentConversation pRecentConversation, Bundle pBundle) {
			if(pRecentConversation == null) {
				return;
			}
			Activity context;
			// If the view's context is not an Activity, the stack trace is printed and nothing is
			// returned.
			try {
				context = (Activity) v.getContext();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			String contactId = pRecentConversation.getContactId();
			// Choosing the current user's own conversation shows a toast instead of returning a
			// result.
			if (IMGlobalVariable.getCurrentUri().equals(contactId)) {
				ToastUtils.display(v.getContext(), R.string.chat_forward_self);
			} else {
				boolean isGroup = ConversationUtils.isGroupConversation(pRecentConversation.conversationId);
				MessageEntity entity = MessageEntity.getType(pRecentConversation.getContactId(), isGroup);
				EntityGroupType type = null;
				// Only a person entity maps to P2P. For any other entity, type stays null, nothing
				// is returned and the picker stays open.
				if (MessageEntity.PERSON == entity) {

					type = EntityGroupType.P2P;

				}

				if (null != type) {
					ContactActivity_ChoosePerson.setChooseResult(context, contactId);
				}
			}
		}
	}

	public static class OnChooseOrgClick implements OrgSearchProvider.OnOrgClick {
		@Override
		public void onClick(View v, User pUser, Bundle pBundle) {
			ContactActivity_ChoosePerson.setChooseResult((Activity) v.getContext(),
					String.valueOf(pUser.getUid()));

		}
	}

	public static class OnChooseFriendClick implements FriendSearchProvider.OnFriendClick {
		@Override
		public void onFriendClick(View v, Friend pFriend, Bundle pBundle) {
			// The friend's user id is returned through the same path as a tapped list row.
			ContactActivity_ChoosePerson.setChooseResult((Activity) v.getContext(), pFriend.getUserId());
		}
	}
}
