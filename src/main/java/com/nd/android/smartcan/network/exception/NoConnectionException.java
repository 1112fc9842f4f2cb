/*
 * Wraps the connection failure as its cause; its response is always null, as
 * PerformException(Throwable) sets it.
 */
package com.nd.android.smartcan.network.exception;

/**
 * 无法连上服务端（网络不可用、域名无法解析、连接被拒绝）
 */
public class NoConnectionException extends PerformException {
    private static final long serialVersionUID = 1L;

    public NoConnectionException(Throwable cause) {
        super(cause);
    }
}
