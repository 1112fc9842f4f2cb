/*
 * Helpers for the tab and update code. beginCheckVersion checks connectivity and either toasts the
 * offline message (only when isShowMessage) or starts AppUpdate with a default listener.
 * getAllItemJsArr reads one named array from a JSON config file under the current environment's
 * config path. The other two methods store and read strings in shared preferences through the
 * application context. Each helper logs failures or returns null or false instead of throwing.
 */
package com.nd.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.component.R;
import com.nd.component.update.AppUpdate;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.core.restful.LogHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainComponentUtils {
    private static final String TAG = "MainComponentUtils";

    private MainComponentUtils() {
    }

    // 退出系统广播
    public static final String FINISH_ALL_ACTIVITY = "finish all activity";

    public static void beginCheckVersion(final Context context, final boolean isShowMessage) {
        // Any exception in the check, including one from creating the Handler, is only logged.
        try {//升级检查

            if (!isNetworkConnected(context)) {
                // 静默查询不提示查询失败
                if (isShowMessage) {
                    // new Handler() binds to the calling thread's Looper; on a thread without one
                    // the constructor throws and the outer catch logs it.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,
                                    context.getString(R.string.maincomponent_network_unavailable),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                AppUpdate appUpdate = AppUpdate.instance();

                // The app's own package name and a listener carrying isShowMessage are passed, so
                // a silent check stays silent.
                appUpdate.update(context, context.getPackageName(),
                        new AppUpdate.DefaultUpdateListener(context, isShowMessage),
                        true);
            }
        } catch (Exception e) {
            LogHandler.e(TAG, "checkUpdate出现异常 " + e.getMessage());
        }

    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same test as ToolsUtil.isNetworkConnected: no active network means offline.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    public static JSONArray getAllItemJsArr(Context context, String pageJson, String label) {
        JSONArray jsonArray = null;
        // A null context or an empty path or label returns null without reading any file.
        if(context != null && !TextUtils.isEmpty(pageJson) && !TextUtils.isEmpty(label)){
            label = label.trim();
            pageJson = pageJson.trim();
            try {
                String currEnv = ProtocolUtils.getLocalConfig();
                String configPrePath = ProtocolUtils.getConfigPrePath(context, currEnv);
                // The file is looked up as the current environment's config prefix followed by
                // pageJson, such as "/pages/tab.json".
                String json = JsonFileUtils.getJosnFromFile(context, configPrePath + pageJson);
                if (!TextUtils.isEmpty(json)) {
                    JSONObject totalJson = new JSONObject(json.trim());
                    // getJSONArray throws when the label is absent or not an array; the catch logs
                    // a warning and null is returned.
                    jsonArray = totalJson.getJSONArray(label);
                }

            } catch (Exception e) {
                LogHandler.w(TAG, "解析问题出现错误,assets/app_factory/环境" + pageJson);
            }
        }
        return jsonArray;
    }

    /**
     * 写入SharedPreferences
     * @param content 写入的字符串
     * @param key SharedPreferences中key的值
     */
    public static boolean wirteStringToStorage(Context context, String content, String key) {
        boolean isWriteSuccess = false;
        if(context != null && !TextUtils.isEmpty(key)){
            key = key.trim();
            // The key is checked again after trimming, so a key of only spaces is rejected and
            // false is returned.
            if(!TextUtils.isEmpty(key)) {
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
                        context.getApplicationContext());
                // The application context is used so the stored value does not depend on the
                // caller's activity; the result is whatever putString reports.
                isWriteSuccess = sharedPreferencesUtil.putString(key, content);
            }
        }
        return isWriteSuccess;
    }

    /**
     * 从SharedPreferences中读取String值
     * @return SharedPreferences中key对应的值
     */
    public static String getStringFromStorage(Context context, String key) {
        String result = null;
        if(context != null && !TextUtils.isEmpty(key)){
            key = key.trim();
            if(!TextUtils.isEmpty(key)) {
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
                        context.getApplicationContext());
                // A key that was never written reads as null, and callers treat that like an empty
                // string.
                result = sharedPreferencesUtil.getString(key, null);
            }
        }
        return result;
    }

}
