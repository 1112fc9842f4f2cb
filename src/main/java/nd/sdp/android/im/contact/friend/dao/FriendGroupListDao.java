/*
 * Points the inherited REST calls at the friend group collection /tags, and decodes each reply as
 * a GetFriendGroupResult.
 */
package nd.sdp.android.im.contact.friend.dao;

import com.nd.smartcan.frame.dao.RestDao;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.model.GetFriendGroupResult;

/**
 * 好友分组列表
 */
public class FriendGroupListDao extends RestDao<GetFriendGroupResult> {

    @Override
    protected String getResourceUri() {
        return FriendFactory.BASE_URL + "/tags";
    }
}
