/*
 * Stores cached JSON text in three SQLite tables of the shared database, each keyed by a type
 * string plus a second key column. Every access goes through db(), which creates any missing table
 * before returning the handle, so callers need no setup step. put replaces the row with the same
 * primary key and stamps it with the current time. get reads back the newest match as an Entry,
 * whose age decides whether it has expired.
 */
package com.nd.smartcan.frame.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.datalayer.db.DbManager;

/**
 * The cache DAOs' tables in the SDK database: details by data source and parameters, lists by
 * resolved address, and list items by DAO and key so one object can be found again.
 */
final class CacheStore {
    static final String DETAIL = "smartcan_cache_detail";
    static final String LIST = "smartcan_cache_list";
    static final String ITEM = "smartcan_cache_item";

    /**
     * A cached JSON text and when it was stored.
     */
    static final class Entry {
        final String json;
        final long updated;

        Entry(String json, long updated) {
            this.json = json;
            this.updated = updated;
        }

        /**
         * Elapsed milliseconds are compared with seconds times 1000. With expireSeconds 60, an
         * entry stored exactly 60000 ms ago already counts as expired, and an expireSeconds of 0
         * makes every entry expired.
         */
        boolean isExpired(long expireSeconds) {
            return System.currentTimeMillis() - updated >= expireSeconds * 1000L;
        }
    }

    private CacheStore() {
    }

    static SQLiteDatabase db() {
        SQLiteDatabase db = DbManager.instance().getDb();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DETAIL
                + " (type TEXT, cache_key TEXT, obj_id TEXT, json TEXT, updated INTEGER, PRIMARY KEY (type, cache_key))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + LIST
                + " (type TEXT, cache_key TEXT, json TEXT, updated INTEGER, PRIMARY KEY (type, cache_key))");
        // The item table has no cache_key column; one row exists per type and obj_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ITEM
                + " (type TEXT, obj_id TEXT, json TEXT, updated INTEGER, PRIMARY KEY (type, obj_id))");
        return db;
    }

    static void put(String table, String type, String keyColumn, String key, String objId, String json) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put(keyColumn, key);
        // When obj_id is itself the key column, as in the item table, the key value is kept and
        // objId is not written over it.
        if (objId != null && !"obj_id".equals(keyColumn)) {
            values.put("obj_id", objId);
        }
        values.put("json", json);
        values.put("updated", System.currentTimeMillis());
        db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The newest entry of a type whose column matches, or null.
     */
    static Entry get(String table, String type, String column, String value) {
        // The column name is concatenated into the SQL, while type and value are bound as
        // arguments. Ordering by updated DESC with a limit of 1 picks the newest row, which only
        // matters when the column is not the whole primary key, such as obj_id in the detail
        // table.
        Cursor cursor = db().query(table, new String[]{"json", "updated"}, "type = ? AND " + column + " = ?",
                new String[]{type, value}, null, null, "updated DESC", "1");
        try {
            return cursor.moveToFirst() ? new Entry(cursor.getString(0), cursor.getLong(1)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes every row of one type from the given table, whatever its key.
     */
    static void clear(String table, String type) {
        db().delete(table, "type = ?", new String[]{type});
    }
}
