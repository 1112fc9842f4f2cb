/*
 * Bridges IM SDK, name cache, user cache and network events to one view. Each add or register
 * method attaches one of four listener fields to its source, and each listener forwards its event
 * to the view held in mView. The listeners are fields rather than objects built per call, so an
 * unregister or remove call hands back the very instance that was registered. setAllUnreadMsgRead
 * is the only method that changes data: it marks each conversation's messages read through the IM
 * manager.
 */
package com.nd.module_im.im.presenter.impl;

import com.nd.module_im.NameCache;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.module_im.common.utils.UserCache;
import com.nd.module_im.im.presenter.IRecentContactPresenter;
import com.nd.smartcan.accountclient.core.User;

import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.observer.IIMObserver;

public class RecentContactPresenter implements IRecentContactPresenter {
    /**
     * View that receives every forwarded event. It is set only by the constructor, and each
     * listener checks it for null before forwarding.
     */
    private IView mView;
    public RecentContactPresenter(IView view) {
        mView = view;
    }
    @Override
    public void registerImObserver() {
        _IMManager.instance.addIMObserver(mImObserver);
    }
    @Override
    public void unregisterImObserver() {
        _IMManager.instance.removeIMObserver(mImObserver);
    }

    /**
     * Single IM observer shared by registerImObserver and unregisterImObserver. Field initializers
     * run before the constructor body, so it exists before either method can be called.
     */
    private IIMObserver mImObserver = new IIMObserver() {
        @Override
        public void onIMConnectionStatusChanged(IMConnectionStatus imConnectionStatus) {
            if (mView != null) {
                mView.onIMConnectionStatusChanged(imConnectionStatus);
            }
        }

        @Override
        public void onForceOffLine() {
            if (mView != null) {
                mView.onForceOffLine();
            }
        }

        @Override
        public void onMessageSend(SDPMessage msg) {
            if (mView != null) {
                mView.onMessageSend(msg);
            }
        }

        @Override
        public void onMessageReceived(SDPMessage msg) {
            if (mView != null) {
                mView.onMessageReceived(msg);
            }
        }

        @Override
        public void onFileTransmitStatusChanged(SDPMessage msg, SDPFile file) {
            if (mView != null) {
                mView.onFileTransmitStatusChanged(msg, file);
            }
        }

        @Override
        public void onMessageDeleted(SDPMessage msg, String taskID) {
            if (mView != null) {
                mView.onMessageDeleted(msg, taskID);
            }
        }
    };

    @Override
    public void addNameChangeListener() {
        NameCache.instance.addNameChangedListener(nameChangerListener);
    }

    @Override
    public void addUserChangeListener() {
        UserCache.instance.addUserChangeListener(userChangeListener);
    }

    @Override
    public void removeUserChangeListener() {
        UserCache.instance.removeUserChangeListener(userChangeListener);
    }

    @Override
    public void removeNameChangeListener() {
        NameCache.instance.removeNameChangedListener(nameChangerListener);
    }

    @Override
    public void registerNetworkChangeListener() {
        IMComponent.registerOnNetworkChangedListener(netWorkListener);
    }

    @Override
    public void unregisterNetworkChangeListener() {
        IMComponent.removeOnNetworkChangedListener(netWorkListener);
    }

    @Override
    public void setAllUnreadMsgRead() {
        List<Conversation> conversations = _IMManager.instance.getAllConversations();
        for (Conversation c : conversations) {
            c.setAllMessagesRead();
        }
    }

    /**
     * Forwards a contact's new nickname from the name cache to the view.
     */
    private NameCache.INameChangerListener nameChangerListener = new NameCache.INameChangerListener() {
        @Override
        public void onNameChanged(String id, String nickName) {
            if (mView != null) {
                mView.onNameChanged(id, nickName);
            }
        }
    };

    /**
     * Forwards a changed user record, keyed by uid, from the user cache to the view.
     */
    private UserCache.IUserChangeListener userChangeListener = new UserCache.IUserChangeListener() {
        @Override
        public void OnUserInfoChange(String uid, User user) {
            if (mView != null) {
                mView.OnUserInfoChange(uid, user);
            }
        }
    };

    /**
     * Forwards connectivity changes; pIsConnect reaches the view unchanged.
     */
    private  IMComponent.onNetworkChangedListener netWorkListener = new IMComponent.onNetworkChangedListener() {

        @Override
        public void onNetworkChanged(boolean pIsConnect) {
            if (mView != null) {
                mView.onNetworkChanged(pIsConnect);
            }
        }
    };
}
