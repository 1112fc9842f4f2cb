/*
 * Reads and writes the last login account and the auto-login flag in one private SharedPreferences
 * file. Access goes through a lazily created process-wide instance.
 */
package com.nd.sdp.uc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号组件保存的设置：上次登录的账号和是否自动登录.
 */
public final class PreferencesConfig {
    private static final String PREFS_NAME = "uc_component_config";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_AUTO_LOGIN = "auto_login";

    private static PreferencesConfig sInstance;

    private final SharedPreferences mPrefs;

    private PreferencesConfig(Context context) {
        // The application context is used because the singleton outlives any Activity passed in.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * This is synchronized so concurrent first calls create only one instance. Every call after
     * the first ignores its context argument.
     */
    public static synchronized PreferencesConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesConfig(context);
        }
        return sInstance;
    }

    public String getAccount(String defValue) {
        return mPrefs.getString(KEY_ACCOUNT, defValue);
    }

    public void setAccount(String account) {
        // apply() writes to disk asynchronously, but later reads through mPrefs see the new value
        // at once.
        mPrefs.edit().putString(KEY_ACCOUNT, account).apply();
    }

    public boolean isAutoLogin(boolean defValue) {
        return mPrefs.getBoolean(KEY_AUTO_LOGIN, defValue);
    }

    public void setAutoLogin(boolean autoLogin) {
        mPrefs.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }
}
