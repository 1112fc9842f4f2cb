package com.nd.smartcan.core.restful;

/**
 * 请求体的格式
 */
public enum ParamsType {
    /**
     * application/x-www-form-urlencoded 表单
     */
    FORM,
    /**
     * application/json
     */
    JSON
}
