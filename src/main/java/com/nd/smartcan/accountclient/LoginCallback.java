/*
 * Receives the outcome of a login on the main thread: success with the user, cancellation, or
 * failure with its exception.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.AccountException;

/**
 * 登录的回调，在主线程调用.
 */
public interface LoginCallback {
    void onSuccess(CurrentUser currentUser);

    void onCanceled();

    void onFailed(AccountException e);
}
