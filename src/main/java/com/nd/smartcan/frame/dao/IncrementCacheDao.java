/*
 * Mirrors a paged server list into a per-class SQLite table and queries that table locally.
 * triggerSynchronize reads the time of the last completed sync, requests pages of changes since
 * then, and writes each page in its own transaction, adding a column whenever an item brings a new
 * field. The new timestamp is saved only after the last page, so a failed run starts again from
 * the old one. searhListCache selects the stored Json with a caller-supplied condition and turns
 * each row back into T.
 */
package com.nd.smartcan.frame.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 增量同步到本地表的数据访问
 *
 * {@link #triggerSynchronize(Map)} 按列表数据源分页拉取上次同步以来的变化（${__timestamp}），直到
 * 一页的条数不多于最后一页条件，按主键写入本地表。表的列由数据的字段而来：字段名中的 "." 以及嵌套
 * 对象的层级写作 "__"（如 "org.node_id" 为列 org__node_id），所以可以用这些列写查询条件
 * （{@link #searhListCache(String, int, int)}）。每行还保存原 Json，取出时按它还原对象。
 *
 * @param <T> 数据对象的类
 */
public abstract class IncrementCacheDao<T> extends CacheDao<T> {
    private static final String TAG = "IncrementCacheDao";
    private static final String SYNC_TYPE = "__sync__";

    public IncrementCacheDao() {
    }

    /**
     * 本地表名
     */
    public String getCacheTableName() {
        // The name comes from the runtime class: for example, com.example.UserDao becomes
        // com_example_userdao. Each subclass therefore gets its own table, and the name is quoted
        // wherever it enters SQL.
        return getClass().getName().toLowerCase(Locale.US).replace('.', '_');
    }

    /**
     * 增量同步
     *
     * @param bindParams 接口地址中的参数
     * @throws DaoException 服务端请求失败（已写入的页保留）
     */
    public void triggerSynchronize(Map<String, Object> bindParams) throws DaoException {
        DataSourceDefine define = getDefaultListDataLayer().getDefine();
        // The marker is keyed by table plus parameter set, so syncs with different bind parameters
        // keep separate timestamps.
        String syncKey = getCacheTableName() + "?" + cacheKey(bindParams);
        CacheStore.Entry last = CacheStore.get(CacheStore.DETAIL, SYNC_TYPE, "cache_key", syncKey);
        // The time is taken before the first request, so the saved timestamp never runs past the
        // start of this sync.
        long now = System.currentTimeMillis();
        int pageSize = define.getPagesize();
        for (int page = 0; ; page++) {
            ClientResource resource = newCacheResource(define.getApi(), bindParams);
            // Page n starts at n times pageSize, and the long cast keeps the product from
            // overflowing int. For example, page 3 with pageSize 20 binds __start 60 and __count
            // 20.
            resource.bindArgument("__start", (long) page * pageSize);
            resource.bindArgument("__count", pageSize);
            // The marker stores the timestamp as decimal text; when no earlier sync exists, 0 is
            // sent.
            resource.bindArgument("__timestamp", last == null ? 0 : Long.parseLong(last.json));
            JsonNode items;
            try {
                items = itemsOf(resource.get());
            } catch (ResourceException e) {
                throw new DaoException(e);
            }
            // Each page is written in one transaction, so it is stored completely or not at all.
            // Pages committed before a later request fails stay in the table.
            SQLiteDatabase db = CacheStore.db();
            db.beginTransaction();
            try {
                // The column list is read once per page and extended in place by upsert, so a new
                // field repeated across a page causes only one ALTER TABLE.
                List<String> columns = tableColumns(db);
                for (JsonNode item : items) {
                    upsert(db, columns, define, item);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // With a last-page condition of 0, paging goes on until a page comes back empty. With
            // pageSize 20 and a condition of 19, a full page of 20 continues and a page of 19
            // stops.
            if (items.size() <= define.getLastPageCondition()) {
                break;
            }
        }
        // This is reached only after every page succeeded. A DaoException above skips it, so the
        // next sync repeats from the previous timestamp.
        CacheStore.put(CacheStore.DETAIL, SYNC_TYPE, "cache_key", syncKey, null, String.valueOf(now));
    }

    /**
     * 查询本地表
     *
     * @param whereCondition 查询条件（可带 ORDER BY），空串为全部
     * @param page           页号，从 0 起
     * @param pageSize       每页条数，-1 为不限
     * @return 对象列表，表或列还不存在时为空列表
     */
    public List<T> searhListCache(String whereCondition, int page, int pageSize) {
        List<T> result = new ArrayList<T>();
        // Only _json is selected, because objects are rebuilt from the original Json rather than
        // from the flattened columns.
        StringBuilder sql = new StringBuilder("SELECT _json FROM \"").append(getCacheTableName()).append('"');
        if (whereCondition != null && whereCondition.trim().length() > 0) {
            sql.append(" WHERE ").append(whereCondition);
        }
        String sortField = getDefaultListDataLayer().getDefine().getSortField();
        // The define's sort field is added only when the caller's condition has no ORDER BY of its
        // own, checked without regard to case.
        if (sortField != null && (whereCondition == null
                || !whereCondition.toUpperCase(Locale.US).contains("ORDER BY"))) {
            sql.append(" ORDER BY ").append(sortField);
        }
        sql.append(" LIMIT ? OFFSET ?");
        // A pageSize of -1 binds LIMIT -1, which SQLite treats as no limit, and the offset is
        // forced to 0. Otherwise, page 2 with pageSize 10 gives LIMIT 10 OFFSET 20.
        long offset = pageSize < 0 ? 0 : (long) page * pageSize;
        try {
            Cursor cursor = CacheStore.db().rawQuery(sql.toString(),
                    new String[]{String.valueOf(pageSize), String.valueOf(offset)});
            try {
                while (cursor.moveToNext()) {
                    T item = toObjectOrNull(cursor.getString(0));
                    if (item != null) {
                        result.add(item);
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            // Before the first sync the table or a referenced column may not exist. The SQLite
            // error is only logged, and the list is returned as far as it was filled.
            LogHandler.w(TAG, "searhListCache: " + e.getMessage());
        }
        return result;
    }

    /**
     * 建表（若没有），返回现有的列名
     */
    private List<String> tableColumns(SQLiteDatabase db) {
        String table = getCacheTableName();
        // _key is the primary key, so a later upsert with the same key replaces the row.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (_key TEXT PRIMARY KEY, _json TEXT, _updated INTEGER)");
        List<String> existing = new ArrayList<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return existing;
    }

    /**
     * Flattens one item into column values, adds any missing columns, then writes the row together
     * with its key, original Json and write time.
     */
    private void upsert(SQLiteDatabase db, List<String> existing, DataSourceDefine define, JsonNode item) {
        String table = getCacheTableName();
        Map<String, Object> columns = new HashMap<String, Object>();
        flatten("", item, columns);
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> column : columns.entrySet()) {
            if (!existing.contains(column.getKey())) {
                // Columns are added without a declared type, so SQLite keeps each value's own
                // type: Long and Double stay numeric and everything else is text.
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column.getKey() + "\"");
                existing.add(column.getKey());
            }
            Object value = column.getValue();
            if (value instanceof Long) {
                values.put(column.getKey(), (Long) value);
            } else if (value instanceof Double) {
                values.put(column.getKey(), (Double) value);
            } else if (value == null) {
                values.putNull(column.getKey());
            } else {
                values.put(column.getKey(), value.toString());
            }
        }
        // Without a key field, the whole item Json serves as the key, so only identical items
        // replace each other.
        String key = define.getKeyField() == null ? item.toString() : item.path(define.getKeyField()).asText();
        values.put("_key", key);
        values.put("_json", item.toString());
        values.put("_updated", System.currentTimeMillis());
        // CONFLICT_REPLACE removes the old row with the same _key before inserting. Columns absent
        // from the new item therefore become null rather than keeping their old values.
        db.insertWithOnConflict("\"" + table + "\"", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 对象的字段写成列：名字中的 "." 与嵌套层级写作 "__"，数字保持为数字，布尔为 1/0，数组为 Json 文本
     */
    private static void flatten(String prefix, JsonNode node, Map<String, Object> columns) {
        Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            // For example, the key "org.node_id" inside the nested object "dept" becomes
            // dept__org__node_id. Any other character outside letters, digits and underscore
            // becomes "_", so "a-b" and "a b" share the column a_b and the later field overwrites
            // the earlier.
            String name = prefix + field.getKey().replace(".", "__").replaceAll("[^A-Za-z0-9_]", "_");
            JsonNode value = field.getValue();
            if (value.isObject()) {
                flatten(name + "__", value, columns);
            } else if (value.isIntegralNumber()) {
                columns.put(name, value.asLong());
            } else if (value.isNumber()) {
                columns.put(name, value.asDouble());
            } else if (value.isBoolean()) {
                columns.put(name, value.asBoolean() ? 1L : 0L);
            } else if (value.isNull()) {
                columns.put(name, null);
            } else if (value.isArray()) {
                columns.put(name, value.toString());
            } else {
                columns.put(name, value.asText());
            }
        }
    }
}
