/*
 * Carries the parsed reply of a login or token refresh: the user id and the MAC token parts. Only
 * the nested converter fills the data fields. mException is set separately, through setException,
 * to report a failure.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.IJsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 登录（及刷新令牌）的结果：用户id与MAC令牌的各项；失败时只带异常.
 */
public final class LoginResult {
    private long mUid;
    private String mAccessToken;
    private String mRefreshToken;
    private Date mExpireAt;
    private String mMacKey;
    private String mMacAlgorithm;
    private Date mServerTime;
    /**
     * The converter never sets this field, so it is null on a parsed reply.
     */
    private AccountException mException;

    public long getUid() {
        return mUid;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public Date getExpireAt() {
        return mExpireAt;
    }

    public String getMacKey() {
        return mMacKey;
    }

    public String getMacAlgorithm() {
        return mMacAlgorithm;
    }

    public Date getServerTime() {
        return mServerTime;
    }

    public AccountException getException() {
        return mException;
    }

    /**
     * This is the only mutator; it lets the same type report a failed request in place of token
     * data.
     */
    public void setException(AccountException exception) {
        mException = exception;
    }

    /**
     * 解析 POST tokens 的回包.
     */
    public static final class LoginResultConverter implements IJsonConverter<LoginResult> {
        @Override
        public LoginResult toObject(String json) {
            try {
                JSONObject o = new JSONObject(json);
                LoginResult result = new LoginResult();
                // A missing user_id gives 0.
                result.mUid = o.optLong("user_id");
                // optString without a fallback returns "" for missing keys, so absent token
                // strings become empty strings, not null.
                result.mAccessToken = o.optString("access_token");
                result.mRefreshToken = o.optString("refresh_token");
                // The timestamps go through UcTime.parse, so a missing or badly formatted time
                // becomes null.
                result.mExpireAt = UcTime.parse(o.optString("expires_at"));
                result.mMacKey = o.optString("mac_key");
                result.mMacAlgorithm = o.optString("mac_algorithm");
                result.mServerTime = UcTime.parse(o.optString("server_time"));
                return result;
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
