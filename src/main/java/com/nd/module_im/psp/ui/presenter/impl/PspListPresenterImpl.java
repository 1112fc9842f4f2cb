/*
 * Loads the subscribed official accounts, groups them under a name derived from each account's reg
 * type, sorts the groups and hands them to an IPspListPresenterView. The constructor registers two
 * observers whose callbacks re-run initPspListData for entries 0 to 1000 with append false.
 * release unregisters both observers and cancels the latest load. Loading runs on the io scheduler
 * and results arrive on the main thread.
 */
package com.nd.module_im.psp.ui.presenter.impl;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.psp.ui.presenter.IPspListPresenter;
import com.nd.module_im.psp.ui.presenterView.IPspListPresenterView;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nd.sdp.android.im.contact.psp.MyOfficialAccounts;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountGroup;
import nd.sdp.android.im.contact.psp.enumConst.OfficialAccountType;
import nd.sdp.android.im.contact.psp.exception.PspInitUnFinishException;
import nd.sdp.android.im.contact.psp.observer.IOALoadingStatusObserver;
import nd.sdp.android.im.contact.psp.observer.IOAStatusObserver;
import nd.sdp.android.im.contact.psp.observer.OAObserverManager;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PspListPresenterImpl implements IPspListPresenter
{
	private Context mContext;
	private IPspListPresenterView mPresenterView;
	/**
	 * Only the most recent load is kept, so release cancels only that one.
	 */
	private Subscription pspListSubscription;
	private Observable<List<OfficialAccountGroup>> mPspListObservable;

	/**
	 * Every account event except a menu change reloads from index 0 with size 1000 and append
	 * false.
	 */
	private IOAStatusObserver mIOAStatusObserver = new IOAStatusObserver()
	{
        @Override
        public void onOfficialAccountSubed(OfficialAccountDetail account)
        {
            initPspListData(OfficialAccountType.OfficialAccountAll, 0, 1000, false);
        }
        
        @Override
        public void onOfficialAccountUnsubed(OfficialAccountDetail account)
        {
            initPspListData(OfficialAccountType.OfficialAccountAll, 0, 1000, false);
        }

		@Override
		public void onOfficialAccountChanged(OfficialAccountDetail account)
		{
			initPspListData(OfficialAccountType.OfficialAccountAll, 0, 1000, false);
		}

		@Override
		public void onOfficialAccountLogoChanged(OfficialAccountDetail account)
		{
            initPspListData(OfficialAccountType.OfficialAccountAll, 0, 1000, false);
		}

		@Override
		public void onOfficialAccountMenuChanged(OfficialAccountDetail account)
		{
			//do nothing
		}

		@Override
		public void onOfficialAccountCanceled(long pspid)
		{
			initPspListData(OfficialAccountType.OfficialAccountAll, 0, 1000, false);
		}
	};

    /**
     * Reloads the same way when the status is 10021 or 10022 and ignores every other status.
     */
    private IOALoadingStatusObserver mIOALoadingStatusObserver = new IOALoadingStatusObserver()
    {
        @Override
        public void onLoadingStatusChange(int status)
        {
            if ((status == 10021) || (status == 10022))
            {
                initPspListData(OfficialAccountType.OfficialAccountAll, 0, 1000, false);
            }
        }
    };

    public PspListPresenterImpl(IPspListPresenterView pPresenterView, Context context)
	{
		mContext = context;
		mPresenterView = pPresenterView;
		OAObserverManager.getInstance().addOAStatusObserver(mIOAStatusObserver);
		OAObserverManager.getInstance().addOALoadingStatusObserver(mIOALoadingStatusObserver);
	}

	/**
	 * start and size select the page to read. append is passed unchanged to setPspListData
	 * together with the grouped result.
	 */
	@Override
	public void initPspListData(final OfficialAccountType type, final int start, final int size, final boolean append)
	{
		mPspListObservable = Observable.create(new Observable.OnSubscribe<List<OfficialAccountDetail>>()
		{
			@Override
			public void call(Subscriber< ? super List<OfficialAccountDetail>> t1)
			{
				List<OfficialAccountDetail> list = MyOfficialAccounts.INSTANCE.getSubscribeListByPage(OfficialAccountType.OfficialAccountAll, start, size);
				t1.onNext(list);
				t1.onCompleted();
			}
		}).map(new Func1<List<OfficialAccountDetail>, List<OfficialAccountGroup>>()
		{
			@Override
			public List<OfficialAccountGroup> call(List<OfficialAccountDetail> t1)
			{
				// A null page maps to null, and that null still reaches the view through onNext.
				if (t1 == null)
				{
					return null;
				}

				List<OfficialAccountGroup> listAll = new ArrayList<OfficialAccountGroup>();

				OfficialAccountGroup group;
				// Groups are created in the order their names are first seen. Both branches set
				// the group's reg type, so each group ends with the reg type of its last added
				// member.
				for (OfficialAccountDetail info : t1)
				{
                    group = findOfficialAccountGroup(listAll, getOfficialAccountGroupName(info));
                    if(group == null)
                    {
                        group = new OfficialAccountGroup();
                        group.setGroupName(getOfficialAccountGroupName(info));
                        group.getSubOfficialAccount().add(info);
                        group.setReg_type(info.getReg_type());
                        listAll.add(group);
                    }
                    else
                    {
                        group.getSubOfficialAccount().add(info);
                        group.setReg_type(info.getReg_type());
                    }
				}

				//根据类型排序
				Collections.sort(listAll, new Comparator<OfficialAccountGroup>()
                {
                    @Override
                    public int compare(OfficialAccountGroup lhs, OfficialAccountGroup rhs)
                    {
    
					// Example: reg types 7, 2, 6, 3 give a group for 7, the shared default group
					// (2, then 3, so it ends as 3) and a group for 6. Sorting by reg type yields
					// default (3), 6, 7, so the default group's position depends on its last
					// member.
					return lhs.getReg_type().compareTo(rhs.getReg_type());
                    
                   }
				});
				
				return listAll;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

		pspListSubscription = mPspListObservable.subscribe(new Subscriber<List<OfficialAccountGroup>>()
		{
			@Override
			public void onCompleted()
			{

			}

			@Override
			public void onError(Throwable e)
            {
                // PspInitUnFinishException goes to onInitUnFinish; any other error toasts its
                // message.
                if(e instanceof PspInitUnFinishException)
                {
                    mPresenterView.onInitUnFinish();
                }
                else
                {
                    ToastUtils.display(mContext, e.getMessage());
                }
            }

			@Override
			public void onNext(List<OfficialAccountGroup> t)
			{
				mPresenterView.setPspListData(t, append);
			}
		});
	}

	/**
	 * Cancels the load if it is still running, then unregisters both observers and drops them.
	 */
	@Override
	public void release()
	{
	    if (null != pspListSubscription && !pspListSubscription.isUnsubscribed())
        {
            pspListSubscription.unsubscribe();
        }
	    
		OAObserverManager.getInstance().removeOALoadingStatusObserver(mIOALoadingStatusObserver);
		OAObserverManager.getInstance().removeOAStatusObserver(mIOAStatusObserver);
		mIOAStatusObserver = null;
		mIOALoadingStatusObserver = null;
	}

    /**
     * Linear search on exact name. A null or empty list or a null name returns null, and the
     * caller then starts a new group.
     */
    private OfficialAccountGroup findOfficialAccountGroup(List<OfficialAccountGroup> list, String strName)
    {
        if ((list == null) || list.size() <= 0 || (strName == null))
        {
            return null;
        }

        for (OfficialAccountGroup group : list)
        {
            if (group.getGroupName().equals(strName))
            {
                return group;
            }
        }
        
        return null;
    }
	
	//获取公众号分组名称
	private String getOfficialAccountGroupName(OfficialAccountDetail account)
	{
	    if(null == account)
	    {
	        return null;
	    }

	    // The strings come from the application context obtained through AppFactory, not from the
	    // constructor's context.
	    Context context = AppFactory.instance().getApplicationContext();
	    String groupName;
	    // Reg types 6 and 7 each get their own name, and every other type shares the default name.
	    // Accounts of different types can therefore end up in one group.
	    switch(account.getReg_type())
	    {
	    case 6:
	        groupName = context.getString(R.string.psp_group_name_school_service);
	        break;
	    case 7:
	        groupName = context.getString(R.string.psp_group_name_team_activities);
	        break;
	    default:
	        groupName = context.getString(R.string.psp_group_name_colorful_life);
	        break;
	    }
	    return groupName;
	}
}
