/*
 * Holds the activity module's configuration as a lazily created singleton and resolves the server
 * base URL from it. init stores the caller's IActSdkCfg. getBaseUrl then uses that config's URL,
 * falling back to the release constant when no config was set or the config returns a null or
 * empty URL.
 */
package com.nd.sdf.activity;

import android.text.TextUtils;
import android.util.Log;

/**
 * sdk配置
 */

public class ActSdkCfg {

    //ActSdkCfg类的tag标识
    public static final String TAG = ActSdkCfg.class.getSimpleName();

    //自定义的接口
    private IActSdkCfg iCfg;

    //dev server url
    public static final String DEV_BASE_URL = "http://act-dev.example/v0.2/";

    //debug server url
    public static final String DEBUG_BASE_URL = "http://act-debug.example/v0.2/";
    //beta
    public static final String PRE_FORMAL_BASE_URL = "http://act-beta.example/v0.2/";
    //release
    public static final String RELEASE_BASE_URL = "http://act.example/v0.2/";


    /**
     * 使用sdk单例模式
     */
    private static class SingletonHolder {
        /**
         * The holder class is loaded only on the first getInstance call, and JVM class
         * initialization creates this instance once at that point.
         */
        private static final ActSdkCfg INSTANCE = new ActSdkCfg();
    }

    /**
     * 获取sdk实例化对象
     */
    public static ActSdkCfg getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param cfg
     */
    public void init(IActSdkCfg cfg) {
        this.iCfg = cfg;
    }

    /**
     * 获取base url
     */
    public String getBaseUrl() {
        String url;
        if (iCfg == null) {
            Log.e(TAG, "[活动]活动UI没有传递url,使用默认url.");
            url = RELEASE_BASE_URL;
        } else if (TextUtils.isEmpty(iCfg.getActBaseUrl())) {
            Log.e(TAG, "[活动]活动UI没有传递url,使用默认url.");
            url = RELEASE_BASE_URL;
        } else {
            url = iCfg.getActBaseUrl();
        }
        return url;
    }
}
