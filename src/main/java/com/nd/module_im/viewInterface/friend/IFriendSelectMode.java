package com.nd.module_im.viewInterface.friend;

import java.util.List;

import nd.sdp.android.im.sdk.friend.Friend;

/**
 * 好友选择模式: a friend list that shows check boxes
 */
public interface IFriendSelectMode {
    /**
     * @param fixedFriends    uids shown checked that cannot be changed (e.g. group members)
     * @param selectedFriends friends checked at the start
     * @param listener        told of every check and uncheck
     */
    void initSelectMode(List<String> fixedFriends, List<Friend> selectedFriends, IFriendSelectChangeListener listener);

    /**
     * 外部设置好友选择
     */
    void onFriendAdded(List<Friend> addedFriends);

    /**
     * 外部取消好友选择
     */
    void onFriendDeleted(List<Friend> deletedFriends);
}
