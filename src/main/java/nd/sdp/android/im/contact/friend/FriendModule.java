/*
 * Keeps local tables of friends, friend groups and friend requests in step with the server. Most
 * changing methods call a server DAO manager first and then mirror the result into the matching
 * local DB operator. The init methods page through full server lists and replace the local tables.
 * Single friends and requests are read only from local storage. getFriendGroupList falls back to
 * the server when the local table is empty.
 */
package nd.sdp.android.im.contact.friend;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.friend.dao.FriendGroupsDao;
import nd.sdp.android.im.contact.friend.dao.FriendRequestsDao;
import nd.sdp.android.im.contact.friend.db.FriendDbOperator;
import nd.sdp.android.im.contact.friend.db.FriendGroupDbOperator;
import nd.sdp.android.im.contact.friend.db.FriendRequestsDbOperator;
import nd.sdp.android.im.contact.friend.http.FriendDaoManager;
import nd.sdp.android.im.contact.friend.http.FriendGroupDaoManager;
import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.contact.friend.model.FriendRequest;
import nd.sdp.android.im.contact.friend.model.FriendRequestResult;
import nd.sdp.android.im.contact.friend.model.GetFriendGroupResult;
import nd.sdp.android.im.contact.friend.model.ResultGetFriends;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.friend.impl.MyFriendsImpl;

public class FriendModule {
	/**
	 * 获取成员
	 *
	 * @param convId
	 * @return
	 */
	public Friend getFriendByConvId(String convId) {
		// Reads only the local database and makes no server call.
		Friend friend = getFriendDbOperator().getFriendByConvId(convId);
		return friend;
	}

	/**
	 * 从本地获取Friend信息
	 *
	 * @param userId
	 * @return
	 */
	public Friend getFriendById(String userId) {
		Friend friend = getFriendDbOperator().get(userId);
		return friend;
	}

	/**
	 * A size of -1 fetches every page, and any other size fetches one page. A non-null list is
	 * then written locally, even from the single-page path. Returns null when any exception
	 * occurs.
	 */
	public List<FriendRequest> getFriendRequestListByPage(String start, int offest,
														  int size) {
		List<FriendRequest> itemList = null;
		try {
			FriendRequestsDao requestsDao = new FriendRequestsDao();
			if (size == -1) {
				// The first page asks for 200 items, and each later page asks for the server total
				// minus what is already collected. Example: total 450 with 200 items back gives
				// tempSize 250 and offset 200, and a second page of 250 gives tempSize 0, which
				// stops the loop.
				int tempSize = 200;
				FriendRequestResult result = null;
				while ((result = requestsDao.get(start, offest, tempSize)) != null
						&& result.items != null) {
					if (itemList == null) {
						// The first page's list becomes the accumulator, and later pages are
						// appended to it.
						itemList = result.items;
					} else {
						itemList.addAll(result.items);
					}
					tempSize = result.total - itemList.size();
					// Stopping on an empty page prevents an endless loop when the server reports a
					// total larger than it delivers.
					if (tempSize <= 0 || result.items.isEmpty()) {
						break;
					}
					offest += result.items.size();
				}
			} else {
				FriendRequestResult result = requestsDao.get(start, offest, size);
				if (result != null)
					itemList = result.items;
			}
			if (itemList != null) {
				FriendRequestsDbOperator dbOperator1 = FriendFactory
						.getFriendRequestDbOperator(IMSDKGlobalVariable
								.getContext());
				dbOperator1.clearAndSaveKeepOrignalOrder(itemList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while saving also yields null, so callers see the whole call as failed.
			itemList = null;
		}
		return itemList;
	}

	public boolean initFriendsRequest() {
		// Succeeds whenever the first page came back with a list, even an empty one. Returns false
		// only when no list was collected or an exception occurred.
		List<FriendRequest> list = getFriendRequestListByPage(null, 0, -1);
		return list != null;
	}

	public boolean addFriendRequest(FriendRequest friendRequest) {
		getFriendRequestsDbOperator().save(friendRequest);
		// Always returns false, whatever the save did.
		return false;
	}


	public FriendRequest updateFriendRequest(FriendRequest friendRequest) {
		return getFriendRequestsDbOperator().updateState(friendRequest);
	}

	public boolean removeLocalFriendRequest(String id) {
		FriendRequestsDbOperator operator = getFriendRequestsDbOperator();
		operator.delete(id);
		return true;
	}

	/**
	 * The server call runs first, so a DaoException leaves the local request in place.
	 */
	public void removeFriendRequest(String userId) throws DaoException {
		FriendDaoManager.removeFriendRequest(userId);
		FriendRequestsDbOperator dbOperator1 = getFriendRequestsDbOperator();
		dbOperator1.delete(userId);
	}

	/**
	 * This follows the same paging rule as the request list: 200 first, then the remaining total.
	 * The local table is cleared and refilled only when no page came back null, so an empty list
	 * from the server empties the stored friends.
	 */
	public boolean initFriends() {
		List<Friend> list = new ArrayList<Friend>();
		try {
			int offset = 0;
			int size = 200;
			ResultGetFriends result = null;
			while ((result = FriendDaoManager.getFriends(offset, size, -1)) != null
					&& result.getList() != null) {
				list.addAll(result.getList());
				size = result.getTotal() - list.size();
				if (size <= 0 || result.getList().isEmpty()) {
					break;
				}
				offset += result.getList().size();
			}
			// A null page ends the loop here, which discards any pages already collected and
			// leaves the local table untouched.
			if (result == null || result.getList() == null) {
				return false;
			}
			FriendDbOperator dbOperator = FriendFactory
					.getFriendDbOperator(IMSDKGlobalVariable.getContext());
			dbOperator.clearAndSave(list);
			return true;
		} catch (DaoException e) {
			e.printStackTrace();
			return false;
		}
	}

	public List<FriendGroup> initFriendGroup() throws Exception {
		GetFriendGroupResult result = null;
		FriendGroupsDao friendGroupsDao = new FriendGroupsDao();
		// A single unpaged server request; the groups are returned only when the local
		// clearAndSave reports success.
		result = friendGroupsDao.get(null);
		List<FriendGroup> items = result.getList();
		if (items != null) {
			FriendGroupDbOperator dbOperator = FriendFactory
					.getFriendGroupDbOperator(IMSDKGlobalVariable.getContext());
			if (dbOperator.clearAndSave(items)) {
				return items;
			}
		}
		return null;
	}

	public boolean addFriend(FriendRequest friendRequest) throws DaoException {
		// Only sends the request to the server and stores nothing locally. Returns true unless the
		// call throws.
		FriendDaoManager.addFriendRequest(friendRequest);
		return true;
	}


	public boolean removeFriend(String userId) throws DaoException {
		// The server delete comes first, so on a DaoException the local friend row is kept.
		FriendDaoManager.deleteFriend(userId);
		getFriendDbOperator().delete(userId);
		return true;
	}

	public Friend onAddFriend(String userId) throws DaoException {
		Friend friend;
		// The friend is fetched from the server. A null result is returned as is but never saved.
		friend = FriendDaoManager.getFriend(userId);
		addLocalFriend(friend);
		return friend;
	}

	public void addLocalFriend(Friend friend) {
		if (friend != null) {
			getFriendDbOperator().save(friend);
		}
	}

	public void removeLocalFriend(String userId) {
		getFriendDbOperator().delete(userId);
	}

	public void onEditFriend(Friend friend) {
		getFriendDbOperator().save(friend);
	}

	/**
	 * 修改好友备注名
	 *
	 * @param userId
	 *            对方friendUid
	 * @return
	 * @throws DaoException
	 */
	public Friend updateRemarkName(String userId, String friendRemarkName)
			throws DaoException {
		Friend friend;
		friend = FriendDaoManager.changeFriendNote(userId, friendRemarkName);
		// The local copy changes only when the server returns the updated friend.
		if (friend != null){
			onEditFriend(friend);
		}
		return friend;
	}


	/**
	 * Each operator is built on first use with the context current at that moment and reused for
	 * the life of this instance.
	 */
	private FriendDbOperator getFriendDbOperator() {
		if (mFriendDbOperator == null) {
			mFriendDbOperator = FriendFactory.getFriendDbOperator(IMSDKGlobalVariable.getContext());
		}
		return mFriendDbOperator;
	}

	private FriendRequestsDbOperator getFriendRequestsDbOperator() {
		if (mFriendRequestsDbOperator == null) {
			mFriendRequestsDbOperator = FriendFactory.getFriendRequestDbOperator(IMSDKGlobalVariable.getContext());
		}
		return mFriendRequestsDbOperator;
	}

	public FriendGroup createFriendGroup(String friendGroupName) throws DaoException {
		FriendGroup createFriendGroup;
		// Stores nothing locally; addLocalFriendGroup is the separate step that inserts a group
		// into the local table.
		createFriendGroup = FriendGroupDaoManager.create(friendGroupName);
		return createFriendGroup;
	}

	public void deleteFriendGroup(long friendGroupId)
			throws DaoException {

		// Server only; removeLocalFriendGroup is the separate local step.
		FriendGroupDaoManager.delete(friendGroupId);
	}

	public FriendGroup editFriendGroup(long friendGroupId, String friendGroupName)
			throws DaoException {
		FriendGroup editFriendGroup;
		// A group id of 0 is rejected with null before any server call.
		if (friendGroupId == 0) {
			return null;
		}
		editFriendGroup = FriendGroupDaoManager.update(friendGroupId,
				friendGroupName);
		if (editFriendGroup != null) {
			// A successful edit is passed to the MyFriendsImpl singleton's onEditFriendGroup
			// rather than saved here.
			MyFriendsImpl.getInstance().onEditFriendGroup(editFriendGroup);
			return editFriendGroup;
		} else {
			return null;
		}
	}

	public List<FriendGroup> getFriendGroupList() throws Exception {
		List<FriendGroup> items = null;
		// 从本地库获取列表
		FriendGroupDbOperator groupDbOperator = getFriendGroupDbOperator();
		items = groupDbOperator.getList();
		// 本地库没数据，并且有网络，则联网去获取
		if ((items == null || items.size() == 0) && NetWorkUtils.isNetworkAvaiable(IMSDKGlobalVariable.getContext())) {
			items = initFriendGroup();
		}
		return items;
	}

	private FriendGroupDbOperator getFriendGroupDbOperator() {
		if (mFriendGroupDbOperator == null) {
			mFriendGroupDbOperator = FriendFactory
					.getFriendGroupDbOperator(IMSDKGlobalVariable.getContext());
		}
		return mFriendGroupDbOperator;
	}

	public boolean editLocalFriendGroup(FriendGroup friendGroup) {
		// Returns the operator's own save result.
		return getFriendGroupDbOperator().save(friendGroup);
	}

	public void addLocalFriendGroup(FriendGroup friendGroup) {
		FriendGroupDbOperator groupDbOperator = getFriendGroupDbOperator();
		FriendGroup tempFriendGroup = groupDbOperator.get(friendGroup
				.getFriendGroupId());
		// Inserts only when no group with that id is stored. An existing group is left as is,
		// unlike editLocalFriendGroup.
		if (tempFriendGroup == null) {
			groupDbOperator.save(friendGroup);
		}
	}

	public void removeLocalFriendGroup(long id) {
		FriendGroupDbOperator groupDbOperator = getFriendGroupDbOperator();
		groupDbOperator.delete(id);
	}


	public boolean onDeleteFriendRequest(String userId) {
		boolean isRepeatDelete = false;
		FriendRequestsDbOperator requestsDbOperator = getFriendRequestsDbOperator();
		FriendRequest result = requestsDbOperator.get(userId);
		// The result is true only when a stored request existed and was deleted, and false when
		// nothing was stored for userId.
		if (result == null) {
			isRepeatDelete = false;
		} else {
			isRepeatDelete = true;
			// userId must parse as a long. Otherwise a NumberFormatException is thrown here and
			// the row is not deleted.
			long friendUid = Long.valueOf(userId);
			requestsDbOperator.delete(userId);
		}
		return isRepeatDelete;
	}

	public List<FriendRequest> getAllFriendRequestLocal() {
		FriendRequestsDbOperator requestDbOperator = getFriendRequestsDbOperator();
		return requestDbOperator.getAll();
	}

	public FriendRequest getFriendRequest(String id) {
		FriendRequestsDbOperator requestDbOperator = getFriendRequestsDbOperator();
		return requestDbOperator.get(id);
	}


	/**
	 * Caches filled lazily by the private getters.
	 */
	private FriendDbOperator mFriendDbOperator;
	private FriendGroupDbOperator mFriendGroupDbOperator;
	private FriendRequestsDbOperator mFriendRequestsDbOperator;

}
