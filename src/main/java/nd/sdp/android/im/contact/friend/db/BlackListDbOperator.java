/*
 * Keeps the local blocked-user list as BlackList rows whose id is the user uri, and converts
 * between those rows and plain uri strings. Every method opens the current user's database through
 * db() on each call, so one operator follows whichever account is signed in. Database errors are
 * printed and turned into a false or empty result rather than thrown.
 */
package nd.sdp.android.im.contact.friend.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.friend.model.BlackList;
import nd.sdp.android.im.contact.tool.ContactDbUtil;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;

/**
 * 本地黑名单表(用户uri)
 */
public class BlackListDbOperator {
    private final Context mContext;

    public BlackListDbOperator(Context context) {
        mContext = context;
    }

    /** The signed-in user's database (a later sign-in as another user has its own). */
    private DbUtils db() {
        return ContactDbUtil.createDbUtil(mContext);
    }

    /**
     * Rows are keyed by uri (see delete and isExist), so saveOrUpdate on a uri already listed
     * updates that row instead of adding a second one.
     */
    public boolean save(String uri) {
        BlackList item = new BlackList();
        item.setfId(uri);
        try {
            db().saveOrUpdate(item);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds every row before touching the database, then stores them with one saveAll call; the
     * boolean only reports whether that call threw.
     */
    public boolean saveList(List<String> uris) {
        List<BlackList> items = new ArrayList<BlackList>();
        for (String uri : uris) {
            BlackList item = new BlackList();
            item.setfId(uri);
            items.add(item);
        }
        try {
            db().saveAll(items);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean delete(String uri) {
        try {
            db().deleteById(BlackList.class, uri);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteAll() {
        try {
            // An empty WhereBuilder carries no condition, so every blacklist row is removed.
            db().delete(BlackList.class, WhereBuilder.b());
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isExist(String uri) {
        try {
            // A null uri is answered false before the database is opened.
            return uri != null && db().findById(BlackList.class, uri) != null;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<String> get(int offset, int count) {
        List<String> uris = new ArrayList<String>();
        try {
            // offset and count go straight into the selector; if the query throws, the loop never
            // runs and an empty list is returned.
            List<BlackList> items = db().findAll(Selector.from(BlackList.class).offset(offset).limit(count));
            for (BlackList item : items) {
                uris.add(item.getfId());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return uris;
    }
}
