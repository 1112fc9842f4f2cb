/*
 * Static gateway from friend features to their REST DAOs. It sends, approves and deletes friend
 * requests; edits, moves and deletes friends; and reads friend lists. Each method builds a new DAO
 * per call and lets DaoException propagate. Before returning, both read methods pass each returned
 * friend's conversation id to UnknownMessagePool.processMessage.
 */
package nd.sdp.android.im.contact.friend.http;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.HashMap;
import java.util.List;

import nd.sdp.android.im.contact.friend.dao.AddFriendDao;
import nd.sdp.android.im.contact.friend.dao.ApprovalFriendRequestDao;
import nd.sdp.android.im.contact.friend.dao.EditFriendDao;
import nd.sdp.android.im.contact.friend.dao.FriendListDao;
import nd.sdp.android.im.contact.friend.dao.FriendRequestDeleteDao;
import nd.sdp.android.im.contact.friend.dao.FriendRequestsDao;
import nd.sdp.android.im.contact.friend.model.FriendRequest;
import nd.sdp.android.im.contact.friend.model.ResultGetFriends;
import nd.sdp.android.im.core.im.messagePool.UnknownMessagePool;
import nd.sdp.android.im.sdk.friend.Friend;

public class FriendDaoManager {

	/**
	 * Codes that can be passed as approval to approvalAddFriendRequest. That method sends the
	 * number unchanged as the "approval" query parameter.
	 */
	public static final int APPROVAL_FRIEND = 0;
	public static final int REJECT_FRIEND = 1;

	/**
	 * 发送好友请求，添加好友
	 * 
	 * @param friendRequest
	 * @throws DaoException
	 */
	public static FriendRequest addFriendRequest(FriendRequest friendRequest) throws DaoException {
		return new AddFriendDao().post(friendRequest, null, FriendRequest.class);
	}

	/**
	 * 删除好友请求
	 * 
	 * @param uri
	 * @throws DaoException
	 */
	public static void removeFriendRequest(final String uri) throws DaoException {
		FriendRequestsDao friendRequestsDao = new FriendRequestsDao();
		// The request URI becomes the DAO's object id, which selects the request to delete.
		friendRequestsDao.setObjId(uri);
		friendRequestsDao.delete(null);
	}

	/**
	 * 审批好友请求
	 * 
	 * @param fId
	 * @param tagId
	 * @param approval
	 * @throws DaoException
	 */
	public static void approvalAddFriendRequest(final String fId, long tagId, int approval)
			throws DaoException {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The target group goes in the PATCH body as "tag_id". The approve or reject choice
		// travels separately as a query parameter.
		data.put("tag_id", tagId);

		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("approval", approval);

		new ApprovalFriendRequestDao(fId).patch(data, query);
	}

	/**
	 * 移动好友分组
	 * 
	 * @param fId
	 * @param tagId
	 * @throws DaoException
	 */
	public static Friend moveFriendTag(final String fId, long tagId) throws DaoException {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("tag_id", tagId);

		// Only tag_id is patched, and the updated Friend from the response is returned.
		return new EditFriendDao(fId).patch(data, null, Friend.class);
	}

	/**
	 * 修改好友描述
	 * 
	 * @param fId
	 * @param note
	 * @throws DaoException
	 */
	public static Friend changeFriendNote(final String fId, String note) throws DaoException {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Only the description field is patched, and the updated Friend from the response is
		// returned.
		data.put("description", note);

		return new EditFriendDao(fId).patch(data, null, Friend.class);

	}

	/**
	 * 删除好友
	 * 
	 * @param fId
	 * @throws DaoException
	 */
	public static void deleteFriend(final String fId) throws DaoException {
		EditFriendDao friendDao = new EditFriendDao(fId);
		friendDao.delete(null);
	}

	/**
	 * 获取某个好友分组内的好友列表
	 * 
	 * @param offest
	 * @param limit
	 * @param tagId
	 *            好友分组id
	 */
	public static ResultGetFriends getFriends(final int offest, final int limit, final long tagId)
			throws DaoException {
		FriendListDao friendListDao = new FriendListDao();
		ResultGetFriends resultGetFriend = friendListDao.get(offest, limit,
				tagId);
		// Each friend on the page has its conversation id processed by the unknown message pool. A
		// null result or null list skips this step and is returned as it is.
		if (resultGetFriend != null) {
			List<Friend> list = resultGetFriend.getList();
			if (null != list) {
				for (Friend friend : list) {
					UnknownMessagePool.instance.processMessage(friend.getConvId());
				}
			}
		}
		return resultGetFriend;
	}

	/**
	 * 获取单个好友信息
	 * 
	 * @param uId
	 * @throws DaoException
	 */
	public static Friend getFriend(final String uId) throws DaoException {
		FriendListDao friendListDao = new FriendListDao();
		ResultGetFriends resultGetFriend = friendListDao.get(uId);
		if (resultGetFriend != null) {
			List<Friend> list = resultGetFriend.getList();
			// Only the first entry of the result is used. An empty or missing list yields null.
			if (null != list && list.size() > 0) {
				Friend friend = resultGetFriend.getList().get(0);
				UnknownMessagePool.instance.processMessage(friend.getConvId());
				return friend;
			}
		}
		return null;
	}

	/**
	 * 通过dao删除一条好友请求
	 * 
	 * @throws DaoException
	 */
	public static boolean deleteFriendRequest(final String uri) throws DaoException {
		new FriendRequestDeleteDao(uri).delete(null);
		// Returns true whenever delete completes. Errors arrive only as DaoException.
		return true;
	}
}
