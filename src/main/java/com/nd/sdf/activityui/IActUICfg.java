/*
 * Host-supplied configuration that gives the base URL of the activity service.
 */
package com.nd.sdf.activityui;

/**
 * 活动UI配置：由主工程（组件）提供活动服务地址
 */
public interface IActUICfg {

    String getActBaseUrl();
}
