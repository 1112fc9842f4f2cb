/* Plain stand-in of an outside service (stubs/java): the WeChat sign-in SDK, the link to the WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    /** False when the request could not be handed to WeChat. */
    boolean sendReq(BaseReq req);

    /** False when the intent carries no answer from WeChat. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
