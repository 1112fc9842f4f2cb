/*
 * Loads the settings page configuration from the JSON file "app_factory/config/setting.json" into
 * a ConfigInfo held by one shared ConfigManager. init() reads and parses the file and reports
 * success. getConfigInfo() returns whatever the last successful parse produced, so callers run
 * init() first.
 */
package com.nd.component.Setting;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.List;

public class ConfigManager {
    private static volatile ConfigManager mManager = null;

    private ConfigInfo mConfigInfo;

    public static ConfigManager getInstance() {
        // The null check and creation run under the SettingManager class lock on every call, so
        // only one instance is ever created.
        synchronized (SettingManager.class) {
            if (null == mManager) {
                mManager = new ConfigManager();
            }
        }
        return mManager;
    }


    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    /**
     * 初始化
     */
    public boolean init() {
        boolean bRet = true;
        String jsonInfo =
                JsonFileUtils.getJosnFromFile(AppFactory.instance().getApplicationContext(),
                        "app_factory/config/setting.json");
        try {
            if (jsonInfo != null) {
                jsonInfo = jsonInfo.trim();
            }
            // If parsing throws, mConfigInfo keeps its earlier value, which is null before any
            // successful init, and init returns false.
            mConfigInfo = JsonUtils.json2pojo(jsonInfo, ConfigInfo.class);

        } catch (Exception e) {
            LogHandler.e("Appfactory", "读取 app_factory/config/setting.json 失败，请检查文件是否存在并且符合json语法"
                    + e.getMessage());
            bRet = false;
        }
        return bRet;
    }


    /**
     * Holds the parsed JSON: the page properties and the flat list of setting items.
     */
    public static class ConfigInfo {
        public String type;
        public ConfigProperty properties;
        public List<ConfigSettingItem> items;
    }
}
