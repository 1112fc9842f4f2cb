/*
 * Checked exception for the data layer that carries a Status, either built from a bare code or
 * copied from a failed REST call together with the server's extra error info.
 */
package com.nd.smartcan.frame.exception;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

/**
 * 数据访问层的异常
 *
 * 带着调用状态（HTTP 状态码或网络层的错误编号）以及服务端返回的错误信息（若有）。
 */
public class DaoException extends Exception {
    private static final long serialVersionUID = 1L;

    private final Status mStatus;
    private final ExtraErrorInfo mExtraErrorInfo;

    /**
     * @param code    状态码
     * @param message 错误内容
     */
    public DaoException(int code, String message) {
        super(message);
        mStatus = new Status(code);
        // A bare code has no server error info, so getExtraErrorInfo returns null for exceptions
        // built this way.
        mExtraErrorInfo = null;
    }

    /**
     * 由 REST 调用的异常构造，保留其状态和服务端的错误信息
     */
    public DaoException(ResourceException e) {
        // Keeps the REST exception as the cause, so its stack and message stay available to
        // whoever catches this.
        super(e.getMessage(), e);
        mStatus = e.getStatus();
        mExtraErrorInfo = e.getExtraErrorInfo();
    }

    /**
     * 状态码（HTTP 状态码或网络层的错误编号）
     */
    public int getCode() {
        return mStatus.getCode();
    }

    public Status getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }
}
