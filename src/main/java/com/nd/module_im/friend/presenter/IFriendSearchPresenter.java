/*
 * Contract for friend search, with one call for a local search and one for a server search; both
 * report through the single searchFinish callback, and release ends the presenter.
 */
package com.nd.module_im.friend.presenter;

import java.util.List;

import nd.sdp.android.im.sdk.friend.Friend;

/**
 * 好友搜索
 */
public interface IFriendSearchPresenter {

    public interface View {
        /**
         * @param friends the matches, or null when the search failed
         */
        public void searchFinish(List<Friend> friends);
    }

    /**
     * Searches the local friend list.
     */
    public void searchFriend(String sKey);

    /**
     * Searches the users of the current user's organisation.
     */
    public void searchFriendByServer(String sKey);

    public void release();
}
