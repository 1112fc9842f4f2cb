/*
 * Reads and writes strings in a private preferences file named by NAME, which every instance
 * shares.
 */
package com.nd.smartcan.commons.util.system;

import android.content.Context;
import android.content.SharedPreferences;

/** Key/value storage in the app's default preferences file. */
public class SharedPreferencesUtil {
    private static final String NAME = "smartcan_preferences";
    private final SharedPreferences mPreferences;

    public SharedPreferencesUtil(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean putString(String key, String value) {
        // commit writes synchronously and returns whether the write reached storage.
        return mPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        // defValue comes back when the key was never stored.
        return mPreferences.getString(key, defValue);
    }
}
