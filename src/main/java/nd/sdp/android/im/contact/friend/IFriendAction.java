package nd.sdp.android.im.contact.friend;

import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.contact.friend.model.FriendRequest;
import nd.sdp.android.im.sdk.friend.Friend;

/**
 * 好友操作接口
 * 
 */
public interface IFriendAction
{
	/**
	 * 已添加某人
	 * 
	 * @param userId
	 */
	void onAddFriend(String userId);

	/**
	 * 添加到黑名单
	 * 
	 * @param userId
	 */
	void onAddBlacklist(String userId);

	/**
	 * 添加某人
	 * 
	 * @param friend
	 */
	void onAddFriend(Friend friend);
	
	/**
	 * 删除某人
	 * 
	 * @param userId
	 */
	void onRemoveFriend(String userId);

	/**
	 * 准备添加某人
	 * 
	 */
	void onReceiveFriendRequest(FriendRequest request);
	
	
	/**
	 * 添加某人的请求被移除
	 * 
	 * @param requestId
	 */
	void onFriendRequestRemove(String requestId);

	/**
	 * 编辑好友
	 * 
	 * @param friend
	 */
	void onEditFriend(Friend friend);
	
	/**
	 * 编辑好友分组
	 * 
	 * @param friendGroup
	 */
	void onEditFriendGroup(FriendGroup friendGroup);
	
	/**
	 * 添加好友分组
	 * 
	 * @param friendGroup
	 */
	void onAddFriendGroup(FriendGroup friendGroup);
	
	/**
	 * 删除好友分组
	 * 
	 * @param friendGroupId
	 */
	void onRemoveFriendGroup(long friendGroupId);

	/**
	 * 移出黑名单
	 */
	void onRemoveBlacklist(String friendUri);

	/**
	 * 准备添加的某请求状态可能发生改变
	 */

	void onFriendRequestStateChanged(FriendRequest request);
}
