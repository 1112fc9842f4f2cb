/*
 * Maps FileDentry objects to and from rows of the dentry table in the SQLite database handed out
 * by UDataBase. It offers list, save-or-update, replace-all and delete operations through a lazily
 * created singleton. Each public method that touches the database locks on the database object.
 * The private methods ending in UnSyn assume that lock is already held, which keeps the
 * look-up-then-write in saveOrUpdate from interleaving with other callers. Reads go through
 * getDentryInfoFromCursor and writes through getValuesFromFileInfo, so both must follow the
 * DentryTable columns.
 */
package com.nd.module_im.im.personchatfilelist.sdk.filelist.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.module_im.im.personchatfilelist.sdk.common.db.UDataBase;
import com.nd.module_im.im.personchatfilelist.sdk.filelist.bean.FileDentry;
import com.nd.module_im.im.personchatfilelist.sdk.filelist.db.table.DentryTable;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 文件列表数据库操作类
 */
public class FileDentryDbOperator {

    /**
     * Fetched once when the operator is built, and used as the lock object by each public database
     * method.
     */
    private SQLiteDatabase mDb;
    private static FileDentryDbOperator instance;

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * operator.
     */
    public static FileDentryDbOperator getInstance() {
        if (instance == null) {
            synchronized (FileDentryDbOperator.class) {
                if (instance == null) {
                    instance = new FileDentryDbOperator();
                }
            }
        }
        return instance;
    }

    private FileDentryDbOperator() {
        if (mDb == null){
            mDb = UDataBase.getInstance().getDb();
        }
    }

    /**
     * Builds one FileDentry from the cursor's current row, and callers move the cursor. Id columns
     * hold UUID text: a null or empty value leaves the id unset, while malformed text makes
     * UUID.fromString throw IllegalArgumentException.
     */
    private FileDentry getDentryInfoFromCursor(Cursor cursor) {
        if(cursor == null && cursor.moveToFirst()) {
            return null;
        }
        FileDentry fileInfo = new FileDentry();

        String str = cursor.getString(cursor.getColumnIndex(DentryTable.FileInfoColumns.DENTRY_ID));
        if (!TextUtils.isEmpty(str)){
            fileInfo.setDentryId(UUID.fromString(str));
        }

        str = cursor.getString(cursor.getColumnIndex(DentryTable.FileInfoColumns.SERVICE_ID));
        if (!TextUtils.isEmpty(str)){
            fileInfo.setServiceId(UUID.fromString(str));
        }

        str = cursor.getString(cursor.getColumnIndex(DentryTable.FileInfoColumns.PARENT_ID));
        if (!TextUtils.isEmpty(str)){
            fileInfo.setParentId(UUID.fromString(str));
        }

        fileInfo.setPath(cursor.getString(cursor.getColumnIndex(DentryTable.FileInfoColumns.PATH)));
        fileInfo.setType(cursor.getInt(cursor.getColumnIndex(DentryTable.FileInfoColumns.TYPE)));
        fileInfo.setName(cursor.getString(cursor.getColumnIndex(DentryTable.FileInfoColumns.NAME)));
        fileInfo.setOtherName(cursor.getString(cursor.getColumnIndex(DentryTable.FileInfoColumns.OTHER_NAME)));
        fileInfo.setScope(cursor.getInt(cursor.getColumnIndex(DentryTable.FileInfoColumns.SCOPE)));
        fileInfo.setUid(cursor.getLong(cursor.getColumnIndex(DentryTable.FileInfoColumns.UID)));
        fileInfo.setHits(cursor.getInt(cursor.getColumnIndex(DentryTable.FileInfoColumns.HITS)));
        fileInfo.setCreateAt(cursor.getLong(cursor.getColumnIndex(DentryTable.FileInfoColumns.CREATE_AT)));
        fileInfo.setUpdateAt(cursor.getLong(cursor.getColumnIndex(DentryTable.FileInfoColumns.UPDATE_AT)));
        fileInfo.setExpireAt(cursor.getLong(cursor.getColumnIndex(DentryTable.FileInfoColumns.EXPIRE_AT)));
        fileInfo.setFlag(cursor.getInt(cursor.getColumnIndex(DentryTable.FileInfoColumns.FLAG)));

        str = cursor.getString(cursor.getColumnIndex(DentryTable.FileInfoColumns.INODE_ID));
        if (!TextUtils.isEmpty(str)){
            fileInfo.setINodeId(UUID.fromString(str));            
        }

        // str still holds the inode id, so the node columns are read only for rows that have one,
        // matching how getValuesFromFileInfo writes them.
        if (!TextUtils.isEmpty(str)) {
            fileInfo.setMd5(cursor.getString(cursor.getColumnIndex(DentryTable.FileInfoColumns.MD5)));
            fileInfo.setSize(cursor.getLong(cursor.getColumnIndex(DentryTable.FileInfoColumns.SIZE)));
            fileInfo.setMIME(cursor.getString(cursor.getColumnIndex(DentryTable.FileInfoColumns.MIME)));
            fileInfo.setExt(cursor.getString(cursor.getColumnIndex((DentryTable.FileInfoColumns.EXT))));
            fileInfo.setLinks(cursor.getInt(cursor.getColumnIndex(DentryTable.FileInfoColumns.LINKS)));
            fileInfo.setIP(cursor.getString(cursor.getColumnIndex(DentryTable.FileInfoColumns.IP)));
            fileInfo.setCreateAt(cursor.getLong(cursor.getColumnIndex(DentryTable.FileInfoColumns.NODE_CREATE_AT)));
        }

        fileInfo.setFromUid(cursor.getString(cursor.getColumnIndex(DentryTable.FileInfoColumns.FROM_UID)));
        fileInfo.setToUid(cursor.getString(cursor.getColumnIndex(DentryTable.FileInfoColumns.TO_UID)));
        return fileInfo;
    }

    /**
     * Null ids, and the whole node group when there is no inode id, are left out rather than
     * written as NULL. An update therefore keeps what those columns already held, while an insert
     * leaves them NULL.
     */
    private ContentValues getValuesFromFileInfo(FileDentry fileInfo) {
        ContentValues cv = new ContentValues();

        if (fileInfo.getDentryId() != null) {
            cv.put(DentryTable.FileInfoColumns.DENTRY_ID, fileInfo.getDentryId().toString());
        }

        if (fileInfo.getServiceId() != null) {
            cv.put(DentryTable.FileInfoColumns.SERVICE_ID, fileInfo.getServiceId().toString());
        }

        if (fileInfo.getParentId() != null) {
            cv.put(DentryTable.FileInfoColumns.PARENT_ID, fileInfo.getParentId().toString());
        }

        cv.put(DentryTable.FileInfoColumns.PATH, fileInfo.getPath());
        cv.put(DentryTable.FileInfoColumns.TYPE, fileInfo.getType());
        cv.put(DentryTable.FileInfoColumns.NAME, fileInfo.getName());
        cv.put(DentryTable.FileInfoColumns.OTHER_NAME, fileInfo.getOtherName());
        cv.put(DentryTable.FileInfoColumns.SCOPE, fileInfo.getScope());
        cv.put(DentryTable.FileInfoColumns.UID, fileInfo.getUid());
        cv.put(DentryTable.FileInfoColumns.HITS, fileInfo.getHits());
        cv.put(DentryTable.FileInfoColumns.CREATE_AT, fileInfo.getCreateAt());
        cv.put(DentryTable.FileInfoColumns.UPDATE_AT, fileInfo.getUpdateAt());
        cv.put(DentryTable.FileInfoColumns.EXPIRE_AT, fileInfo.getExpireAt());
        cv.put(DentryTable.FileInfoColumns.FLAG, fileInfo.getFlag());

        UUID nodeId = fileInfo.getINodeId();
        if (nodeId != null) {
            cv.put(DentryTable.FileInfoColumns.INODE_ID, nodeId.toString());
            cv.put(DentryTable.FileInfoColumns.MD5, fileInfo.getMd5());
            cv.put(DentryTable.FileInfoColumns.SIZE, fileInfo.getSize());
            cv.put(DentryTable.FileInfoColumns.MIME, fileInfo.getMIME());
            cv.put(DentryTable.FileInfoColumns.EXT, fileInfo.getExt());
            cv.put(DentryTable.FileInfoColumns.LINKS, fileInfo.getLinks());
            cv.put(DentryTable.FileInfoColumns.IP, fileInfo.getIP());
            cv.put(DentryTable.FileInfoColumns.NODE_CREATE_AT, fileInfo.getCreateAt());
        }

        cv.put(DentryTable.FileInfoColumns.FROM_UID, fileInfo.getFromUid());
        cv.put(DentryTable.FileInfoColumns.TO_UID, fileInfo.getToUid());

        return cv;
    }

    /**
     * 通过parent_id获得文件、文件夹列表
     */
    public List<FileDentry> getList(String pDentryId) {
        List<FileDentry> fileList = new LinkedList<FileDentry>();

        //根据parent_id选择文件信息
        String selection = DentryTable.FileInfoColumns.PARENT_ID + "=?";
        // parent_id is compared as text, so the id must be in UUID.toString form (lowercase,
        // hyphenated) to equal stored values; no match gives an empty list.
        String[] selectionArgs = new String[]{pDentryId};

        synchronized (mDb) {
            Cursor cursor = mDb.query(DentryTable.FILE_INFO_TABLE, null, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                FileDentry fileInfo = getDentryInfoFromCursor(cursor);
                fileList.add(fileInfo);
            }
            cursor.close();
        }

        return fileList;
    }

    public List<FileDentry> getListByUid(long uid) {
        List<FileDentry> fileList = new LinkedList<FileDentry>();

        //根据to_uid选择文件信息
        String selection = DentryTable.FileInfoColumns.TO_UID + "=?";
        // to_uid is a TEXT column, so the uid is compared as its decimal string, e.g. 42 as "42";
        // a stored to_uid in any other form does not match.
        String[] selectionArgs = new String[]{uid+""};

        synchronized (mDb) {
            Cursor cursor = mDb.query(DentryTable.FILE_INFO_TABLE, null, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                FileDentry fileInfo = getDentryInfoFromCursor(cursor);
                fileList.add(fileInfo);
            }
            cursor.close();
        }

        return fileList;
    }

    /**
     * Returns the number of rows changed, 0 or 1 since dentry_id is the primary key; the caller
     * must hold the mDb lock.
     */
    private int updateUnSyn(FileDentry fileInfo) {
        ContentValues cv = getValuesFromFileInfo(fileInfo);
        String whereClause = DentryTable.FileInfoColumns.DENTRY_ID + "=?";
        String[] whereArgs = new String[]{fileInfo.getDentryId().toString()};
        int result = mDb.update(DentryTable.FILE_INFO_TABLE, cv, whereClause, whereArgs);
        return result;
    }

    /**
     * SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, such as on a
     * duplicate dentry_id.
     */
    private long addUnSyn(FileDentry fileInfo) {
        ContentValues cv = getValuesFromFileInfo(fileInfo);
        long result = mDb.insert(DentryTable.FILE_INFO_TABLE, null, cv);
        return result;
    }

    /**
     * Probes for an existing dentry_id, then updates or inserts. The probe and the write are
     * separate statements, kept together only by the caller's hold on the mDb lock. A null dentry
     * id throws before any query runs.
     */
    private int saveOrUpdateUnSyn(FileDentry fileInfo) {
        int result;

        boolean has = false;
        String selection = DentryTable.FileInfoColumns.DENTRY_ID + "=?";
        String[] selectionArgs = new String[]{fileInfo.getDentryId().toString()};
        Cursor cursor = mDb.query(DentryTable.FILE_INFO_TABLE, null, selection, selectionArgs, null, null, null);
        if (cursor.moveToNext()) {
            has = true;
        }
        cursor.close();

        if (has) {
            result = updateUnSyn(fileInfo);
        } else {
            // A failed insert yields -1 here, which is the negative result the list overload of
            // saveOrUpdate stops on.
            result = (int) addUnSyn(fileInfo);
        }

        return result;
    }

    /**
     * 保存或更新文件、文件夹信息。
     */
    public int saveOrUpdate(FileDentry fileInfo) {
        synchronized (mDb) {
            int result = saveOrUpdateUnSyn(fileInfo);
            return result;
        }
    }


    /**
     * 批量保存或更新文件、文件夹信息，遇到失败时返回该结果，否则返回列表大小。
     */
    public int saveOrUpdate(List<FileDentry> fileInfoList) {
        // Items are written in order with no transaction. The first negative result returns at
        // once, leaving earlier items saved and later ones unwritten. An empty list returns 0.
        synchronized (mDb) {
            for (FileDentry fileDentry : fileInfoList) {
                int result = saveOrUpdateUnSyn(fileDentry);
                if (result < 0) {
                    return result;
                }
            }
            return fileInfoList.size();
        }
    }

    public boolean clearAndSave(List<FileDentry> fileDentries) {
        synchronized (mDb) {
            // Removes every row, not only this chat's, then inserts each entry without checking
            // its result and returns true once the loop ends. The table name is spelled out here
            // rather than taken from DentryTable.FILE_INFO_TABLE.
            mDb.execSQL("DELETE FROM table_dentry");

            for (FileDentry fileDentry : fileDentries) {
                addUnSyn(fileDentry);
            }

            return true;
        }
    }

    public int remove(String dentryId) {
        String whereClause = DentryTable.FileInfoColumns.DENTRY_ID + "=?";
        // A null id becomes the text "null", which no UUID-form key equals, so nothing is deleted
        // and 0 is returned.
        String[] whereArgs = new String[]{dentryId + ""};
        synchronized (mDb) {
            int result = mDb.delete(DentryTable.FILE_INFO_TABLE, whereClause, whereArgs);
            return result;
        }
    }

    /**
     * Drops the singleton and this handle without closing the database; the next getInstance()
     * fetches the handle from UDataBase again.
     */
    public void close() {
        instance = null;
        mDb = null;
    }
}
