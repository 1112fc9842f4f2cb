/*
 * Opens the page configured for the "onClickActAvatar" key through AppFactory, adding the user id
 * as a query parameter. It does nothing if AppFactory is not initialised.
 */
package com.nd.sdf.activityui.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdf.activityui.ActiveComponent;
import com.nd.smartcan.appfactory.AppFactory;

/**
 * AppFacory交互辅助类
 */
public class AppFacotryHelper {

    public static final String TAG = AppFacotryHelper.class.getSimpleName();
    /**
     * 点击头像时跳转到配置的"onClickActAvatar"页面
     * 
     * @param mCtx
     * @param aUid
     * @quote 调用方无需捕捉异常， 内部已进行try/catch
     */
    public static final void goPage4OnClickAvata(Context mCtx, String aUid) {

        try {
            if (AppFactory.instance().isInited()) {

                String aStrRoute = ActiveComponent.ComponentDataMap.get("onClickActAvatar");

                // A uid of 123 turns the route into route + "?uid=123"; with a null or empty uid
                // the configured route is used as is.
                if (!TextUtils.isEmpty(aUid)) {

                    aStrRoute += "?uid=" + aUid;
                }

                AppFactory.instance().goPage(mCtx, aStrRoute);
                ActLogUtil.d(TAG, aStrRoute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
