/*
 * Reads friends from the friend service by appending query strings to the /friends address and
 * passing them to the inherited get, with ResultGetFriends as the reply type.
 */
package nd.sdp.android.im.contact.friend.dao;

import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.model.ResultGetFriends;

/**
 * 好友列表
 */
public class FriendListDao extends RestDao<ResultGetFriends> {

    @Override
    protected String getResourceUri() {
        return FriendFactory.BASE_URL + "/friends";
    }

    /**
     * 分页取好友；tagId小于0时不限分组
     */
    public ResultGetFriends get(int offset, int limit, long tagId) throws DaoException {
        // Example: offset 20 and limit 10 give the base URL plus /friends?$offset=20&$limit=10.
        String url = getResourceUri() + "?$offset=" + offset + "&$limit=" + limit;
        // Zero is a real group id here; only a negative tagId drops the group filter.
        if (tagId >= 0) {
            url += "&tag_id=" + tagId;
        }
        return get(url, null, ResultGetFriends.class);
    }

    /**
     * 取一个好友，结果列表中至多一项
     */
    public ResultGetFriends get(String uri) throws DaoException {
        // The uri is appended to the query as given, with no encoding step in this method.
        return get(getResourceUri() + "?uri=" + uri, null, ResultGetFriends.class);
    }
}
