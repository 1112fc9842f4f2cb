/*
 * Stores strings and longs in a private SharedPreferences file named CONFIG_NAME plus the current
 * user URI, so each user gets a separate file. getDefault resolves the file on every call, so
 * values follow whichever user is current, and writes use commit, which writes synchronously.
 */
package nd.sdp.android.im.core.im.imUtils;

import android.app.Activity;
import android.content.SharedPreferences;

import nd.sdp.android.im.core.IMSDKGlobalVariable;

public class IMSharedPreferenceUtils
{
    public static final String CONFIG_NAME = "im_config_";
    
    public static void saveString(String key, String val) {
        getDefault().edit().putString(key, val).commit();
    }
    
    public static void saveLong(String key, long val) {
        getDefault().edit().putLong(key, val).commit();
    }
    
    /**
     * Missing keys read as "" here and as 0 in the one-argument getLong.
     */
    public static String getString(String key) {
        return getDefault().getString(key, "");
    }
    
    public static long getLong(String key) {
        return getDefault().getLong(key, 0);
    }
    
    public static long getLong(String key, long defaultval) {
        return getDefault().getLong(key, defaultval);
    }
    
    private static SharedPreferences getDefault() {
        String name = CONFIG_NAME + IMSDKGlobalVariable.getCurrentUri();
        return IMSDKGlobalVariable.getContext().getSharedPreferences(name, Activity.MODE_PRIVATE);
    }
}
