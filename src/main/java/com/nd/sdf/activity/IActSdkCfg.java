package com.nd.sdf.activity;

/**
 * sdk配置接口：由使用sdk的一方提供服务地址
 */
public interface IActSdkCfg {

    /**
     * 活动服务的base url，如 http://activity.example/v0.2/
     */
    String getActBaseUrl();
}
