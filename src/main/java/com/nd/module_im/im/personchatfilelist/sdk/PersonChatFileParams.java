/*
 * Process-wide static store for the chat-file session: peer UID, own UID, conversation id and a
 * Context. PersonChatFileSdk writes these in init and onLogin and resets them in quit and
 * onLogout, and UDataBase reads the own UID and the Context.
 */
package com.nd.module_im.im.personchatfilelist.sdk;

import android.content.Context;

public class PersonChatFileParams {
    //对方的UID
    private static long mToUid;
    //我的UID
    private static long mFromUid;
    //会话id
    private static String mConversationId;
    /**
     * Held statically until onLogout sets it to null.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context mContext) {
        PersonChatFileParams.mContext = mContext;
    }

    public static long getToUid() {
        return mToUid;
    }

    public static void setToUid(long mToUid) {
        PersonChatFileParams.mToUid = mToUid;
    }

    public static long getFromUid() {
        return mFromUid;
    }

    public static void setFromUid(long mFromUid) {
        PersonChatFileParams.mFromUid = mFromUid;
    }

    public static String getConversationId() {
        return mConversationId;
    }

    public static void setConversationId(String mConversationId) {
        PersonChatFileParams.mConversationId = mConversationId;
    }
}
