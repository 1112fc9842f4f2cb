/*
 * Keeps group file records in one SQLite table behind a process-wide singleton that opens its
 * writable database once in the constructor. All reads and writes convert between table rows and
 * GroupFileBean objects, each with an embedded INode, through getFileInfoFromCursor and
 * getValuesFromFileInfo. Rows are split by their state column: getUploadFileInfoList returns rows
 * at or below 5. setFileInfoList merges a list from the server into rows above 5 and deletes rows
 * whose state is exactly 5. The progress and failure callbacks find rows by local path, while the
 * other updates and deletes find them by key id.
 */
package com.nd.module_im.group.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nd.module_im.common.singleton.GroupFileManager;
import com.nd.smartcan.content.model.INode;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import nd.sdp.android.im.contact.group.groupFile.bean.GroupFileBean;

/**
 * FileInfo 的数据库
 * 注意：因为此处是插入 会导致表里面的行号id回增长。
 */

public class GroupFileDb {
	private SQLiteDatabase mDb;
	private Context mContext;
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile GroupFileDb sInstance = null;

	/**
	 * The first caller's Context is stored for the life of the process, and later calls ignore
	 * their argument.
	 */
	public static GroupFileDb getInstance(Context context) {
		if (sInstance == null) {
			synchronized (GroupFileDb.class) {
				if (sInstance == null) {
					sInstance = new GroupFileDb(context);
				}
			}
		}
		return sInstance;
	}

	private GroupFileDb(Context context) {
		mContext = context;
		FileDbHelper dbHelper = new FileDbHelper(mContext);
		// Opening the writable database runs FileDbHelper.onCreate the first time, which creates
		// the table.
		this.mDb = dbHelper.getWritableDatabase();
	}

	/**
	 * sInstance is not cleared here, so getInstance keeps returning this same object after close.
	 */
	public void close() {
		mDb.close();
	}


	public List<GroupFileBean> getFileInfoList(long gid) {
		// gid is joined into the SQL as a number, for example "gid=42", and the rows come back
		// newest first by create_at.
		String selection = FileInfoColumns.GID + "=" + gid;
		Cursor cursor = mDb.query(FileDbHelper.FILE_INFO_TABLE, null, selection, null, null, null, FileInfoColumns.CREATE_AT + " DESC");
		List<GroupFileBean> fileInfoList = new LinkedList<GroupFileBean>();

		while (cursor.moveToNext()) {
			GroupFileBean fileInfo = getFileInfoFromCursor(cursor);
			fileInfoList.add(fileInfo);
		}
		cursor.close();
		return fileInfoList;
	}

	public List<GroupFileBean> getUploadFileInfoList(long gid) {
		// For gid 7 the filter reads "gid=7 AND state<=5". No order is given, so rows come back in
		// whatever order SQLite returns them.
		String selection = FileInfoColumns.GID + "=" + gid + " AND " + FileInfoColumns.STATE + "<=" + 5;
		Cursor cursor = mDb.query(FileDbHelper.FILE_INFO_TABLE, null, selection, null, null, null, null);
		List<GroupFileBean> fileInfoList = new LinkedList<GroupFileBean>();

		while (cursor.moveToNext()) {
			GroupFileBean fileInfo = getFileInfoFromCursor(cursor);
			fileInfoList.add(fileInfo);
		}
		cursor.close();
		return fileInfoList;
	}

	/**
	 * Returns null when no row has this key.
	 */
	public GroupFileBean getGroupFileInfoByKey(long keyID) {
		GroupFileBean bean = null;
		String args = FileInfoColumns.KEY_ID + "=?";
		// The key is bound as a string argument, and only the first matching row is converted.
		Cursor query = mDb.query(FileDbHelper.FILE_INFO_TABLE, null, args, new String[]{"" + keyID}, null, null, null);
		if (query != null && query.getCount() > 0) {
			query.moveToFirst();
			bean = getFileInfoFromCursor(query);
		}
		if (query != null) {
			query.close();
		}
		return bean;
	}

	/**
	 * Converts the row the cursor is currently on into a new GroupFileBean, looking each column up
	 * by name. The caller positions the cursor, and this method does not move it.
	 */
	private GroupFileBean getFileInfoFromCursor(Cursor cursor) {
		GroupFileBean fileInfo = null;
		if (cursor == null && cursor.moveToFirst()) {
			fileInfo = null;
		} else {
			fileInfo = new GroupFileBean();
			fileInfo.setKeyId(cursor.getInt(cursor.getColumnIndex(FileInfoColumns.KEY_ID)));
			int state = cursor.getInt(cursor.getColumnIndex(FileInfoColumns.STATE));
			// a stored downloading state without an active download is shown as paused
			if (state == 6 && !GroupFileManager.getInstance().isDownloading(fileInfo.getKeyId())) {
				state = 8;
				fileInfo.setState(state);
			} else {
				fileInfo.setState(state);
			}

			fileInfo.setProgress(cursor.getInt(cursor.getColumnIndex(FileInfoColumns.PROGRESS)));
			fileInfo.setProgress_total(cursor.getInt(cursor.getColumnIndex(FileInfoColumns.PROGRESS_TOTAL)));
			fileInfo.setLocalMsgId(cursor.getString(cursor.getColumnIndex(FileInfoColumns.LOCAL_MSG_ID)));
			fileInfo.setLocalPath(cursor.getString(cursor.getColumnIndex(FileInfoColumns.LOCAL_PATH)));
			fileInfo.setGid(cursor.getLong(cursor.getColumnIndex(FileInfoColumns.GID)));

			// A null or empty id column leaves that id unset on the bean. Non-empty text that is
			// not a valid UUID makes UUID.fromString throw IllegalArgumentException.
			String uuid = cursor.getString(cursor.getColumnIndex(FileInfoColumns.DENTRY_ID));
			if (!TextUtils.isEmpty(uuid)) {
				fileInfo.setDentryId( UUID.fromString(uuid));
			}

			uuid = cursor.getString(cursor.getColumnIndex(FileInfoColumns.SERVICE_ID));
			if (!TextUtils.isEmpty(uuid)) {
				fileInfo.setServiceId( UUID.fromString(uuid));
			}

			uuid = cursor.getString(cursor.getColumnIndex(FileInfoColumns.PARENT_ID));
			if (!TextUtils.isEmpty(uuid)) {
				fileInfo.setParentId( UUID.fromString(uuid));
			}

			fileInfo.setPath(cursor.getString(cursor.getColumnIndex(FileInfoColumns.PATH)));
			fileInfo.setType(cursor.getInt(cursor.getColumnIndex(FileInfoColumns.TYPE)));
			fileInfo.setName(cursor.getString(cursor.getColumnIndex(FileInfoColumns.NAME)));
			fileInfo.setOtherName(cursor.getString(cursor.getColumnIndex(FileInfoColumns.OTHER_NAME)));
			fileInfo.setScope(cursor.getInt(cursor.getColumnIndex(FileInfoColumns.SCOPE)));
			fileInfo.setUid(cursor.getLong(cursor.getColumnIndex(FileInfoColumns.UID)));
			fileInfo.setHits(cursor.getInt(cursor.getColumnIndex(FileInfoColumns.HITS)));
			fileInfo.setCreateAt(cursor.getLong(cursor.getColumnIndex(FileInfoColumns.CREATE_AT)));
			fileInfo.setUpdateAt(cursor.getLong(cursor.getColumnIndex(FileInfoColumns.UPDATE_AT)));
			fileInfo.setExpireAt(cursor.getLong(cursor.getColumnIndex(FileInfoColumns.EXPIRE_AT)));
			fileInfo.setFlag(cursor.getInt(cursor.getColumnIndex(FileInfoColumns.FLAG)));

			// The same inode string sets the id on both the bean and its INode, so the two always
			// agree.
			uuid = cursor.getString(cursor.getColumnIndex(FileInfoColumns.INODE_ID));
			if (!TextUtils.isEmpty(uuid)) {
				fileInfo.setINodeId(UUID.fromString(uuid));
			}

			// An INode is attached to every bean read here, even when all of the node columns are
			// null.
			INode node = new INode();
			if (!TextUtils.isEmpty(uuid)) {
				node.setINodeId(UUID.fromString(uuid));
			}

			node.setMd5(cursor.getString(cursor.getColumnIndex(FileInfoColumns.MD5)));
			node.setSize(cursor.getLong(cursor.getColumnIndex(FileInfoColumns.SIZE)));
			node.setMIME(cursor.getString(cursor.getColumnIndex(FileInfoColumns.MIME)));
			node.setExt(cursor.getString(cursor.getColumnIndex(FileInfoColumns.EXT)));
			node.setLinks(cursor.getInt(cursor.getColumnIndex(FileInfoColumns.LINKS)));
			node.setIP(cursor.getString(cursor.getColumnIndex(FileInfoColumns.IP)));
			node.setCreateAt(cursor.getLong(cursor.getColumnIndex(FileInfoColumns.NODE_CREATE_AT)));

			fileInfo.setINode(node);

		}
		return fileInfo;
	}

	/**
	 * Builds the column map shared by insert and update. key_id is never included, so an insert
	 * gets a new autoincrement id and an update never changes it. Null ids are left out, so an
	 * update keeps the stored value instead of clearing it.
	 */
	private ContentValues getValuesFromFileInfo(GroupFileBean fileInfo) {
		ContentValues values = new ContentValues();

		values.put(FileInfoColumns.STATE, fileInfo.getState());
		values.put(FileInfoColumns.PROGRESS, fileInfo.getProgress());
		values.put(FileInfoColumns.PROGRESS_TOTAL, fileInfo.getProgress_total());
		values.put(FileInfoColumns.LOCAL_MSG_ID, fileInfo.getLocalMsgId());
		values.put(FileInfoColumns.LOCAL_PATH, fileInfo.getLocalPath());
		values.put(FileInfoColumns.GID, fileInfo.getGid());

		if (fileInfo.getDentryId() != null) {
			values.put(FileInfoColumns.DENTRY_ID, fileInfo.getDentryId().toString());
		}

		if (fileInfo.getServiceId() != null) {
			values.put(FileInfoColumns.SERVICE_ID, fileInfo.getServiceId().toString());
		}

		if (fileInfo.getParentId() != null) {
			values.put(FileInfoColumns.PARENT_ID, fileInfo.getParentId().toString());
		}

		values.put(FileInfoColumns.PATH, fileInfo.getPath());
		values.put(FileInfoColumns.TYPE, fileInfo.getType());
		values.put(FileInfoColumns.NAME, fileInfo.getName());
		values.put(FileInfoColumns.OTHER_NAME, fileInfo.getOtherName());
		values.put(FileInfoColumns.SCOPE, fileInfo.getScope());
		values.put(FileInfoColumns.UID, fileInfo.getUid());
		values.put(FileInfoColumns.HITS, fileInfo.getHits());
		values.put(FileInfoColumns.CREATE_AT, fileInfo.getCreateAt());
		values.put(FileInfoColumns.UPDATE_AT, fileInfo.getUpdateAt());
		values.put(FileInfoColumns.EXPIRE_AT, fileInfo.getExpireAt());
		values.put(FileInfoColumns.FLAG, fileInfo.getFlag());

		// A bean without an INode writes none of the node columns.
		INode node = fileInfo.getINode();
		if (node != null) {
			if (node.getINodeId() != null) {
				values.put(FileInfoColumns.INODE_ID, node.getINodeId().toString());
			}

			values.put(FileInfoColumns.MD5, node.getMd5());
			values.put(FileInfoColumns.SIZE, node.getSize());
			values.put(FileInfoColumns.MIME, node.getMIME());
			values.put(FileInfoColumns.EXT, node.getExt());
			values.put(FileInfoColumns.LINKS, node.getLinks());
			values.put(FileInfoColumns.IP, node.getIP());
			values.put(FileInfoColumns.NODE_CREATE_AT, node.getCreateAt());
		}

		return values;
	}

	public void addFileInfo(GroupFileBean fileInfo) {
		ContentValues values = getValuesFromFileInfo(fileInfo);

		// The row id returned by insert, or -1 on failure, is discarded, and the bean's keyId is
		// not set from it.
		mDb.insert(FileDbHelper.FILE_INFO_TABLE, null, values);
	}

	public int updateFileInfo(GroupFileBean fileInfo) {
		ContentValues values = getValuesFromFileInfo(fileInfo);

		// Returns the number of rows changed, which is 0 when no row has this key.
		String where = FileInfoColumns.KEY_ID + "=" + fileInfo.getKeyId();
		return mDb.update(FileDbHelper.FILE_INFO_TABLE, values, where, null);
	}

	public void setLocalPath(String key_id, String path) {
		ContentValues values = new ContentValues();
		values.put(FileInfoColumns.LOCAL_PATH, path);
		String whereClause = FileInfoColumns.KEY_ID + "=?";
		mDb.update(FileDbHelper.FILE_INFO_TABLE, values, whereClause, new String[]{key_id});
	}
	
	 
	/**
	 * The key is joined into the clause as an int, for example "_id = 12".
	 */
	public void deleteFile(int keyId) {
		String whereClause = FileInfoColumns.KEY_ID + " = " + keyId;
		mDb.delete(FileDbHelper.FILE_INFO_TABLE, whereClause, null);
	}

	/**
	 * 更新群文件的下载进度
	 */
	public void notifyGroupFileProgressUpdate(String filePath, double progress) {
		if (progress == 1) { // 下载完成的时候,直接删除记录
			String whereClause = FileInfoColumns.LOCAL_PATH + "=?";
			String[] whereArgs = new String[]{filePath};
			// Every row with this local path is removed, not just the first one.
			mDb.delete(FileDbHelper.FILE_INFO_TABLE, whereClause, whereArgs);
		} else {
			// Any other progress value is taken as a fraction of 1. For example, 0.37 stores
			// progress 37 out of 100 and state 2 on every row with this path.
			ContentValues values = new ContentValues();
			values.put(FileInfoColumns.PROGRESS, progress * 100);
            values.put(FileInfoColumns.PROGRESS_TOTAL, 1 * 100);
            values.put(FileInfoColumns.STATE, 2);
            String whereClause = FileInfoColumns.LOCAL_PATH + "=?";
            String[] whereArgs = new String[]{filePath};
            mDb.update(FileDbHelper.FILE_INFO_TABLE, values, whereClause, whereArgs);
        }
	}

	public void notifyGroupFileUploadFailed(String filePath) {
        ContentValues values = new ContentValues();
        // Marks every row with this local path as state 4 and leaves progress unchanged.
        values.put(FileInfoColumns.STATE, 4);
        String whereClause = FileInfoColumns.LOCAL_PATH + "=?";
        String[] whereArgs = new String[]{filePath};
        mDb.update(FileDbHelper.FILE_INFO_TABLE, values, whereClause, whereArgs);
    }
 
    /**
     * Runs in two phases. The delete runs on its own, outside the transaction, and then an upsert
     * by dentry id runs inside one transaction. Every bean must have a non-null dentry id, because
     * its toString is called while the arguments are built, before anything is deleted.
     */
    public void setFileInfoList(List<GroupFileBean> fileInfoList, long gid) {
        // 从服务器取得的要和正在下载或上传的合并
         
        // 先删除
        StringBuilder sbWhere = new StringBuilder();
        // Builds one placeholder per server item; for example, 3 items give "?,?,?".
        for(int i = 0; i < fileInfoList.size(); i++) {
            sbWhere.append("?");
            sbWhere.append(",");
        }
        // Removes the trailing comma. With an empty list the clause becomes NOT IN (), which
        // SQLite treats as true, so every row of the group above state 5 is deleted.
        if(sbWhere.length() > 0) {
            sbWhere.delete(sbWhere.length() - 1, sbWhere.length());
        }
        // For this group, the filter removes rows whose state is exactly 5 and rows above 5 whose
        // dentry id is missing from the new list. For example, a state-3 row stays, a state-5 row
        // goes, and a state-7 row listed by the server stays so that it can be updated.
        String whereClause = FileInfoColumns.GID + "=" + gid + " AND (" + FileInfoColumns.STATE + "=? OR (" + FileInfoColumns.STATE + ">? AND " + FileInfoColumns.DENTRY_ID + " NOT IN (" + sbWhere + ")))";
        // The first two arguments fill the state placeholders, and the rest line up with the
        // dentry ids in list order.
        String[] args = new String[fileInfoList.size() + 2 ];
        args[0] = "5";
        args[1] = "5";
        for(int i = 0; i < fileInfoList.size(); i++) {
            args[i+2] = fileInfoList.get(i).getDentryId().toString();
        }
        mDb.delete(FileDbHelper.FILE_INFO_TABLE, whereClause, args);
         
        // 再添加
        mDb.beginTransaction();
        try { 
            for(GroupFileBean fileInfo : fileInfoList) {
                // The lookup matches on dentry id and a state above 5 only. It is not limited to
                // gid.
                Cursor query = mDb.query(FileDbHelper.FILE_INFO_TABLE, null, FileInfoColumns.DENTRY_ID + "=? and " + FileInfoColumns.STATE + ">?", 
                        new String[]{""+fileInfo.getDentryId(), "5"}, null, null, null);
                 
                ContentValues values = getValuesFromFileInfo(fileInfo);
                // The cursor is closed before any write is made for this item.
                boolean exists = query != null && query.moveToFirst();
                if (query != null) {
                    query.close();
                }
                // An existing row keeps its stored state, progress and total, and every other
                // column is overwritten. The update matches on dentry id alone, so rows in any
                // state with that dentry are rewritten.
                if(exists) {
                    values.remove(FileInfoColumns.STATE);
                    values.remove(FileInfoColumns.PROGRESS);
                    values.remove(FileInfoColumns.PROGRESS_TOTAL);
                    mDb.update(FileDbHelper.FILE_INFO_TABLE, values, FileInfoColumns.DENTRY_ID + "=?", 
                            new String[]{""+fileInfo.getDentryId()});
                } else {
                    // A new row takes its state and progress from the server bean.
                    mDb.insert(FileDbHelper.FILE_INFO_TABLE, null, values);
                } 
            }
            mDb.setTransactionSuccessful(); 
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
        } 
    }

    /**
     * Column names shared by the table schema, the queries and the two row-mapping methods.
     */
    public static final class FileInfoColumns {

		public static final String KEY_ID = "_id";
		public static final String STATE = "state";
		public static final String PROGRESS = "progress";
		public static final String PROGRESS_TOTAL = "progress_total";

		// 本地消息ID
		public static final String LOCAL_MSG_ID = "local_msg_id";

		// 本地路径
		public static final String LOCAL_PATH = "local_path";

		public static final String GID = "gid";
		public static final String DENTRY_ID = "dentry_id";

		public static final String SERVICE_ID = "service_id";

		public static final String PARENT_ID = "parent_id";

		// 路径
		public static final String PATH = "path";
		// 文件类型
		public static final String TYPE = "type";

		// 文件名
		public static final String NAME = "name";

		public static final String OTHER_NAME = "other_name";

		public static final String SCOPE = "scope";

		public static final String UID = "uid";

		public static final String HITS = "hits";

		public static final String CREATE_AT = "create_at";

		public static final String UPDATE_AT = "update_at";

		public static final String EXPIRE_AT = "expire_at";

		// 标记
		public static final String FLAG = "flag";

		// -----------------node--------------- //
		public static final String INODE_ID = "inode_id";
		// md5文件内容的md5
		public static final String MD5 = "md5";
		// 文件大小
		public static final String SIZE = "size";
		// MIME类型
		public static final String MIME = "mime";
		// 后缀名
		public static final String EXT = "ext";
		public static final String LINKS = "links";
		public static final String IP = "ip";
		// 创建时间
		public static final String NODE_CREATE_AT = "node_create_at";
	}

	class FileDbHelper extends SQLiteOpenHelper {
		/**
		 * Raising VERSION calls onUpgrade, which does not change the table, so a new column added
		 * to the schema only reaches fresh installs.
		 */
		private static final int VERSION = 2;
		private static final String DATABASE_NAME = "fileinfo.db3";
		public static final String FILE_INFO_TABLE = "table_file";
		
		/**
		 * IF NOT EXISTS makes this statement do nothing when the table is already present.
		 */
		final static String FILE_INFO = "CREATE TABLE IF NOT EXISTS " + FILE_INFO_TABLE + "("
		            + FileInfoColumns.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
		            + FileInfoColumns.STATE + " INTEGER,"
		            + FileInfoColumns.PROGRESS + " INTEGER,"
		            + FileInfoColumns.PROGRESS_TOTAL + " INTEGER,"
		            + FileInfoColumns.LOCAL_MSG_ID + " TEXT,"
		            + FileInfoColumns.LOCAL_PATH + " TEXT,"
		            + FileInfoColumns.GID + " BIGINT,"
		            + FileInfoColumns.DENTRY_ID + " TEXT,"
		            + FileInfoColumns.SERVICE_ID + " TEXT,"
		            + FileInfoColumns.PARENT_ID + " TEXT,"
		            + FileInfoColumns.PATH + " TEXT,"
		            + FileInfoColumns.TYPE + " INT,"
		            + FileInfoColumns.NAME + " TEXT,"
		            + FileInfoColumns.OTHER_NAME + " TEXT,"
		            + FileInfoColumns.SCOPE + " INT,"
		            + FileInfoColumns.UID + " BIGINT,"
		            + FileInfoColumns.HITS + " INT,"
		            + FileInfoColumns.CREATE_AT + " BIGINT,"
		            + FileInfoColumns.UPDATE_AT + " BIGINT,"
		            + FileInfoColumns.EXPIRE_AT + " BIGINT,"
		            + FileInfoColumns.FLAG + " INT,"
		            + FileInfoColumns.INODE_ID + " TEXT,"
		            + FileInfoColumns.MD5 + " TEXT,"
		            + FileInfoColumns.SIZE + " BIGINT,"
		            + FileInfoColumns.MIME + " TEXT,"
		            + FileInfoColumns.EXT + " BIGINT,"
		            + FileInfoColumns.LINKS + " INT,"
		            + FileInfoColumns.IP + " TEXT,"
		            + FileInfoColumns.NODE_CREATE_AT + " BIGINT"
		            + ");";

		public FileDbHelper(Context context) {
			super(context, DATABASE_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDb(db);
		}


		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			int version = oldVersion;
			// Every old version falls through to default, so an upgrade only records the new
			// version number.
			switch (version) {
				default:
					break;
			}
		}
		
		private void createDb(SQLiteDatabase db) {
	        db.execSQL(FILE_INFO);
		}
	}
}
