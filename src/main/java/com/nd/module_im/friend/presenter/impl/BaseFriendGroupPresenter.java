/*
 * Builds the list of friend groups shown in the UI on an io thread, putting the default group (id
 * 0) first, and hands the result to subclasses on the main thread. Subclasses get three hooks:
 * onInitFriendGroups and onFriendGroup run per reload on the worker thread, then
 * onFriendGroupChanged runs on the main thread with the new mFriendGroupList or an error. Observer
 * callbacks from the SDK each trigger a full reload. release must be called to unregister the
 * observer and drop any pending reload.
 */
package com.nd.module_im.friend.presenter.impl;

import android.content.res.Resources;

import com.nd.module_im.R;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.friend.IFriendGroupChangedObserver;
import nd.sdp.android.im.sdk.friend.MyFriends;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Loads the friend groups off the main thread. Friends that belong to no group of the server's
 * list carry tag id 0; they are shown under a default group (id 0) named from the resources.
 */
public abstract class BaseFriendGroupPresenter implements IFriendGroupChangedObserver {

    /**
     * 默认分组的ID
     */
    public static final long DEFAULT_GROUP_ID = 0L;

    /**
     * Also read on the worker thread, to name a default group that the server list does not
     * contain.
     */
    protected final Resources mResources;
    /**
     * Replaced as a whole on the main thread after each successful reload; it starts empty, so
     * reading it before the first load yields no groups.
     */
    protected List<FriendGroup> mFriendGroupList = new ArrayList<>();
    /**
     * The single in-flight reload; a new reload cancels the previous one, so only the latest
     * result reaches onFriendGroupChanged.
     */
    private Subscription mSubscription;

    /**
     * With lisenterChange true, the instance registers as a group observer here, so any SDK group
     * change triggers getFriendGroups. release removes the observer in either case.
     */
    public BaseFriendGroupPresenter(Resources resources, boolean lisenterChange) {
        mResources = resources;
        if (lisenterChange) {
            _IMManager.instance.getMyFriends().addFriendGroupChangedObserver(this);
        }
    }

    public void release() {
        _IMManager.instance.getMyFriends().removeFriendGroupChangedObserver(this);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * Reloads the groups; the hooks onInitFriendGroups and onFriendGroup run on the worker thread,
     * onFriendGroupChanged on the main thread.
     */
    protected void getFriendGroups() {
        // Unsubscribing the earlier reload stops its result from overwriting a newer one when two
        // reloads overlap.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = Observable.create(new Observable.OnSubscribe<List<FriendGroup>>() {
            @Override
            public void call(Subscriber<? super List<FriendGroup>> subscriber) {
                try {
                    MyFriends myFriends = _IMManager.instance.getMyFriends();
                    List<FriendGroup> groups = new ArrayList<>();
                    // A fallback built from the resources; if the server list contains a group
                    // with id 0, that group replaces it, so the server's name wins over the
                    // resource string.
                    FriendGroup defaultGroup = new FriendGroup();
                    defaultGroup.setId(DEFAULT_GROUP_ID);
                    defaultGroup.setName(mResources.getString(R.string.chat_friend_my_friends));
                    List<FriendGroup> list = myFriends.getFriendGroupList();
                    if (list != null) {
                        for (FriendGroup group : list) {
                            if (group.getFriendGroupId() == DEFAULT_GROUP_ID) {
                                defaultGroup = group;
                            } else {
                                groups.add(group);
                            }
                        }
                    }
                    // Inserted at index 0 so the default group always comes first. It is left out
                    // when it holds no friends, unless the subclass asks for it to be shown even
                    // when empty.
                    if (isShowEmptyDefaultGroup() || hasFriends(DEFAULT_GROUP_ID)) {
                        groups.add(0, defaultGroup);
                    }
                    // The hooks run before onNext, so state that subclasses fill in them is ready
                    // by the time onFriendGroupChanged runs on the main thread.
                    onInitFriendGroups();
                    for (FriendGroup group : groups) {
                        onFriendGroup(group);
                    }
                    subscriber.onNext(groups);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FriendGroup>>() {
                    @Override
                    public void call(List<FriendGroup> friendGroups) {
                        // Assigned before the callback so that onFriendGroupChanged reads the new
                        // list.
                        mFriendGroupList = friendGroups;
                        onFriendGroupChanged(null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure mFriendGroupList keeps its previous contents.
                        onFriendGroupChanged(throwable);
                    }
                });
    }

    protected boolean hasFriends(long friendGroupId) {
        // Queries the SDK for the friend list of that group with page arguments 0 and -1. A null
        // or empty list counts as no friends. It is called on worker threads, both here and in
        // FriendGroupPresenter's delete.
        List<?> friends = _IMManager.instance.getMyFriends().getFriendListByPage(friendGroupId, 0, -1).getList();
        return friends != null && !friends.isEmpty();
    }

    /**
     * The default group is listed only while it holds friends, unless a subclass wants it always
     * (e.g. to pick it as the group of a new friend).
     */
    protected boolean isShowEmptyDefaultGroup() {
        return false;
    }

    /**
     * 分组加载完成(throwable 为 null)或失败
     */
    protected abstract void onFriendGroupChanged(Throwable throwable);

    /**
     * Called before the groups of a reload are handed to onFriendGroup.
     */
    protected void onInitFriendGroups() {
    }

    /**
     * Called once per group of a reload.
     */
    protected void onFriendGroup(FriendGroup friendGroup) {
    }

    /**
     * Every observer callback ignores its argument and reloads the whole list instead of patching
     * it.
     */
    @Override
    public void onInitFriendGroup() {
        getFriendGroups();
    }

    @Override
    public void onAddFriendGroup(FriendGroup friendGroup) {
        getFriendGroups();
    }

    @Override
    public void onRenameFriendGroup(FriendGroup friendGroup) {
        getFriendGroups();
    }

    @Override
    public void onRemoveFriendGroup(long friendGroupId) {
        getFriendGroups();
    }
}
