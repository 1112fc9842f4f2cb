/*
 * Contract between a screen that sends a friend request and its presenter. The screen calls
 * addFriend, hears back through one of the two View callbacks, and calls release when it leaves.
 */
package com.nd.module_im.friend.presenter;

import nd.sdp.android.im.contact.friend.model.FriendRequest;

/**
 * 添加好友
 */
public interface IAddFriendPresenter {

    public interface View {
        /**
         * The request was sent; the other user still has to accept it.
         */
        public void addFriendSuuccess();

        /**
         * @param e the failure, or null when the server refused without an error
         */
        public void addFriendFail(Throwable e);
    }

    public void addFriend(FriendRequest request);

    public void release();
}
