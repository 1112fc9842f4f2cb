/*
 * Plugs the personal home page into the app framework as a component. onInit copies four
 * visibility flags from the component properties into public static fields. afterInit passes
 * config callbacks for the microblog and CmtIrt services to HomePageExtendConfig, with URLs that
 * follow the current environment, and then subscribes to the avatar-change event. Navigation comes
 * in by page name through goPage and getPage, or by event name through receiveEvent, and each path
 * ends at HomePageActivity with an optional uid extra. Login starts a background user-info fetch,
 * logout closes the activities held by StackManager, and follow and unFollow wrap the microblog
 * friendship service in a boolean result map.
 */
package com.nd.android.homepage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.nd.android.cmtirt.ICmtIrtConfigInterface;
import com.nd.android.homepage.activity.HomePageActivity;
import com.nd.android.weibo.IMicroblogConfigInterface;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

import utils.StackManager;

public class HomePageComponent extends ComponentBase {

    private static final String TAG = "HomePageComponent";
    private static final String PAGE_HOME_PAGE = "personHomePage";

    /**
     * Method names matched in receiveEvent: goToPersonHomePage opens the home page, and
     * changeAvatar is also the handler name registered in afterInit for the avatar-change event.
     */
    private static final String HANDLE_GO_PERSON_HOME_PAGE = "goToPersonHomePage";
    private static final String HANDLE_CHANGE_AVATAR = "changeAvatar";
    /**
     * These values equal the names of the follow and unFollow methods below.
     */
    public static final String EVENT_ON_FOLLOW = "follow";
    public static final String EVENT_ON_UNFOLLOW = "unFollow";

    /**
     * Mutable globals that onInit overwrites from the component properties; each stays false when
     * its property is absent, and code that reads them before onInit runs also sees false.
     */
    public static boolean PROPERTY_HOMEPAGE_TITLE_BAR_HIDE = false;
    public static boolean PROPERTY_HOMEPAGE_FLOWER_BUTTON_HIDE = false;
    public static boolean PROPERTY_HOMEPAGE_SIGNATURE_HIDE = false;
    public static boolean PROPERTY_HOMEPAGE_SCROLL_MENU_VIEW_HIDE = false;

    @Override
    public void onInit() {
        PROPERTY_HOMEPAGE_TITLE_BAR_HIDE = getPropertyBool("homePageTitleBarHide", false);
        PROPERTY_HOMEPAGE_FLOWER_BUTTON_HIDE = getPropertyBool("flowerButtonHide", false);
        PROPERTY_HOMEPAGE_SIGNATURE_HIDE = getPropertyBool("signatureHide", false);
        PROPERTY_HOMEPAGE_SCROLL_MENU_VIEW_HIDE = getPropertyBool("scrollMenuViewHide", false);
    }

    @Override
    public void afterInit() {
        super.afterInit();
        // Captured once as a final local so both anonymous config objects below can read it; their
        // URL getters switch on this value on every call.
        final ProtocolConstant.ENV_TYPE ENV = getEnvironment();

        Log.e(TAG, "env:" + ENV);

        HomePageExtendConfig.initConfig(SdkManager.sharedManager().getApp().getApplicationContext(), new IMicroblogConfigInterface() {
            @Override
            public long getCurrentUid() {
                return HomePageGlobalSetting.getUid();
            }

            @Override
            public String getMicroblogUrl() {
                String url = HomePageExtendConfig.MIRCROBLOG_URL;

                // PRE_FORMAL, DEV and TEST each pick their own URL; any other environment value
                // keeps the default MIRCROBLOG_URL, since no default branch is written.
                switch (ENV) {

                    case PRE_FORMAL:
                        url = HomePageExtendConfig.MIRCROBLOG_PRE_URL;
                        break;
                    case DEV:
                        url = HomePageExtendConfig.MIRCROBLOG_DEV_URL;
                        break;
                    case TEST:
                        url = HomePageExtendConfig.MIRCROBLOG_TEST_URL;
                        break;
                }

                return url;
            }
        }, new ICmtIrtConfigInterface() {
            @Override
            public long getCurrentUid() {
                return HomePageGlobalSetting.getUid();
            }

            @Override
            public String getCmtIrtUrl() {

                // Same selection as the microblog URL, over the CMTIRT_* constants.
                String url = HomePageExtendConfig.CMTIRT_URL;
                switch (ENV) {

                    case PRE_FORMAL:
                        url = HomePageExtendConfig.CMTIRT_PRE_URL;
                        break;
                    case DEV:
                        url = HomePageExtendConfig.CMTIRT_DEV_URL;
                        break;
                    case TEST:
                        url = HomePageExtendConfig.CMTIRT_TEST_URL;
                        break;
                }
                return url;

            }
        });

        // Subscribes this component to the avatar-change event under the handler name
        // changeAvatar, which receiveEvent turns into a local broadcast.
        AppFactory.instance().registerEvent(SdkManager.sharedManager().getApp(), "uc_on_change_avatar_success", "com.nd.social.personhome", HANDLE_CHANGE_AVATAR, true);

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void goPage(Context context, PageUri page) {
        String pageName = page.getPageName();
        Log.d(TAG, "goPage pageName:" + pageName);
        // Only personHomePage is served; any other name is just logged and nothing starts.
        if (PAGE_HOME_PAGE.equals(pageName)) {
            Intent setting;
            try {

                setting = new Intent(context, HomePageActivity.class);
                Map<String, String> params = page.getParam();
                if (params != null) {
                    // Long.parseLong throws NumberFormatException when the uid entry is missing or
                    // not a number, e.g. "abc"; the catch below logs it and no activity starts.
                    // With a null map the activity starts with no uid extra.
                    setting.putExtra("uid", Long.parseLong(params.get("uid")));
                }
                context.startActivity(setting);

            } catch (NumberFormatException e) {
                Log.e(TAG, "goPage pageName:" + pageName + "--" + e.getMessage());
            }

        } else {
            Log.d(TAG, "goPage pageName:" + pageName + "--not found");
        }

    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener iCallBackListener) {

    }

    @Override
    protected MapScriptable receiveEvent(Context context, String methodName, MapScriptable param) {
        Intent intent;

        Log.e(TAG, "receiveEvent: methodName:" + methodName);
        if (HANDLE_GO_PERSON_HOME_PAGE.equals(methodName)) {

            try {

                intent = new Intent(context, HomePageActivity.class);

                if (param != null) {
                    // The uid must be stored as a Long; any other type throws ClassCastException,
                    // which the broad catch logs, and the activity is not started.
                    Long uid = (Long) param.get("uid");
                    intent.putExtra("uid", uid);
                }

                context.startActivity(intent);


            } catch (Exception e) {
                Log.e(TAG, "receiveEvent: " + e.getMessage());
            }

        } else if (HANDLE_CHANGE_AVATAR.equals(methodName)) {

            //广播刷新头像
            intent = new Intent(HANDLE_CHANGE_AVATAR);
            // LocalBroadcastManager keeps the broadcast inside this app process, so receivers must
            // register locally for the action changeAvatar.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        // Handled and unhandled method names alike fall through to the base class, and its result
        // is returned.
        return super.receiveEvent(context, methodName, param);
    }


    @Override
    public PageWrapper getPage(Context context, PageUri page) {
        PageWrapper pageWrapper = null;


        String pageName = page.getPageName();
        Log.d(TAG, "goPage pageName:" + pageName);
        // Unlike goPage, no activity is started here: the wrapper names HomePageActivity and
        // passes KEY_NEEDBACKBTN as "0". Unknown names return null.
        if (PAGE_HOME_PAGE.equals(pageName)) {
            pageWrapper = new PageWrapper(HomePageActivity.class.getName());
            pageWrapper.setParam("KEY_NEEDBACKBTN", "0");
        } else {
            Log.d(TAG, "getPage pageName:" + pageName + "--not found");
        }

        return pageWrapper;
    }

    @Override
    public void loginInEvent(MapScriptable mapScriptable) {
        super.loginInEvent(mapScriptable);

        //拉取用户信息
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCManager.getInstance().getCurrentUser().getUserInfo();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

    @Override
    public void logOutEvent(MapScriptable mapScriptable) {
        super.logOutEvent(mapScriptable);

        // Closes the activities tracked by StackManager after the base logout handling.
        StackManager.closeActivities();

    }

    /**
     * Returns a map whose "result" is true once followUser returns without a DaoException, and
     * false for a null argument or a DaoException.
     */
    public MapScriptable follow(MapScriptable arg) {
        Log.d(TAG, "invoke follow method");
        MapScriptable result = new MapScriptable();
        try {
            if (arg != null) {
                // The uid entry must hold a Long, which this cast unboxes.
                long uid = (long) arg.get("uid");
                MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService().followUser(uid);
                result.put("result", true);
            } else {
                result.put("result", false);
            }
        } catch (DaoException e) {
            e.printStackTrace();
            result.put("result", false);
        }

        return result;
    }


    /**
     * Mirrors follow but calls unFollowUser, with the same result contract.
     */
    public MapScriptable unFollow(MapScriptable arg) {
        Log.d(TAG, "invoke unFollow method");
        MapScriptable result = new MapScriptable();
        try {
            if (arg != null) {
                long uid = (long) arg.get("uid");
                MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService().unFollowUser(uid);
                result.put("result", true);
            } else {
                result.put("result", false);
            }
        } catch (DaoException e) {
            e.printStackTrace();
            result.put("result", false);
        }

        return result;
    }

}
