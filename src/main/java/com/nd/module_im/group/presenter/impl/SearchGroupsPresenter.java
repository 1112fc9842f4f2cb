/*
 * Runs a keyword group search on the server off the main thread and hands the first page of
 * results, or an error, to the view. Each search cancels the one before it, and onDestroy cancels
 * the last one, through the shared mSubscription.
 */
package com.nd.module_im.group.presenter.impl;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.group.activity.SearchGroupsResultActivity;
import com.nd.module_im.group.presenter.ISearchGroupsPresenter;

import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupSearchType;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Searches the server for groups whose name holds the keyword, one page at a time.
 */
public class SearchGroupsPresenter implements ISearchGroupsPresenter {

    private final ISearchGroupsView mView;
    private Subscription mSubscription;

    public SearchGroupsPresenter(ISearchGroupsView pView) {
        mView = pView;
    }

    @Override
    public void search(final String pKeyWord) {
        // Unsubscribing the earlier search keeps its late result from replacing the newer one on
        // screen.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mView.showProgress();
        mSubscription = Observable.create(new Observable.OnSubscribe<List<Group>>() {
            @Override
            public void call(Subscriber<? super List<Group>> subscriber) {
                try {
                    // Only the first page is fetched: the start value is 0 and the count is
                    // SearchGroupsResultActivity.PAGE_SIZE.
                    List<Group> groups = _IMManager.instance.getMyGroups().searchGroup(
                            GroupSearchType.GroupSearchByKeyword, pKeyWord, 0, SearchGroupsResultActivity.PAGE_SIZE);
                    // An empty or null list is turned into an error carrying the localized
                    // not-found text, so the view shows it through showError like any other
                    // failure.
                    if (groups == null || groups.isEmpty()) {
                        subscriber.onError(new Throwable(IMGlobalVariable.getContext()
                                .getString(R.string.chat_group_not_found_by_keyword)));
                        return;
                    }
                    subscriber.onNext(groups);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Group>>() {
                    @Override
                    public void onCompleted() {
                        // Progress is hidden here and in onError, the two ways the stream ends;
                        // onNext only hands over the groups together with the keyword they came
                        // from.
                        mView.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideProgress();
                        mView.showError(e);
                    }

                    @Override
                    public void onNext(List<Group> groups) {
                        mView.showResult(pKeyWord, groups);
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
