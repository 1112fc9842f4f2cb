/*
 * Contract for the incoming friend request list. loadRequests fills the list through showRequests
 * or showLoadFailed; accept and refuse each end in onHandled or onHandleFailed; release detaches
 * the presenter.
 */
package com.nd.module_im.friend.presenter;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendRequest;

/**
 * 好友请求列表
 */
public interface IFriendRequestsPresenter {

    public interface View {
        public void showRequests(List<FriendRequest> requests);

        public void showLoadFailed(Throwable e);

        /**
         * An accept or a refusal went through; the request now carries its new state.
         */
        public void onHandled(FriendRequest request, boolean accept);

        /**
         * The throwable can be null, for example when the SDK reported the operation as not done
         * without throwing.
         */
        public void onHandleFailed(FriendRequest request, boolean accept, Throwable e);
    }

    /**
     * Reads the requests sent to the current user from the server.
     */
    public void loadRequests();

    public void accept(FriendRequest request);

    public void refuse(FriendRequest request);

    public void release();
}
