/*
 * Sends one friend request through the SDK on an io thread and reports the outcome on the main
 * thread. A true result calls addFriendSuuccess; a false result or a thrown exception calls
 * addFriendFail.
 */
package com.nd.module_im.friend.presenter.impl;

import com.nd.module_im.friend.presenter.IAddFriendPresenter;

import nd.sdp.android.im.contact.friend.model.FriendRequest;
import nd.sdp.android.im.sdk._IMManager;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发送好友请求
 */
public class AddFriendPresenter implements IAddFriendPresenter {

    private IAddFriendPresenter.View mView;
    /**
     * Holds only the most recent request, because each addFriend call overwrites it; release
     * therefore cancels only the last one.
     */
    private Subscription mSubscription;

    public AddFriendPresenter(IAddFriendPresenter.View view) {
        mView = view;
    }

    @Override
    public void addFriend(final FriendRequest request) {
        mSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // A blocking SDK call, which is why the Observable subscribes on
                    // Schedulers.io(); an exception is turned into onError and so reaches the
                    // second Action1.
                    subscriber.onNext(_IMManager.instance.getMyFriends().addFriend(request));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        if (result) {
                            mView.addFriendSuuccess();
                        } else {
                            // A refusal without an exception is passed on as a null throwable,
                            // which the View contract allows for.
                            mView.addFriendFail(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.addFriendFail(throwable);
                    }
                });
    }

    @Override
    public void release() {
        // Null until addFriend has run once, so release before any request does nothing.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
