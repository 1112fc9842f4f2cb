/*
 * Hosts RecentContactFragment full-screen. It passes list clicks, menu clicks and refresh requests
 * on to that fragment.
 */
package com.nd.module_im.im.activity;

import android.os.Bundle;
import android.view.View;

import com.nd.module_im.common.activity.BaseIMActivity;
import com.nd.module_im.im.fragment.RecentContactFragment;
import com.nd.module_im.im.fragment.RecentContactListFragment;
import com.nd.module_im.viewInterface.recentConversation.longClick.IMenuClickListener;
import com.nd.smartcan.appfactory.component.ItemOnClickListener;

/**
 *消息列表
 */
public class RecentContactActivity extends BaseIMActivity implements
		RecentContactFragment.RecentContactUIInterface,ItemOnClickListener,IMenuClickListener, RecentContactListFragment.onRecentContactFragmentRefreshListener{
	private static final String TAG_RECENT = "tag_cent";

	private RecentContactFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so it is only looked up
		// by tag.
		if (savedInstanceState == null) {
			mFragment = new RecentContactFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, mFragment, TAG_RECENT)
					.commit();
		} else {
			mFragment = (RecentContactFragment) getSupportFragmentManager().findFragmentByTag(TAG_RECENT);
		}
	}

    @Override
    public void setTitleView(View pTitleView) {

    }


    @Override
    public void onRefresh() {
        // Resets the unread count only when the fragment exists and is still attached.
        if(mFragment != null && !mFragment.isDetached()) {
            mFragment.resetUnreadCount();
        }
    }

	@Override
	public void itemOnClick(boolean b) {
		// These forwarders assume mFragment was created or found in onCreate.
		mFragment.itemOnClick(b);
	}

	@Override
	public void onClick(Object o) {
		mFragment.onClick(o);
	}
}
