/*
 * The account component plugged into the app factory. onInit points UCManager at the server
 * matching the configured environment, and afterInit subscribes onClickPersonAvatar to the
 * avatar-click event. goPage routes the login page either to UcComponentUtils.skipLoginPage, when
 * a session exists, or to UcLoginActivity. It runs logout in a background AsyncTask whose outcome
 * is broadcast as events on the main thread. Other page names are ignored, and getPage resolves
 * only login.
 */
package com.nd.sdp.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.nd.sdp.uc.ui.activity.UcAvatarActivity;
import com.nd.sdp.uc.ui.activity.UcLoginActivity;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.defaultfactorybusiness.SystemEventCom;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * 账号组件（com.nd.sdp.uc_component）：页面 login（已登录时直接发出登录成功事件）和 logout（注销后发出
 * uc_on_logout，失败时发出带 logout_error_code 的 uc_on_logout_fail）；点击头像的事件打开头像页。账号中心的
 * 服务器随配置的环境选择.
 */
public class UcComponent extends ComponentBase {
    private static final String TAG = "UcComponent";
    private static final String PAGE_LOGIN = "login";
    private static final String PAGE_LOGOUT = "logout";
    private static final String EVENT_LOGOUT = "uc_on_logout";
    private static final String EVENT_LOGOUT_FAIL = "uc_on_logout_fail";
    private static final String EVENT_CLICK_AVATAR = "me_onClickPersonAvatar";
    private static final String METHOD_CLICK_AVATAR = "onClickPersonAvatar";

    @Override
    public void onInit() {
        // Unmapped environment types give null, which leaves UCManager's current environment
        // unchanged.
        UCEnv env = toUcEnv(getEnvironment());
        if (env != null) {
            UCManager.getInstance().setEnv(env);
        }
    }

    /**
     * FORMAL and FORMAL_B both map to the production server.
     */
    private static UCEnv toUcEnv(ProtocolConstant.ENV_TYPE type) {
        switch (type) {
            case DEV:
                return UCEnv.Development;
            case TEST:
                return UCEnv.Test;
            case PRE_FORMAL:
                return UCEnv.PreProduct;
            case FORMAL:
            case FORMAL_B:
                return UCEnv.Product;
            default:
                return null;
        }
    }

    @Override
    public void afterInit() {
        // The handler is named by the string METHOD_CLICK_AVATAR, which matches the method below,
        // so the two must be renamed together.
        AppFactory.instance().registerEvent(getContext(), EVENT_CLICK_AVATAR, getId(), METHOD_CLICK_AVATAR);
    }

    /**
     * 点击了某人的头像（参数 uid）：打开头像页.
     */
    public MapScriptable onClickPersonAvatar(Context context, MapScriptable param) {
        // A null param or missing uid does nothing. The uid goes through toString and
        // Long.parseLong, so a number or a numeric string both work, while anything else throws
        // NumberFormatException.
        Object uid = param == null ? null : param.get("uid");
        if (uid != null) {
            Intent intent = new Intent(context, UcAvatarActivity.class)
                    .putExtra(UcAvatarActivity.KEY_UID, Long.parseLong(uid.toString()));
            // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return null;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        String pageName = pageUri.getPageName();
        Log.d(TAG, "goPage pageName:" + pageName);
        if (PAGE_LOGIN.equals(pageName)) {
            // A non-null current user means a session already exists, so the login screen is
            // skipped.
            if (UCManager.getInstance().getCurrentUser() != null) {
                UcComponentUtils.skipLoginPage(context);
            } else {
                Intent intent = new Intent(context, UcLoginActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } else if (PAGE_LOGOUT.equals(pageName)) {
            // Logout runs off the main thread; results come back through onPostExecute.
            new LogoutTask(context).execute();
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        if (PAGE_LOGIN.equals(pageUri.getPageName())) {
            // Only the login page has a wrapper; any other name yields null.
            return new PageWrapper(UcLoginActivity.class.getName());
        }
        return null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
    }

    /**
     * 注销（删除令牌、清除登录信息），再通知各组件.
     */
    private static final class LogoutTask extends AsyncTask<Void, Void, AccountException> {
        private final Context mContext;

        LogoutTask(Context context) {
            mContext = context;
        }

        @Override
        protected AccountException doInBackground(Void... params) {
            try {
                UCManager.getInstance().logout(mContext);
                return null;
            } catch (AccountException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(AccountException e) {
            // The same empty map goes to both success notifications.
            MapScriptable<String, Object> param = new MapScriptable<String, Object>();
            if (e == null) {
                // On success, subscribers get uc_on_logout first, and then the system event
                // component is told through sentLogoutEvent. The cast assumes that registered
                // component is a SystemEventCom.
                AppFactory.instance().triggerEvent(mContext, EVENT_LOGOUT, param);
                SystemEventCom component = (SystemEventCom) AppFactory.instance()
                        .getComponent(ProtocolConstant.ID_APP_FACTORY_SYSTEM_EVENT_COM);
                component.sentLogoutEvent(mContext, param);
            } else {
                // On failure, the failure event carries the exception's code under
                // logout_error_code.
                param.put("logout_error_code", e.getCode());
                AppFactory.instance().triggerEvent(mContext, EVENT_LOGOUT_FAIL, param);
            }
        }
    }
}
