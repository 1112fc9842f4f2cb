/*
 * Reads the current user's content-service session by delegating to the images DAO from
 * ActDaoFactory; no request is built here.
 */
package com.nd.sdf.activity.dao.http.user;

import com.nd.sdf.activity.dao.ActDaoFactory;
import com.nd.sdf.activity.dao.http.ActBaseHttpDao;
import com.nd.sdf.activity.module.user.ActCSession;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 用户相关http请求
 */
public class ActUserHttpDao extends ActBaseHttpDao {

    /**
     * 当前用户上传活动图片用的内容服务session（GET images/sessions）
     */
    public ActCSession getSession() throws ResourceException {
        // Any failure from getSessions passes through unchanged as ResourceException.
        return ActDaoFactory.getInstance().getActImagesHttpDao().getSessions(ActCSession.class);
    }
}
