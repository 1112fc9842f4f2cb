/*
 * Shows a pull-to-refresh list of microblogs that mention the current user, fetched on a
 * background task ten at a time. View creation and each pull-down call performRefresh, which
 * requests the first page. Reaching the last row calls onLastItemVisible, which requests the next
 * page using the last shown item's irtId as the max id. Both paths run GetAtListTask, whose
 * onPostExecute replaces or appends adapter data and sets mState back to NORMAL. mState stops a
 * second pull-down, or a load-more during any pending request, from starting. Side requests for
 * users, images and counters go through mAsyncGetUserHandler, and local "refresh_microblog"
 * broadcasts update items in place.
 */
package com.nd.android.weiboui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.adapter.MicroblogListAdapter;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.MicroblogInfoExtList;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.weiboui.business.MicroblogManager;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.android.weiboui.business.OptimizeUtil;
import com.nd.android.homepage.constant.ListRequestState;
import com.nd.android.weiboui.task.AsyncGetHandler;
import com.nd.android.weiboui.task.ListAsyncGetInfoTask;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.ConvertTweetListUtils;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

public class MsgTopicInfoAtListFragment extends PullToRefreshListFragment implements
    PullToRefreshBase.OnRefreshListener<ListView>,
    PullToRefreshBase.OnLastItemVisibleListener,
    AdapterView.OnItemClickListener,
    ListAsyncGetInfoTask.IGetInfoResult{
	private PullToRefreshListView mPullToRefreshListView;
	private MicroblogListAdapter mAdapter;
	private ProgressBar mFootProgressBar;
	private TextView tvFooterView;
	private TextView headerView;
	private View footView;
	/**
	 * Set when a fetch returns an empty list. While it is true, onLastItemVisible does nothing, so
	 * only a pull-down that returns items clears it again.
	 */
	private boolean mIsNoMoreData = false;
	/**
	 * The latest list request. performRefresh cancels it if it is still running.
	 */
	private GetAtListTask mGetAtListTask;
	private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);
	/**
	 * NORMAL when idle, otherwise the mode of the pending request. GetAtListTask applies its
	 * result only while this still matches its own mode.
	 */
	private ListRequestState mState = ListRequestState.NORMAL;
	/**
	 * Read once, when the view is built: a positive value makes the first load go to the network
	 * and is then reset to 0. For example, setUnreadCount(3) followed by view creation leads to
	 * performRefresh(true).
	 */
	private int mUnreadCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    /**
     * Replaces the base class's plain list with one that has a header text for the loading and
     * empty states, and a footer progress row that is shown only during load-more.
     */
    @Override
    protected PullToRefreshListView onCreatePullToRefreshListView(
            LayoutInflater inflater, Bundle savedInstanceState) {

		View headView = inflater.inflate(R.layout.weibo_list_view_header, null);
		headerView = (TextView) headView.findViewById(R.id.no_file);
		// The header starts with the loading text, at 22 dp, until the first result hides it or
		// changes it to the no-data text.
		headerView.setText(getActivity().getResources().getString(R.string.weibo_loading));
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		headerView.setVisibility(View.VISIBLE);

		mAdapter = new MicroblogListAdapter(getActivity());
        mAdapter.setIsShowGlancesNum(false);

		footView = (LinearLayout) inflater.inflate(R.layout.weibo_list_view_footer, null);
		mFootProgressBar = (ProgressBar) footView
				.findViewById(R.id.progressBar_footer);
		tvFooterView = (TextView) footView
				.findViewById(R.id.text_footer);

		mPullToRefreshListView = new PullToRefreshListView(getActivity());
	    // Item clicks come back to onItemClick in this class.
	    mPullToRefreshListView.setOnItemClickListener(this);

		mPullToRefreshListView.getRefreshableView().setDivider(null);
		mPullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		mPullToRefreshListView.getRefreshableView().setBackgroundResource(R.drawable.weibo_main_tile_background);

		mPullToRefreshListView.getRefreshableView().addHeaderView(headView);
		mPullToRefreshListView.getRefreshableView().addFooterView(footView);
        
		// Set after the header and footer are added, because older ListView releases need headers
		// and footers in place before an adapter is set.
		setListAdapter(mAdapter);

		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);

		// Registered here and unregistered in onDestroyView, so broadcasts reach the adapter only
		// while the view exists.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshMicroblogReceiver,
				new IntentFilter("refresh_microblog"));
		boolean bUpdateFromNet = false;
		if (mUnreadCount > 0) {
			bUpdateFromNet = true;
			mUnreadCount = 0;
		}
		performRefresh(bUpdateFromNet);
		return mPullToRefreshListView;
	}
	
    @Override
    public void onGetInfoResult(ListAsyncGetInfoTask task) {
        if (getActivity() != null && !getActivity().isFinishing()) {// 数据返回时fragment已经销毁的情况
            ObjectExtProxy.notifyForMicroblogList(mAdapter, task);
        }
    }
    @Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		performRefresh(true);
	}

	/**
	 * Ignored while a pull-down is already pending. A pending load-more does not block it: mState
	 * is overwritten, so the load-more result no longer matches and is dropped in onPostExecute.
	 */
	public void performRefresh(boolean bUpdateFromNet) {
		synchronized (mState) {
			if (mState == ListRequestState.PULL_DOWN_REFRESH) {
				return;
			} else {
				mState = ListRequestState.PULL_DOWN_REFRESH;
			}
		}
		
		// The footer is reset to its loading text but hidden, since a pull-down shows progress
		// through the list's own refresh indicator.
		tvFooterView.setText(R.string.weibo_foot_loading);

		footView.setVisibility(View.GONE);

		if (mGetAtListTask != null
				&& mGetAtListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetAtListTask.cancel(true);
		}
		// Long.MAX_VALUE as the max id puts no upper bound on ids, so the newest page is
		// requested.
		mGetAtListTask = new GetAtListTask(bUpdateFromNet, Long.MAX_VALUE);
		WbAsyncTask.executeOnExecutor(mGetAtListTask, new Void[0]);

	}

    @Override
	public void onLastItemVisible() {
		// Skipped when the end has been reached, when there is no adapter, or while any request is
		// pending.
		if (mIsNoMoreData || mAdapter == null || mState != ListRequestState.NORMAL)
			return;
		
		mState = ListRequestState.PULL_UP_LOAD_MORE;

		MicroblogInfoExt lastItem = (MicroblogInfoExt) mAdapter.getLastMicroblogItem();
		if (lastItem != null) {
			footView.setVisibility(View.VISIBLE);
			// The last item's irtId becomes the max id, which moves the page cursor past the rows
			// already shown.
			mGetAtListTask = new GetAtListTask(true, lastItem.getIrtId());
			WbAsyncTask.executeOnExecutor(mGetAtListTask, new Void[0]);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshMicroblogReceiver);
	}

	private BroadcastReceiver mRefreshMicroblogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0. Every type except 3 is passed to the adapter to update
			// the matching item.
			int refreshType = intent.getIntExtra("broadcast_action_type", 0);
			if (refreshType != 3)
			    mAdapter.refreshMicroblogInfo(intent);
		}
	};

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Gives the same navigation to the detail screen as onItemClick.
		MicroblogInfoExt obj = (MicroblogInfoExt) l.getAdapter().getItem(position);
		WeiboActivityUtils.toMicroblogDetailActivity(getActivity(), obj, false, false);
	}

	private class GetAtListTask extends WbAsyncTask<Void, Void, List<MicroblogInfoExt>> {
		private boolean mIsUpdateFromNet;
		public GetAtListTask(boolean isUpdateFromNet, long maxId) {
			super(MsgTopicInfoAtListFragment.this.getActivity(), maxId);
			mIsUpdateFromNet = isUpdateFromNet;
			// Overrides the task's page size, so each request asks for at most ten items.
			mPageSize = 10;
		}

		@Override
		protected List<MicroblogInfoExt> doInBackground(Void... params) {
			List<MicroblogInfoExt> result = null;
			ObjectExtProxy.MicroblogExtOption microblogExtOption = ObjectExtProxy.MicroblogExtOption.buildMicroblogAtMeOption();
			MicroblogInfoExtList list;
			try {
				// mMaxId is Long.MAX_VALUE for a pull-down, or the last item's irtId for a
				// load-more.
				list = MicroblogManager.INSTANCE.getMicroBlogService().getAtMeMicroblogList(mMaxId, mPageSize,
						microblogExtOption);
				if (list != null) {
					result = list.getItems();
					ConvertTweetListUtils.convertTopicList(result,true);
				}
			} catch (DaoException e) {
				e.printStackTrace();
				// The exception is kept for onPostExecute. result stays null, so the failure
				// branch builds its message from it.
				mDaoException = e;
			}

			if (result != null) {
				// Sent only after a successful fetch, even an empty one. The handler was built
				// with this fragment, which implements IGetInfoResult, and the option carries the
				// request context to the handler.
				MsgTopicInfoAtListFragment.this.mAsyncGetUserHandler.sendMessageToGetUser(microblogExtOption);
                MsgTopicInfoAtListFragment.this.mAsyncGetUserHandler.sendMessageToGetImageList(microblogExtOption);
				MsgTopicInfoAtListFragment.this.mAsyncGetUserHandler.sendMessageToGetCounterList(microblogExtOption);
			}

			return result;
		}

		@Override
		protected void onPostExecute(List<MicroblogInfoExt> result) {
			super.onPostExecute(result);
			// A result is applied only when the task's mode and mState agree. For example, a
			// load-more that finishes after a pull-down has started matches neither branch and is
			// dropped.
			if (this.isPullToRefresh()
					&& mState == ListRequestState.PULL_DOWN_REFRESH) {
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
				// On failure the old rows stay and mIsNoMoreData keeps its value. Only the header
				// is hidden.
				if (result == null) {
					ToastUtils.display(MsgTopicInfoAtListFragment.this.getActivity(),
							ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
					headerView.setVisibility(View.GONE);
				} else if (result.size() == 0) {
					mAdapter.clearData();
					mAdapter.notifyDataSetChanged();
					mIsNoMoreData = true;
					headerView.setVisibility(View.VISIBLE);
					headerView.setText(R.string.weibo_no_data_now);
				} else {
				    mIsNoMoreData = false;
					// A successful pull-down replaces all rows instead of merging them.
					mAdapter.setMicroblogData(result);
					mAdapter.notifyDataSetChanged();
					footView.setVisibility(View.GONE);
					headerView.setVisibility(View.GONE);
				}
				mState = ListRequestState.NORMAL;
			} else if (!this.isPullToRefresh()
					&& mState == ListRequestState.PULL_UP_LOAD_MORE) {
				footView.setVisibility(View.GONE);
				if (result != null) {
				    // An empty page ends paging. A failed page leaves mIsNoMoreData unchanged, so
				    // the next scroll to the end retries.
				    if (result.size() <= 0) {
				        mIsNoMoreData = true;
				    } else {
				        mIsNoMoreData = false;
	                    mAdapter.addMicroblogList(result);
	                    mAdapter.notifyDataSetChanged();
				    }
				} else {
					ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
				}
				mState = ListRequestState.NORMAL;
			}
			// Timing is logged for every finished task, whether or not its result was applied.
			OptimizeUtil.log("@我的微博列表", mBeginTime);
		}
	}


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() is the adapter that includes the header row, so position can be used
        // as it is, without subtracting the header.
        MicroblogInfoExt obj = (MicroblogInfoExt) parent.getAdapter().getItem(position);
        WeiboActivityUtils.toMicroblogDetailActivity(getActivity(), obj, false, false);
        
    }
	/**
	 * Affects loading only when called before the view is created.
	 */
	public void setUnreadCount(int count) {
		mUnreadCount = count;
	}
}
