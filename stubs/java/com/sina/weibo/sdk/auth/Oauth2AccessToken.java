/* Plain stand-in of an outside service (stubs/java): the Weibo sign-in SDK, an access token. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mAccessToken = "";
    private long mExpiresTime;

    /** The token in a sign-in answer (uid, access_token, expires_in seconds). */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.mUid = bundle.getString("uid", "");
        token.mAccessToken = bundle.getString("access_token", "");
        String expiresIn = bundle.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        }
        return token;
    }

    public boolean isSessionValid() {
        // The SDK's check also needs an expiry time that is set and has not yet passed; here any
        // token that is not empty counts as valid.
        return !TextUtils.isEmpty(mAccessToken);
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String token) {
        mAccessToken = token;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
