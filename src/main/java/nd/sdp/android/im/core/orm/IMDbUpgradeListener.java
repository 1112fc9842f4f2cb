/*
 * Schema migration callback run when the stored database version is older than the requested one.
 * It adds missing columns to every table whose name contains message and to the conversation
 * table. Switch fall-through starts at the old version, so an older database receives each later
 * step in turn. Columns are only added when absent, so the same step can run again without error.
 */
package nd.sdp.android.im.core.orm;

import android.database.Cursor;

import java.util.ArrayList;

import nd.sdp.android.im.core.orm.frame.DbUtils;

/**
 * IM数据库自动升级监听处理类
 */
public class IMDbUpgradeListener implements DbUtils.DbUpgradeListener {

    /**
     * Padded with spaces so concatenation yields fragments such as INT default -1.
     */
    private static final String DEFAULT = " default ";

    /**
     * 数据库升级监听接口，在此方法中根据旧版本号统一动态修改表字段
     *
     * @param db          数据库连接对象
     * @param oldVersion 本地旧数据库版本号
     * @param newVersion 新的数据库版本号
     */
    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        // An equal or lower new version leaves the schema unchanged.
        if (oldVersion < newVersion) {
            upgradeMessageTable(db, oldVersion);
            upgradeConversationTable(db, oldVersion);
        }
    }

    private void upgradeConversationTable(DbUtils db, int pOldVersion) {
        // Fall-through example: old version 3 adds unReadCount, then upTime and time; version 4
        // adds only upTime and time; 0, 5 and above add nothing here.
        switch (pOldVersion) {
            case 1:
            case 2:
            case 3:
                // The table must be checked first: on a missing table the column probe reports
                // false, and the ALTER statement would then fail.
                if (IMDbUtils.isTableExist(db.getDatabase(), "conversation")) {
                    IMDbUtils.alertColumn(db.getDatabase(), "conversation", "unReadCount", "INT", DEFAULT + "-1");
                }
            case 4:
                if (IMDbUtils.isTableExist(db.getDatabase(), "conversation")) {
                    IMDbUtils.alertColumn(db.getDatabase(), "conversation", "upTime", "BIGINT", DEFAULT + "-1");
                    IMDbUtils.alertColumn(db.getDatabase(), "conversation", "time", "BIGINT", DEFAULT + "-1");
                }
            case 5:
                break;
            default:
                break;
        }
    }

    /**
     * 升级Message表结构
     *
     * @param db 数据库连接
     * @param oldVersion 目前的数据库版本
     */
    private void upgradeMessageTable(DbUtils db, int oldVersion) {
        ArrayList<String> columns = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        // Fall-through example: old version 4 gives columns isAck, isForwardMsg, replaceId with
        // types INT, INT, TEXT; version 5 gives only replaceId; 6 or more gives empty lists, which
        // doAlertColumns skips.
        switch (oldVersion) {
            case 0://建立数据库操作
            case 1:
            case 2:
            case 3:
            case 4:
                columns.add("isAck");
                columns.add("isForwardMsg");
                types.add("INT");
                types.add("INT");
            case 5:
                columns.add("replaceId");
                types.add("TEXT");
            default:
                break;
        }
        doAlertColumns(db, columns, types);
    }

    /**
     * 自动批量升级数据库中消息表字段
     *
     * @param db      数据库连接
     * @param columns 字段名称
     * @param types   字段类型
     */
    private static void doAlertColumns(DbUtils db, ArrayList<String> columns, ArrayList<String> types) {
        if (columns != null && types != null && !columns.isEmpty() && !types.isEmpty()) {
            // Columns and types are paired by index, so unequal lengths are rejected before any
            // table is touched.
            if (columns.size() != types.size()) {
                throw new IllegalArgumentException("columns not matched types");
            }
            // Lists every table, because messages may be stored in several tables whose names all
            // contain message.
            Cursor cursor = db.getDatabase().rawQuery("select name from sqlite_master where type='table' order by name", null);
            int size = columns.size();
            while (cursor.moveToNext()) {
                //遍历出表名
                String name = cursor.getString(0);
                //通过表名来修改消息数据表
                if (name.contains("message")) {
                    for (int i = 0; i < size; i++) {
                        IMDbUtils.alertColumn(db.getDatabase(), name, columns.get(i), types.get(i));
                    }
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }
}
