/*
 * Builds url query pieces that are left out entirely when their value is null or has empty text.
 */
package com.nd.sdf.activity.common.util;

/**
 * url参数拼接：值为空的参数不拼接
 */
public final class ActParamUtils {

    private ActParamUtils() {
    }

    /**
     * "&key=value"，值为空时返回空串
     */
    public static String toParam(String key, Object value) {
        String param = toParamWithoutAnd(key, value);
        // For example, toParam("limit", 20) gives "&limit=20", while toParam("name", "") gives "".
        return param.length() == 0 ? param : "&" + param;
    }

    /**
     * "key=value"（首个参数，不带&），值为空时返回空串
     */
    public static String toParamWithoutAnd(String key, Object value) {
        // Emptiness is judged on the text of the value, so 0 or false still produce "key=0" or
        // "key=false".
        if (value == null || String.valueOf(value).length() == 0) {
            return "";
        }
        return key + "=" + value;
    }
}
