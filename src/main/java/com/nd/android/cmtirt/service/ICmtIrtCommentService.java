package com.nd.android.cmtirt.service;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.android.cmtirt.bean.comment.CmtIrtCommentList;
import com.nd.android.cmtirt.bean.comment.CmtIrtQuickCommentList;
import com.nd.android.cmtirt.bean.comment.CmtIrtReportComment;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostComment;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostReportComment;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;
import java.util.Map;

/**
 * The Interface ICmtIrtCommentService.
 */
public interface ICmtIrtCommentService {

    /**
     * 评论一个对象
     * @param postComment The discuss info.
     * @return CmtIrtComment {@link CmtIrtComment} Request results
     * @throws com.nd.smartcan.frame.exception.DaoException
     */
    CmtIrtComment createComment(CmtIrtPostComment postComment) throws DaoException;

    /**
     * 删除评论的回复
     * @param id
     * @return CmtIrtComment {@link CmtIrtComment} Request results
     * @throws com.nd.smartcan.frame.exception.DaoException
     */
    CmtIrtComment deleteComment(String id) throws DaoException;

    /**
     * 根据对象获得评论列表
     * @param biz
     * @param object
     * @param max_id
     * @param from
     * @param isNeedCount isNeedCount
     * @return CmtIrtCommentList {@link CmtIrtCommentList} Request results
     * @throws com.nd.smartcan.frame.exception.DaoException
     */
    CmtIrtCommentList getCommentList(String biz, String object, long max_id, int from, boolean isNeedCount) throws DaoException;

    /**
     * 获得回复我的评论或回复列表
     * @param biz
     * @param max_id
     * @param from
     * @param isNeedCount isNeedCount
     * @return CmtIrtCommentList {@link CmtIrtCommentList} Request results
     * @throws com.nd.smartcan.frame.exception.DaoException
     */
    CmtIrtCommentList getReplyMeCommentList(String biz, long max_id, int from, boolean isNeedCount) throws DaoException;

    /**
     * 举报一条评论
     * @param reportInfo
     * @return CmtIrtReportComment {@link CmtIrtReportComment} Request results
     * @throws com.nd.smartcan.frame.exception.DaoException
     */
    CmtIrtReportComment reportComment(CmtIrtPostReportComment reportInfo) throws DaoException;

    /**
     * 批量获取对象的评论列表
     * @param biz
     * @param object_ids
     * @param limit
     * @param isNeedCount isNeedCount
     * @return Map<String, CmtIrtCommentList> {@link Map<String, CmtIrtCommentList>}
     * @throws com.nd.smartcan.frame.exception.DaoException
     */
    Map<String, CmtIrtCommentList> getObjectCommentList(String biz, List<String> object_ids, int limit, boolean isNeedCount) throws DaoException;

    /**
     * 快速评论状态列表
     * @param biz
     * @param offset
     * @param limit
     * @return CmtIrtQuickCommentList {@link CmtIrtQuickCommentList} Request results
     * @throws com.nd.smartcan.frame.exception.DaoException
     */
    CmtIrtQuickCommentList getQuickCommentList(String biz, int offset, int limit) throws DaoException;
}
