/*
 * Declares one third-party platform session. doAuth starts authorization and reports the result to
 * the listener. getLoginInfo and getUserInfoAfterAuth read what authorization produced. doLogout
 * or doLogoutSync ends the session, and recycle releases whatever the implementation holds.
 */
package com.nd.smartcan.accountclient.thirdLogin.userInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;

/**
 * 一个第三方平台的授权与登出.
 */
public interface IThirdPlatformAuthBase {
    void doAuth(Activity activity, IThirdPlatformLoginListener listener) throws ErrorParamException;

    IThirdPlatformLoginInfo getLoginInfo();

    IThirdPlatformUserInfo getUserInfoAfterAuth(Context context);

    void doLogout(Context context, IThirdPlatformLoginInfo loginInfo, IThirdPlatformLoginListener listener)
            throws ErrorParamException;

    /**
     * @return 0 成功，否则为错误编号
     */
    int doLogoutSync(Context context, IThirdPlatformLoginInfo loginInfo);

    void handleIntent(Activity activity, IThirdLoginParam loginParam);

    void authorizeCallBack(int requestCode, int resultCode, Intent data);

    void recycle();
}
