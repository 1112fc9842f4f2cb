package com.nd.module_im.viewInterface.friend;

import java.util.Collection;

import nd.sdp.android.im.sdk.friend.Friend;

/**
 * 好友选择变化回调
 */
public interface IFriendSelectChangeListener {
    /**
     * A friend was checked; supplier holds every friend selected so far, the new one included.
     */
    void OnFriendSelectAdded(Collection<Friend> supplier, Friend friend);

    /**
     * A friend was unchecked; supplier no longer holds it.
     */
    void OnFriendSelectDeleted(Collection<Friend> supplier, Friend friend);
}
