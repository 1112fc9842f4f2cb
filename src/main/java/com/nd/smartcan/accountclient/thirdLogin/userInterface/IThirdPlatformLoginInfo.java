/*
 * Carries the platform's user id and the tokens that authorization returned.
 */
package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方平台授权后的登录信息.
 */
public interface IThirdPlatformLoginInfo {
    String getUserID();

    String getAccessToken();

    String getRefreshToken();
}
