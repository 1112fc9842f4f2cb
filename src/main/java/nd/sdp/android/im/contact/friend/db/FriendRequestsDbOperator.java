/*
 * Keeps friend requests in the local database, one row per other user's uri, and reads them
 * ordered by the _order column, smallest first. save gives each new request an order below the
 * current smallest, so reads put it at the top, while clearAndSaveKeepOrignalOrder numbers a whole
 * list 0, 1, 2 in place. Each call opens the database through db(); errors are printed, reads
 * return null and writes false.
 */
package nd.sdp.android.im.contact.friend.db;

import android.content.Context;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendRequest;
import nd.sdp.android.im.contact.tool.ContactDbUtil;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;

/**
 * 本地好友请求表，按保存顺序排列，新收到的在前
 */
public class FriendRequestsDbOperator {
    private final Context mContext;

    public FriendRequestsDbOperator(Context context) {
        mContext = context;
    }

    /** The signed-in user's database (a later sign-in as another user has its own). */
    private DbUtils db() {
        return ContactDbUtil.createDbUtil(mContext);
    }

    public FriendRequest get(String uri) {
        try {
            return db().findById(FriendRequest.class, uri);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<FriendRequest> getAll() {
        // Offset 0 with limit -1 asks for every row.
        return get(0, -1);
    }

    public List<FriendRequest> get(int start, int size) {
        try {
            return db().findAll(Selector.from(FriendRequest.class).orderBy("_order").offset(start).limit(size));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 新请求排在最前
     */
    public boolean save(FriendRequest request) {
        try {
            // The current front row is the one with the smallest _order.
            FriendRequest first = db().findFirst(Selector.from(FriendRequest.class).orderBy("_order"));
            // Example: stored orders 0, 1, 2 give the new request -1, and the next one gets -2; an
            // empty table starts at 0. Saving a uri that is already stored moves that row to the
            // front.
            request.order = first == null ? 0 : first.order - 1;
            db().saveOrUpdate(request);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 更新已保存请求的状态，返回更新后的请求；没有保存过时返回null
     */
    public FriendRequest updateState(FriendRequest request) {
        // Reads the stored row so that only state changes; note, direction, group and order keep
        // their saved values.
        FriendRequest saved = get(request.uri);
        if (saved == null) {
            return null;
        }
        saved.state = request.state;
        try {
            db().saveOrUpdate(saved);
            return saved;
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean delete(String uri) {
        try {
            db().deleteById(FriendRequest.class, uri);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 清空后按列表顺序保存
     */
    public boolean clearAndSaveKeepOrignalOrder(List<FriendRequest> requests) {
        // Sets each order to the list index so reads return the list's order; this writes into the
        // caller's objects before the database call.
        for (int i = 0; i < requests.size(); i++) {
            requests.get(i).order = i;
        }
        try {
            db().deleteAndInsert(FriendRequest.class, requests);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
