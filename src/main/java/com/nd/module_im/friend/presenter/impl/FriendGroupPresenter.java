/*
 * Presenter for the group management screen, built on BaseFriendGroupPresenter. It always lists
 * the default group, reloads whenever the SDK reports a group change, and performs create, delete
 * and rename on io threads. On success it patches mFriendGroupList locally, so the View's list
 * reflects the change before the next reload. Checks that the SDK does not make, such as refusing
 * to touch group 0, are done here and reported with the interface's exceptions.
 */
package com.nd.module_im.friend.presenter.impl;

import android.content.res.Resources;

import com.nd.module_im.friend.presenter.IFriendGroupManagerPresenter;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.sdk._IMManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 好友分组管理: add, delete and rename groups through the SDK.
 */
public class FriendGroupPresenter extends BaseFriendGroupPresenter implements IFriendGroupManagerPresenter {

    private IFriendGroupManagerPresenter.View mView;
    /**
     * Tracks the create, delete and rename requests; reloads are tracked separately by the base
     * class.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public FriendGroupPresenter(IFriendGroupManagerPresenter.View view, Resources resources) {
        // Passing true registers the observer, so every SDK group change ends in
        // getFriendGroupListSuccess or getFriendGroupListFail.
        super(resources, true);
        mView = view;
    }

    @Override
    protected boolean isShowEmptyDefaultGroup() {
        // Keeps the default group listed even when empty, so it can always be picked.
        return true;
    }

    @Override
    protected void onFriendGroupChanged(Throwable throwable) {
        // release clears mView; this guard makes a reload callback do nothing after that.
        if (mView == null) {
            return;
        }
        if (throwable == null) {
            mView.getFriendGroupListSuccess(mFriendGroupList);
        } else {
            mView.getFriendGroupListFail(throwable);
        }
    }

    @Override
    public void getFriendGroupList() {
        getFriendGroups();
    }

    @Override
    public void addFriendGroup(final String groupName) {
        mSubscriptions.add(Observable.create(new Observable.OnSubscribe<FriendGroup>() {
            @Override
            public void call(Subscriber<? super FriendGroup> subscriber) {
                try {
                    // A null result means the SDK created nothing; it is reported as
                    // FriendGroupException carrying the requested name.
                    FriendGroup friendGroup = _IMManager.instance.getMyFriends().createFriendGroup(groupName);
                    if (friendGroup == null) {
                        subscriber.onError(new FriendGroupException(groupName));
                        return;
                    }
                    subscriber.onNext(friendGroup);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FriendGroup>() {
                    @Override
                    public void call(FriendGroup friendGroup) {
                        // Uses FriendGroup.equals to avoid a duplicate entry when the list already
                        // holds the group, for example after a reload started by the SDK's add
                        // notification. The list is mutated in place, so a View holding the same
                        // list instance sees the addition.
                        if (!mFriendGroupList.contains(friendGroup)) {
                            mFriendGroupList.add(friendGroup);
                        }
                        mView.addFriendGroupSuccess(friendGroup);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.addFriendGroupFail(throwable);
                    }
                }));
    }

    @Override
    public void deleteFriendGroup(final FriendGroup friendGroup) {
        mSubscriptions.add(Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                try {
                    long id = friendGroup.getFriendGroupId();
                    // A group that still holds friends (and the default group) stays.
                    if (id == DEFAULT_GROUP_ID || hasFriends(id)) {
                        subscriber.onError(new FriendGroupException(friendGroup.getFriendGroupName()));
                        return;
                    }
                    // The return value is not checked: if the call returns normally, success is
                    // emitted, and only an exception leads to the fail path.
                    _IMManager.instance.getMyFriends().deleteFriendGroup(id);
                    subscriber.onNext(id);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long id) {
                        // Removed locally before telling the View, so the list that was handed out
                        // is already up to date.
                        removeGroup(id);
                        mView.deleteFriendGroupSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.deleteFriendGroupFail(throwable);
                    }
                }));
    }

    private void removeGroup(long id) {
        List<FriendGroup> list = mFriendGroupList;
        // Walks backwards so that removing an element does not skip the next one, and removes
        // every match. Example: ids [0, 3, 3] with id 3 removes index 2, then index 1, leaving
        // [0].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getFriendGroupId() == id) {
                list.remove(i);
            }
        }
    }

    @Override
    public void renameFriendGroup(final FriendGroup friendGroup, final String newName) {
        mSubscriptions.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Checked before any SDK call, so the default group is never sent for
                    // renaming.
                    if (friendGroup.getFriendGroupId() == DEFAULT_GROUP_ID) {
                        subscriber.onError(new RenameDefaultGroupException());
                        return;
                    }
                    // A false result becomes FriendGroupException carrying the new name.
                    if (!friendGroup.updateFriendGroupName(newName)) {
                        subscriber.onError(new FriendGroupException(newName));
                        return;
                    }
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // The caller's group object is updated on the main thread, so the shared
                        // instance in mFriendGroupList shows the new name.
                        friendGroup.setName(newName);
                        mView.renameFriendGroupSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.renameFriendGroupFail(throwable);
                    }
                }));
    }

    @Override
    public void release() {
        // The base release unregisters the observer and cancels the reload, then the pending
        // operations are cancelled, and mView is cleared last so the guard in onFriendGroupChanged
        // holds.
        super.release();
        mSubscriptions.unsubscribe();
        mView = null;
    }
}
