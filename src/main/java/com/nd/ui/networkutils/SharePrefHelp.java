/*
 * Stores strings in one private SharedPreferences file; every call opens it by name and writes
 * synchronously with commit.
 */
package com.nd.ui.networkutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings part's saved values (the log upload under way, ...).
 */
public final class SharePrefHelp {
    private static final String SP_NAME = "setting_config";

    private SharePrefHelp() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * After removal, getString returns the caller's default for that key.
     */
    public static void removeKey(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
