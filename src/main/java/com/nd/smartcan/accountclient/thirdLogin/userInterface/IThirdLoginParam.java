/*
 * Supplies the settings for one third-party login; the auth code reads them, and the listener
 * callbacks pass them back.
 */
package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方登录的参数：平台、应用的 key/secret、回调地址和授权范围.
 */
public interface IThirdLoginParam {
    /** 平台，见 ThirdPlatformAuthFactory 的 PLATFORM_*，也作为 source_plat 发给账号中心. */
    String getPlatformType();

    String getAppKey();

    String getAppSecret();

    String getRedirectURL();

    String getScope();
}
