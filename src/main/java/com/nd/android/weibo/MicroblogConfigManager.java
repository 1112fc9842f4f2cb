/*
 * Holds the host's config and answers the current uid and the base URL, with fallbacks when no
 * config is set; setMicroblogConfig also binds that URL under URL_RESOURCE_KEY through
 * ClientResource.
 */
package com.nd.android.weibo;

import android.text.TextUtils;

import com.nd.smartcan.core.restful.ClientResource;

/**
 * Enum singleton, so one configuration is shared by every microblog DAO in the process.
 */
public enum MicroblogConfigManager {
    INSTANCE;

    /** The placeholder key the DAOs' URLs begin with ("${MicroBlogUrl}"). */
    public static final String URL_RESOURCE_KEY = "MicroBlogUrl";
    public static final String URL_RESOURCE_CONTENT = "${" + URL_RESOURCE_KEY + "}";

    private IMicroblogConfigInterface mConfigInterface;

    public void setMicroblogConfig(IMicroblogConfigInterface config) {
        mConfigInterface = config;
        // The URL is bound only here, so the host must call this before DAO requests and call it
        // again if its URL changes.
        ClientResource.bindGlobalArgument(URL_RESOURCE_KEY, getMicroblogUrl());
    }

    public long getCurrentUid() {
        if (mConfigInterface == null) {
            return 0;
        }
        return mConfigInterface.getCurrentUid();
    }

    public String getMicroblogUrl() {
        // An empty URL from the host also falls back to the default.
        if (mConfigInterface == null || TextUtils.isEmpty(mConfigInterface.getMicroblogUrl())) {
            return "http://microblog.service.example/v0.1/";
        } else {
            return mConfigInterface.getMicroblogUrl();
        }
    }
}
