/*
 * Plugs the Me module into the app-factory component framework. After initialization it subscribes
 * to the avatar-change event, reads an optional custom page-header URL into PageManager, and sets
 * up the shared avatar image loader. Requests for either homepage name open MeHomePageActivity
 * with an optional uid and a back-button flag, while getPage resolves only the plain homepage
 * name. Incoming commands become a local broadcast or an activity start and are then passed on to
 * the base class, and logout calls StackManager.closeActivities after the base handling.
 */
package com.nd.android.meui.component;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.meui.activity.MeHomePageActivity;
import com.nd.android.meui.util.HeadImageLoader;
import com.nd.android.pagesdk.PageManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.Map;

import org.json.JSONObject;

import utils.StackManager;

public class MeComponent extends ComponentBase {
    private String TAG = "MeComponent";

    public static final String NAMESPACE = "com.nd.social.me";

    public static final String EVENT_CLICK_HOMEPAGE_AVATAR = "me_onClickPersonAvatar";

    //页面跳转路由
    private static final String PAGE_HOMEPAGE = "me_HomePage";

    //页面跳转
    private static final String HANDLE_TO_OTHER_HOMEPAGE = "me_goToHomePage";

    private static final String HANDLE_CHANGE_AVATAR = "changeAvatar";

    private String mCustomHeaderUrl = null;

    public MeComponent() {
        super();
    }

    @Override
    public void onInit() {

    }

    @Override
    public void afterInit() {
        super.afterInit();
        // Routes the platform event uc_on_change_avatar_success to this component as the
        // changeAvatar command, which receiveEvent then handles.
        AppFactory.instance().registerEvent(SdkManager.sharedManager().getApp(), "uc_on_change_avatar_success",
                NAMESPACE, HANDLE_CHANGE_AVATAR, true);

        JSONObject config = getJson();
        // 读取me_page_header_url字段
        if (config != null) {
            // optString yields an empty string rather than null when the field is absent, and the
            // isEmpty check below treats that as no custom URL.
            mCustomHeaderUrl = config.optString("me_page_header_url");
        }

        ProtocolConstant.ENV_TYPE env_type = getEnvironment();
        // PageManager is set up for the current environment before the custom header URL is
        // applied to it.
        PageManager.getInstance().initConfig(getContext(), env_type);

        if (!TextUtils.isEmpty(mCustomHeaderUrl)) {
            // 设置自定义的页面头部请求url
            PageManager.getInstance().setCustomPageHeaderUrl(mCustomHeaderUrl);
        }

        // 初始化图片加载工具
        HeadImageLoader.initImageLoader(SdkManager.sharedManager().getApp().getApplicationContext());
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        // 跳转页面
        String pageName = pageUri.getPageName();
        Log.d(TAG, "goPage pageName:" + pageName);

        // Both route names open the same activity, and need_show_back is set to true in either
        // case.
        if (PAGE_HOMEPAGE.equals(pageName) || HANDLE_TO_OTHER_HOMEPAGE.equals(pageName)) {
            try {
                Intent intent = new Intent(context, MeHomePageActivity.class);
                Map<String, String> map = pageUri.getParam();

                if (map != null) {
                    // Long.parseLong throws on a missing or non-numeric uid, such as a map without
                    // a uid key, and the catch below then skips starting the activity altogether.
                    // With no map at all, the activity opens without a uid extra.
                    long uid = Long.parseLong(map.get("uid"));
                    intent.putExtra("uid", uid);
                }
                intent.putExtra("need_show_back", true);

                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "goPage pageName:" + pageName + "--not found");
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        String pageName = pageUri.getPageName();
        Log.e(TAG, "getPage pageName:" + pageName);
        PageWrapper pw = null;

        // Only the plain homepage name maps to a page; any other name, including me_goToHomePage,
        // returns null.
        if (PAGE_HOMEPAGE.equals(pageName)) {
            pw = new PageWrapper(MeHomePageActivity.class.getName());
        } else {
            Log.e(TAG, "getPage pageName:" + pageName + "--not found");
        }
        return pw;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener iCallBackLisenter) {
    }

    @Override
    protected MapScriptable receiveEvent(Context context, String cmd, MapScriptable params) {
        // 接收平台或其他组件发过来的事件
        if (HANDLE_CHANGE_AVATAR.equals(cmd)) {
            // Passes the avatar change to in-process listeners as a local broadcast with action
            // changeAvatar and no extras.
            Intent intent = new Intent("changeAvatar");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if (HANDLE_TO_OTHER_HOMEPAGE.equals(cmd)) {
            try {
                Intent intent = new Intent(context, MeHomePageActivity.class);
                if (params != null) {
                    // The cast unboxes the value as a Long, so a missing uid or a value of another
                    // boxed type throws and the activity is not started.
                    intent.putExtra("uid", (long) params.get("uid"));
                }
                intent.putExtra("need_show_back", true);

                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every command, handled or not, is still passed to the base implementation, and its
        // result is what this method returns.
        return super.receiveEvent(context, cmd, params);
    }

    @Override
    public void logOutEvent(MapScriptable params) {
        super.logOutEvent(params);
        Log.e("WeiboComponent", "logOutEvent: ");
        StackManager.closeActivities();
    }

}
