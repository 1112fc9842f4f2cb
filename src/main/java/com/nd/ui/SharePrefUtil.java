/*
 * Reads and writes boolean flags in one private SharedPreferences file; each call opens the file
 * by name, so there is nothing to set up first.
 */
package com.nd.ui;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own flags (the welcome guide shown, ...), kept in one SharedPreferences file. */
public final class SharePrefUtil {
    private static final String SP_NAME = "Volunteer_config";

    private SharePrefUtil() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return prefs(ctx).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context ctx, String key, boolean value) {
        // commit writes synchronously, so a getBoolean that follows sees the value at once.
        prefs(ctx).edit().putBoolean(key, value).commit();
    }
}
