/*
 * Runs one keyword against every SearchProvider the view supplies and shows one overview block per
 * provider. search cancels the running query, escapes the keyword and pushes it into a subject
 * debounced by 500 ms. The surviving keyword fans out to all providers, and each one yields a
 * single SearchResultModel carrying either results or the caught exception. These arrive on the
 * main thread in setResultToView, which creates a provider's view once and reuses it through a
 * per-provider cache. That cache also lets provider update and delete notifications redraw or hide
 * a block without searching again.
 */
package com.nd.module_im.search.presenter.impl;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.search.SearchProvider;
import com.nd.module_im.search.presenter.ISearchPresenter;
import com.nd.module_im.search.utils.SearchUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class SearchPresenterImpl implements ISearchPresenter, SearchProvider.OnProviderDataChange {

    private ISearchPresenter.View mView;
    private List<SearchProvider> mProviders;
    private CompositeSubscription mCompositeSubscription;
    private final PublishSubject<String> mSearchString = PublishSubject.create();
    /**
     * Keyed by provider and never cleared, so each provider's view and listener persist across
     * searches while the stored results follow the latest one.
     */
    private Map<SearchProvider, SearchResultModel> mResultCache;
    /**
     * The subscriber of the running query; search and the keyword handler both unsubscribe it so
     * only the newest query reaches the view.
     */
    private Subscriber<SearchResultModel> mSubscriber;

    public SearchPresenterImpl(ISearchPresenter.View pView) {
        mView = pView;
        mProviders = pView.getSearchProviders();
        for (SearchProvider searchProvider : mProviders) {
            // Each provider receives the view's arguments before onCreate, and is observed so that
            // its changes return through onUpdate and onDelete.
            searchProvider.setOperBundle(mView.getArguments());
            searchProvider.onCreate();
            searchProvider.registerObserver(this);
        }
        mCompositeSubscription = new CompositeSubscription();
        mResultCache = new HashMap<>();
        subscribeSearch();
    }

    private void subscribeSearch() {
        Subscription searchSubscription = getSearchString()
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String pS) {
                        // Cancels the previous keyword's query before starting the next one.
                        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
                            mSubscriber.unsubscribe();
                        }

                        mCompositeSubscription.add(doSearch(pS));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable pThrowable) {
                        // After an error the keyword stream has terminated, so later search calls
                        // show progress but start no query.
                        CrashReportManager.postException(pThrowable);
                    }
                });

        mCompositeSubscription.add(searchSubscription);
    }

    @NonNull
    private Subscription doSearch(String pS) {
        mSubscriber = new Subscriber<SearchResultModel>() {
            @Override
            public void onCompleted() {
                // Fires once after every provider has reported, because flatMap completes only
                // when all inner queries have.
                mView.showContent();
                mView.searchComplete();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError(e);
            }

            @Override
            public void onNext(SearchResultModel pResultModel) {
                setResultToView(pResultModel);
            }
        };

        // Without subscribeOn, the provider queries run on the thread that emits the debounced
        // keyword, which for debounce is RxJava's computation scheduler by default.
        return getSearchResultObservable(pS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mSubscriber);
    }

    @Override
    public void search(String pSearch) {
        if (!TextUtils.isEmpty(pSearch)) {

            // Cancelling at once, before the debounce delay, stops old results from arriving while
            // new input is still pending.
            if(mSubscriber != null && !mSubscriber.isUnsubscribed()) {
                mSubscriber.unsubscribe();
            }

            String string = SearchUtils.escapeSql(pSearch);
            mView.showProgress();
            mSearchString.onNext(string);
        }
    }

    /**
     * For example, a provider's first result creates and adds its view, and a later search
     * returning an empty list reuses that view and sets it to GONE.
     */
    void setResultToView(SearchResultModel pResultModel) {
        SearchProvider searchProvider = pResultModel.searchProvider;
        android.view.View view;
        SearchProvider.OnMoreClickListener onMoreClickListener;
        // reuse the overview view already added for this provider
        if (mResultCache.containsKey(searchProvider)) {
            SearchResultModel cacheModel = mResultCache.get(searchProvider);
            view = cacheModel.resultView;
            onMoreClickListener = cacheModel.onMoreClick;
        } else {
            view = searchProvider.onCreateOverview(mView.getContext());
            onMoreClickListener = mView.getMoreClickListener(searchProvider);
            mView.addResultToView(view);
        }
        pResultModel.resultView = view;
        pResultModel.onMoreClick = onMoreClickListener;
        // Storing the new model replaces the previous search's results, so onUpdate and onDelete
        // act on the latest ones.
        mResultCache.put(searchProvider, pResultModel);
        if (pResultModel.exception == null) {
            List<Object> searchResult = pResultModel.searchResult;
            if (searchResult != null && !searchResult.isEmpty()) {
                searchProvider.setOverviewData(view, searchResult, onMoreClickListener);
                view.setVisibility(android.view.View.VISIBLE);
                mView.showContent();
            } else {
                view.setVisibility(android.view.View.GONE);
            }
        } else {
            // One failing provider does not stop the others, since its exception travels inside
            // the model rather than through onError.
            mView.showError(pResultModel.exception);
            view.setVisibility(android.view.View.GONE);
        }
    }

    @NonNull
    public Observable<SearchResultModel> getSearchResultObservable(final String keyword) {
        return Observable.from(mProviders)
                .flatMap(new Func1<SearchProvider, Observable<SearchResultModel>>() {
                    @Override
                    public Observable<SearchResultModel> call(final SearchProvider provider) {
                        return Observable.create(new Observable.OnSubscribe<SearchResultModel>() {
                            @Override
                            public void call(Subscriber<? super SearchResultModel> pSubscriber) {
                                SearchResultModel resultModel = new SearchResultModel();
                                resultModel.searchProvider = provider;
                                try {
                                    // Asks each provider for 10 items from position 0; the list is
                                    // cast unchecked.
                                    resultModel.searchResult = (List<Object>) provider
                                            .onSearch(keyword, 0, 10);
                                } catch (Throwable pThrowable) {
                                    pThrowable.printStackTrace();
                                    resultModel.exception = pThrowable;
                                }
                                pSubscriber.onNext(resultModel);
                                pSubscriber.onCompleted();
                            }
                        });
                    }
                })
                .filter(new Func1<SearchResultModel, Boolean>() {
                    @Override
                    public Boolean call(SearchResultModel pResultModel) {
                        // Results are dropped once the view has no context, so setResultToView
                        // never builds a view without one.
                        return mView.getContext() != null;
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops observing providers before cancelling the subscriptions that could still deliver
        // results.
        if (mProviders != null) {
            for (SearchProvider searchProvider : mProviders) {
                searchProvider.onDestroy();
                searchProvider.unregisterObserver(this);
            }
        }

        mCompositeSubscription.unsubscribe();
    }

    @VisibleForTesting
    Observable<String> getSearchString() {
        return mSearchString
                .debounce(500, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onUpdate(SearchProvider pSearchProvider) {
        // Only providers with a cached, non-empty result are redrawn; the others have no visible
        // block to refresh.
        SearchResultModel resultModel = mResultCache.get(pSearchProvider);
        if (resultModel != null) {
            List<Object> searchResult = resultModel.searchResult;
            if (searchResult != null && !searchResult.isEmpty()) {
                pSearchProvider.setOverviewData(resultModel.resultView, resultModel.searchResult, resultModel.onMoreClick);
            }
        }
    }

    @Override
    public void onDelete(SearchProvider pSearchProvider, Object pObject) {
        SearchResultModel resultModel = mResultCache.get(pSearchProvider);
        if (resultModel != null) {
            if (resultModel.searchResult != null) {
                // Removes the object from the cached list itself. If it was the only item, the
                // list becomes empty and the block is hidden.
                resultModel.searchResult.remove(pObject);
            }
            if (resultModel != null) {
                if (resultModel.searchResult == null || resultModel.searchResult.isEmpty()) {
                    resultModel.resultView.setVisibility(android.view.View.GONE);
                } else {
                    pSearchProvider.setOverviewData(resultModel.resultView, resultModel.searchResult, resultModel.onMoreClick);
                }
            }
        }
    }

    /**
     * Holds one provider's outcome for one search. The query fills searchResult, or exception when
     * onSearch throws, and setResultToView adds resultView and onMoreClick afterwards.
     */
    public class SearchResultModel {
        SearchProvider searchProvider;
        Throwable exception;
        List<Object> searchResult;
        android.view.View resultView;
        SearchProvider.OnMoreClickListener onMoreClick;
    }

}
