/*
 * Single enum instance that exposes the file-list and transmit singletons and manages the session
 * values in PersonChatFileParams. onLogin and onLogout set and clear the user-level values, while
 * init and quit set and clear the per-conversation ones; quit leaves the own UID and Context in
 * place.
 */
package com.nd.module_im.im.personchatfilelist.sdk;

import android.content.Context;

import com.nd.module_im.im.personchatfilelist.sdk.filelist.IFileList;
import com.nd.module_im.im.personchatfilelist.sdk.filelist.impl.FileList;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.ITransmit;
import com.nd.module_im.im.personchatfilelist.sdk.transmit.impl.Transmit;

/**
 * 文件列表sdk
 */
public enum PersonChatFileSdk {
    instance;

    public IFileList getFileList() {
        return FileList.getInstance();
    }

    public ITransmit getTransmit() {
        return Transmit.getInstance();
    }

    public void init(long toUid, String conversationId) {
        PersonChatFileParams.setToUid(toUid);
        PersonChatFileParams.setConversationId(conversationId);
    }

    public void quit() {
        PersonChatFileParams.setToUid(0);
        PersonChatFileParams.setConversationId(null);
        getTransmit().quit();
    }

    /**
     * Context and own UID are stored before the file list and transmit are told about the login,
     * so both values are already set when they are notified.
     */
    public void onLogin(Context context, long fromUid) {

        PersonChatFileParams.setContext(context);
        PersonChatFileParams.setFromUid(fromUid);
        getFileList().onLogin();
        getTransmit().onLogin();

    }

    /**
     * The reverse order of onLogin: both components are notified while the session values are
     * still set, and the values are cleared afterwards.
     */
    public void onLogout() {
        getFileList().onLogout();
        getTransmit().onLogout();
        PersonChatFileParams.setContext(null);
        PersonChatFileParams.setFromUid(0);
        PersonChatFileParams.setToUid(0);
    }
}
