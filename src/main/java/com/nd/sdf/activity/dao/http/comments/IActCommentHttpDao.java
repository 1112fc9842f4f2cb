/*
 * Contract for posting a comment on an object named by its type and id.
 */
package com.nd.sdf.activity.dao.http.comments;

import com.nd.smartcan.core.restful.ResourceException;

public interface IActCommentHttpDao {

    <T> T addComment(Class<T> cls, String content, String object, String objectId)
            throws ResourceException;
}
