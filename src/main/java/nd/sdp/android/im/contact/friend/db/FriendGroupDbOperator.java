/*
 * Stores friend groups in the signed-in user's local database, keyed by group id, and hands them
 * back one at a time or as a list ordered by tag_id. Each call opens the database through db().
 * Errors are printed; reads then return null and writes return false.
 */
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
    private final Context mContext;

    public FriendGroupDbOperator(Context context) {
        mContext = context;
    }

    /** The signed-in user's database (a later sign-in as another user has its own). */
    private DbUtils db() {
        return ContactDbUtil.createDbUtil(mContext);
    }

    public FriendGroup get(long friendGroupId) {
        try {
            // Returns null both when the id is not stored and when the database fails.
            return db().findById(FriendGroup.class, friendGroupId);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<FriendGroup> getList() {
        try {
            // A null result means a database error, which callers must tell apart from an empty
            // list.
            return db().findAll(Selector.from(FriendGroup.class).orderBy("tag_id"));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean save(FriendGroup friendGroup) {
        try {
            // saveOrUpdate keyed by group id, so saving a known group overwrites its row.
            db().saveOrUpdate(friendGroup);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean delete(long friendGroupId) {
        try {
            db().deleteById(FriendGroup.class, friendGroupId);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean clearAndSave(List<FriendGroup> friendGroups) {
        try {
            // Replaces the stored groups with exactly this list; groups absent from it are gone
            // afterwards.
            db().deleteAndInsert(FriendGroup.class, friendGroups);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
