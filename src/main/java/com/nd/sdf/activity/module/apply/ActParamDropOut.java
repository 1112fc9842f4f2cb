/*
 * Two public strings, set directly, carry a drop-out request's activity id and uid.
 */
package com.nd.sdf.activity.module.apply;

/**
 * 退出活动的请求参数
 */
public class ActParamDropOut {
    public String activity_id;
    public String uid;
}
