/*
 * Enum singleton holding the host-supplied config, and answering the current user id and the
 * service base URL. It falls back to uid 0, or to a built-in URL, while no config is set or the
 * config's URL is empty.
 */
package com.nd.android.cmtirt;

import android.text.TextUtils;

import com.nd.android.cmtirt.common.CmtIrtConstDefine;
import com.nd.smartcan.core.restful.ClientResource;

public enum CmtIrtConfigManager {
    INSTANCE;

    private ICmtIrtConfigInterface mConfigInterface;

    public void setCmtIrtConfig(ICmtIrtConfigInterface mConfig) {
        mConfigInterface = mConfig;
        // This binds the URL at set time, so a later change in the interface's URL is not seen
        // until setCmtIrtConfig is called again.
        ClientResource.bindGlobalArgument(CmtIrtConstDefine.UrlResourceConst.URL_RESOURCE_KEY, getCmtIrtUrl());
    }

    public long getCurrentUid() {
        if (mConfigInterface == null) {
            return 0;
        }
        return mConfigInterface.getCurrentUid();
    }

    public String getCmtIrtUrl() {
        if (mConfigInterface == null || TextUtils.isEmpty(mConfigInterface.getCmtIrtUrl())) {
            // The trailing slash matters: DAOs append resource names such as "comments" directly
            // after this base.
            return "http://interaction.service.example/v0.1/";
        } else {
            return mConfigInterface.getCmtIrtUrl();
        }
    }
}
