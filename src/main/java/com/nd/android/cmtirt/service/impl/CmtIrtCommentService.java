/*
 * Forwards each comment-service call to a comment DAO, or to a report-comment DAO for reporting,
 * and returns its result unchanged, with any DaoException reaching the caller. Every method builds
 * a new DAO instance for each call, so the class holds no state and calls need no particular
 * order. Only the replies-to-me lookup adds data of its own: the current uid from the config
 * manager.
 */
package com.nd.android.cmtirt.service.impl;

import com.nd.android.cmtirt.CmtIrtConfigManager;
import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.android.cmtirt.bean.comment.CmtIrtCommentList;
import com.nd.android.cmtirt.bean.comment.CmtIrtQuickCommentList;
import com.nd.android.cmtirt.bean.comment.CmtIrtReportComment;
import com.nd.android.cmtirt.dao.comment.CmtIrtCommentDao;
import com.nd.android.cmtirt.dao.comment.CmtIrtReportCommentDao;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostComment;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostReportComment;
import com.nd.android.cmtirt.service.ICmtIrtCommentService;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;
import java.util.Map;

/**
 * @see com.nd.android.cmtirt.service.ICmtIrtCommentService
 */

public class CmtIrtCommentService implements ICmtIrtCommentService {

    @Override
    public CmtIrtComment createComment(CmtIrtPostComment postComment) throws DaoException {
        CmtIrtCommentDao daoLayer = new CmtIrtCommentDao();
        return daoLayer.createComment(postComment);
    }

    @Override
    public CmtIrtComment deleteComment(String commentId) throws DaoException {
        CmtIrtCommentDao daoLayer = new CmtIrtCommentDao();
        return daoLayer.deleteComment(commentId);
    }

    @Override
    public CmtIrtCommentList getCommentList(String biz, String objectId, long max_id, int from, boolean isNeedCount) throws DaoException {
        CmtIrtCommentDao daoLayer = new CmtIrtCommentDao();
        // The single-object lookup maps onto the DAO's getObjectCommentList. The batch method
        // below reaches a different overload of that name, which takes a list of ids and a limit
        // instead of max_id and from.
        return daoLayer.getObjectCommentList(biz, objectId, max_id, from, isNeedCount);
    }

    @Override
    public CmtIrtCommentList getReplyMeCommentList(String biz, long max_id, int from, boolean isNeedCount) throws DaoException {
        CmtIrtCommentDao daoLayer = new CmtIrtCommentDao();
        // The user is not a parameter here. The current uid is read from the config manager when
        // the call runs, so it reflects whoever is set there at that moment.
        return daoLayer.getUserReceivedCommentList(CmtIrtConfigManager.INSTANCE.getCurrentUid(), biz, max_id, from, isNeedCount);
    }

    @Override
    public CmtIrtReportComment reportComment(CmtIrtPostReportComment reportInfo) throws DaoException {
        CmtIrtReportCommentDao daoLayer = new CmtIrtReportCommentDao();
        return daoLayer.reportComment(reportInfo);
    }

    @Override
    public Map<String, CmtIrtCommentList> getObjectCommentList(String biz, List<String> object_ids, int limit, boolean isNeedCount) throws DaoException {
        CmtIrtCommentDao daoLayer = new CmtIrtCommentDao();
        return daoLayer.getObjectCommentList(biz, object_ids, limit, isNeedCount);
    }

    @Override
    public CmtIrtQuickCommentList getQuickCommentList(String biz, int offset, int limit) throws DaoException {
        CmtIrtCommentDao daoLayer = new CmtIrtCommentDao();
        // The fourth argument is fixed to true, and callers of this method cannot change it.
        return daoLayer.getQuickCommentList(biz, offset, limit, true);
    }
}
