/*
 * REST DAO whose resource is the friend base URL plus "/requests". FriendDaoManager posts
 * FriendRequest bodies through it.
 */
package nd.sdp.android.im.contact.friend.dao;

import com.nd.smartcan.frame.dao.RestDao;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.model.FriendRequest;

/**
 * <p>Title: 添加好友，并发送好友请求</p>
 */
public class AddFriendDao extends RestDao<FriendRequest> {

	@Override
	protected String getResourceUri() {
		return FriendFactory.BASE_URL + "/requests";
	}
}
