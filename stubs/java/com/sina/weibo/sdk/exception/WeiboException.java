/* Plain stand-in of an outside service (stubs/java): the Weibo sign-in SDK: a failed request. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
