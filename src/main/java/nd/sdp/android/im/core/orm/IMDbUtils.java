/*
 * Static helpers for the IM SQLite databases. Two factories open databases with transactions
 * allowed: a per-user one named by the current URI at version 6 with the upgrade listener, and a
 * shared one named common. Other helpers build CREATE TABLE, CREATE INDEX and ALTER TABLE ADD
 * statements and check whether a table or column exists. alertColumn combines them, probing the
 * column before issuing ALTER so migrations can be repeated.
 */
package nd.sdp.android.im.core.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.orm.frame.DbUtils;

/**
 * IM数据库相关工具类
 *
 */
public class IMDbUtils {

    /**
     * One listener instance serves every createDefaultIM call; it holds no state.
     */
    private static DbUtils.DbUpgradeListener sUpgradeListener = new IMDbUpgradeListener();

    /**
     * 声明创建数据库实例方法
     */
    public synchronized static DbUtils createDefaultIM() {

        // 使用新的数据库
        DbUtils data = DbUtils.create(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri(), 6, sUpgradeListener);
        // A null result is returned as is; transactions are enabled only on a real instance.
        if (data != null) {
            // 允许事务操作
            data.configAllowTransaction(true);
        }

        return data;
    }


    /**
     * 声明创建数据库实例方法
     */
    public synchronized static DbUtils createDefaultCommon() {

        // The name does not depend on the current URI, so every user opens the same common
        // database, with no version or upgrade listener.
        DbUtils data = DbUtils.create(IMSDKGlobalVariable.getContext(), "common");
        if (data != null) {
            // 允许事务操作
            data.configAllowTransaction(true);
        }

        return data;
    }

    /**
     * No default clause: in SQLite, existing rows get NULL in the new column.
     */
    public static void alertColumn(SQLiteDatabase pDatabase, String pTable, String column, String type) {
        if (!isExistColumn(pDatabase, pTable, column)) {
            String sql = getAlterColumnString(pTable, column, type);
            pDatabase.execSQL(sql);
        }
    }

    /**
     * defaultValue is appended raw, so it must carry the keyword, e.g. DEFAULT + "-1" gives alter
     * table conversation add unReadCount INT default -1.
     */
    public static void alertColumn(SQLiteDatabase pDatabase, String pTable, String column, String type, String defaultValue) {
        if (!isExistColumn(pDatabase, pTable, column)) {
            String sql = getAlterColumnString(pTable, column, type) + defaultValue;
            pDatabase.execSQL(sql);
        }
    }

    /**
     * 是否原表已存在
     *
     * @param pDatabase 数据库
     * @param tableName 表名称
     */
    public static boolean isTableExist(SQLiteDatabase pDatabase, String tableName) {
        // The table name is bound as a parameter. count(*) always yields one row, so the getCount
        // check mainly guards a null cursor.
        String sqlcmd = "select count(*) as number from sqlite_master where type='table' and name=?";
        Cursor cur = pDatabase.rawQuery(sqlcmd, new String[]{tableName});
        try {
            if (cur == null || cur.getCount() <= 0) {
                return false;
            } else {
                cur.moveToFirst();
                return cur.getInt(0) > 0;
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * 构造一个建表语句
     *
     * @param pTableName     表的名称
     * @param pColumnNames   字段名数组
     * @param pColumnDefines 字段定义的数组
     * @return 拼装好的sql语句
     */
    public static String getCreateTableString(String pTableName, String[] pColumnNames,
                                              String[] pColumnDefines) {
        String strSql = null;

        // Returns null unless the name is non-empty and both arrays exist with equal length.
        // Example: t, [a, b], [TEXT, INT] gives create table t (a TEXT ,b INT ).
        if (pColumnDefines != null && pColumnNames != null && !TextUtils.isEmpty(pTableName) && pColumnDefines.length == pColumnNames.length) {
            StringBuffer stringBuffer = new StringBuffer("create table " + pTableName + " (");
            int len = pColumnDefines.length;
            for (int i = 0; i < len; i++) {

                if (i == len - 1) {
                    stringBuffer.append(pColumnNames[i] + " " + pColumnDefines[i] + " )");
                } else {
                    stringBuffer.append(pColumnNames[i] + " " + pColumnDefines[i] + " ,");
                }
            }
            strSql = stringBuffer.toString();

        }


        return strSql;
    }

    /**
     * 构造一个创建索引的语句
     *
     * @param pTableName   表名
     * @param pIndexName   索引的名称
     * @param pColumnNames 字段数组
     * @return 拼装后的sql语句
     */
    public static String getCreateIndexString(String pTableName, String pIndexName, String[] pColumnNames) {
        String strSql = null;

        if (pColumnNames != null && !TextUtils.isEmpty(pTableName) && !TextUtils.isEmpty(pIndexName)) {
            // The index name is prefixed with the table name. Example: msg, _idx, [time] gives
            // create index msg_idx on msg (time ).
            StringBuffer stringBuffer = new StringBuffer("create index " + pTableName + pIndexName + " on " + pTableName + " (");
            int len = pColumnNames.length;
            for (int i = 0; i < len; i++) {

                if (i == len - 1) {
                    stringBuffer.append(pColumnNames[i] + " )");
                } else {
                    stringBuffer.append(pColumnNames[i] + " ,");
                }
            }
            strSql = stringBuffer.toString();
        }


        return strSql;
    }

    /**
     * 构造一个修改表的语句
     *
     * @param pTableName     表的名称
     * @param pColumnName    字段名
     * @param pColumnDefines 字段定义
     * @return 拼装好的sql语句
     */
    public static String getAlterColumnString(String pTableName, String pColumnName, String pColumnDefines) {
        // Table, column and definition are inserted verbatim without quoting.
        StringBuilder builder = new StringBuilder();
        builder.append("alter table ");
        builder.append(pTableName);
        builder.append(" add ");
        builder.append(pColumnName);
        builder.append(" ");
        builder.append(pColumnDefines);
        return builder.toString();
    }

    /**
     * 判断该表中是否存在该列
     *
     * @param pDb         数据库
     * @param pTableName  表名
     * @param pColumnName 表字段名
     * @return true 存在
     */
    public static boolean isExistColumn(SQLiteDatabase pDb, String pTableName, String pColumnName) {
        // limit 0 reads no rows, but the cursor still carries the column names, which is all
        // getColumnIndex needs. The table name is formatted into the SQL rather than bound.
        String sql = String.format("select * from %s  limit 0", pTableName);
        Cursor cursor = null;

        try {
            cursor = pDb.rawQuery(sql, null);
            if (cursor != null && cursor.getColumnIndex(pColumnName) != -1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Accepts null so callers can close in a finally block even when the query failed.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
