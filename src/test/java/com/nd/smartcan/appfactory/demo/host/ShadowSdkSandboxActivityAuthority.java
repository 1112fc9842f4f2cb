/*
 * Shadows the SDK sandbox activity check, which exists from API 34, so that every intent is
 * reported as not a sandbox activity intent and activities take the ordinary start path.
 */
package com.nd.smartcan.appfactory.demo.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No SDK sandbox here: an activity started in-process (LocalActivityManager) is never a sandbox one. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
