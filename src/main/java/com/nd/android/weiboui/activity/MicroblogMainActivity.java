/*
 * Shows the square timeline in a pull-to-refresh list, below a header whose three entries open
 * MicroblogMessageActivity on the matching page. A pull-down refresh and load-more both run
 * GetSquareListTask. The inherited mState field blocks overlapping requests of the same kind and
 * is set back to NORMAL in onPostExecute. The task first publishes the page so the list updates.
 * It then reads counters in the background and applies them to the whole adapter. Each onResume
 * reloads the unread counts with GetUnreadCountTask, which keeps the counter so a header click can
 * pass it to the message screen.
 */
package com.nd.android.weiboui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounterList;
import com.nd.android.cmtirt.bean.counter.CmtIrtUnreadCounter;
import com.nd.android.cmtirt.service.CmtIrtServiceFactory;
import com.nd.android.homepage.constant.ListRequestState;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.adapter.MicroblogListAdapter;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.MicroblogInfoExtList;
import com.nd.android.weiboui.business.MicroblogManager;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.android.weiboui.business.OptimizeUtil;
import com.nd.android.weiboui.task.AsyncGetHandler;
import com.nd.android.weiboui.task.ListAsyncGetInfoTask;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.ConvertTweetListUtils;
import com.nd.android.weiboui.utils.NetWorkUtils;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.android.weiboui.widget.MicroblogTitleBar;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.weibo.WeiboComponent;

import java.util.List;

/**
 * 微博广场（页面 weiboSquareList）：所有人的最新微博，下拉刷新、上拉加载更多；
 * 顶部是评论我的、@我的、赞我的三个消息入口，标题栏右侧发微博
 */
public class MicroblogMainActivity extends MicroblogListBaseActivity implements AdapterView.OnItemClickListener,
		MicroblogTitleBar.TitleBarCallback, View.OnClickListener {

	/**
	 * The footer is shown only while a load-more request runs and is hidden as soon as its page
	 * arrives.
	 */
	private View mFootView;
	private TextView mTvCmtCount;
	private TextView mTvAtCount;
	private TextView mTvPraiseCount;
	/**
	 * Null until the first successful unread fetch; onClick only attaches it when set.
	 */
	private CmtIrtUnreadCounter mUnreadCounter;
	/**
	 * Created with the activity. doInBackground sends it messages from the worker thread to load
	 * users and images for the fetched page.
	 */
	private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_xiaoyou_weibo_list);
		initView();
		mListView.showRefreshView();
		mListView.setRefreshing(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the counts change after the user comes back from the message
		// screen.
		WbAsyncTask.executeOnExecutor(new GetUnreadCountTask(this));
	}

	private void initView() {
		MicroblogTitleBar titleBar = (MicroblogTitleBar) findViewById(R.id.titleBar);
		titleBar.setCallback(this);
		// A non-empty WeiboComponent title replaces the default string resource.
		if (TextUtils.isEmpty(WeiboComponent.PROPERTY_PUBLIC_MICROBLOG_TITLE)) {
			titleBar.setTitle(R.string.weibo_common_weibo);
		} else {
			titleBar.setTitle(WeiboComponent.PROPERTY_PUBLIC_MICROBLOG_TITLE);
		}
		// The left button is hidden, but handleBackButtonClick still finishes the activity if it
		// is called.
		titleBar.setLeftButtonVisibility(View.INVISIBLE);
		titleBar.setRightButtonBackground(R.drawable.weibo_xy_actionbar_edit_background);
		titleBar.setRightButtonVisibility(View.VISIBLE);

		ViewStub messageStub = (ViewStub) findViewById(R.id.stub_tweet_message_header);
		messageStub.setLayoutResource(R.layout.weibo_xy_tweet_header_message);
		// A ViewStub can be inflated only once, because inflate removes the stub from the
		// hierarchy. initView must therefore run once per activity.
		View messageHeader = messageStub.inflate();
		messageHeader.findViewById(R.id.rlTopCmt).setOnClickListener(this);
		messageHeader.findViewById(R.id.rlTopAt).setOnClickListener(this);
		messageHeader.findViewById(R.id.rlTopPraise).setOnClickListener(this);
		mTvCmtCount = (TextView) messageHeader.findViewById(R.id.tvTopCmtCnt);
		mTvAtCount = (TextView) messageHeader.findViewById(R.id.tvTopAtCnt);
		mTvPraiseCount = (TextView) messageHeader.findViewById(R.id.tvTopPraiseCnt);

		mListView = (PullToRefreshListView) findViewById(R.id.lvContent);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFootView = inflater.inflate(R.layout.weibo_list_view_footer, null);
		// The footer is added as non-selectable, and onItemClick ignores it anyway because its
		// item is not a MicroblogInfoExt.
		mListView.getRefreshableView().addFooterView(mFootView, null, false);
		mAdapter = new MicroblogListAdapter(this);
		mAdapter.setIsNeedLocalForwardBroadcast(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
	}

	@Override
	protected void setAllowHandleLocal() {
		mAllowHandleLocal = true;
	}

	@Override
	protected void onAddMicroblog() {
	}

	@Override
	protected void onDelMicroblog() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent.getAdapter() returns the list's own adapter, which includes header and footer
		// rows, so the position maps to the right row. The instanceof check skips rows that are
		// not microblogs.
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof MicroblogInfoExt) {
			WeiboActivityUtils.toMicroblogDetailActivity(this, (MicroblogInfoExt) item, false, false);
		}
	}

	@Override
	public void onClick(View v) {
		int page;
		int id = v.getId();
		// Any click that is not the comment or the @ entry opens the praise page. For example,
		// rlTopPraise gives PAGE_PRAISE, which is 3.
		if (id == R.id.rlTopCmt) {
			page = MicroblogMessageActivity.PAGE_COMMENT;
		} else if (id == R.id.rlTopAt) {
			page = MicroblogMessageActivity.PAGE_AT_MICROBLOG;
		} else {
			page = MicroblogMessageActivity.PAGE_PRAISE;
		}
		Intent intent = new Intent(this, MicroblogMessageActivity.class);
		intent.putExtra(MicroblogMessageActivity.KEY_PAGE, page);
		// Without a counter, MicroblogMessageActivity falls back to an empty one.
		if (mUnreadCounter != null) {
			intent.putExtra(MicroblogMessageActivity.KEY_UNREAD, mUnreadCounter);
		}
		startActivity(intent);
	}

	@Override
	public void onGetInfoResult(ListAsyncGetInfoTask task) {
		// Stops adapter updates once the activity is going away.
		if (isFinishing()) {
			return;
		}
		ObjectExtProxy.notifyForMicroblogList(mAdapter, task);
	}

	@Override
	public synchronized void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A second pull-down while a refresh is running is ignored. A running load-more does not
		// block a refresh.
		if (mState == ListRequestState.PULL_DOWN_REFRESH) {
			return;
		}
		if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
			// With no network no task starts. The refresh header is closed after 1000 ms and a
			// warning toast is shown at once.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mListView.onRefreshComplete();
				}
			}, 1000);
			ToastUtils.display(R.string.weibo_net_warn_no_network);
		} else {
			mState = ListRequestState.PULL_DOWN_REFRESH;
			// Long.MAX_VALUE serves as maxId so the task loads the newest page.
			WbAsyncTask.executeOnExecutor(new GetSquareListTask(this, Long.MAX_VALUE));
		}
	}

	@Override
	public synchronized void onLastItemVisible() {
		// Does nothing when the last page came back empty or any request is still in progress.
		if (!mHasMoreMicroblog || mState != ListRequestState.NORMAL) {
			return;
		}
		// The mid of the last item on screen becomes the next request's maxId. For example, a last
		// mid of 1050 requests the page that follows it. If the last item is not a
		// MicroblogInfoExt, no request starts and mState stays NORMAL.
		Object last = mAdapter.getLastMicroblogItem();
		if (last instanceof MicroblogInfoExt) {
			mState = ListRequestState.PULL_UP_LOAD_MORE;
			mFootView.setVisibility(View.VISIBLE);
			WbAsyncTask.executeOnExecutor(new GetSquareListTask(this, ((MicroblogInfoExt) last).getMid()));
		}
	}

	@Override
	public void handleBackButtonClick() {
		finish();
	}

	@Override
	public void handleRightButtonClick() {
		WeiboActivityUtils.toMicroblogComposeActivity(this, null, mLocalBroadcastAction);
	}

	/**
	 * 获取一页广场微博；maxId 为 Long.MAX_VALUE 时是下拉刷新
	 */
	private class GetSquareListTask extends WbAsyncTask<Void, List<MicroblogInfoExt>, CmtIrtObjectCounterList> {

		/**
		 * maxId goes to the WbAsyncTask constructor, and doInBackground reads it as mMaxId.
		 */
		public GetSquareListTask(Context ctx, long maxId) {
			super(ctx, maxId);
		}

		@Override
		protected CmtIrtObjectCounterList doInBackground(Void... params) {
			// Stays null when the request fails or returns no list. A null value passed to
			// publishProgress later means failure, while an empty list means no more items.
			List<MicroblogInfoExt> microblogInfos = null;
			ObjectExtProxy.MicroblogExtOption option = ObjectExtProxy.MicroblogExtOption.buildMicroblogListOption();
			try {
				MicroblogInfoExtList list = MicroblogManager.INSTANCE.getMBTimeLineService()
						.getSquareList(mMaxId, mPageSize, option);
				if (list != null) {
					microblogInfos = list.getItems();
					ConvertTweetListUtils.convertTopicList(microblogInfos, true);
				}
			} catch (DaoException e) {
				e.printStackTrace();
				mDaoException = e;
			}
			// The page is published before the counter request, so the list shows without waiting
			// for counters. It is also published on failure so the UI can end the refresh and show
			// the error.
			publishProgress(microblogInfos);
			CmtIrtObjectCounterList counters = null;
			// Users, images and counters are requested only for a page that loaded. A failed page
			// therefore returns null and onPostExecute changes no counters.
			if (microblogInfos != null) {
				mAsyncGetUserHandler.sendMessageToGetUser(option);
				mAsyncGetUserHandler.sendMessageToGetImageList(option);
				counters = ObjectExtProxy.getMicroblogInfoListCounter(microblogInfos);
			}
			return counters;
		}

		@Override
		protected void onProgressUpdate(List<MicroblogInfoExt>... values) {
			super.onProgressUpdate(values);
			List<MicroblogInfoExt> result = values[0];
			// The refresh header and footer are closed for every outcome, whether the page loaded
			// or failed.
			mListView.onRefreshComplete();
			mFootView.setVisibility(View.GONE);
			// For a failure, the toast shows a no-network warning if the connection is gone and
			// otherwise the message derived from the stored DaoException.
			if (result == null) {
				if (!NetWorkUtils.JudgeNetWorkStatus(mContext)) {
					ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
				} else {
					ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
				}
			} else if (isPullToRefresh()) {
				// A refresh merges local microblogs into the new page and then replaces all
				// adapter data. It also allows load-more again even after an earlier empty page.
				mergeLocalMicroblog(result);
				mAdapter.setMicroblogData(result);
				mHasMoreMicroblog = true;
			} else if (result.isEmpty()) {
				mHasMoreMicroblog = false;
			} else {
				mAdapter.addMicroblogList(result);
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(CmtIrtObjectCounterList result) {
			if (result != null) {
				// Counters are applied to all data in the adapter, not only to the page just
				// fetched.
				ObjectExtProxy.setMicroblogInfoListCounter(result, mAdapter.getMicroblogData());
				mAdapter.notifyDataSetChanged();
			}
			// && binds tighter than ||, so each task resets mState only while it still shows this
			// task's own kind. For example, if a refresh starts during a load-more, mState becomes
			// PULL_DOWN_REFRESH and the finishing load-more leaves it alone; only the refresh task
			// sets it back to NORMAL.
			if (isPullToRefresh() && mState == ListRequestState.PULL_DOWN_REFRESH
					|| !isPullToRefresh() && mState == ListRequestState.PULL_UP_LOAD_MORE) {
				mState = ListRequestState.NORMAL;
			}
			// Logs the square list timing from mBeginTime once counters are done.
			OptimizeUtil.log(OptimizeUtil.ContextPoint.WB_SQUARE_MICRO_BLOG_LIST, mBeginTime);
		}
	}

	/**
	 * 消息入口的计数：评论我的、@我的、赞我的
	 */
	private class GetUnreadCountTask extends WbAsyncTask<Void, Void, CmtIrtUnreadCounter> {

		public GetUnreadCountTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected CmtIrtUnreadCounter doInBackground(Void... params) {
			try {
				// Asks for unread counts of the "MICROBLOG" object type. A failure returns null.
				return CmtIrtServiceFactory.INSTANCE.getCmtIrtCounterService().getObjectUnreadCounter("MICROBLOG");
			} catch (DaoException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(CmtIrtUnreadCounter counter) {
			super.onPostExecute(counter);
			// On failure the three counts keep their previous text, and mUnreadCounter keeps its
			// previous value.
			if (counter != null) {
				mUnreadCounter = counter;
				mTvCmtCount.setText(String.valueOf(counter.getComment()));
				mTvAtCount.setText(String.valueOf(counter.getAt()));
				mTvPraiseCount.setText(String.valueOf(counter.getPraise()));
			}
		}
	}
}
