/*
 * Presenter for the incoming friend request list. It loads all requests on an io thread and
 * reports them on the main thread. It accepts requests into group 0 or refuses them, marking the
 * request object's state on success. It registers as a request observer as soon as it is
 * constructed, and any request event reloads the whole list; release unregisters it and cancels
 * all work.
 */
package com.nd.module_im.friend.presenter.impl;

import com.nd.module_im.friend.presenter.IFriendRequestsPresenter;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendRequest;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.friend.IFriendRequestChangedObserver;
import nd.sdp.android.im.sdk.friend.MyFriends;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 好友请求: lists the requests and accepts (into the default friend group) or refuses them.
 */
public class FriendRequestsPresenter implements IFriendRequestsPresenter, IFriendRequestChangedObserver {

    private IFriendRequestsPresenter.View mView;
    /**
     * Shared by loads and handles; after release, RxJava's CompositeSubscription cancels anything
     * still being added.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public FriendRequestsPresenter(IFriendRequestsPresenter.View view) {
        mView = view;
        // Registration happens in the constructor rather than in an init call, so the presenter
        // starts listening as soon as it is created and stays registered until release.
        _IMManager.instance.getMyFriends().addFriendRequestChangedObserver(this);
    }

    @Override
    public void loadRequests() {
        mSubscriptions.add(Observable.create(new Observable.OnSubscribe<List<FriendRequest>>() {
            @Override
            public void call(Subscriber<? super List<FriendRequest>> subscriber) {
                try {
                    // Asks for the full list from offset 0 with GET_ALL; the first argument is
                    // passed as null.
                    subscriber.onNext(_IMManager.instance.getMyFriends().getFriendRequestListByPage(null, 0, MyFriends.GET_ALL));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FriendRequest>>() {
                    @Override
                    public void call(List<FriendRequest> requests) {
                        mView.showRequests(requests);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showLoadFailed(throwable);
                    }
                }));
    }

    /**
     * One path serves both accept and refuse; the accept flag picks the SDK call and the View
     * callback.
     */
    private void handle(final FriendRequest request, final boolean accept) {
        mSubscriptions.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    MyFriends myFriends = _IMManager.instance.getMyFriends();
                    // Accepted friends go into DEFAULT_GROUP_ID, the group that
                    // BaseFriendGroupPresenter shows first.
                    boolean result = accept ? myFriends.acceptFriend(request.uri, BaseFriendGroupPresenter.DEFAULT_GROUP_ID)
                            : myFriends.rejectFriend(request.uri);
                    // A false result is not an error; it is passed on as a value and judged on the
                    // main thread.
                    subscriber.onNext(result);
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
                            // Accept sets state to 0 and refusal sets it to 1, on the same object
                            // the View holds, so redrawing the list shows the change.
                            request.state = accept ? 0 : 1;
                            mView.onHandled(request, accept);
                        } else {
                            // No exception exists here, so the View gets null and falls back to
                            // its default message.
                            mView.onHandleFailed(request, accept, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.onHandleFailed(request, accept, throwable);
                    }
                }));
    }

    @Override
    public void accept(FriendRequest request) {
        handle(request, true);
    }

    @Override
    public void refuse(FriendRequest request) {
        handle(request, false);
    }

    @Override
    public void release() {
        _IMManager.instance.getMyFriends().removeFriendRequestChangedObserver(this);
        mSubscriptions.unsubscribe();
    }

    /**
     * Every request event triggers a full reload. Several loads can overlap, and each one calls
     * showRequests in whatever order it finishes.
     */
    @Override
    public void onInitFriendRequest() {
        loadRequests();
    }

    @Override
    public void onReceiveFriendRequest(FriendRequest request) {
        loadRequests();
    }

    @Override
    public void onFriendRequestStateChanged(FriendRequest request) {
        loadRequests();
    }

    @Override
    public void onRemoveFriendRequest(String uri) {
        loadRequests();
    }
}
