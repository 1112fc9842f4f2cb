/*
 * Holds the name of the user that getUserInfoAfterAuth returns.
 */
package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方平台的用户信息.
 */
public interface IThirdPlatformUserInfo {
    String getUserName();
}
