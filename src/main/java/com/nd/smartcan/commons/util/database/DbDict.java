/*
 * Keeps table schemas in step with JSON descriptions, using the db_dict table to record the
 * version applied to each table. getInstance wraps a database and makes sure db_dict exists.
 * updateTableDict then walks the JSON array and, for each table, creates it, adds its missing
 * columns, or leaves it alone. It records the version in db_dict in the same transaction as the
 * schema change.
 */
package com.nd.smartcan.commons.util.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The tables a database holds and their versions, kept in a table of its own. A table described
 * in JSON ([{"table_name", "version", "columns": [[name, type, default], ...]}, ...]) is created
 * when missing, and gets its new columns when its version goes up.
 */
public final class DbDict {
    private static final String TAG = "DbDict";
    private static final String DICT = "db_dict";

    private final SQLiteDatabase mDb;

    private DbDict(SQLiteDatabase db) {
        mDb = db;
        // Runs on every getInstance, since each call builds a new instance; IF NOT EXISTS makes
        // repeats harmless.
        mDb.execSQL("CREATE TABLE IF NOT EXISTS " + DICT + " (table_name TEXT PRIMARY KEY, version INTEGER)");
    }

    public static DbDict getInstance(SQLiteDatabase db) {
        return new DbDict(db);
    }

    /**
     * A malformed entry ends the loop. Earlier tables stay updated because each commits on its
     * own, and later ones are not looked at.
     */
    public synchronized void updateTableDict(String json) {
        try {
            JSONArray tables = new JSONArray(json);
            for (int i = 0; i < tables.length(); i++) {
                updateTable(tables.getJSONObject(i));
            }
        } catch (JSONException e) {
            Logger.e(TAG, "table json is invalid: " + e.getMessage());
        }
    }

    private void updateTable(JSONObject table) throws JSONException {
        String name = table.getString("table_name");
        long version = table.optLong("version");
        JSONArray columns = table.getJSONArray("columns");
        Set<String> existing = columnsOf(name);
        // A missing version reads as 0, and so does a table with no db_dict row. An existing table
        // is only touched when the JSON version is above the stored one: stored 2 with JSON 3 adds
        // columns, while JSON 2 does nothing. A missing table is always created.
        if (!existing.isEmpty() && version <= versionOf(name)) {
            return;
        }
        mDb.beginTransaction();
        try {
            if (existing.isEmpty()) {
                StringBuilder sql = new StringBuilder("CREATE TABLE ").append(name).append(" (");
                for (int i = 0; i < columns.length(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(column(columns.getJSONArray(i)));
                }
                mDb.execSQL(sql.append(")").toString());
            } else {
                for (int i = 0; i < columns.length(); i++) {
                    JSONArray column = columns.getJSONArray(i);
                    // Only columns whose name is absent are added; existing columns are never
                    // dropped or retyped.
                    if (!existing.contains(column.getString(0))) {
                        mDb.execSQL("ALTER TABLE " + name + " ADD COLUMN " + column(column));
                    }
                }
            }
            ContentValues values = new ContentValues();
            values.put("table_name", name);
            values.put("version", version);
            // REPLACE on the table_name key overwrites the earlier version row.
            mDb.insertWithOnConflict(DICT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            mDb.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful this rolls back, so a failed CREATE or ALTER leaves
            // no new version row and the table is tried again on the next call.
            mDb.endTransaction();
        }
    }

    /** "name type DEFAULT value" of a [name, type, default] entry. */
    private static String column(JSONArray column) throws JSONException {
        // The type falls back to TEXT and an empty default is left out: ["age","INTEGER","0"]
        // gives "age INTEGER DEFAULT 0", and ["note"] gives "note TEXT". The default goes in
        // verbatim, so a text default must carry its own quotes.
        String sql = column.getString(0) + " " + column.optString(1, "TEXT");
        String def = column.optString(2, "");
        return def.isEmpty() ? sql : sql + " DEFAULT " + def;
    }

    private long versionOf(String table) {
        Cursor c = mDb.query(DICT, new String[]{"version"}, "table_name = ?", new String[]{table}, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    private Set<String> columnsOf(String table) {
        Set<String> names = new HashSet<>();
        Cursor c = mDb.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        } finally {
            c.close();
        }
        return names;
    }
}
