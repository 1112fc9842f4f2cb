/*
 * Addresses the friend request held with one user by putting that user's uri after /requests in
 * the path; the body type is left as Object.
 */
package nd.sdp.android.im.contact.friend.dao;

import com.nd.smartcan.frame.dao.RestDao;

import nd.sdp.android.im.contact.friend.FriendFactory;

/**
 * 删除与某用户之间的好友请求
 */
public class FriendRequestDeleteDao extends RestDao<Object> {
    private final String mUri;

    public FriendRequestDeleteDao(String uri) {
        mUri = uri;
    }

    @Override
    protected String getResourceUri() {
        return FriendFactory.BASE_URL + "/requests/" + mUri;
    }
}
