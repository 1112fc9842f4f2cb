/*
 * Builds a blacklist entry's address for removing it.
 */
package nd.sdp.android.im.contact.friend.dao;

import com.nd.smartcan.frame.dao.RestDao;

import nd.sdp.android.im.contact.friend.FriendFactory;

/**
 * 移出黑名单
 */
public class BlackListDeleteDao extends RestDao<Object> {
    private final String mUri;

    public BlackListDeleteDao(String uri) {
        mUri = uri;
    }

    @Override
    protected String getResourceUri() {
        // The caller's uri string is appended after /blacklist/ as given.
        return FriendFactory.BASE_URL + "/blacklist/" + mUri;
    }
}
