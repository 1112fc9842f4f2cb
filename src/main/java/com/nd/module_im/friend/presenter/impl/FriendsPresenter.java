/*
 * Loads friend groups through the inherited getFriendGroups and collects each group's friends into
 * a map keyed by group id, then hands both to the view. When built with lisenterChange true, it
 * observes MyFriends. A friend being added, removed or changed, or the friend data being
 * initialised, reloads the whole list.
 */
package com.nd.module_im.friend.presenter.impl;

import android.content.res.Resources;
import android.support.v4.util.LongSparseArray;

import com.nd.module_im.friend.presenter.IFriendsPresenter;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.friend.IFriendChangedObserver;
import nd.sdp.android.im.sdk.friend.MyFriends;

public class FriendsPresenter extends BaseFriendGroupPresenter implements IFriendsPresenter,IFriendChangedObserver {

    private LongSparseArray<List<Friend>> friendsList;
    private IFriendsPresenter.View mIFriendsView;

    public FriendsPresenter(IFriendsPresenter.View iFriendsView, Resources resources, boolean lisenterChange){
        super(resources, lisenterChange);
        if (lisenterChange) {
            MyFriends myFriends = _IMManager.instance.getMyFriends();
            myFriends.addFriendChangedObserver(this);
        }

        this.mIFriendsView = iFriendsView;
        this.friendsList = new LongSparseArray<>();
    }

    public void release() {
        super.release();
        MyFriends myFriends = _IMManager.instance.getMyFriends();
        myFriends.removeFriendChangedObserver(this);
    }

    @Override
    protected void onFriendGroupChanged(Throwable throwable) {
        if(mIFriendsView!=null){
            // The Throwable is ignored, so the view gets the current groups and map even after a
            // failed load.
            mIFriendsView.getFriendListSuccess(mFriendGroupList, friendsList);
        }
    }

    @Override
    protected void onInitFriendGroups() {
        // Clearing the map drops the previous load's entries, including those for groups that no
        // longer exist.
        friendsList.clear();
    }

    public void getFriendList(){
        getFriendGroups();
    }

    @Override
    public void onFriendDataInit() {
        getFriendList();
    }

    @Override
    public void onAddFriend(Friend f) {
        getFriendList();
    }

    @Override
    public void onRemoveFriend(String s) {
        getFriendList();
    }

    @Override
    public void onFriendInfoChanged(Friend f) {
        getFriendList();
    }

    protected void onFriendGroup(FriendGroup friendGroup){
        MyFriends myFriends = _IMManager.instance.getMyFriends();
        long id=friendGroup.getFriendGroupId();
        // -1L-free call: the group id, 0 and -1 are passed to getFriendListByPage as they stand.
        List<Friend> friends=myFriends.getFriendListByPage(id,0,-1).getList();
        // Groups with no friends get no entry, so the map can have fewer keys than the group list.
        if(friends!=null && friends.size()>0){
            friendsList.put(id,friends);
        }
    }
}
