/* Plain stand-in of an outside service (stubs/java): the Weibo sign-in SDK: told how a Weibo API request ended. */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
