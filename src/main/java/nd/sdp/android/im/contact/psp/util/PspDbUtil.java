/*
 * Builds a DbUtils handle, with transactions turned on, on a database file kept separately for
 * each signed-in user.
 */
package nd.sdp.android.im.contact.psp.util;

import android.content.Context;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.orm.frame.DbUtils;

/**
 * 数据库相关的信息
 */
public class PspDbUtil {
    /**
     * 当前数据库的名字
     */
    public static final String DB_NAME = "_psp";
    public static final int TABLE_VERSION = 1;

    //公众号信息数据库表
    public static final String TABLE_NAME_PSP_LIST = "official_account_detail";

    /**
     * 返回数据库操作实例
     *
     * @return 数据库工具类
     */
    public static DbUtils createDbUtil(Context pContext) {
        // Uid 42 gives the file name "_psp_42.db"; version 1 and a null last argument are passed
        // straight to DbUtils.create.
        final DbUtils db = DbUtils.create(pContext, DB_NAME + "_" + IMSDKGlobalVariable.getCurrentUid() + ".db", TABLE_VERSION, null);
        db.configAllowTransaction(true);
        return db;
    }
}
