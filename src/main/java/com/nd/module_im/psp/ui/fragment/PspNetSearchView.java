/*
 * A LinearLayout that shows either recommended accounts or network search results in a
 * pull-to-refresh list, paging 20 at a time through a presenter. initView inflates the layout,
 * adds a loading footer, wires the listeners and creates the presenter. searchPspInfoByKey and
 * showRecommendView reset the paging state and set currentListType, which the last-item listener
 * reads to pick the loader for the next page. The presenter answers through setSearchResult or
 * setRecommendPspList, which check the network and hand the items to updatePspList. That method
 * merges the items into mPspInfoList and either advances mOffset or marks the list complete.
 * release passes on to the presenter.
 */
package com.nd.module_im.psp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.module_im.R;
import com.nd.module_im.common.widget.XYSearchBarWidget;
import com.nd.module_im.psp.ui.activity.PspInfoActivity;
import com.nd.module_im.psp.ui.adapter.PspNetSearchAdapter;
import com.nd.module_im.psp.ui.presenter.IPspNetSearchPresenter;
import com.nd.module_im.psp.ui.presenter.impl.PspNetSearchPresenterImpl;
import com.nd.module_im.psp.ui.presenterView.IPspNetSearchView;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.bean.ResultGetPspInfoList;
import nd.sdp.android.im.contact.psp.bean.ResultGetRecommendPspList;
import nd.sdp.android.im.core.utils.NetWorkUtils;

/**
 * PSP 搜索结果显示View
 */
public class PspNetSearchView extends LinearLayout implements IPspNetSearchView{

	/** 每次加载查询20条结果  */
	private static final int PAGE_SIZE = 20 ;

	/**
	 * Values of currentListType, which picks the loader that the last-item listener calls.
	 */
	private static final int LIST_TYPE_RECOMMEND = 0 ;
	private static final int LIST_TYPE_SEARCH = 1 ;

	


	private PspNetSearchAdapter mAdapter;
	

	private List<OfficialAccountDetail> mPspInfoList = null;
	

	private String mKey;

	


	/**
	 * Set once a page comes back short or the server reports no more, and it stops further page
	 * loads. Both entry points reset it.
	 */
	private boolean hasAllPspInfo = false;

	private View mFootView;

	



	private IPspNetSearchPresenter mPresenter;

	private XYSearchBarWidget mSearchBar;

	/**
	 * Offset of the next page, shared by the search and recommendation loaders.
	 */
	private int mOffset = 0;

	private TextView tvNoResult;

	private LinearLayout llContent;

	private PullToRefreshListView mResultListView;

	/**
	 * Starts as LIST_TYPE_RECOMMEND.
	 */
	private int currentListType = 0;

	private TextView llRecommind;

	private LinearLayout llSearching;

	private Context mContext;



	public PspNetSearchView(Context context) {
		super(context);
		initView(context);
	}

	public PspNetSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	
	public void setSearchBar(XYSearchBarWidget pSearchBar) {
		this.mSearchBar = pSearchBar;
	}


	/**
	 * 初始化View
	 */
	private void initView(final Context pContext) {
		// 初始化拖动刷新列表的listview
		mContext = pContext;
		LayoutInflater inflater = LayoutInflater.from(pContext);
		View psp_pspinfo_page = inflater.inflate(
				R.layout.psp_pspinfo_page, this);

		mResultListView = (PullToRefreshListView) psp_pspinfo_page.findViewById(R.id.psp_search_result_list_view);
		llContent = (LinearLayout) psp_pspinfo_page.findViewById(R.id.ll_psp_content);
		tvNoResult = (TextView) psp_pspinfo_page.findViewById(R.id.tvNoResult);
		// 初始化 拖动刷新List的Footer
		mFootView = inflater.inflate(R.layout.psp_list_view_footer, null );
		// The footer serves as a loading row and cannot be selected. It is shown while a next page
		// loads and hidden by updatePspList.
		mResultListView.getRefreshableView().addFooterView(mFootView, null, false);

		// 初始化拖动刷新List的Adapter
		mAdapter = new PspNetSearchAdapter(pContext);
		mResultListView.setAdapter(mAdapter);
		llSearching = (LinearLayout) psp_pspinfo_page.findViewById(R.id.ll_searching);
		llRecommind = (TextView) psp_pspinfo_page.findViewById(R.id.tv_psp_recommend_view_recommend);
		llSearching.setVisibility(View.GONE);
		llRecommind.setVisibility(View.GONE);
		psp_pspinfo_page.findViewById(R.id.fl_inner).setVisibility(View.GONE);

		mResultListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads the next page only when the list already has rows and not everything is
				// loaded. The footer stays visible until updatePspList hides it.
				if (mAdapter != null && mAdapter.getCount() != 0 && !hasAllPspInfo ) {
					mFootView.setVisibility(View.VISIBLE);
					if (currentListType == LIST_TYPE_RECOMMEND) {
						loadRecommendPspList( true);
					} else if (currentListType == LIST_TYPE_SEARCH) {
						loadSearchPspList(mKey, true);
					}
				}
			}
		});

		// 适配器中的点击事件-列表项--启动公众号的详情页
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include the list's added header and footer rows, so the item is read
				// through the list's own wrapping adapter. A footer row yields null, hence the
				// check.
				OfficialAccountDetail pspinfo = (OfficialAccountDetail) parent.getAdapter().getItem(position);
				if (pspinfo != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("psp_info_data", pspinfo); //传递公众号详情对象
					intent.putExtras(bundle);
					intent.setClass(pContext, PspInfoActivity.class);
					pContext.startActivity(intent);
				}
			}
		});

		mResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// Hides the search bar's input as soon as the user starts dragging the list.
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						if (mSearchBar != null)
							mSearchBar.hideInputStatus();
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		mPresenter = new PspNetSearchPresenterImpl(this);
	}

	/**
	 * 启动搜索动作
	 * @param key
	 */
	public void searchPspInfoByKey(String key) {
		// An empty key does nothing, and the current results stay on screen.
		if(TextUtils.isEmpty(key)){
		}else{
			
			mKey = key;
			hasAllPspInfo = false;
			mOffset = 0;
			currentListType = LIST_TYPE_SEARCH;
			// Shows the searching panel and hides the list and the no-result text until the
			// presenter answers.
			llSearching.setVisibility(View.VISIBLE);
			llContent.setVisibility(View.VISIBLE);
			llRecommind.setVisibility(View.GONE);
			mResultListView.setVisibility(View.GONE);
			tvNoResult.setVisibility(View.GONE);
			loadSearchPspList(key, false);
		}
	}

	public void showRecommendView() {
		hasAllPspInfo = false;
		mOffset = 0;
		currentListType = LIST_TYPE_RECOMMEND;
		// The no-record title stays visible and the content hidden until the recommendations
		// arrive.
		tvNoResult.setVisibility(View.VISIBLE);
		llContent.setVisibility(View.GONE);
		tvNoResult.setText(mContext.getApplicationContext().
				getString(R.string.psp_no_record_title));
		loadRecommendPspList(false);
	}

	/**
	 * 加载查询出来的PSP信息列表
	 * @param pKey
	 */
	private void loadSearchPspList(final String pKey, boolean isAppend) {
		if (TextUtils.isEmpty(pKey)) {
			return;
		}
		// A fresh load starts from offset 0, while an append keeps the offset set by the last full
		// page.
		if (!isAppend) {
			mOffset = 0;
		}
		mPresenter.startSearch(pKey, mOffset, PAGE_SIZE, isAppend );

	}

	/**
	 * 加载查询推荐的PSP信息列表--初始化列表调用
	 * @param isAppend
	 */
	private void loadRecommendPspList(boolean isAppend) {
		if (!isAppend) {
			mOffset = 0;
		}
		mPresenter.getRecommendPspList(mOffset,PAGE_SIZE,isAppend);

	}

	/**
	 * 设置搜索结果（异步调后）
	 *
	 * @param key
	 * @param pResult
	 */
	@Override
	public void setSearchResult(String key,
			ResultGetPspInfoList pResult, boolean isAppend) {
		// Without network at callback time, the no-result message for mKey is shown whatever
		// pResult holds.
		if (!NetWorkUtils.isNetworkAvaiable(mContext.getApplicationContext())) {
			this.tvNoResult.setVisibility(View.VISIBLE);
			tvNoResult.setText(mContext.getApplicationContext().
					getString(R.string.psp_search_no_result,mKey));
			llContent.setVisibility(View.GONE);
		} else {
				// 搜索结果页面(有数据）
				llRecommind.setVisibility(View.GONE);
				// 这里是处理搜索结果，搜索回来也回调这个方法，先判断是否是搜索的结果。
				if(mKey.equalsIgnoreCase(key)){
					llSearching.setVisibility(View.GONE);
					if (pResult != null && pResult.getItems() != null) { // 列表非空数据
						List<OfficialAccountDetail> commentList = pResult.getItems();
						// Update the comment list ui if necessary.
						updatePspList(isAppend, commentList, true);
						if (mPspInfoList.size() > 0){
							tvNoResult.setVisibility(View.GONE);
							//有内容
							llContent.setVisibility(View.VISIBLE);
							llRecommind.setVisibility(View.GONE);
							mResultListView.setVisibility(View.VISIBLE);
						} else { // 列表无数据
							//无内容
							tvNoResult.setText(mContext.getApplicationContext().
									getString(R.string.psp_search_no_result,mKey));
							this.tvNoResult.setVisibility(View.VISIBLE);
							llContent.setVisibility(View.GONE);
						}
				} else { // 列表无数据
					tvNoResult.setText(mContext.getApplicationContext().
							getString(R.string.psp_search_no_result,mKey));
					this.tvNoResult.setVisibility(View.VISIBLE);
					llContent.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public void setRecommendPspList(ResultGetRecommendPspList pResult,
									boolean isAppend) {
		if (!NetWorkUtils.isNetworkAvaiable(mContext.getApplicationContext())) {
			this.tvNoResult.setVisibility(View.VISIBLE);
			tvNoResult.setText(mContext.getApplicationContext().
					getString(R.string.psp_no_record_title));
			llContent.setVisibility(View.GONE);
		} else {
				// 推荐列表页面(有数据）
				if (pResult != null && pResult.getItems() != null) {
					List<OfficialAccountDetail> commentList = pResult.getItems();
					// Update the comment list ui if necessary.
					updatePspList(isAppend, commentList, pResult.getHasMore()==1);
					if (mPspInfoList.size() > 0){
						tvNoResult.setVisibility(View.GONE);
						mResultListView.setVisibility(View.VISIBLE);
						// The recommendation header is shown only when there is at least one row.
						llRecommind.setVisibility(View.VISIBLE);
						llContent.setVisibility(View.VISIBLE);
					} else {
						//无内容
						tvNoResult.setText(mContext.getApplicationContext().
								getString(R.string.psp_no_record_title));
						this.tvNoResult.setVisibility(View.VISIBLE);
						llContent.setVisibility(View.GONE);
					}
				} else {
					// 推荐列表页面(无数据）
					tvNoResult.setText(mContext.getApplicationContext().
							getString(R.string.psp_no_record_title));
					this.tvNoResult.setVisibility(View.VISIBLE);
					llContent.setVisibility(View.GONE);
				}

		}

	}

	private void updatePspList(boolean isAppend, List<OfficialAccountDetail> commentList, boolean hasMore) {
		// For example, 20 items with more available move the offset from 0 to 20, while 12 items
		// set hasAllPspInfo and leave the offset unchanged.
		if( commentList.size() >= PAGE_SIZE && hasMore) {
			mOffset += commentList.size()  ;
		} else {
			hasAllPspInfo = true;
		}

		// The list is created on first use. A non-append load clears the old rows, while an append
		// keeps them.
		if (mPspInfoList == null) {
			mPspInfoList = new ArrayList<OfficialAccountDetail>();
		} else {
			if ( !isAppend ) mPspInfoList.clear();
		}
		mPspInfoList.addAll(commentList);
		// The adapter gets the same list instance each time, then a refresh.
		mAdapter.setPspList(mPspInfoList);
		mAdapter.notifyDataSetChanged();
		mFootView.setVisibility(View.GONE);
	}

	public void release() {
		if(mPresenter!=null) {
			mPresenter.release();
		}
	}
}
