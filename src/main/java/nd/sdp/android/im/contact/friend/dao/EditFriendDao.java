/*
 * Builds one friend's address for editing or removing that friend.
 */
package nd.sdp.android.im.contact.friend.dao;

import com.nd.smartcan.frame.dao.RestDao;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.sdk.friend.Friend;

/**
 * 修改或删除一个好友
 */
public class EditFriendDao extends RestDao<Friend> {
    private final String mUri;

    public EditFriendDao(String uri) {
        mUri = uri;
    }

    @Override
    protected String getResourceUri() {
        // The caller's uri string is appended after /friends/ as given.
        return FriendFactory.BASE_URL + "/friends/" + mUri;
    }
}
