/*
 * Carries either the server's response or the cause of the failure; the two constructors keep
 * these apart.
 */
package com.nd.android.smartcan.network.exception;

import org.apache.http.HttpResponse;

/**
 * 一次网络请求执行失败
 *
 * 服务端有回包（非 2** 状态）时带着回包，连接失败或超时时回包为 null。
 */
public class PerformException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 服务端的回包，没有回包时为 null
     */
    private final HttpResponse mResponse;

    public PerformException(HttpResponse response) {
        // The message is the status line, e.g. "HTTP/1.1 404 Not Found", and null when no response
        // is given.
        super(response == null ? null : response.getStatusLine().toString());
        mResponse = response;
    }

    public PerformException(Throwable cause) {
        super(cause);
        mResponse = null;
    }

    /**
     * 获取服务端的回包
     *
     * @return HttpResponse 回包，连接失败或超时时为 null
     */
    public HttpResponse getResponse() {
        return mResponse;
    }
}
