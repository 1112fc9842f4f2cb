/*
 * Supplies the per-user message database handle and the schema upgrade that runs when it is
 * opened. getDb names the database after the current uid, asks for schema version 6 and passes
 * upgradeListener. On a version change, every table whose name contains "message" gains the
 * integer columns isAck and isForwardMsg. A newly created database, with old version 0, is left as
 * it is.
 */
package nd.sdp.android.im.core.orm.messageDb;

import android.database.Cursor;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.orm.IMDbUtils;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.utils.IMErrorLogger;

public class BaseMessageDbOperator {

    protected static DbUtils.DbUpgradeListener upgradeListener = new DbUtils.DbUpgradeListener() {

        @Override
        public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
            if (oldVersion != 0)
            {
                // The SQLite catalog lists every table, and the names are matched by substring, so
                // each per-conversation table named message plus a conversation id is altered.
                Cursor cursor = db
                        .getDatabase()
                        .rawQuery(
                                "select name from sqlite_master where type='table' order by name",
                                null);
                while (cursor.moveToNext())
                {
                    String tableName = cursor.getString(0);
                    //如果是message表，需要做一些特殊的表结构修改
                    if (tableName.contains("message"))
                    {
                        IMDbUtils.alertColumn(db.getDatabase(), tableName, "isAck", "INT");
                        IMDbUtils.alertColumn(db.getDatabase(), tableName, "isForwardMsg", "INT");
                    }
                }
                if (null != cursor && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }
    };

    protected static DbUtils getDb() {
        DbUtils db = DbUtils.create(IMSDKGlobalVariable.getContext(),
                IMSDKGlobalVariable.getCurrentUid() + "", 6, upgradeListener);
        // A uid of 0 still opens a database, named "0" by the string concatenation above; the log
        // only records that it happened.
        if(IMSDKGlobalVariable.getCurrentUid() == 0){
            IMErrorLogger.log(IMSDKConst.LOG_TAG, "save db but uid = 0");
        }
        // Transactions are enabled only on a non-null handle; a null handle is returned unchanged.
        if(db != null) {
            // 允许事务
            db.configAllowTransaction(true);
        }
        return db;
    }
}
