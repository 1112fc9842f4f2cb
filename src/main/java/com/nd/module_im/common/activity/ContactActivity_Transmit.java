/*
 * Lets the user pick where to forward a chat message: recent conversations, friends, groups and
 * discussions, or organisation members, from either the lists or the search results. Every path
 * shows a toast instead when the target is the current user, except the group handler. Otherwise
 * it opens a TransmitMsgDialog with the launching intent's extras, the target id, an optional
 * conversation id and a chat type. When the dialog reports success, the handler writes chatType,
 * uid and, where known, a conversation id, name or group into a result bundle. It then sets
 * RESULT_OK and finishes.
 */
package com.nd.module_im.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.nd.android.mycontact.inter.OnOrgTreeResultListner;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.friend.fragment.FriendsFragment;
import com.nd.module_im.friend.provider.FriendSearchProvider;
import com.nd.module_im.group.dialog.TransmitMsgDialog;
import com.nd.module_im.group.search_provider.GroupsDiscussionsSearchProvider;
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
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 聊天时 转发消息选择对话的界面
 *  用户可选择：1）最近联系人 2）好友 3）群组（含讨论组） 4)人员
 */
public class ContactActivity_Transmit extends ContactActivity_Base implements OnOrgTreeResultListner {

	/** 选择的群组或联系人的 uid */
	public static final String EXTRA_KEY_UID = "uid";
	/** 选择的会话id */
	public static final String EXTRA_KEY_CONVERSATION_ID = "conversation_id";
	/** 用于回传的 对象 */
	public static final String EXTRA_KEY_USER = "user";
	/** 用于回传的 对象 */
	public static final String EXTRA_KEY_GROUP = "group";
	
	/**
	 * 选择群组 需要返回的是 Group对象
	 */
	public static final int REQUEST_CODE_SELECT_FROM_GROUP = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Routes the friend list's child clicks into forwarding and hides its menu actions; the
		// fragment may be absent from the layout, hence the null check.
		FragmentManager fm = getSupportFragmentManager();
		FriendsFragment fragment = (FriendsFragment) fm.findFragmentById(R.id.friends_fragment);
		if (fragment != null) {
			fragment.setListOnChildClickListener(listener);
			fragment.setShowMenuAction(false);
		}

		// 要求外面传入的参数不能为空
		Bundle args = getIntent().getExtras();
		// The extras are passed to every TransmitMsgDialog and reused as the result bundle, so the
		// screen finishes when there are none.
		if (args == null) {
			Log.e("chat", "forward arguments null");
			finish();
		}
	}

	@Override
	protected void initComponentValue() {

		// Set before calling the base so the base setup runs with the TRANSFER display type.
		displayType = ContactDisplayType.TRANSFER;
		super.initComponentValue();

		// The header keeps only the back button, and the search bar's keyboard shows no action
		// key.
		mIvHeaderBack.setVisibility(View.VISIBLE);
		mIvHeaderAdd.setVisibility(View.GONE);
		mIvHeaderSetting.setVisibility(View.GONE);
		mSearchBar.setImeOptions(EditorInfo.IME_ACTION_NONE);
	}

	@Override
	protected SearchFragment getSearchFragment() {
		// The search fragment gets this intent's extras and this activity as its callback.
		SearchFragment searchFragment = SearchFragment.newInstance(getIntent().getExtras());
		searchFragment.setCallback(this);
		return searchFragment;
	}

	/**
	 *  搜索结果中好友的点击回调
	 */
	AdapterView.OnItemClickListener mOnSearchItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows carry their Friend in the view tag; any other tag is only logged.
			Object object = view.getTag();
			if (object != null && object instanceof Friend) {
				onFriendSelectAction((Friend) object);
			} else {
				Log.e("chat", "friend tag set error");
			}
		}
	};

	/**
	 *  好友列表中好友的点击回调
	 */
	ExpandableListView.OnChildClickListener listener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			boolean bReturn = false;

			Object object = v.getTag();
			if (object != null && object instanceof Friend) {
				bReturn = onFriendSelectAction((Friend) object);
			} else {
				Log.e("chat", "friend tag set error");
				// Returns true even for a bad tag so the click counts as handled and nothing else
				// reacts to it.
				bReturn = true;
			}

			return bReturn;
		}
	};

	/**
	 * Friend点击事件
	 *
	 * @param friend 分享的好友
	 * @return true
	 */
	private boolean onFriendSelectAction(final Friend friend) {
		final String friendId = friend.getUserId();

		// Forwarding to oneself is refused with a toast, and the method still returns true.
		if (IMGlobalVariable.getCurrentUri().equals(friendId)) {
			ToastUtils.display(this, R.string.chat_forward_self);
		} else {

			// 弹出显示正在转发消息 对话框
			TransmitMsgDialog dialog = new TransmitMsgDialog(
					this, getIntent().getExtras(), friendId, friend.getConvId(), EntityGroupType.P2P, new TransmitMsgDialog.Callback() {
				@Override
				public void onResult(boolean isSuccess) {
					// 如果转发成功，就返回到聊天界面 显示新的转发消息
					if (isSuccess) {
						// getExtras returns a copy, so the keys go into a fresh bundle that
						// becomes the result intent's extras.
						Bundle args = getIntent().getExtras();
						args.putString("chatType", EntityGroupType.P2P.getTypeString());
						args.putString(EXTRA_KEY_UID, friend.getUserId());
						args.putString(EXTRA_KEY_CONVERSATION_ID, friend.getConvId());
						
						Intent intent = new Intent();
						intent.putExtras(args);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			});

			dialog.show();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode != RESULT_OK) {
			return;
		}
		
		// Only the group picker's result is handled: its data is tagged with the GROUP chat type
		// and passed straight on as this screen's result.
		switch (requestCode) {
		case REQUEST_CODE_SELECT_FROM_GROUP:{
			Bundle args = data.getExtras();
			args.putString("chatType", EntityGroupType.GROUP.getTypeString());
			data.putExtras(args);
			
			setResult(Activity.RESULT_OK,data);
			finish();
		}
		break;

		default:
			break;
		}
	}

	@Override
	public void OnResult(final User user) {
		// Receives the member picked from the organisation tree; a null user is ignored.
		if (user != null) {

						// The numeric uid is compared as a string with the current user's uri,
						// e.g. uid 1001 becomes "1001".
						final String uid = String.valueOf(user.getUid());
						if (IMGlobalVariable.getCurrentUri().equals(uid)) {
							ToastUtils.display(this, R.string.chat_forward_self);
						} else {
							Bundle args = getIntent().getExtras();
							if(args == null) {
								Log.e("chat","select user from org and get bundle null");
							}else{
								// 弹出正在转发对话框
								TransmitMsgDialog dialog = new TransmitMsgDialog(
										this, args, uid, null, EntityGroupType.P2P, new TransmitMsgDialog.Callback() {
									@Override
									public void onResult(boolean isSuccess) {
										// 关闭当前窗口
										if (isSuccess) {
											// Here the launching intent itself becomes the result,
											// after its extras copy gets chatType and uid merged
											// back in; no conversation id is known for an org
											// member.
											Intent intent = getIntent();
											Bundle args = intent.getExtras();
											args.putString("chatType", EntityGroupType.P2P.getTypeString());
											args.putString(EXTRA_KEY_UID, uid);
											intent.putExtras(args);
											setResult(Activity.RESULT_OK, intent);
										finish();
										}
									}
								});

								dialog.show();
							}
						}

		}
	}

	@Override
	public List<SearchProvider> getSearchProviders() {
		// Each search category gets one of the static click handler classes below.
		return
				new SearchProviderGenerator()
						.enableRecentSearch(OnTransmitRecentClick.class, 12)
						.enableFriendSearch(OnTrasmitFriendClick.class)
						.enableGroupSearch(OnTrasmitGroupClick.class)
						.enableOrgSearch(OnTrasmitOrgClick.class)
						.get();

	}

	/**
	 * Handles a tapped recent conversation from search, choosing P2P or GROUP from the
	 * conversation and, for a group, also returning the Group object.
	 */
	public static class OnTransmitRecentClick implements RecentContactSearchProvider.OnRecentClick{

		@Override
		public void onClick(final View view, final RecentConversation recentConversation, final Bundle extras) {
			if (recentConversation == null) {
				return;
			}
			// 群组个人
			Activity activity = null;
			try {
				// The handler is static, so it reaches the screen only through the view's context;
				// if that is not an Activity the cast fails and the click is dropped.
				activity = (Activity) view.getContext();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			final String uri = recentConversation.getContactId();
			if (IMGlobalVariable.getCurrentUri().equals(uri)) {
				ToastUtils.display(view.getContext(), R.string.chat_forward_self);
				return;
			}
			final Activity finalActivity = activity;

			// The conversation id decides whether the contact id names a group; only PERSON and
			// GROUP entities go on, any other type returns without a dialog.
			boolean bGroup = ConversationUtils.isGroupConversation(recentConversation.conversationId);
			final MessageEntity msgEntity = MessageEntity.getType(recentConversation.getContactId(), bGroup);
			if (msgEntity != MessageEntity.GROUP && msgEntity != MessageEntity.PERSON) {
				return;
			}

			final EntityGroupType entityGroupType = msgEntity == MessageEntity.PERSON ? EntityGroupType.P2P : EntityGroupType.GROUP;

			// 弹出提示是否转发对话框
			TransmitMsgDialog dialog = new TransmitMsgDialog(
					finalActivity, extras, uri, recentConversation.conversationId, entityGroupType, new TransmitMsgDialog.Callback() {
				@Override
				public void onResult(boolean isSuccess) {
					if (isSuccess) {
						Intent intent = new Intent();
						// args is the search extras bundle itself, so the keys added below also
						// stay in it.
						Bundle args = extras;
						String name = null;
						if (entityGroupType == EntityGroupType.GROUP) {
							Group group = null;
							try {
								// The group is read from local storage by its numeric gid; a
								// non-numeric uri or a missing group ends the callback without
								// setting a result or finishing.
								group = MyGroups.getInstance().getLocalGroupByGid(Long.parseLong(uri));
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (group == null) {
								return;
							}

							name = group.getGroupName();
							// 添加信息的 value 值 -- 聊天类型
							args.putString("chatType", EntityGroupType.GROUP.getTypeString());
							intent.putExtra(ContactActivity_Transmit.EXTRA_KEY_GROUP, group);
						} else if (entityGroupType == EntityGroupType.P2P) {
							// 添加信息的 value 值 -- 聊天类型
							args.putString("chatType", EntityGroupType.P2P.getTypeString());
						} else {
							return;
						}

						// Only the group branch sets a name, so a P2P result carries the contact
						// id as its name, e.g. contact "2001" gives name "2001".
						if (TextUtils.isEmpty(name)) {
							name = recentConversation.getContactId();
						}

						args.putString(EXTRA_KEY_UID, recentConversation.getContactId());
						args.putString(EXTRA_KEY_CONVERSATION_ID, recentConversation.conversationId);
						args.putString("name", name);
						intent.putExtras(args);
						finalActivity.setResult(Activity.RESULT_OK, intent);

						finalActivity.finish();
					}
				}
			});

			dialog.show();
		}
	}

	/**
	 * Forwards to a friend found by search; the friend's conversation id goes into the result, the
	 * name stays null.
	 */
	public static class OnTrasmitFriendClick implements FriendSearchProvider.OnFriendClick{

		@Override
		public void onFriendClick(final View view, final Friend friend, final Bundle extras) {

			final String friendId = friend.getUserId();
			if (IMGlobalVariable.getCurrentUri().equals(friendId)) {
				ToastUtils.display(view.getContext(), R.string.chat_forward_self);
			} else {
				transmitMsg(
						view.getContext(),
						EntityGroupType.P2P.getTypeString(),
						friend.getUserId(),
						friend.getConvId(),
						null,
						extras
				);
			}
		}
	}

	/**
	 * Forwards to an organisation member found by search; neither conversation id nor name is
	 * known, so both result keys are null.
	 */
	public static class OnTrasmitOrgClick implements OrgSearchProvider.OnOrgClick{

		@Override
		public void onClick(View view, User user, Bundle extras) {
			final long uid = user.getUid();
			if (IMGlobalVariable.getCurrentUri().equals(String.valueOf(uid))) {
				ToastUtils.display(view.getContext(), R.string.chat_forward_self);
			} else {
				transmitMsg(
						view.getContext(),
						EntityGroupType.P2P.getTypeString(),
						String.valueOf(uid),
						null,
						null,
						extras
				);
			}


		}
	}

	/**
	 * Forwards to a group or discussion found by search, using the numeric gid as a decimal string
	 * and the group's conversation id.
	 */
	public static class OnTrasmitGroupClick implements GroupsDiscussionsSearchProvider.OnGroupDiscussionClick{

		@Override
		public void onClick(final View view, final Group group, final Bundle extras) {
			TransmitMsgDialog dialog = new TransmitMsgDialog(
					view.getContext(), extras, group.getGid() + "", group.getConvid(), EntityGroupType.GROUP, new TransmitMsgDialog.Callback() {
				@Override
				public void onResult(boolean isSuccess) {
					// 如果转发成功，关闭此界面
					if (isSuccess){
						// 获得参数
						Bundle args = extras;
						// 添加信息的 value 值 -- 聊天类型
						args.putString("chatType", EntityGroupType.GROUP.getTypeString());
						args.putParcelable(ContactActivity_Transmit.EXTRA_KEY_GROUP, group);

						// 建立 intent
						Intent intent = new Intent();
						intent.putExtras(extras);
						// With a non-Activity context no result is set and nothing finishes.
						if (!(view.getContext() instanceof Activity)) {
							return;
						}

						// 返回结果
						Activity activity = (Activity) view.getContext();
						activity.setResult(Activity.RESULT_OK, intent);

						activity.finish();
					}
				}
			});

			dialog.show();
		}
	}

	/**
	 * Shared by the friend and org handlers: shows the dialog for a P2P target and, on success,
	 * fills chatType, uid, conversation id and name into the extras, returning them only when the
	 * context is an Activity. The dialog itself gets no conversation id; convId only goes into the
	 * result.
	 */
	private static void transmitMsg(
			final Context context,
			final String type,
			final String uid,
			final String convId,
			final String chatName,
			final Bundle extras
	){
		// 弹出对话框，询问是否转发
		TransmitMsgDialog dialog = new TransmitMsgDialog(
				context, extras, String.valueOf(uid), null, EntityGroupType.P2P, new TransmitMsgDialog.Callback() {
			@Override
			public void onResult(boolean isSuccess) {
				if (isSuccess){
					// 添加信息的 value 值 -- 聊天类型
					Bundle args = extras;
					args.putString("chatType", EntityGroupType.P2P.getTypeString());
					args.putString(EXTRA_KEY_UID, String.valueOf(uid));
					args.putString(EXTRA_KEY_CONVERSATION_ID, convId);
					args.putString("name", chatName);

					// 建立 intent，并返回结果
					Intent intent = new Intent();
					intent.putExtras(args);

					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}


				}
		}});

		dialog.show();
	}

}
