/*
 * Chooses the third-party authorization implementation from the platform type in the login
 * parameters. A null parameter or an unknown platform is reported as ErrorParamException, with
 * code 1 or code 6.
 */
package com.nd.smartcan.accountclient.thirdLogin;

import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.accountclient.thirdLogin.internal.interfaceImpl.SinaWeiboLoginAuth;
import com.nd.smartcan.accountclient.thirdLogin.internal.interfaceImpl.WeiXinLoginAuth;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformAuthBase;

/**
 * 按登录参数的平台创建第三方授权.
 */
public final class ThirdPlatformAuthFactory {
    public static final String PLATFORM_SINA_WEIBO = "sinawb";
    public static final String PLATFORM_WEIXIN = "weixin";

    private ThirdPlatformAuthFactory() {
    }

    /**
     * @throws ErrorParamException 参数为空（1）或平台不支持（6）
     */
    public static IThirdPlatformAuthBase getThirdLoginHandler(IThirdLoginParam loginParam) throws ErrorParamException {
        if (loginParam == null) {
            throw new ErrorParamException(1);
        }
        // Calling equals on the constant means a null platform type falls through to error 6
        // instead of throwing NullPointerException.
        if (PLATFORM_SINA_WEIBO.equals(loginParam.getPlatformType())) {
            return new SinaWeiboLoginAuth(loginParam);
        }
        // Add further platforms as new branches before the final throw.
        if (PLATFORM_WEIXIN.equals(loginParam.getPlatformType())) {
            return new WeiXinLoginAuth(loginParam);
        }
        throw new ErrorParamException(6);
    }
}
