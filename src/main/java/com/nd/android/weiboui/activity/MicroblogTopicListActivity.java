/*
 * Lists the posts for one hashtag, taken from the "tags_name" extra, with pull-down refresh and
 * load-more paging. Both gestures start GetHashTagsListTask with a max id: Long.MAX_VALUE for the
 * newest page, or the last item's mid for the next page. mState guards against repeat requests of
 * the same kind. The task shows the page in onProgressUpdate, then fetches counters in the
 * background and applies them in onPostExecute before resetting mState. Local posts from the base
 * class are kept only if their text contains the keyword. The compose button passes the local
 * broadcast action, which ties newly composed posts to the receiver the base class registers.
 */
package com.nd.android.weiboui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounterList;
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
import com.nd.android.weiboui.utils.NetWorkUtils;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.android.weiboui.widget.MicroblogTitleBar;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * 话题微博列表页
 */
public class MicroblogTopicListActivity extends MicroblogListBaseActivity implements AdapterView.OnItemClickListener,
					MicroblogTitleBar.TitleBarCallback {

	private View mHeaderView;
	private View mFootView;
	private MicroblogTitleBar mTitleBar;

	private String mKeyword;
	private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mKeyword = this.getIntent().getStringExtra("tags_name");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.weibo_hashtags_list);
		initView();
		initEvent();
		// 手动刷新显示刷新栏
		mListView.showRefreshView();
		// With the pull-to-refresh library, setRefreshing starts a refresh that goes through
		// onRefresh and loads the first page; false means no scroll animation.
		mListView.setRefreshing(false);
	}
	
	private void initView() {
		mTitleBar = (MicroblogTitleBar) this.findViewById(R.id.titleBar);
		mTitleBar.setCallback(MicroblogTopicListActivity.this);
		mTitleBar.setTitle(mKeyword);
		mTitleBar.setRightButtonVisibility(View.VISIBLE);
		mTitleBar.setRightButtonBackground(R.drawable.weibo_xy_actionbar_edit_background);
		
		mListView = (PullToRefreshListView) findViewById(R.id.tweet_list_view);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = inflater.inflate(R.layout.weibo_hashtags_list_header, null);
		((TextView) mHeaderView.findViewById(R.id.name)).setText("#" + mKeyword + "#");
		// The header is not selectable and shifts item positions by one.
		mListView.getRefreshableView().addHeaderView(mHeaderView, null, false);
		mFootView = inflater.inflate(R.layout.weibo_list_view_footer, null);
		// The footer stays hidden except while a load-more request is running.
		mListView.getRefreshableView().addFooterView(mFootView, null, false);
		mAdapter = new MicroblogListAdapter(this);
		mAdapter.setIsNeedLocalForwardBroadcast(true);
		mListView.setAdapter(mAdapter);
	}
	
	private void initEvent() {
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
	}

	@Override
	protected boolean interceptAddLocal(MicroblogInfoExt microblogInfoExt) {
		// Posts whose text lacks the keyword are rejected, so the base class neither caches nor
		// shows them here.
		if (!microblogInfoExt.getArticle().contains(mKeyword)) { return true; }
		return super.interceptAddLocal(microblogInfoExt);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent.getAdapter() accounts for the header, so position maps to the right post.
		MicroblogInfoExt tweet = (MicroblogInfoExt) parent.getAdapter().getItem(position);
		WeiboActivityUtils.toMicroblogDetailActivity(this, tweet, false, false);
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
	public void onGetInfoResult(ListAsyncGetInfoTask task) {
		// Results that arrive after the activity is finishing are dropped.
		if (isFinishing()) { return; }
		ObjectExtProxy.notifyForMicroblogList(mAdapter, task);
	}

	// 处理下拉刷新
	@Override
	public synchronized void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		// Only a refresh already in flight blocks this one; a running load-more does not.
		if (mState == ListRequestState.PULL_DOWN_REFRESH) { return; }
		if (!NetWorkUtils.JudgeNetWorkStatus(MicroblogTopicListActivity.this)) {
			// Without a network, the refresh header closes after one second and mState is left
			// unchanged.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (mListView != null) {
						mListView.onRefreshComplete();
					}
				}
			}, 1000);
			ToastUtils.display(R.string.weibo_net_warn_no_network);
		} else {
			mState = ListRequestState.PULL_DOWN_REFRESH;
			WbAsyncTask.executeOnExecutor(new GetHashTagsListTask(MicroblogTopicListActivity.this, Long.MAX_VALUE), new Void[0]);
		}
	}

	@Override
	public synchronized void onLastItemVisible() {
		// Load-more starts only when no request is running and the last page was not empty.
		if (!mHasMoreMicroblog || mState != ListRequestState.NORMAL) { return; }
		if (!NetWorkUtils.JudgeNetWorkStatus(MicroblogTopicListActivity.this)) {
			ToastUtils.display(this, R.string.weibo_net_warn_no_network);
		} else {
			mState = ListRequestState.PULL_UP_LOAD_MORE;
			Object obj = mAdapter.getLastMicroblogItem();
			MicroblogInfoExt lastItem = null;
			if (obj != null && obj instanceof MicroblogInfoExt) {
				lastItem = (MicroblogInfoExt) obj;
			}
			if (lastItem != null) {
				mFootView.setVisibility(View.VISIBLE);
				// The last item's mid is the cursor for the next page.
				WbAsyncTask.executeOnExecutor(new GetHashTagsListTask(MicroblogTopicListActivity.this, lastItem.getMid()), new Void[0]);
			}
		}
	}

	/**
	 * Fields such as mMaxId, mPageSize, mContext, mDaoException and mBeginTime, and
	 * isPullToRefresh, come from WbAsyncTask. Here isPullToRefresh tells a refresh apart from a
	 * load-more.
	 */
	private class GetHashTagsListTask extends WbAsyncTask<Void, List<MicroblogInfoExt>, CmtIrtObjectCounterList> {

		public GetHashTagsListTask(Context ctx, long maxId) {
			super(ctx, maxId);
		}
		
		@Override
		protected CmtIrtObjectCounterList doInBackground(Void... ids) {
			List<MicroblogInfoExt> microblogInfos = null;
			ObjectExtProxy.MicroblogExtOption option = ObjectExtProxy.MicroblogExtOption.buildMicroblogListOption();
			try {
			    MicroblogInfoExtList list =  MicroblogManager.INSTANCE
                        .getMBTimeLineService().getTopicMicroBlogList(mKeyword, mMaxId, mPageSize, option);
			    if (list != null) {
			        microblogInfos = list.getItems();
			        ConvertTweetListUtils.convertTopicList(microblogInfos, true);
			    }
			} catch (DaoException e) {
				e.printStackTrace();
				mDaoException = e;
			}
			// Publishes null on an exception or an empty response, so the UI reports an error
			// instead of clearing the list.
			publishProgress(microblogInfos);
			
			CmtIrtObjectCounterList microblogInfoListCounter = null;
			// User, image and counter lookups run only when a page was returned.
			if (microblogInfos != null) {
				mAsyncGetUserHandler.sendMessageToGetUser(option);
				mAsyncGetUserHandler.sendMessageToGetImageList(option);
				
				microblogInfoListCounter = ObjectExtProxy.getMicroblogInfoListCounter(microblogInfos);
			}
			return microblogInfoListCounter;
		}

		@Override
		protected void onProgressUpdate(List<MicroblogInfoExt>... values) {
			super.onProgressUpdate(values);
			List<MicroblogInfoExt> result = values[0];
			
			// Both the refresh header and the footer are closed whatever the outcome.
			mListView.onRefreshComplete();
			mFootView.setVisibility(View.GONE);
			if (result == null) {
				if (!NetWorkUtils.JudgeNetWorkStatus(mContext)) {
					ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
				} else {
					ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
				}
				// 刷新出错不能移动位置
			} else {
				if (isPullToRefresh()) {
					// On refresh, local posts are put at the top of the new first page, which then
					// replaces the adapter data, and paging is enabled again.
					mergeLocalMicroblog(result);
					mAdapter.setMicroblogData(result);
					mHasMoreMicroblog = true;
				} else {
					if (result.size() == 0) {
						// An empty load-more page ends paging, so later onLastItemVisible calls
						// return early.
						mHasMoreMicroblog = false;
					} else {
						mAdapter.addMicroblogList(result);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPostExecute(CmtIrtObjectCounterList result) {
			if (result != null) {
			    // Counters are applied to the whole adapter list, not just this page.
			    ObjectExtProxy.setMicroblogInfoListCounter(result, mAdapter.getMicroblogData());
				mAdapter.notifyDataSetChanged();
			}
			// The state is reset only if it still matches this task's kind. Example: if a refresh
			// starts while a load-more is running, mState becomes PULL_DOWN_REFRESH. The load-more
			// task then leaves it alone, and the refresh task resets it when it finishes.
			if (isPullToRefresh() && mState == ListRequestState.PULL_DOWN_REFRESH
					|| !isPullToRefresh() && mState == ListRequestState.PULL_UP_LOAD_MORE) {
				mState = ListRequestState.NORMAL;
			}
			
			OptimizeUtil.log("话题微博列表", mBeginTime);
		}
	}

	@Override
	public void handleBackButtonClick() {
		finish();
	}

	@Override
	public void handleRightButtonClick() {
		// Prefills "#keyword#" and passes mLocalBroadcastAction, the action the base class listens
		// on for local posts.
		WeiboActivityUtils.toMicroblogComposeActivity(this, "#" + mKeyword + "#", mLocalBroadcastAction);
	}
}
