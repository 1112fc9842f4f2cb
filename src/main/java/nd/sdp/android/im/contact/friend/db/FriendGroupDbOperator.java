package nd.sdp.android.im.contact.friend.db;

import android.content.Context;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.contact.tool.ContactDbUtil;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;

/**
 * 本地好友分组表
 */
public class FriendGroupDbOperator {
    private final DbUtils mDb;

    public FriendGroupDbOperator(Context context) {
        mDb = ContactDbUtil.createDbUtil(context);
    }

    public FriendGroup get(long friendGroupId) {
        try {
            return mDb.findById(FriendGroup.class, friendGroupId);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<FriendGroup> getList() {
        try {
            return mDb.findAll(Selector.from(FriendGroup.class).orderBy("tag_id"));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean save(FriendGroup friendGroup) {
        try {
            mDb.saveOrUpdate(friendGroup);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean delete(long friendGroupId) {
        try {
            mDb.deleteById(FriendGroup.class, friendGroupId);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean clearAndSave(List<FriendGroup> friendGroups) {
        try {
            mDb.deleteAndInsert(FriendGroup.class, friendGroups);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
