/*
 * Reads and writes ClientResource's global arguments through static calls, so a value bound here
 * is seen by every resource.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.core.restful.ClientResource;

/**
 * 全局的 Http 参数（各服务的基地址等），即 ClientResource 的全局参数
 */
public final class GlobalHttpConfig {
    private GlobalHttpConfig() {
    }

    public static void bindArgument(String key, Object value) {
        ClientResource.bindGlobalArgument(key, value);
    }

    public static Object getArgument(String key) {
        return ClientResource.getGlobalArgument(key);
    }
}
