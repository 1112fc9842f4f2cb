/*
 * Fragment pager for the tabs of an activity's detail screen. It passes the page count, the
 * fragment for each position and the tab titles on to an IActPagerAdapter. When none is given, it
 * uses an ActNormalDetailTabActPager built with the uid. Every fragment request receives the same
 * ActivityModule.
 */
package com.nd.sdf.activityui.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.ui.adapter.impl.ActNormalDetailTabActPager;
import com.nd.sdf.activityui.ui.adapter.interf.IActPagerAdapter;

public class ActivityDetailTabPagerAdapter extends FragmentStatePagerAdapter {
	public final static int LOAD_DATA_DELAY_MILLIS = 200;
	private Context mContext;
	private ActivityModule mIActModule;
	private long mUid;
	private IActPagerAdapter mIActPagerAdapter;

	public ActivityDetailTabPagerAdapter(Context ctx,FragmentManager fm, ActivityModule actModule, long uId, IActPagerAdapter iActPagerAdapter) {
		super(fm);
		this.mContext = ctx;
		this.mIActModule = actModule;
		this.mUid = uId;
		this.mIActPagerAdapter = iActPagerAdapter;
		// After this the pager adapter is non-null, which getCount relies on without checking.
		if(mIActPagerAdapter == null){
			mIActPagerAdapter = new ActNormalDetailTabActPager(mUid);
		}
	}

	@Override
	public Fragment getItem(int position) {
		if (mIActPagerAdapter == null) {
			return null;
		}
		// A fragment is built for each position it is asked for, always from the same module.
		return mIActPagerAdapter.getItem(position, mIActModule);
	}

	@Override
	public int getCount() {
		return mIActPagerAdapter.getCount();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		if (mIActPagerAdapter == null) {
			mIActPagerAdapter = new ActNormalDetailTabActPager(mUid);
		}
		// Titles are formatted with the context passed to the constructor.
		return mIActPagerAdapter.getPageTitle(mContext, position);
	}

}
