/*
 * Builds the REST address for friend group edits: the no-argument constructor targets the /tags
 * collection under the friend service base, and the id constructor targets one group's path.
 */
package nd.sdp.android.im.contact.friend.dao;

import com.nd.smartcan.frame.dao.RestDao;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.model.FriendGroup;

/**
 * 新建好友分组；带分组id时修改或删除该分组
 */
public class EditFriendGroupDao extends RestDao<FriendGroup> {
    /**
     * Fixed at construction, so each instance addresses one path for its whole life.
     */
    private final String mPath;

    public EditFriendGroupDao() {
        mPath = "/tags";
    }

    public EditFriendGroupDao(long tagId) {
        mPath = "/tags/" + tagId;
    }

    @Override
    protected String getResourceUri() {
        return FriendFactory.BASE_URL + mPath;
    }
}
