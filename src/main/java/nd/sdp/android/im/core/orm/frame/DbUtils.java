/*
 * Maps annotated entity classes onto SQLite tables through reflection. create keeps one instance
 * per database name. Every write first calls createTableIfNotExist, which builds CREATE TABLE from
 * the cached Entity description of the class and records the table in mTables, so later calls skip
 * the sqlite_master lookup. Writes turn field values into bound arguments through value and
 * bindArg, and reads run Selector SQL and rebuild objects with Entity.read. Batch writes share one
 * transaction only after configAllowTransaction(true); otherwise each statement commits on its
 * own.
 */
package nd.sdp.android.im.core.orm.frame;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.NotNull;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;

/**
 * 基于注解的SQLite实体存取：一个数据库文件一个实例；表在第一次写入时创建，
 * 表名默认取@Table，也可按调用传入（如每个会话一张消息表）
 */
public class DbUtils {

    /**
     * 数据库版本变化时回调
     */
    public interface DbUpgradeListener {
        /**
         * Called from create on the already opened instance, before the new version number is
         * stored, so the listener can still change tables while they match oldVersion.
         */
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    /**
     * Cache keyed by database name. create returns the same instance for a repeated name, so every
     * caller of one file shares its table cache and transaction setting.
     */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    /**
     * Reflection results for each entity class, built once by entity and shared across all
     * databases; access is guarded by synchronizing on this map.
     */
    private static final Map<Class<?>, Entity> ENTITIES = new HashMap<Class<?>, Entity>();

    private final SQLiteDatabase mDatabase;
    /**
     * Names of tables known to exist in this database. Entries are added by tableIsExist and
     * createTableIfNotExist and are never removed here.
     */
    private final Set<String> mTables = Collections.synchronizedSet(new HashSet<String>());
    /**
     * When false, the three transaction helpers do nothing, so batch writes run statement by
     * statement and a failure partway through leaves the earlier rows in place.
     */
    private boolean mAllowTransaction = false;

    private DbUtils(SQLiteDatabase database) {
        mDatabase = database;
    }

    public static DbUtils create(Context context, String dbName) {
        return create(context, dbName, 1, null);
    }

    public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
                                              DbUpgradeListener listener) {
        // The version check below runs on every call, not only when the instance is new, so a
        // later create with a different version calls the listener again and overwrites the stored
        // version.
        DbUtils dbUtils = INSTANCES.get(dbName);
        if (dbUtils == null) {
            dbUtils = new DbUtils(context.getApplicationContext()
                    .openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(dbName, dbUtils);
        }
        SQLiteDatabase database = dbUtils.mDatabase;
        int oldVersion = database.getVersion();
        // Example: a file at version 1 opened with dbVersion 2 calls onUpgrade(db, 1, 2) and then
        // stores 2. A newly created file reports version 0, so the listener also runs on first
        // creation.
        if (oldVersion != dbVersion) {
            if (listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            database.setVersion(dbVersion);
        }
        return dbUtils;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        mAllowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    // ---------------------------------------------------------------- write

    public void save(Object entity, String tableName) throws DbException {
        // Plain INSERT, so a row whose primary key already exists makes execSQL fail, and the
        // failure surfaces as a DbException.
        createTableIfNotExist(entity.getClass(), tableName);
        insert(entity, tableName, false);
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // Every element goes into the default table of the first element's class, but each insert
        // reads its columns from its own element's class.
        String tableName = getTableName(entities.get(0).getClass());
        createTableIfNotExist(entities.get(0).getClass(), tableName);
        beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, tableName, false);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        saveOrUpdate(entity, getTableName(entity.getClass()));
    }

    public void saveOrUpdate(Object entity, String tableName) throws DbException {
        createTableIfNotExist(entity.getClass(), tableName);
        // INSERT OR REPLACE deletes any existing row with the same primary key and writes the
        // entity as a whole new row.
        insert(entity, tableName, true);
    }

    /** 清空实体的表，再存入list，在一个事务中 */
    public void deleteAndInsert(Class<?> entityType, List<?> entities) throws DbException {
        String tableName = getTableName(entityType);
        createTableIfNotExist(entityType, tableName);
        beginTransaction();
        try {
            // When transactions are allowed, clearing and refilling commit together, so a failed
            // insert rolls the table back to its old rows. A null list only empties the table.
            execNonQuery("DELETE FROM " + quote(tableName), new Object[0]);
            if (entities != null) {
                for (Object entity : entities) {
                    insert(entity, tableName, false);
                }
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** 按主键只更新给出的列 */
    public void updateAll(String tableName, List<?> entities, String[] columns) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // Fields are looked up on the first element's class. The names in columns are the stored
        // column names (the @Column or @Id name), not Java field names.
        Entity info = entity(entities.get(0).getClass());
        if (info.id == null) {
            throw new DbException("no id in " + info.type.getName());
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(tableName)).append(" SET ");
        List<Field> fields = new ArrayList<Field>();
        for (int i = 0; i < columns.length; i++) {
            Field field = info.columns.get(columns[i]);
            if (field == null) {
                throw new DbException("no column " + columns[i] + " in " + info.type.getName());
            }
            fields.add(field);
            sql.append(i == 0 ? "" : ",").append(quote(columns[i])).append("=?");
        }
        // Example: update(file, "status") on a DownloadFile builds UPDATE "download_file" SET
        // "status"=? WHERE "fileKey"=? and binds the status first, then the file key.
        sql.append(" WHERE ").append(quote(info.idColumn)).append("=?");
        beginTransaction();
        try {
            for (Object entity : entities) {
                Object[] args = new Object[fields.size() + 1];
                for (int i = 0; i < fields.size(); i++) {
                    args[i] = value(fields.get(i), entity);
                }
                // The id is bound last so it lines up with the WHERE placeholder that follows all
                // the SET placeholders.
                args[fields.size()] = value(info.id, entity);
                execNonQuery(sql.toString(), args);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** 按主键只更新给出的列 */
    public void update(Object entity, String... columns) throws DbException {
        List<Object> entities = new ArrayList<Object>();
        entities.add(entity);
        // Wraps the single entity in a list so the update reuses updateAll against the class's
        // default table.
        updateAll(getTableName(entity.getClass()), entities, columns);
    }

    public void delete(Object entity, String tableName) throws DbException {
        Entity info = entity(entity.getClass());
        if (info.id == null) {
            throw new DbException("no id in " + info.type.getName());
        }
        // Deleting from a table that was never created does nothing instead of raising an SQL
        // error.
        if (tableIsExist(tableName)) {
            execNonQuery("DELETE FROM " + quote(tableName) + " WHERE " + quote(info.idColumn) + "=?",
                    new Object[]{value(info.id, entity)});
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        delete(entityType, whereBuilder, getTableName(entityType));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder, String tableName) throws DbException {
        if (!tableIsExist(tableName)) {
            return;
        }
        String sql = "DELETE FROM " + quote(tableName);
        Object[] args = new Object[0];
        // A null or empty WhereBuilder deletes every row. Its arguments pass through bindArgs, so
        // booleans and dates compare in the form insert stored them.
        if (whereBuilder != null && whereBuilder.getSql().length() > 0) {
            sql += " WHERE " + whereBuilder.getSql();
            args = bindArgs(whereBuilder.getArgs());
        }
        execNonQuery(sql, args);
    }

    /** 清空实体的表 */
    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, (WhereBuilder) null);
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        Entity info = entity(entityType);
        if (info.id == null) {
            throw new DbException("no id in " + entityType.getName());
        }
        // The condition is built on the quoted id column and applied to the default table of
        // entityType.
        delete(entityType, WhereBuilder.b(quote(info.idColumn), "=", idValue));
    }

    // ---------------------------------------------------------------- read

    public <T> List<T> findAll(Selector selector) throws DbException {
        return findAll(selector, selector.getTableName());
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector, String tableName) throws DbException {
        List<T> result = new ArrayList<T>();
        // Returns an empty list, not an error, when nothing has been written to the table yet.
        if (!tableIsExist(tableName)) {
            return result;
        }
        // getSql renders the SELECT for the table passed in, so one Selector can read a table
        // other than the default. Rows are mapped with the Entity of the selector's type.
        Cursor cursor = query(selector.getSql(tableName, "*"), selector);
        try {
            Entity info = entity(selector.getEntityType());
            while (cursor.moveToNext()) {
                result.add((T) info.read(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        return findFirst(selector, selector.getTableName());
    }

    public <T> T findFirst(Selector selector, String tableName) throws DbException {
        List<T> list = findAll(selector.limit(1), tableName);
        // Returns null when the table is missing or no row matches.
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Entity info = entity(entityType);
        if (info.id == null) {
            throw new DbException("no id in " + entityType.getName());
        }
        // Looks only in the default @Table table, and returns null when no row has that id or the
        // table does not exist yet.
        return findFirst(Selector.from(entityType).where(quote(info.idColumn), "=", idValue));
    }

    public long count(Selector selector, String tableName) throws DbException {
        if (!tableIsExist(tableName)) {
            return 0;
        }
        Cursor cursor = query(selector.getSql(tableName, "COUNT(*)"), selector);
        try {
            // Returns 0 both when the table is absent and when COUNT(*) yields no row.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------- SQL

    public void execNonQuery(String sql) throws DbException {
        execNonQuery(sql, new Object[0]);
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            // The caller owns the returned Cursor and must close it.
            return mDatabase.rawQuery(sql, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void execNonQuery(String sql, Object[] args) throws DbException {
        try {
            // SQLite failures such as SQLiteException are RuntimeExceptions; they are rethrown
            // here as the checked DbException.
            mDatabase.execSQL(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private Cursor query(String sql, Selector selector) throws DbException {
        Object[] args = bindArgs(selector.getArgs());
        // rawQuery accepts only string arguments, so bound values are turned into strings here
        // (true becomes "1", a Date its milliseconds), and null stays null.
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        try {
            return mDatabase.rawQuery(sql, strings);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void insert(Object entity, String tableName, boolean replace) throws DbException {
        Entity info = entity(entity.getClass());
        // The id is left out so SQLite assigns it only for an autoincrement int or long id that is
        // null or not positive. For example, a Long id of 0 is skipped, and the generated rowid,
        // say 5, is written back as 5L.
        boolean autoId = info.autoIncrement && (get(info.id, entity) == null || ((Number) get(info.id, entity)).longValue() <= 0);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Field> column : info.columns.entrySet()) {
            // Columns come in Entity order, so the names, placeholders and arguments stay aligned.
            if (autoId && column.getValue() == info.id) {
                continue;
            }
            names.append(names.length() == 0 ? "" : ",").append(quote(column.getKey()));
            marks.append(marks.length() == 0 ? "?" : ",?");
            args.add(value(column.getValue(), entity));
        }
        execNonQuery((replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + quote(tableName)
                + " (" + names + ") VALUES (" + marks + ")", args.toArray());
        if (autoId) {
            Cursor cursor = execQuery("SELECT last_insert_rowid()");
            try {
                // The generated id is boxed as Integer for int fields and as Long otherwise,
                // because Field.set on an int field rejects a Long.
                if (cursor.moveToFirst()) {
                    set(info.id, entity, info.id.getType() == int.class || info.id.getType() == Integer.class
                            ? (Object) cursor.getInt(0) : (Object) cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
    }

    private boolean tableIsExist(String tableName) throws DbException {
        // A cache hit avoids the sqlite_master query. Misses are not cached, so a missing table is
        // looked up again on every call.
        if (mTables.contains(tableName)) {
            return true;
        }
        Cursor cursor;
        try {
            cursor = mDatabase.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{tableName});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        try {
            boolean exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
            if (exists) {
                mTables.add(tableName);
            }
            return exists;
        } finally {
            cursor.close();
        }
    }

    /**
     * Synchronized on this instance so two threads creating the same table do not both run the
     * post-creation statement. IF NOT EXISTS also makes a repeated CREATE harmless.
     */
    private synchronized void createTableIfNotExist(Class<?> entityType, String tableName) throws DbException {
        if (tableIsExist(tableName)) {
            return;
        }
        Entity info = entity(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        int i = 0;
        for (Map.Entry<String, Field> column : info.columns.entrySet()) {
            Field field = column.getValue();
            sql.append(i++ == 0 ? "" : ",").append(quote(column.getKey())).append(' ').append(sqlType(field.getType()));
            if (field == info.id) {
                // Only the id column gets a PRIMARY KEY clause, and AUTOINCREMENT follows
                // Entity.autoIncrement.
                sql.append(info.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            if (field.isAnnotationPresent(NotNull.class)) {
                sql.append(" NOT NULL");
            }
        }
        sql.append(')');
        execNonQuery(sql.toString(), new Object[0]);
        // 建表后的语句：含%s时代入实际表名；不含%s的只用于注解中的表
        Table table = entityType.getAnnotation(Table.class);
        if (table != null && !TextUtils.isEmpty(table.execAfterTableCreated())) {
            String exec = table.execAfterTableCreated();
            if (exec.contains("%s")) {
                execNonQuery(exec.replace("%s", tableName), new Object[0]);
            } else if (tableName.equals(getTableName(entityType))) {
                execNonQuery(exec, new Object[0]);
            }
        }
        mTables.add(tableName);
    }

    private void beginTransaction() {
        if (mAllowTransaction) {
            mDatabase.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (mAllowTransaction) {
            mDatabase.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (mAllowTransaction) {
            mDatabase.endTransaction();
        }
    }

    // ---------------------------------------------------------------- entities

    /** 实体的默认表名：@Table的name，没有时为类名 */
    public static String getTableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        // Example: EntityGroup maps to "entity_group", while a class Foo with no @Table, or with
        // an empty name, maps to "Foo".
        return table != null && !TextUtils.isEmpty(table.name()) ? table.name() : entityType.getSimpleName();
    }

    /** SQL标识符加引号 */
    public static String quote(String name) {
        // Embedded double quotes are doubled, so a"b becomes "a""b". Every identifier is quoted
        // whether or not it needs it.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static Entity entity(Class<?> type) {
        // Builds one Entity per class on first use and caches it; the lock ensures concurrent
        // first calls build it only once.
        synchronized (ENTITIES) {
            Entity info = ENTITIES.get(type);
            if (info == null) {
                info = new Entity(type);
                ENTITIES.put(type, info);
            }
            return info;
        }
    }

    private static boolean isColumnType(Class<?> type) {
        // Only these field types become columns; Entity skips fields of any other type and never
        // stores them.
        return type == String.class || type == int.class || type == Integer.class || type == long.class
                || type == Long.class || type == short.class || type == Short.class || type == byte.class
                || type == Byte.class || type == boolean.class || type == Boolean.class || type == float.class
                || type == Float.class || type == double.class || type == Double.class || type == Date.class
                || type == byte[].class;
    }

    private static String sqlType(Class<?> type) {
        // Boolean, Date and every integer kind fall through to INTEGER, which matches bindArg
        // storing them as longs.
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) throws DbException {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** 字段值转成SQLite的值 */
    private static Object value(Field field, Object entity) throws DbException {
        return bindArg(get(field, entity));
    }

    private static Object bindArg(Object value) {
        // Normalizes values to what SQLite stores: true and false become 1 and 0, a Date becomes
        // epoch milliseconds, float and double become double, and other Numbers become long.
        // Strings, byte arrays and null pass through unchanged.
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static Object[] bindArgs(List<Object> values) {
        Object[] args = new Object[values.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = bindArg(values.get(i));
        }
        return args;
    }

    /** 一个实体类的列（含父类的字段） */
    private static final class Entity {
        final Class<?> type;
        /**
         * LinkedHashMap keeps declaration order with superclass fields first, which fixes the
         * column order of CREATE TABLE and INSERT. A later field with a column name already in use
         * replaces the earlier field but keeps its position.
         */
        final Map<String, Field> columns = new java.util.LinkedHashMap<String, Field>();
        Field id;
        String idColumn;
        boolean autoIncrement;

        Entity(Class<?> type) {
            this.type = type;
            List<Class<?>> hierarchy = new ArrayList<Class<?>>();
            // Builds the chain root-first by inserting each superclass at index 0.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                hierarchy.add(0, c);
            }
            Field fallbackId = null;
            for (Class<?> c : hierarchy) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class) || !isColumnType(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    String name = field.getName();
                    Column column = field.getAnnotation(Column.class);
                    Id idAnnotation = field.getAnnotation(Id.class);
                    // Column names are chosen in this order: a non-empty @Column name, then a
                    // non-empty @Id column, then the Java field name. For example,
                    // InboxItem.mInboxId is stored as inbox_id.
                    if (column != null && !TextUtils.isEmpty(column.column())) {
                        name = column.column();
                    } else if (idAnnotation != null && !TextUtils.isEmpty(idAnnotation.column())) {
                        name = idAnnotation.column();
                    }
                    columns.put(name, field);
                    // An @Id field takes precedence over a field merely named id or _id. If
                    // several fields carry @Id, the last one scanned becomes the key.
                    if (idAnnotation != null) {
                        id = field;
                        idColumn = name;
                    } else if ("id".equals(name) || "_id".equals(name)) {
                        fallbackId = field;
                    }
                }
            }
            // Without @Id, a column named id or _id becomes the key, and its column name is found
            // by scanning the map for that field.
            if (id == null && fallbackId != null) {
                id = fallbackId;
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    if (column.getValue() == id) {
                        idColumn = column.getKey();
                    }
                }
            }
            // Only int or long keys without @NoAutoIncrement autoincrement. InboxItem's long key
            // carries NoAutoIncrement, so callers supply it, and String keys such as
            // DownloadFile.fileKey never autoincrement.
            if (id != null) {
                Class<?> idType = id.getType();
                autoIncrement = !id.isAnnotationPresent(NoAutoIncrement.class)
                        && (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
            }
        }

        Object read(Cursor cursor) throws DbException {
            Object entity;
            try {
                // Requires a no-argument constructor of any visibility; a missing one surfaces as
                // a DbException.
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                entity = constructor.newInstance();
            } catch (Exception e) {
                throw new DbException(e);
            }
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                int index = cursor.getColumnIndex(column.getKey());
                // A column absent from the result or holding NULL leaves its field at the
                // constructor default, for example 0 for a primitive long.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = column.getValue();
                Class<?> t = field.getType();
                Object value;
                if (t == String.class) {
                    value = cursor.getString(index);
                } else if (t == int.class || t == Integer.class) {
                    value = cursor.getInt(index);
                } else if (t == long.class || t == Long.class) {
                    value = cursor.getLong(index);
                } else if (t == short.class || t == Short.class) {
                    value = cursor.getShort(index);
                } else if (t == byte.class || t == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (t == boolean.class || t == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (t == float.class || t == Float.class) {
                    value = cursor.getFloat(index);
                } else if (t == double.class || t == Double.class) {
                    value = cursor.getDouble(index);
                } else if (t == Date.class) {
                    value = new Date(cursor.getLong(index));
                } else {
                    // Only byte[] reaches this branch, because isColumnType admits no other
                    // remaining type.
                    value = cursor.getBlob(index);
                }
                set(field, entity, value);
            }
            return entity;
        }
    }
}
