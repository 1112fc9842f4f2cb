/*
 * Handles the success broadcast of an SSO login by passing the user carried in the Intent to the
 * registered callback.
 */
package com.nd.smartcan.accountclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.ILoginCallback;

/**
 * SSO登录应用广播的登录结果，转给登录回调.
 */
public final class LoginSuccessReceiver extends BroadcastReceiver {
    private ILoginCallback mCallback;

    public void setCallback(ILoginCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mCallback != null) {
            // This reads the current_user extra. If it is absent, the callback receives null.
            CurrentUser user = (CurrentUser) intent.getSerializableExtra("current_user");
            mCallback.onLoginSuccess(user);
        }
    }
}
