/*
 * Shows one user's following and follower lists as two swipeable pages. onCreate reads the user id
 * and the starting page from the intent, puts a two-page fragment adapter into the ViewPager, and
 * hooks a title indicator to that pager. Each page is a RelationshipFragment built from the shared
 * mUid and its page index. Leaving through the header button or the back key always reports
 * RESULT_OK.
 */
package com.nd.android.homepage.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.nd.android.homepage.R;
import com.nd.android.homepage.fragment.RelationshipFragment;
import com.nd.android.weiboui.widget.viewPagerIndicator.TitlePageIndicatorExl;
import com.nd.viewPagerIndicator.TitleProvider;

/**
 * 关系的Activity
 * 
 */
public class RelationshipActivity extends HeaderActivity {

	private long mUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing uid extra defaults to 0, which counts as no user and finishes the activity.
		mUid = getIntent().getLongExtra("uid", 0);
		if (0 == mUid) {
			finish();
		}
		setContentView(R.layout.hp_relationship);

		initHeadComponent(R.id.stub_tweet_header);
		setHeadTitle(R.string.weibo_following_follower);

		ViewPager viewPager = (ViewPager) findViewById(R.id.relationship_pager);
		viewPager.setAdapter(new RelationshipFragmentPagerAdapter(
				getSupportFragmentManager()));

		TitlePageIndicatorExl titleIndicator = (TitlePageIndicatorExl) findViewById(R.id.relationship_indicator);
		titleIndicator.setViewPager(viewPager);
		titleIndicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Triangle);
		titleIndicator.setBackgroundColor(getResources().getColor(R.color.hp_xy_fragment_title_bg));
		titleIndicator.setFooterSeperatorColor(getResources().getColor(R.color.hp_xy_fragment_title_bg));
		titleIndicator.setSelectedColor(getResources().getColor(R.color.hp_xy_press_color));
		titleIndicator.setTextColor(getResources().getColor(android.R.color.white));
		titleIndicator.setFooterColor(getResources().getColor(android.R.color.white));
		titleIndicator.setFooterLineHeight(0);
		// The pos extra picks the first visible page: 0 is following and 1 is follower. It
		// defaults to following.
		int pos = getIntent().getIntExtra("pos", 0);
		viewPager.setCurrentItem(pos);

	}

	@Override
	protected void handleBackButtonClick() {
		doBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is taken here; repeats from a held key fall through to the
		// default handler.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// enforce our behavior when back key is pressed
			doBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void doBack() {
		// Sets RESULT_OK so the caller gets a success result instead of the default cancelled one.
		setResult(RESULT_OK);
		finish();
	}
	
	private class RelationshipFragmentPagerAdapter extends
			FragmentPagerAdapter implements TitleProvider {

		public RelationshipFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {

			// Every page gets the same user id plus its own index, which getTitle maps to the
			// following (0) or follower (1) label.
			return RelationshipFragment.newInstance(mUid, pos);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public String getTitle(int position) {
			return position == 0 ? getResources().getString(R.string.weibo_following) :getResources().getString(R.string.weibo_follower);
		}
	}
}
