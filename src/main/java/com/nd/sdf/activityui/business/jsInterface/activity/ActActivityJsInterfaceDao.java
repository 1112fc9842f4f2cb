package com.nd.sdf.activityui.business.jsInterface.activity;

/**
 * 活动页面js接口的数据访问
 */
public class ActActivityJsInterfaceDao {
}
