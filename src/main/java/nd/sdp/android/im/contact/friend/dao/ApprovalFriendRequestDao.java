/*
 * Builds the request address for answering a friend request.
 */
package nd.sdp.android.im.contact.friend.dao;

import com.nd.smartcan.frame.dao.RestDao;

import nd.sdp.android.im.contact.friend.FriendFactory;

/**
 * 同意或拒绝某用户的好友请求
 */
public class ApprovalFriendRequestDao extends RestDao<Object> {
    private final String mUri;

    public ApprovalFriendRequestDao(String uri) {
        mUri = uri;
    }

    @Override
    protected String getResourceUri() {
        // The caller's uri string is appended after /requests/ as given.
        return FriendFactory.BASE_URL + "/requests/" + mUri;
    }
}
