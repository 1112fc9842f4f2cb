/*
 * Keeps one shared ORM DAO for activity records and deletes one user's rows of one activity type
 * from active_info with a raw SQL statement that inlines the escaped values.
 */
package com.nd.sdf.activity.dao.db.activity;

import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.smartcan.frame.dao.OrmDao;

/**
 * 用户活动Dao
 */
public class ActActivityOrmDao extends OrmDao<ActivityModule, String> {

    public static ActActivityOrmDao dao = new ActActivityOrmDao();

    public ActActivityOrmDao() {
        super();
    }


    /**
     * 清除指定用户已经参加的活动数据
     * @param uid
     * @param type
     */
    public static void clearCurrentUserData(String uid,String type) {
        dao.executeRaw("delete from active_info where uid='" + escape(uid) + "' and activity_type='"+escape(type)+"'");
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escape(String value) {
        // Single quotes are doubled so a value such as O'Neil stays inside its quoted literal; a
        // null argument becomes the text "null" through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

}
