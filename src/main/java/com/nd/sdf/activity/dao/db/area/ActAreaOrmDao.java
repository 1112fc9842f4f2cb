/*
 * Keeps one shared ORM DAO for area records and empties the whole active_area_info table with an
 * unconditional raw delete.
 */
package com.nd.sdf.activity.dao.db.area;

import com.nd.sdf.activity.module.area.Area;
import com.nd.smartcan.frame.dao.OrmDao;

/**
 * 地理位置相关DB Dao
 */
public class ActAreaOrmDao extends OrmDao<Area, String> {

    public static ActAreaOrmDao dao = new ActAreaOrmDao();

    public ActAreaOrmDao() {
        super();
    }

    public static void clearAll() {
        dao.executeRaw("delete from active_area_info");
    }

}
