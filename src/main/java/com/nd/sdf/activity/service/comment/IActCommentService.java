/*
 * Service contract for comments; unlike the DAO, it reports failures as DaoException.
 */
package com.nd.sdf.activity.service.comment;

import com.nd.smartcan.frame.exception.DaoException;

public interface IActCommentService {

    <T> T addComment(Class<T> cls, String content, String object, String objectId) throws DaoException;
}
