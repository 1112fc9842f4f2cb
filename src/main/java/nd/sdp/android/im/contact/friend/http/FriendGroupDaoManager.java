/*
 * Static wrappers over the friend group REST DAOs for listing, renaming, creating and deleting
 * groups. Each call builds its own DAO; edits and deletes address the group by its tag id.
 * DaoException passes straight to the caller.
 */
package nd.sdp.android.im.contact.friend.http;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.HashMap;

import nd.sdp.android.im.contact.friend.dao.EditFriendGroupDao;
import nd.sdp.android.im.contact.friend.dao.FriendGroupListDao;
import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.contact.friend.model.FriendGroupName;
import nd.sdp.android.im.contact.friend.model.GetFriendGroupResult;

public class FriendGroupDaoManager {
    
    /**
     * 获取所有好友分组列表
     * 
     * @throws DaoException
     */
    public static GetFriendGroupResult getList() throws DaoException {
        FriendGroupListDao friendGroupDao = new FriendGroupListDao();
        return friendGroupDao.get(null);
    }
    
    /**
     * 刪除好友组
     * 
     * @param tagId
     * @throws DaoException
     */
    public static void delete(long tagId)
            throws DaoException {
        EditFriendGroupDao friendGroupDao = new EditFriendGroupDao(tagId);
        // Nothing is returned. Success means only that no DaoException was thrown.
        friendGroupDao.delete(null);
    }
    
    /**
     * 修改好友分组名
     * 
     * @param tagId
     * @param friendGroupName
     * @throws DaoException
     */
    public static FriendGroup update(long tagId, String friendGroupName)
            throws DaoException {
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        // The new name is patched as "title", which FriendGroup maps to friendGroupName. The
        // server's updated group is returned.
        requestParams.put("title", friendGroupName);
        EditFriendGroupDao friendGroupDao = new EditFriendGroupDao(tagId);
        return friendGroupDao.patch(requestParams,null,FriendGroup.class);
    }
    
    /**
     * 新增好友分组
     * 
     * @param tagName
     * @throws DaoException
     */
    public static FriendGroup create(String tagName) throws DaoException {
        EditFriendGroupDao friendGroupDao = new EditFriendGroupDao();
        // Creation posts a FriendGroupName body, not a FriendGroup. The response is read back as a
        // FriendGroup.
        FriendGroupName friendGroupName = new FriendGroupName();
        friendGroupName.setName(tagName);
        return friendGroupDao.post(friendGroupName, null,
                FriendGroup.class);
    }
}
