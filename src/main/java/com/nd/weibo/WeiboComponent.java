/*
 * Connects the microblog feature to the app-factory component framework. onInit copies component
 * properties into public static fields, which keep their defaults until it runs. afterInit
 * registers two configuration callbacks whose base URLs depend on the environment read at that
 * moment, then sets up ContentService. Named pages become activity launches in goPage or
 * PageWrapper descriptors in getPage, and follow, unFollow and receiveEvent answer script and
 * event calls. Login starts a background user-info fetch, and logout closes the activities tracked
 * by StackManager.
 */
package com.nd.weibo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.android.cmtirt.ICmtIrtConfigInterface;
import com.nd.android.weibo.IMicroblogConfigInterface;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.WeiboExtendConfig;
import com.nd.android.weiboui.activity.MicroblogComposeActivity;
import com.nd.android.weiboui.activity.MicroblogHomePageActivity;
import com.nd.android.weiboui.activity.MicroblogMainActivity;
import com.nd.contentService.ContentService;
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

/**
 * 微博组件
 */
public class WeiboComponent extends ComponentBase {
    /**
     * Event name strings; this class itself never reads them.
     */
    public static final String EVENT_ON_FOLLOW = "follow";//订阅
    public static final String EVENT_ON_UNFOLLOW = "unFollow";//取消订阅

    /**
     * Static so UI code can read the switches without a component reference; until onInit runs,
     * readers see these defaults.
     */
    public static boolean PROPERTY_HOMEPAGE_TITLEBAR_HIDE = false; // 个人主页头部隐藏
    public static boolean PROPERTY_RETWEETFUNCTION_HIDE = false; // 隐藏转发功能
    public static boolean PROPERTY_DETAIL_RIGHT_BUTTON_HIDE = false; // 详情页隐藏右侧按钮
    public static boolean PROPERTY_ABLE_TO_CLICK_AVATAR = true; // 是否可以点击头像
    public static String PROPERTY_ON_CLICK_AVATAR = "";// 点击头像的action
    public static boolean PROPERTY_SOURCE_SHOW = true; // 是否显示来源
    public static boolean PROPERTY_HOT_LEVEL_SHOW = true; // 是否显示热度
    /**
     * Three hot-level thresholds with defaults 20, 50 and 90, each replaced by the matching
     * microblog_hot_level property.
     */
    public static int PROPERTY_HOT_LEVEL_ONE = 20; // 热度line1, 默认20
    public static int PROPERTY_HOT_LEVEL_TWO = 50; // 热度line2, 默认50
    public static int PROPERTY_HOT_LEVEL_THREE = 90; // 热度line3, 默认90
    public static String PROPERTY_PUBLIC_MICROBLOG_TITLE = "";

    /**
     * Compared with PageUri.getPageName() in goPage and getPage; equals makes the match exact and
     * case-sensitive.
     */
    private final String PAGE_WEIBO_SQUARE_LIST = "weiboSquareList"; // 广场微博
    private final String PAGE_WEIBO_HOME_PAGE = "weiboHomePage"; // 个人微博主页
    private final String PAGE_WEIBO_COMPOSE = "weiboCompose"; // 发表微博

    @Override
    public void onInit() {
        // The second argument is the fallback when the property is absent, so ableToClickAvatar
        // defaults to true and avatars stay clickable unless configured off.
        PROPERTY_HOMEPAGE_TITLEBAR_HIDE = getPropertyBool("homePageTitleBarHide", false);
        PROPERTY_RETWEETFUNCTION_HIDE = getPropertyBool("retweetFunctionHide", false);
        PROPERTY_DETAIL_RIGHT_BUTTON_HIDE = getPropertyBool("detailRightButtonHide", false);
        PROPERTY_ABLE_TO_CLICK_AVATAR = getPropertyBool("ableToClickAvatar", true);
        // No default is passed here, so these two strings take whatever getProperty returns for a
        // missing key.
        PROPERTY_ON_CLICK_AVATAR = getProperty("onClickAvatar");
        PROPERTY_SOURCE_SHOW = getPropertyBool("sourceShow", true);
        PROPERTY_HOT_LEVEL_SHOW = getPropertyBool("microblog_hot_level_show", true);
        PROPERTY_HOT_LEVEL_ONE = getPropertyInt("microblog_hot_level_one", 20);
        PROPERTY_HOT_LEVEL_TWO = getPropertyInt("microblog_hot_level_two", 50);
        PROPERTY_HOT_LEVEL_THREE = getPropertyInt("microblog_hot_level_three", 90);
        PROPERTY_PUBLIC_MICROBLOG_TITLE = getProperty("public_microblog_title");
    }

    @Override
    public void afterInit() {
        // Base framework setup runs before the config callbacks are registered.
        super.afterInit();

        // Read once into a final local so both anonymous config objects use the same environment;
        // later changes are not seen by them.
        final ProtocolConstant.ENV_TYPE ENV = getEnvironment();
        Log.e("WeiboComponent", "env:" + ENV);
        // Both callbacks report the uid from GlobalSetting at the time they are asked, not a value
        // fixed at registration.
        WeiboExtendConfig.initConfig(SdkManager.sharedManager().getApp().getApplicationContext(), new IMicroblogConfigInterface() {
            @Override
            public long getCurrentUid() {
                return GlobalSetting.getUid();
            }

            @Override
            public String getMicroblogUrl() {
                String url;
                // DEV, TEST and PRE_FORMAL each pick their own base URL; every other environment
                // value falls through to default.
                switch (ENV) {
                    case DEV: {
                        url = "http://api-one.dev.example/v0.1/";
                        break;
                    }
                    case TEST:
                        url = "http://api-one.test.example/v0.1/";
                        break;
                    case PRE_FORMAL:
                        url = "http://api-one.beta.example/v0.1/";
                        break;
                    default:
                        url = "http://api-one.example/v0.1/";
                        break;
                }
                return url;
            }
        }, new ICmtIrtConfigInterface() {
            @Override
            public long getCurrentUid() {
                return GlobalSetting.getUid();
            }

            @Override
            public String getCmtIrtUrl() {
                String url = "";
                // Same environment mapping as the microblog URL, but for the second service; every
                // branch assigns, so the empty initial value is never returned.
                switch (ENV) {
                    case DEV: {
                        url = "http://api-two.dev.example/v0.1/";
                        break;
                    }
                    case TEST:
                        url = "http://api-two.test.example/v0.1/";
                        break;
                    case PRE_FORMAL:
                        url = "http://api-two.beta.example/v0.1/";
                        break;
                    default:
                        url = "http://api-two.example/v0.1/";
                        break;
                }
                return url;
            }
        });

        // 初始化ContentService
        ContentService.instance.initDentry(AppFactory.instance().getUiHandler(),
                SdkManager.sharedManager().getApp().getApplicationContext());
    }

    /**
     * Nothing is released on destroy.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        String pageName = pageUri.getPageName();
        Log.d("WeiboComponent", "goPage pageName:" + pageName);
        // Each known name starts its activity directly; no extras except uid for the home page.
        if (PAGE_WEIBO_SQUARE_LIST.equals(pageName)) {
            Intent intent = new Intent(context, MicroblogMainActivity.class);
            context.startActivity(intent);
        } else if (PAGE_WEIBO_HOME_PAGE.equals(pageName)) {
            try {
                Intent intent = new Intent(context, MicroblogHomePageActivity.class);
                Map<String, String> param = pageUri.getParam();
                // The uid extra is added only when a param map exists. For {"uid":"123"} the extra
                // is the long 123; a missing or non-numeric uid makes Long.parseLong throw
                // NumberFormatException, caught below, so the page does not open.
                if (param != null) {
                    intent.putExtra("uid", Long.parseLong(param.get("uid")));
                }
                context.startActivity(intent);
            } catch (NumberFormatException e) {
                Log.e("WeiboComponent", "goPage pageName:" + pageName + "--" + e.getMessage());
            }
        } else if (PAGE_WEIBO_COMPOSE.equals(pageName)) {
            Intent intent = new Intent(context, MicroblogComposeActivity.class);
            context.startActivity(intent);
        } else {
            // Unknown names are only logged; nothing is launched.
            Log.d("WeiboComponent", "goPage pageName:" + pageName + "--not found");
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        // Stays null for unknown names and also for weiboCompose, which goPage handles but this
        // method does not.
        PageWrapper page = null;
        String pageName = pageUri.getPageName();
        Log.d("WeiboComponent", "goPage pageName:" + pageName);
        if (PAGE_WEIBO_SQUARE_LIST.equals(pageName)) {
            page = new PageWrapper(MicroblogMainActivity.class.getName());
        } else if (PAGE_WEIBO_HOME_PAGE.equals(pageName)) {
            page = new PageWrapper(MicroblogHomePageActivity.class.getName());
            // Only the home page wrapper carries KEY_NEEDBACKBTN set to "0"; the square list gets
            // no params.
            page.setParam("KEY_NEEDBACKBTN", "0");
        } else {
            Log.d("WeiboComponent", "getPage pageName:" + pageName + "--not found");
        }
        return page;
    }

    /**
     * Empty body: the listener passed in is never called.
     */
    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener iCallBackListener) {

    }

    /**
     * 订阅 pArgs={"uid":111111} 返回bool
     */
    public MapScriptable follow (MapScriptable pArgs) {
        Log.d("WeiboComponent", "invoke follow method");
        // "result" is true only when followUser returns without DaoException; null args give
        // false.
        MapScriptable result = new MapScriptable();
        try {
            if (null != pArgs) {
                // Expects the uid entry as a Long object, which is unboxed before the call.
                long uid = (Long) pArgs.get("uid");
                MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService().followUser(uid);
                result.put("result", true);
            }else {
                result.put("result", false);
            }
        }catch (DaoException e) {
            e.printStackTrace();
            result.put("result", false);
        }
        return result;
    }

    /**
     * 解除订阅 pArgs={"uid":111111} 返回bool
     */
    public MapScriptable unFollow (MapScriptable pArgs) {
        Log.d("WeiboComponent", "invoke unFollow method");
        // Same flow as follow, calling unFollowUser instead.
        MapScriptable result = new MapScriptable();
        try {
            if (null != pArgs) {
                long uid = (Long) pArgs.get("uid");
                MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService().unFollowUser(uid);
                result.put("result", true);
            }else {
                result.put("result", false);
            }
        }catch (DaoException e) {
            e.printStackTrace();
            result.put("result", false);
        }
        return result;
    }

    @Override
    protected MapScriptable receiveEvent(Context context, String methodName, MapScriptable pArgs) {
        Log.e("WeiboComponent", "receiveEvent: methodName:" + methodName);
        // Only goPersonHomePage is handled here. Any exception while building or starting the
        // intent is logged and swallowed.
        if ("goPersonHomePage".equals(methodName)) {
            try {
                Intent intent = new Intent(context, MicroblogHomePageActivity.class);
                // With null args the home page opens without a uid extra.
                if (pArgs != null) {
                    intent.putExtra("uid", ((Long)pArgs.get("uid")).longValue());
                }
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e("WeiboComponent", "receiveEvent: " + e.getMessage());
            }
        }
        // Every method name, handled or not, is also passed to the base class, whose result is
        // returned.
        return super.receiveEvent(context, methodName, pArgs);
    }

    @Override
    public void loginInEvent(MapScriptable pArgs) {
        super.loginInEvent(pArgs);
        // getUserInfo runs off the calling thread after the base login handling. Its return value
        // is discarded, and an AccountException is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCManager.getInstance().getCurrentUser().getUserInfo();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void logOutEvent(MapScriptable pArgs) {
        super.logOutEvent(pArgs);
        Log.e("WeiboComponent", "logOutEvent: ");
        // Runs after the base logout handling and closes the activities StackManager tracks.
        StackManager.closeActivities();
    }
}
