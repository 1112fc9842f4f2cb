/*
 * Turns friend, friend-group and blacklist system notifications into calls on the IFriendAction
 * given at construction. processBusiness ignores anything that is not a SystemMessage, then
 * switches on its SystemNotify type and hands the JSON payload to one handler per type. Each
 * handler pulls the uri, friend, tag or tag_id value out of the payload and forwards it. Friend
 * and group values are deserialized with Jackson first; a parse error is printed and the callback
 * is skipped.
 */
package nd.sdp.android.im.contact.friend.processor;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import nd.sdp.android.im.contact.friend.IFriendAction;
import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.contact.friend.model.FriendRequest;
import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.businessProcessor.IBusinessProcessor;
import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.SystemMessage;

import org.json.JSONObject;

/**
 * 好友信息通知类
 */
public class FriendNotifyProcessor implements IBusinessProcessor {

	/**
	 * These are the JSON keys the handlers look up in notification payloads.
	 */
	public static final String FIELD_FRIEND_MESSAGE = "message";
	public static final String FIELD_FRIEND = "friend";
	public static final String FIELD_FRIEND_GROUP_TAG = "tag";
	public static final String FIELD_FRIEND_URI = "uri";
	// message_send 业务属性
	public static final String FIELD_FRIEND_SENDER = "friend_sender";//发送方属性
	public static final String FIELD_FRIEND_RECIEVER = "friend_receiver";//接收方包裹属性

	/**
	 * This is the receiver of every parsed event, called on whatever thread runs processBusiness.
	 */
	private IFriendAction mIFriendAction;

	public FriendNotifyProcessor(IFriendAction action) {
		mIFriendAction = action;
	}

	@Override
	public void processBusiness(SDPMessage pMessage, JSONObject pObject) {
		if (pMessage instanceof SystemMessage) {
			SystemMessage systemMsg = (SystemMessage) pMessage;
			SystemNotify systemNotify = systemMsg.getSystemNotify();
			// When no SystemNotify is attached, the raw message is logged as an error and no
			// handler runs.
			if (systemNotify == null) {
				Log.e(IMSDKConst.LOG_TAG, "unknown notify type:" + pMessage.getRawMessage());
			} else {
				Log.d(this.getClass().getSimpleName(), "processBusiness: " + systemNotify.name());
				switch (systemNotify) {
					case FRIEND_REMOVED:// 删除好友通知
						doRemoveFriend(pObject);
						break;
					case FRIEND_ACCEPTED:// 接受好友通知
						doAddFriend(pObject);
						break;
					case FRIEND_REQUEST_DELETE:// 好友请求被删除
						doFriendRequestRemove(pObject);
						break;
					case FRIEND_APPROVAL_CONVERSATION: // 双向好友请求同意的通知
						doAddFriend2(pObject);
						break;
					case FRIEND_EDIT:// 编辑备注名
						doEditFriend(pObject);
						break;
					case BLACK_ADD:// 添加黑名单
						doAddBlacklist(pObject);
						break;
					case BLACK_REMOVE:// 移除黑名单
						doRemoveBlacklist(pObject);
						break;
					case FRIEND_GROUP_ADD:// 分组添加
						doFriendGroupAdd(pObject);
						break;
					case FRIEND_GROUP_DEL:// 分组删除
						doFriendGroupDel(pObject);
						break;
					case FRIEND_GROUP_MODIFY:// 分组修改
						doFriendGroupModify(pObject);
						break;

					// Notification types not listed above are ignored by this processor.
					default:
						break;
				}
			}
		}
	}

	/**
	 * 收到好友请求
	 *
	 * @param pObject
	 */
	@SuppressWarnings("unused")
	private void doFriendRequestReceive(JSONObject pObject) {

		FriendRequest request = new FriendRequest();
		request.uri = pObject.optString(FIELD_FRIEND_URI);
		request.note = pObject.optString(FIELD_FRIEND_MESSAGE);
		request.state = -1;// 未处理
		request.operator = 1;
		request.friendGroupId = 0L;

		mIFriendAction.onReceiveFriendRequest(request);
	}

	/**
	 * 收到拒绝好友请求通知
	 *
	 * @param pObject
	 */
	@SuppressWarnings("unused")
	private void doFriendRequestRefuse(JSONObject pObject) {

		FriendRequest request = new FriendRequest();
		request.uri = pObject.optString(FIELD_FRIEND_URI);
		request.note = "";
		request.state = 1;
		request.operator = 2;
		request.friendGroupId = 0L;

		mIFriendAction.onFriendRequestStateChanged(request);
	}

	/**
	 * 好友请求被删除
	 *
	 * @param pObject
	 */
	private void doFriendRequestRemove(JSONObject pObject) {
		// optString yields an empty string when "uri" is missing, and that empty value is still
		// forwarded.
		String uri = pObject.optString(FIELD_FRIEND_URI);
		mIFriendAction.onFriendRequestRemove(uri);
	}

	/**
	 * 添加好友
	 *
	 * @param pObject
	 */
	private void doAddFriend(JSONObject pObject) {
		// The "friend" value is a nested JSON string mapped onto Friend; malformed JSON throws
		// inside the try, so onAddFriend is not called.
		String friendMsg = pObject.optString(FIELD_FRIEND);
		if (friendMsg != null) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				Friend friend = mapper.readValue(friendMsg, Friend.class);
				mIFriendAction.onAddFriend(friend);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 双向好友请求同意时的通知
	 *
	 * @param jobj jobj
	 */
	private void doAddFriend2(JSONObject jobj) {
		// The payload carries both sides of a mutual approval. If the receiver's userId equals the
		// current uri, the sender object is parsed instead, so onAddFriend gets the other party's
		// record rather than the current user's.
		String friendMsg = jobj.optString(FIELD_FRIEND_RECIEVER);
		Friend friend;
		if (friendMsg != null) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				friend = mapper.readValue(friendMsg, Friend.class);
				/* 校验一下当前用户是否为接收方 */
				if (friend.getUserId().equals(IMSDKGlobalVariable.getCurrentUri())) {
					friendMsg = jobj.optString(FIELD_FRIEND_SENDER);
					if (friendMsg == null){
						return;
					}
					friend = mapper.readValue(friendMsg, Friend.class);
				}
				mIFriendAction.onAddFriend(friend);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onAcceptFriendRequest(JSONObject pObject, Friend friend) {
		String uid = pObject.optString(FIELD_FRIEND_URI);
		if (!IMSDKGlobalVariable.getCurrentUri().equals(uid)) {
			/// 不是自己处理，需要发出通知给界面
			FriendRequest request = new FriendRequest();
			request.uri = friend.getUserId();
			request.note = null;
			request.state = 0;
			request.operator = 1;
			request.friendGroupId = friend.getFriendGroupId();

			mIFriendAction.onFriendRequestStateChanged(request);
		}
	}

	private void doRemoveFriend(JSONObject pObject) {
		String uid = pObject.optString(FIELD_FRIEND_URI);
		// An empty or missing uri is dropped here rather than forwarded to onRemoveFriend.
		if (!TextUtils.isEmpty(uid)) {
			mIFriendAction.onRemoveFriend(uid);
		}
	}

	private void doEditFriend(JSONObject pObject) {
		String friendMsg = pObject.optString(FIELD_FRIEND);
		Friend newFriend;
		if (friendMsg != null) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				// The edited friend arrives as a full serialized Friend under the same "friend"
				// key that additions use.
				newFriend = mapper.readValue(friendMsg, Friend.class);
				mIFriendAction.onEditFriend(newFriend);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void doFriendGroupModify(JSONObject pObject) {
		// This parses the same way as doFriendGroupAdd: the "tag" value is a serialized
		// FriendGroup.
		String tagMsg = pObject.optString(FIELD_FRIEND_GROUP_TAG);
		ObjectMapper mapper = new ObjectMapper();
		try {
			FriendGroup friendGroup = mapper.readValue(tagMsg, FriendGroup.class);
			mIFriendAction.onEditFriendGroup(friendGroup);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doFriendGroupDel(JSONObject pObject) {
		// Deletion carries only the numeric id under "tag_id"; optLong gives 0 when it is absent,
		// and 0 is still forwarded.
		long groupId = pObject.optLong("tag_id");
		mIFriendAction.onRemoveFriendGroup(groupId);
	}

	private void doFriendGroupAdd(JSONObject pObject) {
		String tagMsg = pObject.optString(FIELD_FRIEND_GROUP_TAG);
		ObjectMapper mapper = new ObjectMapper();
		try {
			FriendGroup friendGroup = mapper.readValue(tagMsg, FriendGroup.class);
			mIFriendAction.onAddFriendGroup(friendGroup);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doRemoveBlacklist(JSONObject pObject) {
		// Both blacklist handlers forward the uri without checking it; it is an empty string when
		// the key is missing.
		String uid = pObject.optString(FIELD_FRIEND_URI);
		mIFriendAction.onRemoveBlacklist(uid);
	}

	private void doAddBlacklist(JSONObject pObject) {
		String uid = pObject.optString(FIELD_FRIEND_URI);
		mIFriendAction.onAddBlacklist(uid);
	}
}
