/*
 * Keeps process-wide IM switches and lazily resolved shared values in static fields. The current
 * user id is fetched from the account manager on first need and kept until setUid replaces it. The
 * application context is likewise taken from the app framework when nothing has been set. All
 * switches are public and can be changed by any caller.
 */
package com.nd.module_im;

import android.content.Context;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;

public class IMGlobalVariable {
    public static boolean CONV_STICK = true;
    public static boolean CHAT_STRANGER = false; // 是否允许陌生人聊天 true，允许；false，不允许
    public static boolean CHAT_FLOWER = false; // 鲜花开关 true，打开；false，关闭;(默认false)
    /**
     * The default chat picture shows while loading and for an empty uri, and a failure picture
     * shows on error. Images are cached both in memory and on disk.
     */
    public static DisplayImageOptions chatDisplayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.chat_default_pic).showImageForEmptyUri(R.drawable.chat_default_pic)
            .showImageOnFail(R.drawable.chat_default_pic_failed).cacheInMemory(true).cacheOnDisk(true).build();
    public static User user;
    /**
     * 当前显示的对话ID
     */
    public static String currChatConversationId = null;
    public static Class<?> offlineDialogActivity;// 强制下线对话框的Activity
    public static boolean CHAT_NOTICE = true; // 消息通知开关 true，打开；false，关闭;(默认true)
    public static boolean CHAT_SHOW_LAST = true; // 会话列表上是否显示会话对象
    public static boolean CHAT_MIX_HEAD = false; // 聊天窗口之间是混排还是分左右，false为左右；默认是false
    public static int CONV_MAX = 200; // 会话列表显示的最大数目
    public static int CHAT_PAGE = 10; // 每页的消息数量
    private static long mUid = 0;
    public static Context applicationContext;

    public static long getCurrentUid() {
        // Zero means not resolved yet. A failed lookup leaves it zero, so the next call tries
        // again. A successful lookup also asks the IM core to refresh its token.
        if (mUid == 0) {
            try {
                mUid = UCManager.getInstance().getCurrentUser().getUser().getUid();
                IMSGlobalVariable.getInstance().needRefreshToken = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mUid;
    }

    public static String getCurrentUri() {
    	// Decimal string of the uid, or "0" when no user could be resolved.
    	return "" + getCurrentUid();
    }

    public static Context getContext() {
        if (applicationContext == null) {
            applicationContext = AppFactory.instance().getApplicationContext();
        }

        return applicationContext;
    }

    public static void setContext(Context ctx) {
        // Keeps the application context rather than the given one, so a passed activity is not
        // held.
        applicationContext = ctx.getApplicationContext();
    }

    public static void setUid(long uid) {
        mUid = uid;
    }

}
