/*
 * Reads pages of friend requests from the /requests collection of the friend service, decoding
 * each reply as a FriendRequestResult.
 */
package nd.sdp.android.im.contact.friend.dao;

import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.model.FriendRequestResult;

/**
 * 好友请求列表；setObjId后为单个请求
 */
public class FriendRequestsDao extends RestDao<FriendRequestResult> {

    @Override
    protected String getResourceUri() {
        return FriendFactory.BASE_URL + "/requests";
    }

    /**
     * 分页取收到的好友请求；uri不为空时只取与该用户之间的请求
     */
    public FriendRequestResult get(String uri, int offset, int size) throws DaoException {
        // Example: uri null, offset 0 and size 20 give /requests?$offset=0&$limit=20 with no uri
        // filter.
        String url = getResourceUri() + "?$offset=" + offset + "&$limit=" + size;
        if (uri != null) {
            url += "&uri=" + uri;
        }
        return get(url, null, FriendRequestResult.class);
    }
}
