/*
 * Stores friends in the signed-in user's local database and reads them back by uri, by
 * conversation id, or by group in pages ordered by the _full_sequencer column. Each call opens the
 * database through db(). Paged reads count the matching rows first, so the result carries the full
 * total beside the page. Reads return null on a database error and writes return false.
 */
package nd.sdp.android.im.contact.friend.db;

import android.content.Context;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.ResultGetFriends;
import nd.sdp.android.im.contact.tool.ContactDbUtil;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;
import nd.sdp.android.im.sdk.friend.Friend;

/**
 * 本地好友表；数据库错误时查询返回null，修改返回false
 */
public class FriendDbOperator {
    private final Context mContext;

    public FriendDbOperator(Context context) {
        mContext = context;
    }

    /** The signed-in user's database (a later sign-in as another user has its own). */
    private DbUtils db() {
        return ContactDbUtil.createDbUtil(mContext);
    }

    public Friend get(String uri) {
        try {
            return db().findById(Friend.class, uri);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Friend getFriendByConvId(String convId) {
        try {
            // Returns the first row whose _conv_id matches, or null when none does.
            return db().findFirst(Selector.from(Friend.class).where("_conv_id", "=", convId));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 一个分组的全部好友；分组id小于0时为全部好友
     */
    public ResultGetFriends get(long friendGroupId) {
        // Start 0 with size -1 asks for every row; in SQLite a negative LIMIT sets no bound.
        return get(friendGroupId, 0, -1);
    }

    public ResultGetFriends get(long friendGroupId, int start, int size) {
        try {
            Selector selector = Selector.from(Friend.class);
            // A negative group id leaves the selector unfiltered, so both the total and the page
            // cover all friends.
            if (friendGroupId >= 0) {
                selector.where("_tag_id", "=", friendGroupId);
            }
            // The count runs on the selector before ordering and paging are added, so total counts
            // all matching friends, not the page. Example: 45 friends in group 3 with start 40 and
            // size 10 give a list of 5 and a total of 45.
            long total = db().count(selector, DbUtils.getTableName(Friend.class));
            List<Friend> list = db().findAll(selector.orderBy("_full_sequencer").offset(start).limit(size));
            // The long count is narrowed to int for the result.
            return new ResultGetFriends(list, (int) total);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean save(Friend friend) {
        try {
            db().saveOrUpdate(friend);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateFriendGroupId(Friend friend) {
        // Writes the whole friend row through save, the group id included.
        return save(friend);
    }

    public boolean delete(String uri) {
        try {
            db().deleteById(Friend.class, uri);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean clearAndSave(List<Friend> friends) {
        try {
            // Replaces the table's rows with this list; friends absent from it are gone
            // afterwards.
            db().deleteAndInsert(Friend.class, friends);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
