/*
 * Carries a numeric third-party login error code, which the factory uses to signal bad parameters.
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

/**
 * 第三方登录的参数错误，带错误编号.
 */
public final class ErrorParamException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int mErrCode;

    public ErrorParamException(int errCode) {
        // The message includes the code so logs show it.
        super("third login param error " + errCode);
        mErrCode = errCode;
    }

    public int getErrCode() {
        return mErrCode;
    }
}
