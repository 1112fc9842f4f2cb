/*
 * Shows the comments that reply to the current user in a pull-to-refresh list, ten per page. The
 * first load and each pull-down call refresh, which fetches the first page; reaching the last row
 * fetches the page after the last shown comment id. mState is shared by both paths: it is set
 * before each request, read when results arrive on the UI thread to choose between replacing and
 * appending rows, then set back to NORMAL. After rows are shown, extra user, image and counter
 * data are requested through AsyncGetHandler and merged in by onGetInfoResult. Tapping a row
 * offers a reply or the commented microblog.
 */
package com.nd.android.weiboui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.adapter.MsgCommentListAdapter;
import com.nd.android.weiboui.bean.MicroblogCommentExt;
import com.nd.android.weiboui.bean.MicroblogCommentExtList;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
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

import utils.wbAtUtils.WbAtView;

public class MsgCommentListFragment extends PullToRefreshListFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
		ListAsyncGetInfoTask.IGetInfoResult {
	
	/**
	 * Argument key for the unread count that getInstance stores and onCreatePullToRefreshListView
	 * reads.
	 */
	private static final String PARAM_KEY = "unreadcount";
	
	private ProgressBar mFootProgressBar;
	
	private MsgCommentListAdapter mAdapter;

	private PullToRefreshListView mPullToRefreshListView;
	
	/**
	 * Set when a page comes back empty; while true, onLastItemVisible starts no more requests. A
	 * non-empty refresh or page clears it.
	 */
	private boolean mIsNoMoreData = false;
	
	private View mFootView;
	
	/**
	 * Header text that shows "loading" at start, the "no data" message after an empty refresh, and
	 * is hidden once rows or an error arrive.
	 */
	private TextView mHeaderView;
	
	private TextView tvFooterView;
	
	private GetCommentToMeListTask mGetCommentToMeListTask;
	
	/**
	 * Takes this fragment as its callback, so the extra data it fetches ends up in
	 * onGetInfoResult.
	 */
	private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);
	
	/**
	 * NORMAL means idle; PULL_DOWN_REFRESH and PULL_UP_LOAD_MORE mark which request is in flight
	 * and decide how its result is applied.
	 */
	private ListRequestState mState = ListRequestState.NORMAL;
	
	public static MsgCommentListFragment getInstance(int unreadCount){
		MsgCommentListFragment commentFragment = new MsgCommentListFragment();
		Bundle args = new Bundle();
		args.putInt(PARAM_KEY, unreadCount);
		commentFragment.setArguments(args);
		return commentFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		
		mAdapter = new MsgCommentListAdapter(getActivity());
		
		// The footer holds the load-more spinner and text; refresh hides it and onLastItemVisible
		// shows it.
		mFootView = inflater.inflate(R.layout.weibo_list_view_footer, null);
		mFootProgressBar = (ProgressBar) mFootView.findViewById(R.id.progressBar_footer);
		tvFooterView =(TextView) mFootView.findViewById(R.id.text_footer);
		
		View header = inflater.inflate(R.layout.weibo_list_view_header, null);
		
		mHeaderView = (TextView)header.findViewById(R.id.no_file);
		mHeaderView.setText(getActivity().getResources().getString(R.string.weibo_loading));
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		mHeaderView.setVisibility(View.VISIBLE);
		
		mPullToRefreshListView = new PullToRefreshListView(getActivity());
		mPullToRefreshListView.getRefreshableView().setBackgroundResource(R.drawable.weibo_main_tile_background);
		mPullToRefreshListView.getRefreshableView().setDivider(null);
		mPullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		mPullToRefreshListView.getRefreshableView().addHeaderView(header);
		mPullToRefreshListView.getRefreshableView().addFooterView(mFootView);
		setListAdapter(mAdapter);
		
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		
		// With no arguments the count stays 0, so refresh is called with false; a count such as 3
		// gives true.
		int unreadCount = 0;
		Bundle args = getArguments();
		if (args != null){
			unreadCount = args.getInt(PARAM_KEY);
		}
		
		boolean isRefresh = unreadCount > 0;
		refresh(isRefresh);
		
		return mPullToRefreshListView;
	}
	
	@Override
	public void onGetInfoResult(ListAsyncGetInfoTask task) {
		// The extra data can arrive after the screen has closed; notifying the adapter then is
		// skipped.
		if(getActivity() != null && !getActivity().isFinishing()){
			ObjectExtProxy.notifyForMsgComment(mAdapter, task);
		}
	}

	@Override
	public void onLastItemVisible() {
		
		if(mIsNoMoreData || mAdapter == null){
			return;
		}
		
		// A load-more starts only when idle, so it never overlaps a refresh or another load-more.
		if (mState == ListRequestState.NORMAL) {
			mState = ListRequestState.PULL_UP_LOAD_MORE;
			MicroblogCommentExt lastItem = mAdapter.getLastItem();
			if (lastItem != null) {
				mFootView.setVisibility(View.VISIBLE);
				// The last shown comment id bounds the next page, which continues the list from
				// where it ends.
				mGetCommentToMeListTask = new GetCommentToMeListTask(true, lastItem.getCmtId());
				WbAsyncTask.executeOnExecutor(mGetCommentToMeListTask, new Void[]{});
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh(true);
	}
	
	/**
	 * Does nothing while a refresh is already in flight; otherwise marks the refresh before
	 * starting the task.
	 */
	public void refresh(boolean isForceRefresh) {
		synchronized (mState) {
			if (mState == ListRequestState.PULL_DOWN_REFRESH) {
				return;
			} else {
				mState = ListRequestState.PULL_DOWN_REFRESH;
			}
		}
		
		tvFooterView.setText(R.string.weibo_foot_loading);
		mFootView.setVisibility(View.GONE);
		
		// A running load-more is cancelled so its page is not appended to the list this refresh
		// replaces.
		if (mGetCommentToMeListTask != null
				&& mGetCommentToMeListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetCommentToMeListTask.cancel(true);
		}
		
		// Long.MAX_VALUE takes the place of the last comment id used by paging, to request the
		// first page.
		WbAsyncTask.executeOnExecutor(new GetCommentToMeListTask(isForceRefresh,
				Long.MAX_VALUE), new Void[]{});
	}
	
	@Override
	public void onListItemClick(ListView parent, View view, int position, long id) {
		// The list has a header row, so the list's own adapter is used to map the position; the
		// header and footer give no item and are skipped by the null check.
		MicroblogCommentExt info = (MicroblogCommentExt) parent.getAdapter().getItem(position);
		if(info != null){
			onCommentClickMsg(info);
		}
	}
	
	private void onCommentClickMsg(MicroblogCommentExt replyInfo) {
		if(replyInfo != null){
			MicroblogInfoExt topicInfo = null;
			if (replyInfo != null && 
					replyInfo.getMicroblogInfoExt() != null) {
				topicInfo = replyInfo.getMicroblogInfoExt();
			}
			
			// The choice dialog appears only for a comment that has text and belongs to a
			// microblog with a positive mid.
			if (topicInfo != null && topicInfo.getMid() > 0) {
				String str = replyInfo.getContent();				
				String[] items = new String[] { 
						getActivity().getResources().getString(R.string.weibo_replydeil), 
						getActivity().getResources().getString(R.string.weibo_goto_weibo_detail)
						};
				
				if (items != null && !TextUtils.isEmpty(str)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// The index matches the order of items: 0 opens the reply editor, 1
							// opens the microblog.
							switch (item) {
							case 0:
								startWriteComment(replyInfo);
								break;
							case 1:
								startCommentListActivity(replyInfo);
								break;
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.setCanceledOnTouchOutside(true);
					alert.show();						
				}
			}
		}
	}
	
	private void startWriteComment(MicroblogCommentExt replyInfo) {
		// The editor is prefilled with the reply prefix and an at-tag built from the comment
		// author's nickname and uid.
		StringBuilder sbContent = new StringBuilder();
		sbContent.append(getResources().getString(R.string.weibo_reply_comment_head_no_at));
		sbContent.append(WbAtView.getMTagString(replyInfo.getUser().getNickname(), replyInfo.getUid()));
		// The reply targets the commented microblog, identified by its owner uid and its id.
		WeiboActivityUtils.toMicroblogCommentActivity(getActivity(), 
				replyInfo.getMicroblogInfoExt().getUid(), 
				replyInfo.getMicroblogInfoExt().getId(), 
				sbContent.toString(), false);
	}

	private void startCommentListActivity(MicroblogCommentExt replyInfo) {
		MicroblogInfoExt topicInfo = null;
		if (replyInfo != null
				&& replyInfo.getMicroblogInfoExt() != null) {
			topicInfo = replyInfo
					.getMicroblogInfoExt();
		}
		WeiboActivityUtils.toMicroblogDetailActivity(getActivity(), 
				topicInfo, false, false);
	}
	
	private class GetCommentToMeListTask extends
	WbAsyncTask<Void, List<MicroblogCommentExt>, Void> {
		
		private boolean mIsForceRefresh;
		
		public GetCommentToMeListTask(boolean isForceRefresh, long maxId) {
			super(getActivity(), maxId);
			
			mIsForceRefresh = isForceRefresh;
			// Ten comments per page for both refresh and load-more.
			mPageSize = 10;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			List<MicroblogCommentExt> list = null;
			// The same option object is given to the request and to the three follow-up messages
			// below.
			ObjectExtProxy.MicroblogExtOption microblogExtOption = ObjectExtProxy.MicroblogExtOption.buildCommentMeListOption();
			
			try {
				MicroblogCommentExtList  result = MicroblogManager.INSTANCE.getMicroblogCommentService().getReplyMeCommentList(mMaxId, mPageSize, microblogExtOption);
				if (result !=  null) {
					list = result.getItems();
					ConvertTweetListUtils.convertReplyTopicList(list, true);
				}
			} catch (DaoException e) {
				e.printStackTrace();
				// Kept so onProgressUpdate can show a matching error message; the list stays null
				// in this case.
				mDaoException = e;
			}
			
			// Rows are published before the follow-up requests are queued, so the list shows
			// before the extra data arrives.
			publishProgress(list);
			
			// Follow-up requests are sent only when a list came back, empty or not.
			if (list != null) {
				mAsyncGetUserHandler.sendMessageToGetUser(microblogExtOption);
				mAsyncGetUserHandler.sendMessageToGetImageList(microblogExtOption);
				mAsyncGetUserHandler.sendMessageToGetCounterList(microblogExtOption);
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(List<MicroblogCommentExt>... value) {
			List<MicroblogCommentExt> result = value[0];
			// Results are applied only when the task kind matches the current state; a result
			// whose state has since changed is dropped.
			if (isPullToRefresh() && mState == ListRequestState.PULL_DOWN_REFRESH) {
				
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
				
				// A null list means the request failed or returned nothing, so an error toast is
				// shown and existing rows are kept.
				if (result == null) {
					ToastUtils.display(getActivity(), ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
					mHeaderView.setVisibility(View.GONE);
				} else if (result.size() == 0) {
					mAdapter.clearData();
					mAdapter.notifyDataSetChanged();
					mIsNoMoreData = true;
					mHeaderView.setVisibility(View.VISIBLE);
					mHeaderView.setText(R.string.weibo_no_data_now);
				} else {
					mIsNoMoreData = false;
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();
					mHeaderView.setVisibility(View.GONE);
				}
				mState = ListRequestState.NORMAL;
			} else if (!isPullToRefresh() && mState == ListRequestState.PULL_UP_LOAD_MORE) {
				
				mFootView.setVisibility(View.GONE);
				
				// On failure the rows already shown stay as they are and mIsNoMoreData is
				// unchanged, so scrolling to the end again retries.
				if (result == null) {
					ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
				} else if(result.size() <= 0){
					mIsNoMoreData = true;
				} else {
					mIsNoMoreData = false;
					mAdapter.addData(result);
					mAdapter.notifyDataSetChanged();
				}
				
				mState = ListRequestState.NORMAL;

			}
			
			// Writes a timing entry labelled for this list, using the task's begin time.
			OptimizeUtil.log("我的微博的评论列表", mBeginTime); // 性能分析 Log
		}
		
	}

}
