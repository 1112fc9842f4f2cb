/*
 * Holds the connection settings for login requests, fixed when constructed.
 */
package com.nd.smartcan.accountclient.model;

/**
 * 登录请求的连接配置：连接超时、读取超时（毫秒）、重试次数和重试间隔（毫秒）.
 */
public final class LoginOptions {
    private final int mConnectionTimeout;
    private final int mReadTimeout;
    private final int mRetryAttempts;
    private final int mRetryDelays;

    /**
     * The values are stored as given. Zero or negative values are passed on unchecked to whatever
     * uses them.
     */
    public LoginOptions(int connectionTimeout, int readTimeout, int retryAttempts, int retryDelays) {
        mConnectionTimeout = connectionTimeout;
        mReadTimeout = readTimeout;
        mRetryAttempts = retryAttempts;
        mRetryDelays = retryDelays;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public int getRetryAttempts() {
        return mRetryAttempts;
    }

    public int getRetryDelays() {
        return mRetryDelays;
    }
}
