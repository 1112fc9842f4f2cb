/*
 * Points the session DAO at the sessions resource under the log server base address.
 */
package com.nd.ui.processor.dao;

import com.nd.guide.SettingComponent;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.ui.processor.CsSession;

/**
 * Asks the log server for an upload session (POST a CsInfo, answered with a CsSession).
 */
public class CsSessionRequestsDao extends RestDao<CsSession> {

    @Override
    protected String getResourceUri() {
        // The base is read on every call, so a new value takes effect for later requests.
        return SettingComponent.BASE_UPLOADING_URL + "sessions";
    }
}
