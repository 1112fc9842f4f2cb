/*
 * Reads and writes string and long values in one private SharedPreferences file for the activity
 * module. A single instance is cached and rebuilt whenever the caller's application context
 * differs from the one it was built with. Writes use apply, so they return before reaching disk,
 * while reads through the same object see them at once.
 */
package com.nd.sdf.activityui.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 活动模块的 SharedPreferences 读写
 */
public final class ActAppSpUtil {

    private static final String SP_NAME = "activity_sharedpreferences";

    private static ActAppSpUtil sInstance;

    private final Context mAppContext;
    private final SharedPreferences mSp;

    private ActAppSpUtil(Context appContext) {
        mAppContext = appContext;
        mSp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ActAppSpUtil getInstatce(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new ActAppSpUtil(appContext);
        }
        return sInstance;
    }

    public void setValue(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void setValue(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }
}
