/*
 * Stores TransmitDentry records in table_transmit of the database obtained from UDataBase, one row
 * per transmit id. getValuesFromTransmitInfo and getTransmitInfoFromCursor map records to columns
 * and back. The list queries filter by type, state and to_uid, and updateOrSave looks a row up by
 * transmit id to choose between update and insert. Every database call runs inside
 * synchronized(mDb), so the methods here do not interleave with each other.
 */
package com.nd.module_im.im.personchatfilelist.sdk.transmit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.module_im.im.personchatfilelist.sdk.common.db.UDataBase;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.bean.TransmitDentry;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class TransmitDbOperator {
    private static TransmitDbOperator instance = null;

    /**
     * Creates the single operator on the first call; its constructor captures the database from
     * UDataBase at that moment, and it is fetched again only after close clears the instance.
     */
    public static TransmitDbOperator getInstance() {
        if (instance == null) {
            synchronized (TransmitDbOperator.class) {
                if (instance == null) {
                    instance = new TransmitDbOperator();
                }
            }
        }
        return instance;
    }

    private SQLiteDatabase mDb;

    private TransmitDbOperator() {
        if (mDb == null) {
            mDb = UDataBase.getInstance().getDb();
        }
    }

    /**
     * Reads the row at the cursor's current position, which callers set with moveToNext, and
     * leaves the cursor open for the caller to close.
     */
    private TransmitDentry getTransmitInfoFromCursor(Cursor cursor) {
        TransmitDentry dentry = null;
        if (cursor != null || !cursor.moveToFirst()) {
            dentry = new TransmitDentry();
            String transmitIdStr = cursor.getString(cursor.getColumnIndex("transmit_id"));
            // An empty stored id keeps the random UUID from the constructor; an empty dentry_id
            // leaves the dentry id null.
            if (!TextUtils.isEmpty(transmitIdStr)) {
                dentry.setTransmitId(transmitIdStr);
            }
            String dentryIdStr = cursor.getString(cursor.getColumnIndex("dentry_id"));
            if (!TextUtils.isEmpty(dentryIdStr)) {
                dentry.setDentryId(UUID.fromString(dentryIdStr));
            }
            dentry.setRemotePath(cursor.getString(cursor.getColumnIndex("remote_path")));
            dentry.setLocalPath(cursor.getString(cursor.getColumnIndex("local_path")));
            dentry.setSize(cursor.getLong(cursor.getColumnIndex("size")));
            dentry.setTransmitSize(cursor.getLong(cursor.getColumnIndex("transmit_size")));
            dentry.setType(cursor.getInt(cursor.getColumnIndex("type")));
            dentry.setState(cursor.getInt(cursor.getColumnIndex("state")));
            dentry.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            dentry.setToUid(cursor.getLong(cursor.getColumnIndex("to_uid")));
        }
        return dentry;
    }

    /**
     * Null ids are left out rather than written as NULL, so an update keeps the stored column
     * value for them.
     */
    private ContentValues getValuesFromTransmitInfo(TransmitDentry dentry) {
        ContentValues values = new ContentValues();
        if (dentry.getTransmitId() != null) {
            values.put("transmit_id", dentry.getTransmitId());
        }
        if (dentry.getDentryId() != null) {
            values.put("dentry_id", dentry.getDentryId().toString());
        }
        values.put("remote_path", dentry.getRemotePath());
        values.put("local_path", dentry.getLocalPath());
        values.put("size", dentry.getSize());
        values.put("transmit_size", dentry.getTransmitSize());
        values.put("type", dentry.getType());
        values.put("state", dentry.getState());
        values.put("create_time", dentry.getCreateTime());
        values.put("to_uid", dentry.getToUid());
        return values;
    }

    private TransmitDentry getTransmitDentry(String transmitId) {
        String selection = "transmit_id=?";
        // String concatenation turns a null id into the text "null" instead of binding a null
        // argument.
        String[] selectionArgs = {"" + transmitId};
        TransmitDentry fileInfo = null;
        // The query, the row read and the close share one lock with every other method here, so no
        // other call on this operator uses the connection in between; only the first matching row
        // is read.
        synchronized (mDb) {
            Cursor cursor = mDb.query("table_transmit", null, selection, selectionArgs, null, null, null);
            if (cursor.moveToNext()) {
                fileInfo = getTransmitInfoFromCursor(cursor);
            }
            cursor.close();
            return fileInfo;
        }
    }

    /**
     * Lists one user's records with the given type and state, with the numbers bound as text (type
     * 0, state 3 and uid 42 bind "0", "3" and "42"). With no ORDER BY the order is not specified,
     * and no match gives an empty list.
     */
    public List<TransmitDentry> getTransmitingList(int type, int state, long uid) {
        String selection = "type=? AND state=? AND to_uid=?";
        String[] selectionArgs = {"" + type, "" + state, "" + uid};
        List<TransmitDentry> dentries = new LinkedList<>();
        synchronized (mDb) {
            Cursor cursor = mDb.query("table_transmit", null, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                TransmitDentry transmitInfo = getTransmitInfoFromCursor(cursor);
                dentries.add(transmitInfo);
            }
            cursor.close();
            return dentries;
        }
    }

    /**
     * Same filter without the uid, so records of every user are returned; initDb relies on this to
     * reach all stale downloads.
     */
    public List<TransmitDentry> getTransmitingList(int type, int state) {
        String selection = "type=? AND state=?";
        String[] selectionArgs = {"" + type, "" + state};
        List<TransmitDentry> dentries = new LinkedList<>();
        synchronized (mDb) {
            Cursor cursor = mDb.query("table_transmit", null, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                TransmitDentry transmitInfo = getTransmitInfoFromCursor(cursor);
                dentries.add(transmitInfo);
            }
            cursor.close();
            return dentries;
        }
    }

    public List<TransmitDentry> getTransmitingList(long uid) {
        String selection = "to_uid=?";
        String[] selectionArgs = {"" + uid};
        List<TransmitDentry> dentries = new LinkedList<>();
        synchronized (mDb) {
            Cursor cursor = mDb.query("table_transmit", null, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                TransmitDentry transmitInfo = getTransmitInfoFromCursor(cursor);
                dentries.add(transmitInfo);
            }
            cursor.close();
            return dentries;
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails; it does not check for an existing row
     * with the same transmit id.
     */
    public long add(TransmitDentry dentry) {
        ContentValues values = getValuesFromTransmitInfo(dentry);
        synchronized (mDb) {
            long result = mDb.insert("table_transmit", null, values);
            return result;
        }
    }

    /**
     * 更新
     *
     * @param dentry
     * @return
     */
    public int update(TransmitDentry dentry) {
        // Overwrites the row that has this transmit id and returns the number of rows changed,
        // which is 0 when none exists.
        ContentValues values = getValuesFromTransmitInfo(dentry);
        String whereClause = "transmit_id=?";
        String[] whereArgs = {dentry.getTransmitId().toString()};
        synchronized (mDb) {
            int result = mDb.update("table_transmit", values, whereClause, whereArgs);
            return result;
        }
    }

    /**
     * Returns false only for null input; otherwise it returns true even if the write changed
     * nothing, because the results of update and add are ignored.
     */
    public boolean updateOrSave(TransmitDentry dentry) {
        boolean result;
        if (dentry == null) {
            result = false;
        } else {
            TransmitDentry tempDentry = getTransmitDentry(dentry.getTransmitId().toString());
            if (tempDentry != null) {
                update(dentry);
            } else {
                add(dentry);
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns true for any non-null id, whether or not a row was removed; a null id does nothing
     * and returns false.
     */
    public boolean delete(String mTransmitId) {
        boolean result = false;
        if (mTransmitId != null) {
            String whereClause = "transmit_id=?";
            String[] whereArgs = {mTransmitId};
            synchronized (mDb) {
                mDb.delete("table_transmit", whereClause, whereArgs);
                result = true;
            }
        }
        return result;
    }

    // 将残留的“正在下载”记录标记为失败
    public void initDb() {
        // Fetches downloads in every user's records that are still in the transmitting state; each
        // is marked failed and written back through updateOrSave, which finds its existing row and
        // updates it.
        List<TransmitDentry> dentries = getTransmitingList(TransmitDentry.TRANSMIT_TYPE_DOWNLOAD,
                TransmitDentry.TRANSMIT_STATE_TRANSMITING);
        if (dentries != null) {
            for (TransmitDentry dentry : dentries) {
                dentry.setState(TransmitDentry.TRANSMIT_STATE_FAILD);
                updateOrSave(dentry);
            }
        }
    }

    /**
     * After this call the object cannot be used, since synchronized on a null mDb throws
     * NullPointerException; the next getInstance builds a new operator that fetches the database
     * again.
     */
    public void close() {
        mDb = null;
        instance = null;
    }

}
