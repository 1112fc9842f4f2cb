/*
 * Holds the tokens and user id from a third-party authorization, fixed once built. Values are set
 * on the nested builder and copied into a new instance by build().
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;

/**
 * 第三方平台授权后的登录信息，由 LoginInfoBuilder 构造.
 */
public final class ThirdPlatformLoginInfo implements IThirdPlatformLoginInfo {
    private final String mUserID;
    private final String mAccessToken;
    private final String mRefreshToken;
    /** 失效时间（毫秒）. */
    private final long mInvalidTime;

    /**
     * The values are read from the builder when constructed, so later builder changes do not
     * affect this instance.
     */
    private ThirdPlatformLoginInfo(LoginInfoBuilder builder) {
        mUserID = builder.mUserID;
        mAccessToken = builder.mAccessToken;
        mRefreshToken = builder.mRefreshToken;
        mInvalidTime = builder.mInvalidTime;
    }

    @Override
    public String getUserID() {
        return mUserID;
    }

    @Override
    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * Setters return the builder for chaining. Fields that are never set stay null, or 0 for the
     * invalid time.
     */
    public static final class LoginInfoBuilder {
        private String mUserID;
        private String mAccessToken;
        private String mRefreshToken;
        private long mInvalidTime;

        public LoginInfoBuilder setUserID(String userID) {
            mUserID = userID;
            return this;
        }

        public LoginInfoBuilder setAccessToken(String accessToken) {
            mAccessToken = accessToken;
            return this;
        }

        public LoginInfoBuilder setRefreshToken(String refreshToken) {
            mRefreshToken = refreshToken;
            return this;
        }

        public LoginInfoBuilder setInvalidTime(long invalidTime) {
            mInvalidTime = invalidTime;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several objects.
         */
        public ThirdPlatformLoginInfo build() {
            return new ThirdPlatformLoginInfo(this);
        }
    }
}
