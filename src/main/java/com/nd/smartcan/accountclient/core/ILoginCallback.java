/*
 * Receives the result of a login performed by another app, which arrives through the broadcast
 * receivers.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.CurrentUser;

/**
 * SSO登录（由另一应用完成登录）的回调.
 */
public interface ILoginCallback {
    void onLoginSuccess(CurrentUser currentUser);

    void onLoginFailed();

    void onLoginCanceled();
}
