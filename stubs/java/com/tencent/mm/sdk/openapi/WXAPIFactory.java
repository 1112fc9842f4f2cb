/* Plain stand-in of an outside service (stubs/java): the WeChat sign-in SDK. WeChat is not installed on this device:
 * registering works, requests can't be sent, and no intent carries an answer. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.w("WXAPI", "WeChat is not installed; request not sent");
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Never calls the handler, unlike the WeChat SDK, which passes a request or answer
                // carried by the intent to onReq or onResp.
                return false;
            }
        };
    }
}
