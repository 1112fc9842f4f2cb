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
    private final DbUtils mDb;

    public BlackListDbOperator(Context context) {
        mDb = ContactDbUtil.createDbUtil(context);
    }

    public boolean save(String uri) {
        BlackList item = new BlackList();
        item.setfId(uri);
        try {
            mDb.saveOrUpdate(item);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean saveList(List<String> uris) {
        List<BlackList> items = new ArrayList<BlackList>();
        for (String uri : uris) {
            BlackList item = new BlackList();
            item.setfId(uri);
            items.add(item);
        }
        try {
            mDb.saveAll(items);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean delete(String uri) {
        try {
            mDb.deleteById(BlackList.class, uri);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteAll() {
        try {
            mDb.delete(BlackList.class, WhereBuilder.b());
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isExist(String uri) {
        try {
            return uri != null && mDb.findById(BlackList.class, uri) != null;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<String> get(int offset, int count) {
        List<String> uris = new ArrayList<String>();
        try {
            List<BlackList> items = mDb.findAll(Selector.from(BlackList.class).offset(offset).limit(count));
            for (BlackList item : items) {
                uris.add(item.getfId());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return uris;
    }
}
