/* Plain stand-in of an outside service (stubs/java): the Weibo sign-in SDK, the app's Weibo
 * registration (key, redirect URL, scope), which the stand-in never sends anywhere. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
