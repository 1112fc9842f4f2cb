/* Plain stand-in of an outside service (stubs/java): the Weibo sign-in SDK, the sign-in through the Weibo app. No
 * Weibo app is on this device and its web page can't be reached, so a sign-in ends as cancelled. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    /** The Weibo app's answer; none comes, as it is not installed. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
