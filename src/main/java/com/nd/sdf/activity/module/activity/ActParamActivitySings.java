/*
 * A plain holder for sign request fields; warning_ignore is a boxed Integer and may stay null,
 * unlike sign_type.
 */
package com.nd.sdf.activity.module.activity;

/**
 * 签到、签退的请求参数
 */
public class ActParamActivitySings {
    public String activity_id;
    public String uid;
    /** 1 签到，2 签退 */
    public int sign_type;
    public String lng;
    public String lat;
    /** 1 忽略地点、时间的警告 */
    public Integer warning_ignore;
}
