/*
 * Points the feedback DAO at the feedbacks resource under the log server base address.
 */
package com.nd.ui.processor.dao;

import com.nd.guide.SettingComponent;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.ui.processor.CsFeedBackInfo;

/**
 * Reports a log upload's result to the log server (POST a CsFeedBackInfo).
 */
public class CsFeedBackRequestsDao extends RestDao<CsFeedBackInfo> {

    @Override
    protected String getResourceUri() {
        // The base is read on every call, so a new value takes effect for later requests.
        return SettingComponent.BASE_UPLOADING_URL + "feedbacks";
    }
}
