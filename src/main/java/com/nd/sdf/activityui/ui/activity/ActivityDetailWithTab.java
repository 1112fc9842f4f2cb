/*
 * Shows an activity's detail pages in a ViewPager with a tab indicator. getIntentData reads the
 * activity module, uid and an IActPagerAdapter from the intent, using
 * ActNormalDetailTabActPager(-1) when none is supplied. initView passes these to
 * ActivityDetailTabPagerAdapter to build the pages. The indicator's tab limit and the pager's
 * offscreen limit are both set from the IActPagerAdapter's count.
 */
package com.nd.sdf.activityui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.ui.adapter.ActivityDetailTabPagerAdapter;
import com.nd.sdf.activityui.ui.adapter.impl.ActNormalDetailTabActPager;
import com.nd.sdf.activityui.ui.adapter.interf.IActPagerAdapter;
import com.nd.sdf.activityui.ui.widget.ActTabPageIndicator;

/**
 * <p>Description: 活动详情 外围加上tab</p>
 *
 */
public class ActivityDetailWithTab extends ActBaseActivity {
	private ActTabPageIndicator mTabIndicator;
	private ViewPager mVpZone;
	private ActivityDetailTabPagerAdapter mPagerAdapter;
	private IActPagerAdapter mIActPagerAdapter;
	private long mUid;
	private ActivityModule mIActModule;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_detail_with_tab);
		getIntentData();
		initView();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			mIActModule = intent.getParcelableExtra("activity");
			// -1 when the uid extra is missing; 0 when the intent has no extras at all.
			mUid = intent.getLongExtra("uid", -1);
			mIActPagerAdapter = intent.getParcelableExtra("IPagerAdapter");
		}
		// Also covers extras that lack the IPagerAdapter key, not only a missing extras bundle.
		if(mIActPagerAdapter == null){
			mIActPagerAdapter = new ActNormalDetailTabActPager(-1);
		}
	}

	private void initView() {
		mTabIndicator = (ActTabPageIndicator) findViewById(R.id.tab_indicator);
		mVpZone = (ViewPager) findViewById(R.id.vpZone);
		mPagerAdapter = new ActivityDetailTabPagerAdapter(this, getSupportFragmentManager(), mIActModule,mUid,mIActPagerAdapter);
		mVpZone.setAdapter(mPagerAdapter);
		// With the limit equal to the page count, every page stays alive instead of being
		// recreated when swiped out of view.
		mVpZone.setOffscreenPageLimit(mIActPagerAdapter.getCount());
		mTabIndicator.setViewPager(mVpZone);
		// Tab count follows the same IActPagerAdapter count as the offscreen limit.
		mTabIndicator.setMaxTabNum(mIActPagerAdapter.getCount());
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saved under the same keys as the intent extras; onCreate reads only the intent, not
	    // savedInstanceState.
	    outState.putParcelable("activity",mIActModule);
	    outState.putParcelable("IPagerAdapter", mIActPagerAdapter);
	}
}
