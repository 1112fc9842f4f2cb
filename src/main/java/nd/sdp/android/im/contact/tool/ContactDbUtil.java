/*
 * Builds a transaction-enabled DbUtils handle on the contact database of the current user.
 */
package nd.sdp.android.im.contact.tool;

import android.content.Context;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.orm.frame.DbUtils;

/**
 * 数据库相关的信息
 */
public class ContactDbUtil {

    /**
     * 当前数据库的名字
     */
    public final static String TABLE_NAME = "_contact.db";
    /**
     * 当前数据库的版本
     */
    public final static int TABLE_VERSION = 1;

    /**
     * 返回数据库操作实例
     *
     * @return 数据库工具类
     */
    public static DbUtils createDbUtil(Context pContext) {
        // The uid is appended after the ".db" suffix, so uid 42 gives the file name
        // "_contact.db42", which differs from the psp naming pattern.
        final DbUtils db = DbUtils.create(pContext, TABLE_NAME + IMSDKGlobalVariable.getCurrentUid(), TABLE_VERSION, null);
        db.configAllowTransaction(true);
        return db;
    }
}
