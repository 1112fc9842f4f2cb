/*
 * Holds the MAC token received at login or refresh. It is a mutable Serializable bean, so it can
 * be stored or passed in Intents and bundles. Each field starts as null and is set one by one
 * through plain setters, with no checks.
 */
package com.nd.smartcan.accountclient.core;

import java.io.Serializable;
import java.util.Date;

/**
 * MAC令牌：登录或刷新令牌时服务端返回的访问令牌、刷新令牌、MAC密钥及时间.
 */
public final class MacToken implements Serializable {
    /**
     * Keep this fixed so instances serialized earlier can still be read after the class changes.
     */
    private static final long serialVersionUID = 1L;

    private String mAccessToken;
    private String mRefreshToken;
    private Date mExpireAt;
    private String mMacKey;
    private String mMacAlgorithm;
    /** 获取令牌时的服务器时间，签名的时间戳以它为准. */
    private Date mCurrentTime;

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * The setters neither validate nor check consistency between fields. Callers must fill every
     * field they later read.
     */
    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public Date getExpireAt() {
        return mExpireAt;
    }

    public void setExpireAt(Date expireAt) {
        mExpireAt = expireAt;
    }

    public String getMacKey() {
        return mMacKey;
    }

    public void setMacKey(String macKey) {
        mMacKey = macKey;
    }

    public String getMacAlgorithm() {
        return mMacAlgorithm;
    }

    public void setMacAlgorithm(String macAlgorithm) {
        mMacAlgorithm = macAlgorithm;
    }

    public Date getCurrentTime() {
        return mCurrentTime;
    }

    public void setCurrentTime(Date currentTime) {
        // Set this together with the other token fields so that signing uses the server time from
        // the same reply.
        mCurrentTime = currentTime;
    }
}
