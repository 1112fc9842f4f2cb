/*
 * REST access to the reports resource, used to file a report against a comment. reportComment
 * posts the request bean to ${CmtIrtUrl}reports, reads the reply as a CmtIrtReportComment, and
 * logs the URL with the elapsed time.
 */
package com.nd.android.cmtirt.dao.comment;

import com.nd.android.cmtirt.bean.comment.CmtIrtReportComment;
import com.nd.android.cmtirt.common.CmtIrtConstDefine;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostReportComment;
import com.nd.android.cmtirt.utils.CmtIrtSdkLog;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

public class CmtIrtReportCommentDao extends RestDao<CmtIrtReportComment> {

    @Override
    protected String getResourceUri() {
        return CmtIrtConstDefine.UrlResourceConst.URL_RESOURCE_CONTENT + "reports";
    }

    /**
     * 举报评论
     *
     * @param postInfo
     * @return
     * @throws DaoException
     */
    public CmtIrtReportComment reportComment(CmtIrtPostReportComment postInfo) throws DaoException {
        long startTime = System.currentTimeMillis();
        CmtIrtReportComment ret = post(getResourceUri(), postInfo, null, CmtIrtReportComment.class);
        // getResourceUri is called again for the log; it returns the same string used for the
        // request.
        CmtIrtSdkLog.writeLog(getResourceUri(), startTime);
        return ret;
    }
}
