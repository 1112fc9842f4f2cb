/*
 * Keeps a local table of upper-cased user names, nicknames and real names, mapped to user ids.
 * insert fills it, delete empties it, and getWhere turns a keyword into a comma-separated id list
 * for filtering cached users.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.db.DbManager;

/**
 * 用户的搜索字段（用户名、昵称、真实姓名，均转为大写），供增量缓存的用户按关键字搜索.
 */
public final class UserExtendDao {
	public static final String TABLE_NAME = "com_nd_smartcan_accountclient_model_user_extend";

	public void updateDB() {
		// The table definition is read from db.json beside this class. It must run before the
		// other methods touch the table.
		DbConfManager.shareInstance().updateDB(this.getClass().getResourceAsStream("db.json"));
	}

	/**
	 * 关键字（已转为大写）前缀匹配任一搜索字段的用户id列表，以逗号分隔.
	 */
	public static String getWhere(String key) {
		// The trailing % makes this a prefix match. The caller upper-cases the key to match the
		// stored values; an empty key matches every row.
		String like = key + "%";
		Cursor cursor = DbManager.instance().getDb().rawQuery("select user_id from " + TABLE_NAME
				+ " where user_name like ? or nick_name like ? or real_name like ?", new String[]{like, like, like});
		StringBuilder ids = new StringBuilder();
		try {
			while (cursor.moveToNext()) {
				// The ids are joined with commas and no leading comma, for example "12,34". No
				// matches give "". A user inserted twice appears twice.
				ids.append(ids.length() == 0 ? "" : ",").append(cursor.getLong(0));
			}
		} finally {
			cursor.close();
		}
		return ids.toString();
	}

	public void delete() {
		// This removes every row, not just one user's row.
		DbManager.instance().getDb().delete(TABLE_NAME, null, null);
	}

	public void insert(long uid, String nickName, String userName, String realName) {
		ContentValues values = new ContentValues();
		values.put("user_id", uid);
		values.put("nick_name", upper(nickName));
		values.put("user_name", upper(userName));
		values.put("real_name", upper(realName));
		DbManager.instance().getDb().insert(TABLE_NAME, null, values);
	}

	private static String upper(String s) {
		// Null names are stored as "" so the columns always hold text.
		return s == null ? "" : s.toUpperCase();
	}
}
