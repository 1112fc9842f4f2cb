/*
 * Loads a JSON description of database tables from a stream and hands it to a DbDict bound to one
 * SQLiteDatabase, which applies the table structure and version updates. There are two ways to get
 * an instance. shareInstance returns a shared one, created lazily from DbManager's database.
 * newInstance builds one for any other database. updateDB reads the whole stream as UTF-8 text and
 * passes it to updateTable.
 */
package com.nd.smartcan.datalayer.db;

import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.commons.util.database.DbDict;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/***
 * db配置管理器，目前主要用于数据库初始化管理
 * <p>该实例是对DbManger的增强辅助.</p>
 */
public class DbConfManager {


    /**
     * Size in bytes of each chunk read by readFile.
     */
    private static final int READ_BUFFER = 1024;
    /**
     * Lazily created shared instance; objects from newInstance are never stored here.
     */
    private static DbConfManager manager;
    private DbDict mDict;

    private DbConfManager(SQLiteDatabase db) {
        mDict = DbDict.getInstance(db);
    }

    /**
     * Built on the first call from DbManager's current database; every later call returns that
     * same object.
     */
    public static DbConfManager shareInstance() {
        if (manager == null) {
            manager = new DbConfManager(DbManager.instance().getDb());
        }
        return manager;
    }


    public static DbConfManager newInstance(SQLiteDatabase db) {
        return new DbConfManager(db);
    }

    /**
     * Reads chunks of up to READ_BUFFER bytes until read returns -1, then closes the stream. All
     * bytes are decoded as UTF-8 in one go, so a multi-byte character split across two chunks
     * still decodes correctly. An IOException is logged and yields null.
     */
    private String readFile(InputStream in) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] data = new byte[READ_BUFFER];
        int length = 0;
        String result = null;
        try {
            while ((length = in.read(data, 0, READ_BUFFER)) != -1) {
                output.write(data, 0, length);
            }
            in.close();

            // 得到JSON内容
            byte[] buff = output.toByteArray();
            result = new String(buff, "UTF-8");
        } catch (IOException e) {
            Logger.w(this.getClass(), e.getMessage() + "");
        }
        return result;
    }


    public void updateTable(String db_json) {
        mDict.updateTableDict(db_json);
    }

    /***
     * 通过inputstream 更新数据库表结构及其版本.
     * @param in
     */
    public void updateDB(InputStream in) {
        if (in == null) {
            throw new NullPointerException();
        }

        // A null result means reading failed, so the tables are left untouched and an error is
        // logged instead.
        String db_json = readFile(in);
        if (db_json != null) {
            updateTable(db_json);
        } else {
            Logger.e(this.getClass(), "movie table init failed!!!");
        }
    }
}
