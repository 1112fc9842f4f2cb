/*
 * Base class for the activity HTTP DAOs; subclasses call addContactHeader on each ClientResource
 * before they send it.
 */
package com.nd.sdf.activity.dao.http;

import com.nd.smartcan.core.restful.ClientResource;

/**
 * 活动http Dao 基类
 */
public class ActBaseHttpDao {

    /**
     * 活动服务收发的都是json；登录用户的 Authorization 头由 ClientResource 发送时加上
     */
    protected void addContactHeader(ClientResource cr) {
        cr.addHeader("Content-Type", "application/json");
    }
}
