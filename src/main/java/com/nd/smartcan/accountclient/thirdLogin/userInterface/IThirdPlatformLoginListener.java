/*
 * Receives each authorization or logout outcome, with the login parameters it concerns; only
 * onSuccess carries login info.
 */
package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方授权或登出的结果；flag 为 1 授权、2 登出，errorCode 为错误编号.
 */
public interface IThirdPlatformLoginListener {
    void onSuccess(IThirdPlatformLoginInfo loginInfo, int flag, IThirdLoginParam loginParam);

    void onCancel(int flag, IThirdLoginParam loginParam);

    void onFail(int errorCode, int flag, IThirdLoginParam loginParam);
}
