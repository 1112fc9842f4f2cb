/*
 * Posts a new comment to the activity service. It joins the configured base url with the comment
 * path, marks the body as JSON, sends content, object and objectId together in one map, and
 * returns the reply parsed into cls.
 */
package com.nd.sdf.activity.dao.http.comments.impl;

import com.nd.sdf.activity.ActSdkCfg;
import com.nd.sdf.activity.common.constant.ActUrlRequestConst;
import com.nd.sdf.activity.dao.http.ActBaseHttpDao;
import com.nd.sdf.activity.dao.http.comments.IActCommentHttpDao;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论http Dao 实现层
 */
public class ActCommentHttpDao extends ActBaseHttpDao implements IActCommentHttpDao {

    @Override
    public <T> T addComment(Class<T> cls, String content, String object, String objectId)
            throws ResourceException {
        // The url is rebuilt on every call from ActSdkCfg, so a changed base url applies from the
        // next comment.
        ClientResource cr = new ClientResource(ActSdkCfg.getInstance().getBaseUrl()
                + ActUrlRequestConst.UrlPreComment);
        addContactHeader(cr);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(ActUrlRequestConst.COMMENT_PARAM_CONTENT, content);
        map.put(ActUrlRequestConst.COMMENT_PARAM_OBJECT, object);
        map.put(ActUrlRequestConst.COMMENT_PARAM_OBJECT_ID, objectId);
        // Network and server failures are not caught here; they reach the caller as
        // ResourceException.
        return cr.post(map, cls);
    }
}
