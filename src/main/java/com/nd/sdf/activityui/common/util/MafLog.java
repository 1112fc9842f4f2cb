/*
 * ILog implementation that forwards messages only for keys switched on in the static TabMap,
 * sending them to ActPerformanceAnalysisUtil's consuming log under this class's tag. Each of the
 * four levels builds the message text as level letter, key and message joined by "-", for example
 * "e-ClientResource-msg". The app context comes from SdkManager on every call.
 */
package com.nd.sdf.activityui.common.util;

import com.nd.smartcan.core.restful.ILog;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.HashMap;

public class MafLog implements ILog {

    public static final String TAG = MafLog.class.getSimpleName();

    /**
     * A shared, mutable whitelist. Keys missing from it count as off, and changing an entry
     * changes logging for every MafLog instance at once.
     */
    public static HashMap<String, Boolean> TabMap = new HashMap<String, Boolean>();
    static {
        TabMap.put("ClientResource", true);
        TabMap.put("ClientResourceUtils", false);
    }

    @Override
    public void e(String key, String message) {
        // The null check comes first so that unboxing a missing key cannot throw; only keys mapped
        // to true are logged.
        if (TabMap.get(key) != null && TabMap.get(key).booleanValue()) {
            ActPerformanceAnalysisUtil.getInstance(SdkManager.sharedManager().getApp().getApplicationContext())
                    .getConsumingLog("" + TAG, "e-" + key + "-" + message, 0);
        }
    }

    /**
     * Same filter as e, with the level letter "i".
     */
    @Override
    public void i(String key, String message) {
        if (TabMap.get(key) != null && TabMap.get(key).booleanValue()) {
            ActPerformanceAnalysisUtil.getInstance(SdkManager.sharedManager().getApp().getApplicationContext())
                    .getConsumingLog("" + TAG, "i-" + key + "-" + message, 0);
        }
    }

    /**
     * Same filter as e, with the level letter "d".
     */
    @Override
    public void d(String key, String message) {
        if (TabMap.get(key) != null && TabMap.get(key).booleanValue()) {
            ActPerformanceAnalysisUtil.getInstance(SdkManager.sharedManager().getApp().getApplicationContext())
                    .getConsumingLog("" + TAG, "d-" + key + "-" + message, 0);
        }
    }

    /**
     * Same filter as e, with the level letter "w".
     */
    @Override
    public void w(String key, String message) {
        if (TabMap.get(key) != null && TabMap.get(key).booleanValue()) {
            ActPerformanceAnalysisUtil.getInstance(SdkManager.sharedManager().getApp().getApplicationContext())
                    .getConsumingLog("" + TAG, "w-" + key + "-" + message, 0);
        }
    }
}
