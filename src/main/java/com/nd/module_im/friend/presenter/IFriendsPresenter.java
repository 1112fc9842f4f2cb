/*
 * Contract between the friend list screen and its presenter: the presenter loads or releases, and
 * the view receives groups plus per-group friend lists.
 */
package com.nd.module_im.friend.presenter;

import android.support.v4.util.LongSparseArray;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.sdk.friend.Friend;

public interface IFriendsPresenter {

    public interface View {
        public void getFriendListSuccess(List<FriendGroup> mFriendGroupList, LongSparseArray<List<Friend>> mFriendsList);
    }

    public void getFriendList();

    public void release();
}
