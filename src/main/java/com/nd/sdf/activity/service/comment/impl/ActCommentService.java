/*
 * Adds a comment by passing the call straight to the comment DAO from ActDaoFactory.
 */
package com.nd.sdf.activity.service.comment.impl;

import com.nd.sdf.activity.dao.ActDaoFactory;
import com.nd.sdf.activity.service.comment.IActCommentService;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 活动评论服务类
 */
public class ActCommentService implements IActCommentService {

    @Override
    public <T> T addComment(Class<T> cls, String content, String object, String objectId)
            throws DaoException {
        try {
            return ActDaoFactory.getInstance().getActCommentDao().addComment(cls, content, object, objectId);
        } catch (ResourceException e) {
            // The ResourceException is kept as the cause, so callers need to handle only
            // DaoException but can still read the HTTP failure.
            throw new DaoException(e);
        }
    }
}
