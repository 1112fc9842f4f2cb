/*
 * Gives the SDK layer one shared SQLite database file whose tables other code creates. instance()
 * lazily builds the single DbManager from the application that SdkManager holds, and getDb() opens
 * the database through the helper.
 */
package com.nd.smartcan.datalayer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.smartcan.datalayer.manager.SdkManager;

/**
 * The SDK layer's SQLite database, in the app's data folder. Its tables are made by
 * {@link DbConfManager} from table descriptions, so the helper itself creates none.
 */
public final class DbManager {
    private static final String DB_NAME = "smartcan.db";
    private static DbManager sInstance;

    private final SQLiteOpenHelper mHelper;

    private DbManager(Context context) {
        // The context comes from SdkManager.init, which must have run before the first instance()
        // call.
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DbManager instance() {
        if (sInstance == null) {
            sInstance = new DbManager(SdkManager.sharedManager().getApp());
        }
        return sInstance;
    }

    public SQLiteDatabase getDb() {
        // SQLiteOpenHelper opens or creates the file on the first call and returns the same open
        // database on later calls.
        return mHelper.getWritableDatabase();
    }
}
