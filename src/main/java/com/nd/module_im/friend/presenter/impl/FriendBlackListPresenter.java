/*
 * Presenter for the blacklist screen. It reads the whole blacklist through the SDK and adds or
 * removes a uri on an io thread. Every outcome reaches the View on the main thread, and each
 * change returns the freshly read full list. init registers the presenter as a blacklist observer,
 * and the SDK's onInited then triggers the first load. All running requests share one
 * CompositeSubscription, which release unsubscribes.
 */
package com.nd.module_im.friend.presenter.impl;

import com.nd.module_im.friend.presenter.IFriendBlackListPresenter;

import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.friend.IBlackListChangedObserver;
import nd.sdp.android.im.sdk.friend.MyFriends;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 黑名单: reads the local blacklist and adds to or removes from it through the SDK.
 */
public class FriendBlackListPresenter implements IFriendBlackListPresenter, IBlackListChangedObserver {

    private IFriendBlackListPresenter.View mView;
    /**
     * Once release has unsubscribed it, RxJava's CompositeSubscription unsubscribes anything added
     * later right away, so calls made after release never reach the View.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public FriendBlackListPresenter(IFriendBlackListPresenter.View view) {
        mView = view;
    }

    @Override
    public void init() {
        _IMManager.instance.getMyFriends().addBlackListChangedObserver(this);
    }

    private static List<String> readBlackList() {
        // GET_ALL, starting at offset 0, asks for the whole list in one read. This helper is used
        // both by getBlackList and after every change.
        return _IMManager.instance.getMyFriends().getBlackListByPage(0, MyFriends.GET_ALL);
    }

    @Override
    public void getBlackList() {
        mSubscriptions.add(Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                try {
                    subscriber.onNext(readBlackList());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> list) {
                        mView.getBlackListSuccess(list);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.getBlackListFail(throwable);
                    }
                }));
    }

    @Override
    public boolean isBlackListUser(String uri) {
        // Runs synchronously on the caller's thread, unlike the other operations.
        return _IMManager.instance.getMyFriends().isInBlackList(uri);
    }

    /**
     * Runs the change on a worker thread; a false result from the SDK is reported as a failure
     * with no error.
     */
    private Observable<List<String>> change(final String uri, final boolean add) {
        return Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                try {
                    MyFriends myFriends = _IMManager.instance.getMyFriends();
                    // One path serves both directions; add picks addBlackList, otherwise
                    // removeBlackList.
                    boolean result = add ? myFriends.addBlackList(uri) : myFriends.removeBlackList(uri);
                    if (!result) {
                        // A refusal from the SDK reaches the fail callback as an
                        // IllegalStateException with no message, so the throwable the View
                        // receives here is never null.
                        subscriber.onError(new IllegalStateException());
                        return;
                    }
                    // The list is re-read after the change, so the success callback gets the
                    // complete new blacklist rather than only the changed uri.
                    subscriber.onNext(readBlackList());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void addToBlackList(String uri) {
        mSubscriptions.add(change(uri, true).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> list) {
                mView.addToBlackListSuccess(list);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.addToBlackListFail(throwable);
            }
        }));
    }

    @Override
    public void deleteFromBlackList(String uri) {
        mSubscriptions.add(change(uri, false).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> list) {
                mView.deleteFromBlackListSuccess(list);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.deleteFromBlackListFail(throwable);
            }
        }));
    }

    @Override
    public void release() {
        // Removing the observer first stops onInited from starting a new load after the
        // subscriptions are cancelled.
        _IMManager.instance.getMyFriends().removeBlackListChangedObserver(this);
        mSubscriptions.unsubscribe();
    }

    @Override
    public void onInited() {
        getBlackList();
    }

    /**
     * Single add and remove events are ignored; the View learns of changes only from this
     * presenter's own success callbacks or from a new getBlackList.
     */
    @Override
    public void onAddBlackList(String uri) {
    }

    @Override
    public void onRemoveBlackList(String uri) {
    }
}
