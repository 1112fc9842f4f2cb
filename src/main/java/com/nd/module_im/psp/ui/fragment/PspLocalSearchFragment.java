/*
 * Pages local search results for a keyword into a list, 20 rows at a time. newInstance stores the
 * keyword in the arguments and keeps the search bar in a field. onCreate reads the keyword and
 * builds the presenter, and onActivityCreated finds the views, attaches the adapter and listeners,
 * then runs the first search. startSearch records the key being searched and calls the presenter,
 * which answers through setSearchResult. That callback updates the paging state, fills the
 * adapter, and restarts the search if the key changed while it ran. The scroll listener asks for
 * the next page once the last row is visible.
 */
package com.nd.module_im.psp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.widget.XYSearchBarWidget;
import com.nd.module_im.psp.ui.adapter.PspLocalSearchAdapter;
import com.nd.module_im.psp.ui.presenter.IPspLocalSearchPresenter;
import com.nd.module_im.psp.ui.presenter.impl.PspLocalSearchPresenterImpl;
import com.nd.module_im.psp.ui.presenterView.IPspLocalSearchView;

import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;

public class PspLocalSearchFragment extends Fragment implements IPspLocalSearchView{

	private static final int SEARCH_SIZE = 20;
	private String mSearchText;
	private ListView mListView;
	private PspLocalSearchAdapter mAdapter;
	private EndlessScrollListener mListener;
	/**
	 * True while the last page came back full, so the scroll listener may ask for another page.
	 */
	private boolean hasMore = true;
	private static final String SEARCH_TEXT = "search_text";
	/**
	 * Offset of the next page to request. It grows by the size of each full page and goes back to
	 * 0 on every new keyword.
	 */
	private int mSearchOffset;
	/**
	 * Key of the last search sent to the presenter. setSearchResult compares it with mSearchText
	 * to spot a keyword that changed while the search ran.
	 */
	private String mRunningSearchStr;
	private TextView mTvSorryCantFindPsp = null;
	private ProgressBar pbSearching = null;
	private TextView tvSearching = null;
	private LinearLayout llSearching = null;

	private XYSearchBarWidget mSearchBar;
	private IPspLocalSearchPresenter mPresenter;

	public static PspLocalSearchFragment newInstance(String searchText, XYSearchBarWidget searchBar) {
		PspLocalSearchFragment f = new PspLocalSearchFragment();
		// The search bar is kept in a field rather than in the arguments. A touch on the list uses
		// it to hide the bar's input.
		f.mSearchBar = searchBar;
		Bundle args = new Bundle();
		args.putString(SEARCH_TEXT, searchText);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mSearchText = getArguments().getString(SEARCH_TEXT);
		mPresenter = new PspLocalSearchPresenterImpl(this,getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pbSearching = (ProgressBar)getView().findViewById(R.id.pb_searching);
		tvSearching = (TextView)getView().findViewById(R.id.tv_searching);
		llSearching = (LinearLayout)getView().findViewById(R.id.ll_searching);
		mListView = (ListView)getView().findViewById(R.id.lv);
		mAdapter = new PspLocalSearchAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListener = new EndlessScrollListener();
		mListView.setOnScrollListener(mListener);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(mSearchBar!=null){
					mSearchBar.hideInputStatus();
				}
				// Returning false lets the list still handle the touch and scroll normally.
				return false;
			}
		});
		mTvSorryCantFindPsp = (TextView)getView().findViewById(R.id.tv_sorry_cant_find_psp);
		// Runs the first search with the keyword from the arguments, now that the adapter exists.
		changeSearchText(mSearchText);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.psp_search_list, container, false);
	}

	public void changeSearchText(String text) {
		// Before onActivityCreated the adapter is null, so a call here neither stores the key nor
		// searches.
		if (mAdapter != null) {
			mSearchText = text;
			// While a search is running, only the key is updated. The running search's result
			// later sees that mSearchText differs from mRunningSearchStr and starts a fresh
			// search.
			if (!mPresenter.isSearching()) {
				mAdapter.cleanAllSearchResult();
				hasMore = true;
				mSearchOffset = 0;
				mAdapter.notifyDataSetChanged();
				// Shows the empty list and hides the not-found message before the new results
				// arrive.
				showFragmet(true, false);
				if (!TextUtils.isEmpty(mSearchText)) {
					startSearch(mSearchText,false);
				}
			}

		}
	}



	private void startSearch(String mSearchText, boolean append) {
		mRunningSearchStr = mSearchText;
		mPresenter.startSearch(mSearchText, mSearchOffset, SEARCH_SIZE, append);
	}

	@Override
	public void setSearchResult(List<OfficialAccountDetail> searchResults, boolean append) {

		// A full page means more may follow. For example, 20 results at offset 0 move the offset
		// to 20 with hasMore true, while 7 results set hasMore false and leave the offset as it
		// was.
		if (searchResults != null && searchResults.size() >= SEARCH_SIZE) {
			hasMore = true;
			mSearchOffset += searchResults.size();
		} else {
			hasMore = false;
		}
		if (mPresenter != null) {

			mPresenter.release();
		}

		mAdapter.setData(searchResults, append);
		mAdapter.notifyDataSetChanged();
		// Copies the current key after the adapter update, then compares it with the key of the
		// finished search below.
		String mCurrSearchStr = mSearchText;
		// If the adapter holds no rows after the update, the not-found message for the current key
		// is shown.
		showFragmet(mAdapter.getCount()!=0,false);
		// If the key was cleared while the search ran, the results just shown are dropped and the
		// paging state is reset.
		if (mCurrSearchStr == null || mCurrSearchStr.equals("")) {
			mAdapter.cleanAllSearchResult();
			hasMore = true;
			mSearchOffset = 0;
			mAdapter.notifyDataSetChanged();
			showFragmet(true, false);
		} else if (!mCurrSearchStr.equals(mRunningSearchStr)) {
			hasMore = true;
			mSearchOffset = 0;
			startSearch(mCurrSearchStr,false);
		}

	}

	public void setSearchKey(String key) {
		mSearchText = key;
	}


	/**
	 * 显示或隐藏搜索中状态
	 * @param show
     */
	private void showSearching(boolean show) {
		if (show) {
			pbSearching.setVisibility(View.VISIBLE);
			tvSearching.setVisibility(View.VISIBLE);
			llSearching.setVisibility(View.VISIBLE);
		} else {
			pbSearching.setVisibility(View.GONE);
			tvSearching.setVisibility(View.GONE);
			llSearching.setVisibility(View.GONE);
		}
	}
	/**
	 * With no result, shows the not-found text formatted with mSearchText and hides the list.
	 * Otherwise the list is shown, or the searching panel when searching is true, though every
	 * call in this file passes false.
	 */
	private void showFragmet(boolean hasSearchResult, boolean searching) {
		pbSearching.setVisibility(View.GONE);
		if (hasSearchResult) {
			mTvSorryCantFindPsp.setVisibility(View.GONE);
			if (searching) {
				mListView.setVisibility(View.GONE);
				showSearching(true);
			} else {
				mListView.setVisibility(View.VISIBLE);
				showSearching(false);
			}
		} else {
			String format = String.format(
					getString(R.string.psp_search_psp_faild_format), mSearchText);
			mTvSorryCantFindPsp.setText(format);
			mTvSorryCantFindPsp.setVisibility(View.VISIBLE);
			showSearching(false);
			mListView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		if (mPresenter != null) {
			mPresenter.release();
		}
		super.onDestroy();
	}

	private class EndlessScrollListener implements AbsListView.OnScrollListener {
		/**
		 * With a threshold of 0, a page is loaded only when the very last row is visible.
		 */
		private int mThreshold = 0;


		public EndlessScrollListener() {}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			// Only when scrolling stops. For example, with 20 rows and the last visible index at
			// 19, 19 >= 19 holds, so the next page is requested with append true if hasMore.
			if (scrollState == SCROLL_STATE_IDLE) {
				if ((listView.getLastVisiblePosition() >= listView.getCount() - 1
						- mThreshold)) {
					if (hasMore) {
						startSearch(mSearchText,true);
					}
				}
			}

		}



	}


}
