/*
 * Gives each subclass an ORMLite DAO over a table for its entity class, all in one shared database
 * that is created automatically. dao() builds the DAO lazily, creating the table first, and
 * rebuilds it whenever the shared helper has been replaced. helper() builds a new helper whenever
 * the application context object differs from the one it last used. The public operations wrap DAO
 * calls and turn an SQLException into a logged warning plus a fallback value.
 */
package com.nd.smartcan.frame.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基于 ORMLite 的本地表访问
 *
 * 表由对象类的 @DatabaseTable / @DatabaseField 注解定义，首次使用时在自动建表的数据库中建立。
 * 出错时记录日志，查询返回空列表、更新返回 -1。
 *
 * @param <T>  对象的类
 * @param <ID> 主键的类
 */
public abstract class OrmDao<T, ID> {
    private static final String TAG = "OrmDao";
    private static final String DB_NAME = "smartcanOrmAutoCreate.db";

    /**
     * These fields are static, so every subclass shares one helper and one database file. Both are
     * guarded by the class lock in helper().
     */
    private static OrmLiteSqliteOpenHelper sHelper;
    private static Context sHelperContext;

    private Dao<T, ID> mDao;
    /**
     * Holds the connection source mDao was built on; comparing it with the current source detects
     * a replaced helper.
     */
    private ConnectionSource mSource;

    public OrmDao() {
    }

    public int executeRaw(String sql) {
        try {
            return dao().executeRaw(sql);
        } catch (SQLException e) {
            LogHandler.w(TAG, "executeRaw: " + e.getMessage());
            return -1;
        }
    }

    public int insert(T data) {
        try {
            return dao().create(data);
        } catch (SQLException e) {
            LogHandler.w(TAG, "insert: " + e.getMessage());
            return -1;
        }
    }

    /**
     * 以原始的 select 语句查询，各列按名字填入对象
     */
    public List<T> query(String sql) {
        return query(sql, new String[0]);
    }

    /**
     * 以带 ? 参数的 select 语句查询
     */
    protected List<T> query(String sql, String... args) {
        try {
            Dao<T, ID> dao = dao();
            // A bad statement or a mapping error also ends in an empty list, indistinguishable
            // from a query that matched no rows.
            return dao.queryRaw(sql, dao.getRawRowMapper(), args).getResults();
        } catch (SQLException e) {
            LogHandler.w(TAG, "query: " + e.getMessage());
            return new ArrayList<T>();
        }
    }

    /**
     * 查询各列等于给定值的行
     */
    public List<T> query(Map<String, Object> fieldValues) {
        try {
            return dao().queryForFieldValues(fieldValues);
        } catch (SQLException e) {
            LogHandler.w(TAG, "query: " + e.getMessage());
            return new ArrayList<T>();
        }
    }

    public List<T> queryForAll() {
        try {
            return dao().queryForAll();
        } catch (SQLException e) {
            LogHandler.w(TAG, "queryForAll: " + e.getMessage());
            return new ArrayList<T>();
        }
    }

    private synchronized Dao<T, ID> dao() throws SQLException {
        ConnectionSource source = helper(AppContextUtils.getContext()).getConnectionSource();
        if (mDao == null || mSource != source) {
            Class<T> clazz = entityClass();
            // This runs every time the DAO is rebuilt, so a new helper gets its table before use,
            // while existing rows are kept.
            TableUtils.createTableIfNotExists(source, clazz);
            mDao = DaoManager.createDao(source, clazz);
            mSource = source;
        }
        return mDao;
    }

    private static synchronized OrmLiteSqliteOpenHelper helper(Context context) {
        if (sHelper == null || sHelperContext != context) {
            sHelperContext = context;
            // The helper is fixed at version 1 with empty onCreate and onUpgrade. Tables come only
            // from createTableIfNotExists in dao(), and a changed entity class never alters an
            // existing table.
            sHelper = new OrmLiteSqliteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                      int oldVersion, int newVersion) {
                }
            };
            // Clears ORMLite's DAO cache so that DAOs are created anew against the new helper.
            DaoManager.clearCache();
        }
        return sHelper;
    }

    @SuppressWarnings("unchecked")
    private Class<T> entityClass() {
        Class<?> c = getClass();
        // Walks up to the direct subclass of OrmDao and reads its first type argument. For class
        // UserDao extends OrmDao<User, Long>, this gives User. That subclass must name a concrete
        // class there for the cast to hold.
        while (c.getSuperclass() != OrmDao.class) {
            c = c.getSuperclass();
        }
        Type arg = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        return (Class<T>) arg;
    }
}
