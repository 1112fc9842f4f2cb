/*
 * Holds process-wide static state for the IM SDK: the application Context, the current user's id
 * and its string form, and a hook a unit test can set to observe received messages. Every member
 * is static and the private constructor blocks instantiation.
 */
package nd.sdp.android.im.core;

import android.content.Context;

import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * IM SDK的全局变量：上下文与当前用户
 */
public final class IMSDKGlobalVariable {

    /**
     * 单元测试时接收消息的观察者
     */
    public interface IUnitTestObserver {
        void onMessageReceived(SDPMessage message);
    }

    public static IUnitTestObserver unitTestObserver;

    private static Context sContext;
    private static long sCurrentUid;
    private static String sCurrentUri;

    private IMSDKGlobalVariable() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static long getCurrentUid() {
        return sCurrentUid;
    }

    /**
     * 当前用户的uri，即用户id的字符串
     */
    public static String getCurrentUri() {
        return sCurrentUri;
    }

    /**
     * Sets both fields together so the uri always equals the decimal id; for example, setUid(42)
     * makes the uri "42". Before the first call the id is 0 and the uri is null.
     */
    public static void setUid(long uid) {
        sCurrentUid = uid;
        sCurrentUri = String.valueOf(uid);
    }
}
