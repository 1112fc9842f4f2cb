/*
 * REST DAO for the friend base URL plus "/sync". Its responses are read as ResultFriendSyncTime.
 */
package nd.sdp.android.im.contact.friend.dao;

import com.nd.smartcan.frame.dao.RestDao;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.model.ResultFriendSyncTime;

/**
 * 同步好友
 */
public class SyncDao extends RestDao< ResultFriendSyncTime> {

	@Override
	protected String getResourceUri() {
		return FriendFactory.BASE_URL + "/sync";
	}

}
