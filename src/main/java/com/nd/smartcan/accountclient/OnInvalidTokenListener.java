/*
 * Notifies the app when the server rejects the token, after the login data has been cleared.
 */
package com.nd.smartcan.accountclient;

/**
 * 令牌失效（服务端返回 UC/AUTH_INVALID_TOKEN）的监听，登录信息已清除后调用.
 */
public interface OnInvalidTokenListener {
    void onInvalidToken();
}
