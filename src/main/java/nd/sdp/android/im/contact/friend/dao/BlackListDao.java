/*
 * Builds the blacklist address used to read the list.
 */
package nd.sdp.android.im.contact.friend.dao;

import com.nd.smartcan.frame.dao.RestDao;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.model.ResultGetBlackList;

/**
 * 黑名单列表
 */
public class BlackListDao extends RestDao<ResultGetBlackList> {

    @Override
    protected String getResourceUri() {
        return FriendFactory.BASE_URL + "/blacklist";
    }
}
