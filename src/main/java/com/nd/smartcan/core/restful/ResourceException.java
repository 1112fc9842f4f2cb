/*
 * Carries a call's Status and, when set, the error info the server returned. getMessage prefers
 * that error info, then the given message, then the status text. JSON conversion failures are
 * built through createJsonConvertException.
 */
package com.nd.smartcan.core.restful;

/**
 * REST 调用的异常
 *
 * 带着调用状态（HTTP 状态码或网络层的错误编号）以及服务端返回的错误信息（若有）。
 */
public class ResourceException extends Exception {
    private static final long serialVersionUID = 1L;

    private final Status mStatus;
    /**
     * Not final: it is set after construction, and when present it decides getMessage.
     */
    private ExtraErrorInfo mExtraErrorInfo;

    public ResourceException(Status status) {
        this(status, null);
    }

    public ResourceException(Status status, String message) {
        super(message);
        mStatus = status;
    }

    /**
     * Json 转换失败时的异常，带着转换不了的内容
     *
     * @param json  待转换的 Json 串
     * @param cause 转换的异常，可以为 null
     * @return ResourceException
     */
    public static ResourceException createJsonConvertException(String json, Throwable cause) {
        // JSON failures share status 1002 with other unknown errors, and only the message and
        // cause tell them apart.
        ResourceException e = new ResourceException(Status.CONNECTOR_ERROR_UNKNOWN, "Json 转换失败: " + json);
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    public Status getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }

    public void setExtraErrorInfo(ExtraErrorInfo extraErrorInfo) {
        mExtraErrorInfo = extraErrorInfo;
    }

    /**
     * 有服务端错误信息时是它的编号和内容，否则是调用状态
     */
    @Override
    public String getMessage() {
        // Precedence example: error info with code C and message M gives "C: M" even when a
        // message was given; with neither, CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED gives "1000
        // 网络连接失败".
        String message = super.getMessage();
        if (mExtraErrorInfo != null) {
            return mExtraErrorInfo.getCode() + ": " + mExtraErrorInfo.getMessage();
        }
        if (message != null) {
            return message;
        }
        return mStatus == null ? null : mStatus.toString();
    }
}
