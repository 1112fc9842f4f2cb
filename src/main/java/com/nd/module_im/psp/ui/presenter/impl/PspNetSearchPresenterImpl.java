/*
 * Runs network keyword searches and recommended-list loads for official accounts, and hands the
 * results to an IPspNetSearchView. startSearch pushes each request into a PublishSubject that is
 * debounced, so only the last request in a 500 ms quiet window reaches doSearch. doSearch and
 * getRecommendPspList both run the blocking MyOfficialAccounts call on the io scheduler and
 * deliver to the view on the Android main thread. On failure they show a toast and pass a null
 * result to the view. Every subscription, including the debounced one, goes into
 * mCompositeSubscription, so release stops them all and later startSearch calls reach no
 * subscriber.
 */
package com.nd.module_im.psp.ui.presenter.impl;

import android.text.TextUtils;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.util.ExceptionUtils;
import com.nd.module_im.psp.ui.presenter.IPspNetSearchPresenter;
import com.nd.module_im.psp.ui.presenterView.IPspNetSearchView;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.contact.psp.MyOfficialAccounts;
import nd.sdp.android.im.contact.psp.bean.ResultGetPspInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultGetRecommendPspList;
import nd.sdp.android.im.core.utils.IMErrorLogger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * 公众号搜索
 */

public class PspNetSearchPresenterImpl implements IPspNetSearchPresenter {

	/**
	 * Holds the most recent doSearch subscription, which isSearching reads; earlier searches are
	 * tracked only in mCompositeSubscription.
	 */
	private Subscription mSubscription;
	private Observable<ResultGetPspInfoList> mObservable;

	private IPspNetSearchView mNetSearchView;

	/**
	 * Debounce source fed by startSearch and subscribed once, in the constructor.
	 */
	private final PublishSubject<PspSearchParam> mSearchSubject = PublishSubject.create();
	private CompositeSubscription mCompositeSubscription;
	private Observable<ResultGetRecommendPspList> mRecomObservable;
	private Subscription mRecomSubscription;

	public PspNetSearchPresenterImpl(IPspNetSearchView pIPspNetSearchView) {
		mNetSearchView = pIPspNetSearchView;
		mCompositeSubscription = new CompositeSubscription();
		// Example: startSearch("a") at 0 ms and startSearch("ab") at 200 ms produce one search,
		// for "ab", at about 700 ms, and the "a" request is dropped. The debounce timer emits on
		// RxJava's computation scheduler, so doSearch is entered there.
		Subscription searchSubscription = mSearchSubject.debounce(500, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<PspSearchParam>() {
					@Override
					public void call(PspSearchParam pPspSearchParam) {
						mCompositeSubscription.add(doSearch(pPspSearchParam));
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable pThrowable) {
						// An error here ends the debounced stream, after which startSearch no
						// longer starts searches.
						CrashReportManager.postException(pThrowable);
					}
				});
		mCompositeSubscription.add(searchSubscription);
	}

	private Subscription doSearch(final PspSearchParam param) {
		mObservable = Observable.create(new Observable.OnSubscribe<ResultGetPspInfoList>() {
					@Override
					public void call(Subscriber<? super ResultGetPspInfoList> subscriber) {
						try {
							ResultGetPspInfoList resultGetPspInfoList = MyOfficialAccounts.INSTANCE.
									searchPublicSrvByKeyword(param.key, param.offset, param.size);
							// A null result or a null item list is sent as an error, so the view
							// receives a null list.
							if (resultGetPspInfoList != null && resultGetPspInfoList.getItems() != null) {
								subscriber.onNext(resultGetPspInfoList);
							} else {
								subscriber.onError(new Throwable());
							}
						} catch (ResourceException e) {
							// The server error becomes display text, falling back to the generic
							// search error string when none is available; this text is what the
							// toast shows.
							String errorMsg = ExceptionUtils.getDisplayMessage(IMGlobalVariable.getContext(), e);

							if (TextUtils.isEmpty(errorMsg)) {
								errorMsg = IMGlobalVariable.getContext().getString(R.string.psp_search_error);
							}

							subscriber.onError(new Throwable(errorMsg));
							IMErrorLogger.log(PspNetSearchPresenterImpl.this.getClass(), "startSearch exception", e);
						} finally {
							subscriber.onCompleted();
						}
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());

		mSubscription = mObservable.subscribe(new Subscriber<ResultGetPspInfoList>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				ToastUtils.display(IMGlobalVariable.getContext(), e.getMessage());
				// A failure still reaches the view, as a null result with the request's key and
				// append flag.
				mNetSearchView.setSearchResult(param.key, null, param.append);
			}

			@Override
			public void onNext(ResultGetPspInfoList pResultGetPspInfoList) {
				mNetSearchView.setSearchResult(param.key, pResultGetPspInfoList, param.append);
			}
		});

		return mSubscription;
	}

	@Override
	public void startSearch(String key, int offset, int size, boolean append) {
		mSearchSubject.onNext(new PspSearchParam(key, offset, size, append));
	}

	@Override
	public void release() {
		if (null != mCompositeSubscription) {
			mCompositeSubscription.unsubscribe();
		}
	}

	@Override
	public boolean isSearching() {
		// True while the latest search has neither finished nor been released; once its subscriber
		// receives a terminal event, the subscription reports unsubscribed.
		return mSubscription != null && !mSubscription.isUnsubscribed();
	}

	@Override
	public void getRecommendPspList(final int offset, final int size, final boolean append) {
		mRecomObservable = Observable.create(new Observable.OnSubscribe<ResultGetRecommendPspList>() {
			@Override
			public void call(Subscriber<? super ResultGetRecommendPspList> subscriber) {
				try {
					ResultGetRecommendPspList result = MyOfficialAccounts.INSTANCE.getRecommendPspList(offset, size);
					if (result != null && result.getItems() != null) {
						subscriber.onNext(result);
					} else {
						subscriber.onError(new Throwable());
					}
				} catch (ResourceException e) {
					String errorMsg = ExceptionUtils.getDisplayMessage(IMGlobalVariable.getContext(), e);

					if (TextUtils.isEmpty(errorMsg)) {
						errorMsg = IMGlobalVariable.getContext().getString(R.string.psp_search_error);
					}

					subscriber.onError(new Throwable(errorMsg));
					IMErrorLogger.log(PspNetSearchPresenterImpl.this.getClass(), "startSearch exception", e);
				} finally {
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());

		mRecomSubscription = mRecomObservable.subscribe(new Subscriber<ResultGetRecommendPspList>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				ToastUtils.display(IMGlobalVariable.getContext(), e.getMessage());
				// On failure, append is passed as false whatever the caller asked for.
				mNetSearchView.setRecommendPspList(null, false);
			}

			@Override
			public void onNext(ResultGetRecommendPspList result) {
				mNetSearchView.setRecommendPspList(result, append);
			}
		});
		// Recommendation loads are tracked only by the composite, so release cancels them but
		// isSearching ignores them.
		mCompositeSubscription.add(mRecomSubscription);
	}

	/**
	 * Carries the arguments of one startSearch call through the debounce to doSearch and its
	 * callbacks.
	 */
	private static class PspSearchParam {
		public String key;
		public int offset;
		public int size;
		public boolean append;

		public PspSearchParam(final String key, final int offset, final int size, final boolean append) {
			this.key = key;
			this.offset = offset;
			this.size = size;
			this.append = append;
		}
	}

}
