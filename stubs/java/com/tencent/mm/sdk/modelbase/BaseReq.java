/* Plain stand-in of an outside service (stubs/java): the WeChat sign-in SDK, a request to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
