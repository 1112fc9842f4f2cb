/*
 * Builds the blacklist address used to add an entry.
 */
package nd.sdp.android.im.contact.friend.dao;

import com.nd.smartcan.frame.dao.RestDao;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.model.BlackListUser;

/**
 * 加入黑名单
 */
public class BlackListAddDao extends RestDao<BlackListUser> {

    @Override
    protected String getResourceUri() {
        return FriendFactory.BASE_URL + "/blacklist";
    }
}
