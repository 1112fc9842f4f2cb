/*
 * Contract between the recent-contacts screen and its presenter. The presenter exposes paired
 * add/remove and register/unregister calls for IM, name, user and network events, and forwards
 * those events to the nested view callbacks. Each add or register call is meant to be balanced by
 * its matching remove or unregister call.
 */
package com.nd.module_im.im.presenter;

import com.nd.smartcan.accountclient.core.User;

import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public interface IRecentContactPresenter {

    interface IView {
        void onIMConnectionStatusChanged(IMConnectionStatus imConnectionStatus);
        void onForceOffLine();
        void onFileTransmitStatusChanged(SDPMessage msg, SDPFile file);
        void onMessageReceived(SDPMessage msg);
        void onMessageSend(SDPMessage msg);
        void onMessageDeleted(SDPMessage msg, String taskID);
        void onNameChanged(String id, String nickName);
        void OnUserInfoChange(String uid, User user);
        void onNetworkChanged(boolean isConnect);
    }

    void registerImObserver();
    void unregisterImObserver();
    void addNameChangeListener();
    void removeNameChangeListener();
    void addUserChangeListener();
    void removeUserChangeListener();
    /**
     * Marks every message in every conversation as read.
     */
    void setAllUnreadMsgRead();
    void registerNetworkChangeListener();
    void unregisterNetworkChangeListener();
}
