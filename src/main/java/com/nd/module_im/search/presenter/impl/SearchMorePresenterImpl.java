/*
 * Searches one SearchProvider, supplied by the view, and pages through its results. search pushes
 * an escaped keyword into a subject debounced by 500 ms. The surviving keyword starts a first
 * query on the io scheduler, and its result replaces the view's data. searchMore runs another
 * query and appends that result. All subscriptions share one composite, so onDestroy and
 * cancelSearch stop them together. The presenter also observes the provider and forwards updates
 * and deletions to the view.
 */
package com.nd.module_im.search.presenter.impl;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.search.SearchProvider;
import com.nd.module_im.search.presenter.ISearchMorePresenter;
import com.nd.module_im.search.utils.SearchUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class SearchMorePresenterImpl implements ISearchMorePresenter, SearchProvider.OnProviderDataChange {

    private final SearchProvider mSearchProvider;
    private final ISearchMorePresenter.View mView;
    /**
     * Not final because cancelSearch replaces it, and the pending debounced keyword on the old
     * subject is dropped with it.
     */
    private PublishSubject<String> mSearchString = PublishSubject.create();
    /**
     * Replaced after unsubscribing, because in RxJava an unsubscribed CompositeSubscription also
     * unsubscribes anything added later.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Kept apart from the page subscription, so that a new search cancels only the previous search
     * and a new page only the previous page.
     */
    private Subscription mSearchSubscription;
    private Subscription mSearchMoreSubscription;

    public SearchMorePresenterImpl(ISearchMorePresenter.View pView) {
        mView = pView;
        // The view must already return its provider during construction; it is created and
        // observed before the keyword stream is subscribed.
        mSearchProvider = mView.getSearchProvider();
        mSearchProvider.onCreate();
        mSearchProvider.registerObserver(this);
        subscribeSearchString();
    }

    @Override
    public void search(String pSearch) {
        // Empty or null keywords are ignored, so no progress is shown and the current data stays.
        if (!TextUtils.isEmpty(pSearch)) {
            String string = SearchUtils.escapeSql(pSearch);
            mView.showProgress();
            mSearchString.onNext(string);
        }
    }

    @Override
    public void onDestroy() {
        mCompositeSubscription.unsubscribe();
        mSearchProvider.onDestroy();
        mSearchProvider.unregisterObserver(this);
    }

    @Override
    public void searchMore(int pCount) {
        subscribeSearchMore(pCount, Schedulers.io(), AndroidSchedulers.mainThread());
    }

    @VisibleForTesting
    void subscribeSearchMore(final int pCount, Scheduler pIo, Scheduler pMainThread) {
        // A newer page request cancels an unfinished one, so only the latest page is appended.
        if(mSearchMoreSubscription != null && !mSearchMoreSubscription.isUnsubscribed()) {
            mSearchMoreSubscription.unsubscribe();
        }
        mSearchMoreSubscription = Observable.create(new Observable.OnSubscribe<List<Object>>() {
            @Override
            public void call(Subscriber<? super List<Object>> pSubscriber) {
                try {
                    // The keyword is read from the view when the query runs on the io thread, not
                    // when searchMore was called. The provider's list is cast unchecked.
                    List<Object> countList = (List<Object>) mSearchProvider.onSearch(mView.getKeyWord(), pCount, 10);
                    pSubscriber.onNext(countList);
                }catch (Throwable pThrowable){
                    pThrowable.printStackTrace();
                    pSubscriber.onError(pThrowable);
                }
                // Also reached after onError; the subscriber wrapper ignores events that come
                // after a terminal one.
                pSubscriber.onCompleted();
            }
        })
                .subscribeOn(pIo)
                .observeOn(pMainThread)
                .subscribe(new Action1<List<Object>>() {
                    @Override
                    public void call(List<Object> result) {
                        // For example, a page of 7 items is appended and paging is reported
                        // finished, while exactly 10 leaves it open.
                        mView.addData(result);
                        // a full page means more results may follow
                        mView.searchMoreComplete(result != null && result.size() == 10);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showError(throwable);
                        throwable.printStackTrace();
                        // A failed page also ends paging, so the view stops requesting more.
                        mView.searchMoreComplete(false);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                    }
                });
        mCompositeSubscription.add(mSearchMoreSubscription);
    }

    @Override
    public void cancelSearch() {
        // Stops the pending keyword and any running search or page. The subject and composite are
        // rebuilt so that later search calls work again.
        mCompositeSubscription.unsubscribe();
        mSearchString = PublishSubject.create();
        mCompositeSubscription = new CompositeSubscription();
        subscribeSearchString();
    }

    private void subscribeSearchString() {
        Subscription subscription = getSearchStringObservable()
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String keyword) {
                        // Each debounced keyword starts a new query, and subscribeSearch cancels
                        // the older one so a slower earlier query cannot overwrite newer data.
                        subscribeSearch(getSearchResultObservable(keyword),
                                Schedulers.io(), AndroidSchedulers.mainThread());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends the keyword stream, so no later keyword triggers a search
                        // until cancelSearch subscribes again.
                        CrashReportManager.postException(throwable);
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    @VisibleForTesting
    void subscribeSearch(Observable<List<Object>> searchStringObservable, Scheduler pIo, Scheduler pScheduler) {
        // Only the most recent first-page query may deliver to the view.
        if(mSearchSubscription != null && !mSearchSubscription.isUnsubscribed()) {
            mSearchSubscription.unsubscribe();
        }
        mSearchSubscription = searchStringObservable
                .subscribeOn(pIo)
                .observeOn(pScheduler)
                .subscribe(new Action1<List<Object>>() {
                    @Override
                    public void call(List<Object> result) {
                        // Replaces rather than appends, because this is the first page for a new
                        // keyword.
                        mView.setData(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showError(throwable);
                        throwable.printStackTrace();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Runs only on success; an error reaches showError and skips
                        // searchComplete.
                        mView.searchComplete();
                    }
                });
        mCompositeSubscription.add(mSearchSubscription);
    }

    @NonNull
    @VisibleForTesting
    Observable<List<Object>> getSearchResultObservable(final String keyword) {
        return Observable.create(new Observable.OnSubscribe<List<Object>>() {
            @Override
            public void call(Subscriber<? super List<Object>> pSubscriber) {
                try {
                    // The first query always starts at 0 and asks for 10, the page size that
                    // searchMore's completion check compares against.
                    List<Object> countList = (List<Object>) mSearchProvider.onSearch(keyword, 0, 10);
                    pSubscriber.onNext(countList);
                } catch (Throwable pThrowable) {
                    pThrowable.printStackTrace();
                    pSubscriber.onError(pThrowable);
                }

                // Sent after an error too, where the subscribe wrapper drops it.
                pSubscriber.onCompleted();
            }
        });
    }

    @NonNull
    @VisibleForTesting
    Observable<String> getSearchStringObservable() {
        // For example, three keywords pushed 200 ms apart emit only the last one, 500 ms after it
        // arrives.
        return mSearchString.debounce(500, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onUpdate(SearchProvider pProvider) {
        mView.notifyDataChange();
    }

    @Override
    public void onDelete(SearchProvider pSearchProvider, Object pObject) {
        // A deletion is forwarded as a single-item removal instead of reloading the list.
        mView.removeData(pObject);
    }
}
