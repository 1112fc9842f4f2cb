/*
 * Maps the JSON reply of user registration to the new user's id, user name and nickname.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.IJsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册用户的结果.
 */
public final class RegisterResult {
    private long mUserId;
    private String mUserName;
    private String mNickName;

    public long getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getNickName() {
        return mNickName;
    }

    /**
     * 解析 POST users 的回包.
     */
    public static final class LoginResultConverter implements IJsonConverter<RegisterResult> {
        @Override
        public RegisterResult toObject(String json) {
            try {
                JSONObject o = new JSONObject(json);
                RegisterResult result = new RegisterResult();
                // A missing user_id gives 0.
                result.mUserId = o.optLong("user_id");
                // The explicit null fallback keeps absent names null rather than "", unlike the
                // fields in LoginResult.
                result.mUserName = o.optString("user_name", null);
                result.mNickName = o.optString("nick_name", null);
                return result;
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
