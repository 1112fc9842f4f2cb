/*
 * Shows a paged list of comments that mention the current user, fetched ten at a time on a
 * background task. Loading waits until the fragment's view exists and it is visible, tracked by a
 * small view-state machine so the first load runs once. Pull-down refresh starts from the newest
 * comment and replaces the list, while reaching the last row fetches the next page from the last
 * item's irt id and appends it. A shared request state keeps refresh and load-more from
 * overlapping, and after each page a handler fetches users, images and counters that come back
 * through onGetInfoResult. Tapping a comment offers to reply to it or open its post.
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
import android.widget.LinearLayout;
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

public class MsgCmtAtListFragment extends PullToRefreshListFragment implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, ListAsyncGetInfoTask.IGetInfoResult
{
	private PullToRefreshListView mPullToRefreshListView;
	private TextView headerView;
	private MsgCommentListAdapter mAdapter;
	private View footView;
	private TextView	tvFooterView;
	private ProgressBar mFootProgressBar;
	/**
	 * Set true when a page comes back empty, which blocks load-more until a later page has items.
	 */
	private boolean mIsNoMoreData = false;
	private GetAtListTask mGetAtListTask;
	private int mUnreadCount;
	private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);

	/**
	 * NORMAL when idle, PULL_DOWN_REFRESH or PULL_UP_LOAD_MORE while a task runs; onProgressUpdate
	 * resets it to NORMAL only in the branch that matches.
	 */
	private ListRequestState	mState	= ListRequestState.NORMAL;
	private enum State {NORMAL, VIEW_CREATE,USER_VISIBLE,LOAD_FINISH}
	/**
	 * VIEW_CREATE means the view is built but not yet visible, USER_VISIBLE means visible before
	 * the view existed, and LOAD_FINISH means initData has run, so later visibility changes do not
	 * reload.
	 */
	private State mViewState = State.NORMAL;

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState)
	{

		View header = inflater.inflate(R.layout.weibo_list_view_header, null);
		headerView = (TextView) header.findViewById(R.id.no_file);
		headerView.setText(this.getActivity().getResources().getString(R.string.weibo_loading));
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		headerView.setVisibility(View.VISIBLE);

        mAdapter = new MsgCommentListAdapter(getActivity());

		footView = (LinearLayout) inflater.inflate(R.layout.weibo_list_view_footer, null);
		mFootProgressBar = (ProgressBar) footView.findViewById(R.id.progressBar_footer);
		tvFooterView=(TextView) footView.findViewById(R.id.text_footer);

		mPullToRefreshListView = new PullToRefreshListView(this.getActivity());

		mPullToRefreshListView.getRefreshableView().setDivider(null);
		mPullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		mPullToRefreshListView.getRefreshableView().setBackgroundResource(R.drawable.weibo_main_tile_background);
		mPullToRefreshListView.getRefreshableView().addHeaderView(header);
		mPullToRefreshListView.getRefreshableView().addFooterView(footView);

		setListAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		// Whichever happens second, view creation or becoming visible, triggers the first load.
		if (mViewState == State.USER_VISIBLE){
			initData();
		}else{
			mViewState = State.VIEW_CREATE;
		}
		return mPullToRefreshListView;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // Once LOAD_FINISH is reached, swiping back to this page does nothing; only pull-down
	    // refresh reloads.
	    if(isVisibleToUser && mViewState != State.LOAD_FINISH){
		    if (mViewState == State.VIEW_CREATE){
		    	initData();
		    }else{
		    	mViewState = State.USER_VISIBLE;
		    }
	    }
	}

	/**
	 * 异步获取具体数据之后的回调方法
	 * @param task	获取数据的异步任务
	 */
	public void onGetInfoResult(ListAsyncGetInfoTask task)
	{
		// Follow-up results can arrive after the activity has closed, so they are dropped then.
		if (getActivity() != null && !getActivity().isFinishing()) 
		{
			ObjectExtProxy.notifyForMsgComment(mAdapter, task);	
		}
	}
	private void initData()
	{
		boolean isRefresh = false ;
		if(mViewState != State.LOAD_FINISH)
		{
			mViewState = State.LOAD_FINISH ;

			// An unread count set before the first load marks it as a refresh; for example a count
			// of 3 gives isRefresh true and resets the count to 0.
			if(mUnreadCount > 0)
			{				
				isRefresh = true ;
				mUnreadCount = 0 ;	
			}
			this.refresh(isRefresh);
		}
	}
	@Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    	this.refresh(true);
	}

	public void refresh(boolean isManual)
	{
		// A refresh already in progress makes this call a no-op.
		synchronized (mState)
		{
			if(mState == ListRequestState.PULL_DOWN_REFRESH)
			{	
				return;
			}
			else
			{
				mState 	= ListRequestState.PULL_DOWN_REFRESH;
			}
		}

		this.tvFooterView.setText(R.string.weibo_foot_loading);
		this.footView.setVisibility(View.GONE);
		
		// Load-more tasks share this field, so a running load-more is cancelled too, keeping an
		// old page from landing in the refreshed list.
		if(mGetAtListTask != null && mGetAtListTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			mGetAtListTask.cancel(true) ;	
		}
		// Long.MAX_VALUE as the max id asks for the newest comments.
		mGetAtListTask = new GetAtListTask(isManual, Long.MAX_VALUE);
		WbAsyncTask.executeOnExecutor(mGetAtListTask, new Void[0]);
	}

	@Override
	public void onLastItemVisible()
	{
		// Load-more starts only when idle and the last page was not empty.
		if(mIsNoMoreData || mAdapter == null || mState != ListRequestState.NORMAL)
		{
			return ;
		}

		mState 	= ListRequestState.PULL_UP_LOAD_MORE;
		MicroblogCommentExt replyInfo = mAdapter.getLastItem();	
		if (replyInfo != null)
		{
			footView.setVisibility(View.VISIBLE);
			// The last item's irt id is the cursor for the next page.
			mGetAtListTask = new GetAtListTask(true, replyInfo.getIrtId()) ;
			WbAsyncTask.executeOnExecutor(mGetAtListTask, new Void[0]);
		}
	}

	/**
	 * Fetches one page of comments that mention the user, from mMaxId with a page size of 10, and
	 * applies it on the UI thread.
	 */
	private class GetAtListTask extends WbAsyncTask<Void, List<MicroblogCommentExt>, Void>{
		private boolean isRefresh = false ;

		public GetAtListTask(boolean isRefresh, long maxId) {
			super(getActivity(), maxId);
			this.isRefresh = isRefresh;	
			mPageSize = 10;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			 List<MicroblogCommentExt> list = null;
			 ObjectExtProxy.MicroblogExtOption microblogExtOption = ObjectExtProxy.MicroblogExtOption.buildCommentAtMeListOption();
			 try
			 {
				 // On DaoException the list stays null and the exception is kept so the UI thread
				 // can show its message.
				 MicroblogCommentExtList result = MicroblogManager.INSTANCE.getMicroblogCommentService().getAtMeCommentList(mMaxId, mPageSize, microblogExtOption);
				 if(result != null)
				 {
				 	list = result.getItems();
				 	ConvertTweetListUtils.convertReplyTopicList(list, true);
				 }
			 }
			 catch (DaoException e)
			 {
				 e.printStackTrace();
				 mDaoException = e;
			 }
			 // Published on success and failure alike: null means an error, an empty list means
			 // nothing more.
			 publishProgress(list);
			 //发送异步获取用户、图片、计数列表消息
			 if(list != null)
			 {
				 // Extra fetches run only for a non-null page and report back through
				 // onGetInfoResult.
				 mAsyncGetUserHandler.sendMessageToGetUser(microblogExtOption);
				 mAsyncGetUserHandler.sendMessageToGetImageList(microblogExtOption);
				 mAsyncGetUserHandler.sendMessageToGetCounterList(microblogExtOption);
			 }
			 return null;
		}

		@Override
		protected void onProgressUpdate(List<MicroblogCommentExt>... value)
		{
			List<MicroblogCommentExt> result = value[0];
			// A result is applied only while the request state still matches its kind; for
			// example, if a refresh starts while a load-more is in flight, the state is
			// PULL_DOWN_REFRESH and the late load-more result is ignored.
			if(isPullToRefresh() && mState==ListRequestState.PULL_DOWN_REFRESH)
			{
				mPullToRefreshListView.onRefreshComplete();
				
				footView.setVisibility(View.GONE);
				if(result == null)
				{
					// On error the current list stays as it was and the header is hidden.
					ToastUtils.display(getActivity(), ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
					headerView.setVisibility(View.GONE);
				}
				else
				{
					if(result.size()==0)
					{
						// An empty first page clears old rows, shows the no-data header and blocks
						// load-more.
						mAdapter.clearData();	
						mAdapter.notifyDataSetChanged();
						mIsNoMoreData = true;
						headerView.setVisibility(View.VISIBLE);
						headerView.setText(R.string.weibo_no_data_now);
					}
					else
					{						
						mIsNoMoreData = false;												

						mAdapter.setData(result);
						mAdapter.notifyDataSetChanged();				
						headerView.setVisibility(View.GONE);
					}
				}
				mState = ListRequestState.NORMAL;
			}
			else if(!isPullToRefresh() && mState==ListRequestState.PULL_UP_LOAD_MORE)
			{
				footView.setVisibility(View.GONE);
				if(result != null)
				{
					// An empty page marks the end of the list; the rows already shown stay.
					if(result.size()<=0)
					{
						mIsNoMoreData = true;
					}
					else
					{						
						mAdapter.addData(result);
						mAdapter.notifyDataSetChanged();
						mIsNoMoreData = false;
					}
				}
				else
				{
					ToastUtils.display(getActivity(), ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
				}
				mState		= ListRequestState.NORMAL;
			}
			//记录耗时
			OptimizeUtil.log("@我的评论列表", mBeginTime) ;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// The list's own adapter counts the header and footer rows, so the position lines up;
		// casting null is allowed, and the check below handles a null item.
		MicroblogCommentExt obj = (MicroblogCommentExt) l.getAdapter().getItem(position);
		if (obj != null)
		{
			onCommentClickMsg(obj);
		}
	}

	private void onCommentClickMsg(final MicroblogCommentExt replyInfo)
	{
		if (replyInfo != null)
		{
			MicroblogInfoExt tInfo = null;
			if (replyInfo != null && replyInfo.getMicroblogInfoExt() != null)
			{
				tInfo = replyInfo.getMicroblogInfoExt();
			}

			// The dialog appears only for a comment tied to a post with a positive mid and with
			// non-empty content.
			if (tInfo != null && tInfo.getMid() > 0)
			{
				String str = replyInfo.getContent();
				String[] items = new String[] { getActivity().getResources().getString(R.string.weibo_replydeil), getActivity().getResources().getString(R.string.weibo_goto_weibo_detail) };

				if (items != null && !TextUtils.isEmpty(str))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setItems(items,
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int item)
						{
							// Cases follow the items array: 0 replies to the comment, 1 opens the
							// post detail.
							switch (item)
							{
							case 0:
								startWriteComment(replyInfo);
								break;
							case 1:
								startCommentListActivity(replyInfo);
								break;
							default:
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

	private void startWriteComment(MicroblogCommentExt replyInfo)
	{
		StringBuilder sbContent = new StringBuilder();
		 // Prefills the reply with a header string followed by an @ tag built from the comment
		 // author's nickname and uid.
		 sbContent.append(getResources().getString(R.string.weibo_reply_comment_head_no_at)).append(WbAtView.getMTagString(replyInfo.getUser().getNickname(), replyInfo.getUser().getUid()));
		 // The reply targets the original post, by its owner's uid and its id.
		 WeiboActivityUtils.toMicroblogCommentActivity(getActivity(), replyInfo.getMicroblogInfoExt().getUid(), replyInfo.getMicroblogInfoExt().getId(), sbContent.toString(), false);
	}

	private void startCommentListActivity(MicroblogCommentExt replyInfo)
	{
		if (replyInfo != null && replyInfo.getMicroblogInfoExt() != null)
			WeiboActivityUtils.toMicroblogDetailActivity(getActivity(), replyInfo.getMicroblogInfoExt(), false, false);
	}

	/**
	 * Takes effect only if called before the first load; once LOAD_FINISH is set the value is
	 * stored but never read.
	 */
	public void setUnreadCount(int count)
	{
		mUnreadCount = count ;
	}
}
