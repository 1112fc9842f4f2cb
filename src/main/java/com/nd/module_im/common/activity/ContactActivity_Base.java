/*
 * Contact list screen with an inline search. The layout holds a friends fragment whose list gets
 * extra header rows, a search bar, a hidden result container with a search fragment, and a mask
 * layer. Each change in the search bar goes through onSearchChange, which passes the trimmed text
 * to the search fragment and shows the container. An empty query hides the results and masks the
 * list below the bar. The back key, taps on the mask and cancel each stop the search or hide the
 * results.
 */
package com.nd.module_im.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nd.commonResource.activity.BaseHeaderActivity;
import com.nd.module_im.R;
import com.nd.module_im.common.widget.SearchBarEditText;
import com.nd.module_im.common.widget.XYSearchBarWidget;
import com.nd.module_im.common.widget.contact.ContactDisplayItemView;
import com.nd.module_im.friend.fragment.FriendsFragment;
import com.nd.module_im.search.SearchProvider;
import com.nd.module_im.search.SearchProviderGenerator;
import com.nd.module_im.search.fragment.SearchFragment;
import com.nd.module_im.viewInterface.contact.ContactDisplayItemFactory;
import com.nd.module_im.viewInterface.contact.ContactDisplayType;
import com.nd.module_im.viewInterface.contact.IContactDisplayItem;

import java.util.ArrayList;
import java.util.List;

import widgets.MaskLayer;

/**
 * 好友列表主界面
 */
public class ContactActivity_Base extends BaseHeaderActivity
		implements SearchFragment.SearchCallback,
		View.OnClickListener,
		XYSearchBarWidget.OnSearchListener, XYSearchBarWidget.OnStateListener {
	protected static final String TAG = "ContactActivity";

	/**
	 * Lets the search fragment be found again after the activity is recreated.
	 */
	private static final String TAG_SEARCH_FRAGMENT = "search";
	/**
	 * Read when the header rows are built; this class never assigns it, so subclasses must set it
	 * before calling super.initComponentValue.
	 */
	protected ContactDisplayType displayType;
	private ListView mTopListView;
	//是否是暂停状态
	private boolean mIsPause = false;
	protected View mSearchResultLayout;
	protected SearchFragment mSearchFragment;
	protected XYSearchBarWidget mSearchBar;
	protected MaskLayer mMaskLayer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_contact_main);
		FragmentManager fm = getSupportFragmentManager();
		// The list is captured before initComponentValue runs, because addContacTopList adds
		// header rows only when mTopListView is non-null.
		FriendsFragment friendsFragment = (FriendsFragment) fm.findFragmentById(R.id.friends_fragment);
		if (friendsFragment != null)
			mTopListView = friendsFragment.getFriendListView();

		// initComponent assigns mSearchBar, mSearchResultLayout and mMaskLayer, which initEvent
		// and onSearchChange then use.
		initComponent();
		initComponentValue();
		initEvent();

		// On first creation a new search fragment is added. On recreation the fragment manager
		// restores it by tag, so only the callback has to be attached again.
		if (savedInstanceState == null) {
			FragmentTransaction ft = fm.beginTransaction();
			mSearchFragment = getSearchFragment();
			ft.add(R.id.search_result_layout, mSearchFragment, TAG_SEARCH_FRAGMENT);
			ft.commitAllowingStateLoss();
		} else {
			mSearchFragment = (SearchFragment) fm.findFragmentByTag(TAG_SEARCH_FRAGMENT);
			mSearchFragment.setCallback(this);
		}

	}

	/**
	 * Hook that subclasses override to build the fragment with other arguments; the callback must
	 * still point at this activity.
	 */
	protected SearchFragment getSearchFragment() {
		SearchFragment fragment = SearchFragment.newInstance();
		fragment.setCallback(ContactActivity_Base.this);
		return fragment;
	}

	@Override
	protected void onPause() {
		mIsPause = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		mIsPause = false;
		super.onResume();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mSearchBar.setOnSearchListener(this);
		mSearchBar.setOnStateListener(this);
		mSearchBar.setOnKeyPreIme(new SearchBarEditText.OnKeyPreIme() {

			@Override
			public boolean onKeyPreIme(int keyCode, KeyEvent event) {
				// While the mask is showing, Back stops the search and hides the results, and the
				// event is consumed. Otherwise it returns false and the key is handled normally.
				boolean isHandle = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mMaskLayer != null && mMaskLayer.isLayerShowing()) {
						mSearchBar.stop();
						mSearchResultLayout.setVisibility(View.GONE);
						isHandle = true;
					}
				}
				return isHandle;
			}
		});
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		mTvTitle.setText(R.string.chat_contact);
		mIvHeaderAdd.setVisibility(View.VISIBLE);
		mIvHeaderSetting.setVisibility(View.VISIBLE);

		//添加好友列表顶部header view
		addContacTopList();
	}

	private void addContacTopList () {
		if (null != mTopListView) {

			// Each display item for the current displayType becomes a non-selectable header row,
			// and the fixed top layout is added after them.
			ArrayList<IContactDisplayItem> displayItems = ContactDisplayItemFactory.instance.getDisplayItems(displayType);
			if (displayItems != null) {
				for (IContactDisplayItem item : displayItems) {
					ContactDisplayItemView displayItemView = new ContactDisplayItemView(mTopListView);
					displayItemView.setData(item);
					mTopListView.addHeaderView(displayItemView.getView(), null, false);
				}
			}

			View topLayoutView = getLayoutInflater().inflate(R.layout.chat_contact_top_layout, mTopListView, false);
			mTopListView.addHeaderView(topLayoutView, null, false);
		}
	}

	@Override
	protected void initComponent() {
		super.initComponent();

		mSearchBar = (XYSearchBarWidget) findViewById(R.id.searchbar_message);
		mSearchBar.setHint(getString(R.string.chat_search));

		mSearchResultLayout = findViewById(R.id.search_result_layout);
		mSearchResultLayout.setVisibility(View.GONE);

		// Touching the results hides the input, and returning false lets the touch still reach the
		// result list.
		mSearchResultLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSearchBar.hideInputStatus();
				return false;
			}
		});
		mMaskLayer = new MaskLayer(this);
		mMaskLayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchBar.stop();
			}
		});


	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	/**
	 * 判断是否被查询视图可见
	 */
	private boolean isActivityVisible() {

		// A width of zero means the search bar has not been laid out, which is treated as the
		// screen not being visible.
		return mSearchBar.getWidth() != 0;
	}

	@Override
	public void onSearchChange(String search) {
		if (!isActivityVisible() || isFinishing()) {
			return;
		}
		search = search.trim();

		// A non-empty query removes the mask so that touches reach the results.
		if (!TextUtils.isEmpty(search) && !isFinishing() && mMaskLayer.isLayerShowing()) {
			mMaskLayer.hideLayer();
		}

		// While the activity is paused, no search is run.
		if (!mIsPause)
			showSearch(search);

		// Worked case: "  " trims to "", so showSearch("") first makes the container visible, then
		// this branch masks the list with an offset of 10 and hides the container again.
		if (TextUtils.isEmpty(search)) {
			if (!mIsPause)
				mMaskLayer.maskLayoutBelow(mSearchBar, 10);//显示Mask层,拦截列表的点击
			if (mSearchResultLayout != null)
				mSearchResultLayout.setVisibility(View.GONE);
		}
	}

	void showSearch(String search) {
		mSearchFragment.search(search);
		mSearchResultLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSearchCancel() {
		mMaskLayer.hideLayer();
		mSearchResultLayout.setVisibility(View.GONE);
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onEditClick() {
		mMaskLayer.maskLayoutBelow(mSearchBar, 10);
	}

	@Override
	public List<SearchProvider> getSearchProviders() {
		return SearchProviderGenerator.generateSendMsgSearch();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only OK results are examined; subclasses call super first and then handle their own
		// request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1001:

					//好友添加结束
					data.getSerializableExtra("user");
					break;
			}
		}
	}

	@Override
	public String getKeyword() {
		return mSearchBar.getSearchText();
	}

}
