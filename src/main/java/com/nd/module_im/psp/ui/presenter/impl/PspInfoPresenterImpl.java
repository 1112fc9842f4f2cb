/*
 * Shows one official account's details in an IPspInfoView and runs subscribe, unsubscribe and
 * receive-flag changes off the main thread. init picks the account from the Bundle, shows it and
 * registers an observer that reloads the details when account events arrive. Each operation builds
 * an Rx observable on the io scheduler and delivers to the view on the main thread. Each one also
 * cancels any earlier run of the same operation and joins compositeSubscription. Two flags shared
 * by the worker and the observer stop this presenter's own requests from causing extra reloads,
 * and release removes the observer and cancels all pending requests.
 */
package com.nd.module_im.psp.ui.presenter.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.util.ExceptionUtils;
import com.nd.module_im.psp.ui.presenter.IPspInfoPresenter;
import com.nd.module_im.psp.ui.presenterView.IPspInfoView;
import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.contact.psp.MyOfficialAccounts;
import nd.sdp.android.im.contact.psp.OfficialAccountWrapper;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.observer.IOAStatusObserver;
import nd.sdp.android.im.contact.psp.observer.OAObserverManager;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PspInfoPresenterImpl implements IPspInfoPresenter
{
	private IPspInfoView mPspInfoView;

	/**
	 * The latest run of each operation is kept so that a repeat call can cancel the previous one
	 * before it starts.
	 */
	private Subscription getPspInfoBeanSubscription;
	private Subscription subscribeSubscription;
	private Subscription unsubscribeSubscription;
	private Subscription setAllowSubscription;

	/**
	 * Holds every request so release can cancel them together; release also sets it to null.
	 */
	private CompositeSubscription compositeSubscription;

	private IOAStatusObserver mIOAStatusObserver;
    /**
     * URI of the shown account, set by init and captured by the observer at registration.
     */
    private String mPspUri = "";
    /**
     * Set on the worker thread just before a network refresh in getPspInfoBean. The next
     * onOfficialAccountChanged clears it instead of reloading.
     */
    private boolean isSelfNotify = false;
    /**
     * Set on the worker when subscribePsp starts and cleared in its onCompleted. While it is true,
     * onOfficialAccountSubed skips its reload, because onSubscribe already hands the result to the
     * view.
     */
    private boolean isSelfSub = false;

	public PspInfoPresenterImpl(IPspInfoView pPspInfoView)
	{
		mPspInfoView = pPspInfoView;
		compositeSubscription = new CompositeSubscription();
	}

	/**
	 * PSP_URI is read first. If it is empty, the serialised psp_info_data detail is used, replaced
	 * by the stored copy when one exists for the same psp id, and that lookup decides the
	 * subscribed state. If neither is present, the activity finishes and no observer is
	 * registered. If a URI is given, details load locally and then from the network, and the
	 * account is shown as subscribed.
	 */
	@Override
	public void init(Bundle pBundle)
	{
	    mPspUri = pBundle.getString("PSP_URI", "");
	    if(TextUtils.isEmpty(mPspUri))
	    {
	        OfficialAccountDetail mInfo = (OfficialAccountDetail) pBundle.getSerializable("psp_info_data");
	        if (null == mInfo)
	        {
	            mPspInfoView.finishActivity();
	            return;
	        }

	        //判断是否已经订阅
	        OfficialAccountDetail detail = MyOfficialAccounts.INSTANCE.getOfficialAccount(mInfo.getPsp_id());

	        // A stored entry means the account is already subscribed, so its data and URI take the
	        // place of the Bundle copy.
	        if(detail != null)
	        {
	            mInfo = detail;
	            mPspUri = mInfo.getUri();
                mPspInfoView.setSubscribed(true);
	        }
	        else
	        {
	            mPspUri = mInfo.getUri();
	            mPspInfoView.setSubscribed(false);
	        }

	        mPspInfoView.setPspInfoData(mInfo);
	    }
	    else
	    {
	        getPspInfoBean(mPspUri, true);
            mPspInfoView.setSubscribed(true);
	    }

		registObserver(mPspUri);
	}

    /**
     * Loads from local storage only; the observer callbacks use this form.
     */
    @Override
    public void getPspInfoBean(String uri)
    {
        getPspInfoBean(uri, false);
    }

	/**
	 * Emits up to two values in order. The first is the local record, passed on even when it is
	 * null. The second is the network-updated record, sent only when a local record exists,
	 * updateFromNet is true and the update returns non-null. Both reach setPspInfoData on the main
	 * thread, so cached data is shown first and then refreshed.
	 */
	@Override
	public void getPspInfoBean(final String uri, final boolean updateFromNet)
	{
	    // 先获取本地数据
		Observable<OfficialAccountDetail> observable = Observable.create(new Observable.OnSubscribe<OfficialAccountDetail>()
		{
			@Override
			public void call(Subscriber<? super OfficialAccountDetail> t1)
			{
				try
				{
					OfficialAccountDetail info = OfficialAccountWrapper.getOfficialAccountByUri(uri);
					t1.onNext(info);
					if (info != null && updateFromNet)
                    {
                        // Marks the next onOfficialAccountChanged as caused by this load, so the
                        // observer does not reload again.
                        isSelfNotify = true;
					    info = OfficialAccountWrapper.updatePspInfoFromNet(info);
                    }
					if (info != null)
					{
						t1.onNext(info);
					}
				}
				catch (ResourceException e)
				{
					// The exception is only printed. finally still completes the stream, so the
					// empty onError is not reached from here and any local value already shown
					// stays on screen.
					e.printStackTrace();
				}
				finally
				{
					t1.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

		// Cancels an earlier load so its results are not delivered after the new request starts.
		if (getPspInfoBeanSubscription != null)
		{
			getPspInfoBeanSubscription.unsubscribe();
		}

		getPspInfoBeanSubscription = observable.subscribe(new Subscriber<OfficialAccountDetail>()
		{
			@Override
			public void onCompleted()
			{

			}

			@Override
			public void onError(Throwable e)
			{

			}

			@Override
			public void onNext(OfficialAccountDetail t)
			{
				mPspInfoView.setPspInfoData(t);
			}
		});
		compositeSubscription.add(getPspInfoBeanSubscription);
	}


	/**
	 * On success a toast is shown and the returned detail goes to onSubscribe. On failure the
	 * exception's display message is toasted, or the generic sub-failed string if that message is
	 * empty, and the exception is logged. onRequestComplete is called on both paths.
	 */
	@Override
	public void subscribePsp(final long pspId)
	{
		Observable<OfficialAccountDetail> observable = Observable.create(new Observable.OnSubscribe<OfficialAccountDetail>()
		{
			@Override
			public void call(Subscriber<? super OfficialAccountDetail> t1)
			{
				try
				{
					isSelfSub = true;
					OfficialAccountDetail info = MyOfficialAccounts.INSTANCE.subscribeOfficialAccount(pspId);
					t1.onNext(info);
				}
				catch (ResourceException e)
				{
					String strMsg = ExceptionUtils.getDisplayMessage(IMGlobalVariable.getContext(), e);
					if (TextUtils.isEmpty(strMsg))
					{
						strMsg = IMGlobalVariable.getContext().getString(R.string.psp_psp_sub_failed);
					}
					t1.onError(new Throwable(strMsg));
					IMErrorLogger.log(PspInfoPresenterImpl.this.getClass(), "subscribePsp exception", e);
				}
				finally
				{
					t1.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

		if (subscribeSubscription != null)
		{
			subscribeSubscription.unsubscribe();
		}

		subscribeSubscription = observable.subscribe(new Subscriber<OfficialAccountDetail>()
        {
			@Override
			public void onCompleted()
			{
				mPspInfoView.onRequestComplete();
                isSelfSub = false;
			}

			@Override
			public void onError(Throwable e)
			{
				ToastUtils.display(IMGlobalVariable.getContext(), e.getMessage());

			    mPspInfoView.onRequestComplete();
			}

			@Override
			public void onNext(OfficialAccountDetail t)
			{
				ToastUtils.display(IMGlobalVariable.getContext(), R.string.psp_sub_success);
				mPspInfoView.onSubscribe(t);
			}
		});
		compositeSubscription.add(subscribeSubscription);
	}

	/**
	 * After a successful unsubscription that returns a detail, all local messages of the
	 * conversation found for this psp id and conversation id are deleted. A failure while deleting
	 * messages is only printed, so onUnSubscribe still receives the detail. A ResourceException is
	 * handled like a failure in subscribePsp.
	 */
	@Override
	public void unSubscribePsp(final long pspId, final String pConversationID)
	{
		Observable<OfficialAccountDetail> observable = Observable.create(new Observable.OnSubscribe<OfficialAccountDetail>()
		{
			@Override
			public void call(Subscriber<? super OfficialAccountDetail> t1)
			{
				try
				{
					OfficialAccountDetail info = MyOfficialAccounts.INSTANCE.unsubscribeOfficialAccount(pspId);
					t1.onNext(info);
					if (info != null)
                    {
						try
						{
							Conversation mConversation = _IMManager.instance.getConversationByPsp("" + pspId, pConversationID);
							if(mConversation != null)
							{
								mConversation.deleteAllMessages();
							}
						}
						catch (IMException e)
						{
							e.printStackTrace();
						}
					}
				}
				catch (ResourceException e)
				{
					String strMsg = ExceptionUtils.getDisplayMessage(IMGlobalVariable.getContext(), e);
					if (TextUtils.isEmpty(strMsg))
					{
						strMsg = IMGlobalVariable.getContext().getString(R.string.psp_unsubscribe_failed);
					}
					t1.onError(new Throwable(strMsg));
					IMErrorLogger.log(PspInfoPresenterImpl.this.getClass(), "unSubscribePsp exception", e);
				}
				finally
				{
					t1.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

		if (unsubscribeSubscription != null)
		{
			unsubscribeSubscription.unsubscribe();
		}

		unsubscribeSubscription = observable.subscribe(new Subscriber<OfficialAccountDetail>()
		{
			@Override
			public void onCompleted()
			{
				mPspInfoView.onRequestComplete();
			}

			@Override
			public void onError(Throwable e)
			{
				e.printStackTrace();
				ToastUtils.display(IMGlobalVariable.getContext(), e.getMessage());

				mPspInfoView.onRequestComplete();
			}

			@Override
			public void onNext(OfficialAccountDetail t)
			{
				mPspInfoView.onUnSubscribe(t);
			}
		});
		compositeSubscription.add(unsubscribeSubscription);
	}

	/**
	 * Removes the status observer first so no event can start a new load, then cancels every
	 * request in the composite.
	 */
	@Override
	public void release()
	{
		OAObserverManager.getInstance().removeOAStatusObserver(mIOAStatusObserver);
		mIOAStatusObserver = null;

		if (compositeSubscription != null)
		{
			compositeSubscription.unsubscribe();
			compositeSubscription = null;
		}
	}

    /**
     * Applies the flag through the bean on the io scheduler. A null bean and a false result both
     * end in the psp_op_failed toast; a true result shows nothing.
     */
    @Override
    public void setAllowRecvMsgFlag(final OfficialAccountDetail bean, final int flag)
    {
        Observable<Boolean> setAllowRecvMsgFlagObservable 
            = Observable.create(new Observable.OnSubscribe<Boolean>()
        {
            @Override
            public void call(Subscriber< ? super Boolean> t1)
            {
                if(null != bean)
                {
                    boolean result = bean.setAllowRecvMsgFlag(flag) ;
                    t1.onNext(result);
                }
                else
                {
                    t1.onError(new Throwable());
                }
                t1.onCompleted();
            }
        });
        
        if(null != setAllowSubscription)
        {
            setAllowSubscription.unsubscribe();
        }
        
        setAllowSubscription =  setAllowRecvMsgFlagObservable.
                                subscribeOn(Schedulers.io()).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Subscriber<Boolean>()
        {
            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError(Throwable e)
            {
                e.printStackTrace();
                ToastUtils.display(IMGlobalVariable.getContext(),
                        IMGlobalVariable.getContext().getString(R.string.psp_op_failed));
            }

            @Override
            public void onNext(Boolean t)
            {
                if(!t)
                {
                    ToastUtils.display(IMGlobalVariable.getContext(),
                            IMGlobalVariable.getContext().getString(R.string.psp_op_failed));
                }
            }
        });
        
        compositeSubscription.add(setAllowSubscription);
    }
    
	/**
	 * Every callback reloads the account by the URI captured here, from local storage only, with
	 * no network step. onOfficialAccountSubed is skipped while this presenter's own subscribePsp
	 * runs. After a self-triggered network refresh, one onOfficialAccountChanged is absorbed.
	 */
	private void registObserver(final String uri)
	{
		mIOAStatusObserver = new IOAStatusObserver()
		{
			@Override
			public void onOfficialAccountSubed(OfficialAccountDetail account)
			{
			    if(!isSelfSub)
			    {
			        getPspInfoBean(uri);
			    }
			}

			@Override
			public void onOfficialAccountUnsubed(OfficialAccountDetail account)
			{
			    getPspInfoBean(uri);
			}

			@Override
			public void onOfficialAccountChanged(OfficialAccountDetail account)
			{
				// Example: init with a URI sets the flag during its load, the first change event
				// only clears it, and the next change event reloads.
				if (isSelfNotify)
				{
					isSelfNotify = false;
				}
				else
				{
					getPspInfoBean(uri);
				}
			}

			@Override
			public void onOfficialAccountLogoChanged(OfficialAccountDetail account)
			{
				getPspInfoBean(uri);
			}

			@Override
			public void onOfficialAccountMenuChanged(OfficialAccountDetail account)
			{
				getPspInfoBean(uri);
			}

			@Override
			public void onOfficialAccountCanceled(long pspid)
			{
				getPspInfoBean(uri);
			}
		};

		OAObserverManager.getInstance().addOAStatusObserver(mIOAStatusObserver);
	}
}
