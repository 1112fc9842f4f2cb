/*
 * Runs the device search on an io thread and hands the result to the view on the main thread. Each
 * startSearch first releases the one before, so only the latest search can reach the view.
 */
package com.nd.module_im.psp.ui.presenter.impl;

import android.content.Context;

import com.nd.module_im.psp.ui.presenter.IPspLocalSearchPresenter;
import com.nd.module_im.psp.ui.presenterView.IPspLocalSearchView;

import java.util.List;

import nd.sdp.android.im.contact.psp.MyOfficialAccounts;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Searches the subscribed accounts stored on the device.
 */
public class PspLocalSearchPresenterImpl implements IPspLocalSearchPresenter {

    private final IPspLocalSearchView mView;
    private Subscription mSubscription;

    public PspLocalSearchPresenterImpl(IPspLocalSearchView pView, Context pContext) {
        mView = pView;
    }

    @Override
    public void startSearch(final String key, final int offset, final int size, final boolean append) {
        // Releasing here ends delivery of any earlier search, whatever its key.
        release();
        mSubscription = Observable.create(new Observable.OnSubscribe<List<OfficialAccountDetail>>() {
            @Override
            public void call(Subscriber<? super List<OfficialAccountDetail>> subscriber) {
                // One call gives one result: the whole page is emitted once and then the stream
                // completes.
                subscriber.onNext(MyOfficialAccounts.INSTANCE.searchLocalOfficialAccount(key, offset, size));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<OfficialAccountDetail>>() {
                    @Override
                    public void call(List<OfficialAccountDetail> result) {
                        mView.setSearchResult(result, append);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed search still answers the view, with null, and keeps the append
                        // flag.
                        mView.setSearchResult(null, append);
                    }
                });
    }

    @Override
    public boolean isSearching() {
        // True from startSearch until the subscription reports itself unsubscribed, which release
        // forces; false before any search.
        return mSubscription != null && !mSubscription.isUnsubscribed();
    }

    @Override
    public void release() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            // Cleared so that a second release does nothing and isSearching returns false.
            mSubscription = null;
        }
    }
}
