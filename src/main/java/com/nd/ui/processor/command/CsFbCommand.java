/*
 * Command that reports a log upload's result: execute posts the stored CsFeedBackInfo through
 * CsFeedBackRequestsDao and returns the server's reply parsed as the same type.
 */
package com.nd.ui.processor.command;

import com.nd.smartcan.frame.command.RequestCommand;
import com.nd.ui.processor.CsFeedBackInfo;
import com.nd.ui.processor.dao.CsFeedBackRequestsDao;

public class CsFbCommand extends RequestCommand<CsFeedBackInfo> {
    private final CsFeedBackInfo mFeedBackInfo;

    public CsFbCommand(CsFeedBackInfo feedBackInfo) {
        mFeedBackInfo = feedBackInfo;
    }

    @Override
    public CsFeedBackInfo execute() throws Exception {
        return new CsFeedBackRequestsDao().post(mFeedBackInfo, null, CsFeedBackInfo.class);
    }
}
