/*
 * Lazily opens one SQLite database per logged-in user, named from the own UID in
 * PersonChatFileParams, and creates the dentry and transmit tables when the file is new. The
 * instance, helper, database and name are all static, so once built they are reused until close()
 * clears the instance; a UID change alone does not switch databases.
 */
package com.nd.module_im.im.personchatfilelist.sdk.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.module_im.im.personchatfilelist.sdk.PersonChatFileParams;

import java.io.File;

public class UDataBase {
    private final static String DATABASE_NAME = "personchatfile_";
    private final static int    DATABASE_VERSION = 1;

    private static SQLiteDatabase mDatabase;
    private static UDataBase instance = null;
    private static DatabaseHelper mOpenHelper = null;
    private static String mDataBaseName = DATABASE_NAME;

    /**
     * The name must be set before the helper is built, because the helper's one-argument
     * constructor reads the static name. Example: UID 123 gives "personchatfile__123", since the
     * constant already ends with an underscore. getWritableDatabase creates the file on first use.
     */
    private UDataBase(String uri) {
        mDataBaseName = DATABASE_NAME + "_" + uri;
        mOpenHelper = new DatabaseHelper(PersonChatFileParams.getContext());
        mDatabase = mOpenHelper.getWritableDatabase();
    }

    /**
     * Returns null for a UID of 0 or -1 without caching anything, so a later call after login can
     * still build the instance.
     */
    public synchronized static UDataBase getInstance() {
        if (instance == null) {
            long uri = PersonChatFileParams.getFromUid();
            if (uri == 0 || uri == -1) {
                return null;
            }
            instance = new UDataBase(uri + "");
        }
        return instance;
    }

    /**
     * Clearing the instance makes the next getInstance reopen the database using whatever UID is
     * current at that time.
     */
    public void close() {
        mDatabase.close();
        mOpenHelper.close();
        instance = null;
    }

    /**
     * Deletes the file at the current name through the Context's database path and returns whether
     * the delete succeeded; it needs the Context stored at login.
     */
    public boolean clearDatabase() {
        File flname = PersonChatFileParams.getContext().getDatabasePath(mDataBaseName);
        return flname.delete();
    }


    /**
     * Opens the database with no cursor factory, at version 1.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, dbName, factory, version);
        }

        public DatabaseHelper(Context context) {
            this(context, mDataBaseName, DATABASE_VERSION );
        }

        public DatabaseHelper(Context context, String dataBaseName, int version) {
            this(context, dataBaseName, (SQLiteDatabase.CursorFactory) null, version);
        }

        /**
         * Runs only when the database file is first created; both tables and indexes use IF NOT
         * EXISTS.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "";
            sql = "CREATE TABLE IF NOT EXISTS table_dentry"
                    + "(dentry_id TEXT PRIMARY KEY NOT NULL,"
                    + "service_id TEXT,"
                    + "parent_id TEXT,"
                    + "path TEXT,"
                    + "type INT,"
                    + "name TEXT,"
                    + "other_name TEXT,"
                    + "scope INT,"
                    + "uid BIGINT,"
                    + "hits INT,"
                    + "create_at BIGINT,"
                    + "update_at BIGINT,"
                    + "expire_at BIGINT,"
                    + "flag INT,"

                    + "inode_id TEXT,"
                    + "md5 TEXT,"
                    + "size BIGINT,"
                    + "mime TEXT,"
                    + "ext BIGINT,"
                    + "links INT,"
                    + "ip TEXT,"
                    + "node_create_at BIGINT,"

                    + "from_uid TEXT,"

                    + "to_uid TEXT"

                    + ");";

            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS table_transmit"
                    + "(transmit_id TEXT PRIMARY KEY NOT NULL,"
                    + "dentry_id TEXT,"
                    + "remote_path TEXT,"
                    + "local_path TEXT,"
                    + "size BIGINT,"
                    + "transmit_size BIGINT,"
                    + "type INT,"
                    + "state INT,"
                    + "create_time BIGINT,"
                    + "to_uid BIGINT"
                    + ");";
            db.execSQL(sql);

            // The dentry index leads with dentry_id, followed by parent_id.
            sql = "CREATE INDEX IF NOT EXISTS index_dentry ON table_dentry(dentry_id,parent_id)";
            db.execSQL(sql);
            sql = "CREATE INDEX IF NOT EXISTS index_transmit ON table_transmit(transmit_id)";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public synchronized void close() {
            super.close();
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }
    }

    /**
     * Returns the shared database; after close() the field still refers to the closed database.
     */
    public SQLiteDatabase getDb(){
        return mDatabase;
    }

    public String  getDbName(){
        return mDataBaseName;
    }
}
