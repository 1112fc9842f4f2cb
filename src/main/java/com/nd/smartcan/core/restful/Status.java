/*
 * Pairs a status code with a short description. An HTTP code is described only by its class, and
 * the network layer's own errors are shared constants with their own text. The static checks test
 * ranges of plain ints, so they also work on raw codes.
 */
package com.nd.smartcan.core.restful;

/**
 * 一次 REST 调用的状态
 *
 * HTTP 的状态码直接作为编号；网络层自身的错误（连接失败、超时、被拦截）使用 1000 以上的编号。
 */
public final class Status {
    /**
     * 无法连接服务端
     */
    public static final Status CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED = new Status(1000, "网络连接失败");
    /**
     * 连接或读取超时
     */
    public static final Status CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT = new Status(1001, "网络连接超时");
    /**
     * 未知的网络错误
     */
    public static final Status CONNECTOR_ERROR_UNKNOWN = new Status(1002, "未知错误");
    /**
     * 请求被发送拦截器取消
     */
    public static final Status CUSTOMIZE_CANCLE_BY_INTERCEPTOR = new Status(1100, "请求被拦截取消");

    /**
     * equals is not overridden, so two Status(404) objects are not equal; compare with getCode().
     */
    private final int mCode;
    private final String mDescription;

    /**
     * 根据状态码构造状态
     *
     * @param code 状态码
     */
    public Status(int code) {
        // Example: new Status(404) is described as 客户端错误 and new Status(302) as 未知错误, since only
        // the 2xx, 4xx and 5xx ranges have descriptions.
        this(code, describe(code));
    }

    /**
     * Private, so only the constants above choose their own description; every public instance
     * takes one from describe.
     */
    private Status(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * 是否是客户端错误（4**）
     */
    public static boolean isClientError(int code) {
        return code >= 400 && code <= 499;
    }

    /**
     * 是否是服务端错误（5**）
     */
    public static boolean isServerError(int code) {
        return code >= 500 && code <= 599;
    }

    /**
     * 是否成功（2**）
     */
    public static boolean isSuccess(int code) {
        return code >= 200 && code <= 299;
    }

    private static String describe(int code) {
        if (isSuccess(code)) {
            return "成功";
        }
        if (isClientError(code)) {
            return "客户端错误";
        }
        if (isServerError(code)) {
            return "服务端错误";
        }
        return "未知错误";
    }

    @Override
    public String toString() {
        return mCode + " " + mDescription;
    }
}
