/*
 * Command that asks for a log upload session: execute posts the stored CsInfo through
 * CsSessionRequestsDao and returns the reply parsed as a CsSession.
 */
package com.nd.ui.processor.command;

import com.nd.smartcan.frame.command.RequestCommand;
import com.nd.ui.processor.CsInfo;
import com.nd.ui.processor.CsSession;
import com.nd.ui.processor.dao.CsSessionRequestsDao;

public class CsSessionCommand extends RequestCommand<CsSession> {
    private final CsInfo mCsInfo;

    public CsSessionCommand(CsInfo csInfo) {
        mCsInfo = csInfo;
    }

    @Override
    public CsSession execute() throws Exception {
        return new CsSessionRequestsDao().post(mCsInfo, null, CsSession.class);
    }
}
