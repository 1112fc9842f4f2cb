/*
 * A public-field holder for an activity list query; every field except count is a String, and
 * count defaults to false.
 */
package com.nd.sdf.activity.module.activity;

/**
 * 获取活动列表的请求参数（空值不提交）
 */
public class ActParamGetActs {
    public String uid;
    public String offset;
    public String limit;
    /** 是否返回总数 */
    public boolean count;
    public String name;
    public String creator;
    public String lastUpdater;
    public String status;
    public String requireApprove;
    public String beginDate;
    public String endDate;
    /** 过滤条件，如 "area1_id eq 350000 and name like abc" */
    public String filter;
}
