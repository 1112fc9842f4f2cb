/*
 * Shows a pull-to-refresh list of entries where others praised the user's microblogs, fetched in
 * pages of ten on a background task. onCreatePullToRefreshListView builds the list and calls
 * refresh, and scrolling to the last item calls onLastItemVisible; both start a GetPraiseListTask
 * with a max id. The task hands its page to onProgressUpdate, which replaces or appends adapter
 * data depending on mState, and then asks mAsyncGetUserHandler for users, images and counters.
 * Those arrive in onGetInfoResult, which patches the adapter's items in place. A local broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, removes entries for a deleted
 * tweet.
 */
package com.nd.android.weiboui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.nd.android.weiboui.adapter.MsgPraiseListAdapter;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.MicroblogInterActionExt;
import com.nd.android.weiboui.bean.MicroblogInterActionExtList;
import com.nd.android.homepage.bean.MicroblogUser;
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

import java.util.HashMap;
import java.util.List;

/**
 * 赞我的微博列表 <br>
 */

public class MsgPraiseListFragment extends PullToRefreshListFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener, ListAsyncGetInfoTask.IGetInfoResult {
    /**
     * Holds the praise entries shown in the list; created in onCreatePullToRefreshListView and
     * both replaced and appended by onProgressUpdate.
     */
    private MsgPraiseListAdapter mAdapter;

    /** 上拉加载更多界面 */
    private View mFootView;
    /**
     * Footer widgets are visible only while a load-more page is in flight; refresh resets the
     * footer text to the loading string.
     */
    private ProgressBar mFootProgressBar;
    private TextView tvFooterView;


    /**
     * 标记是否没有更多数据
     */
    private boolean mIsNoMoreData = false;

    /** 获取点赞列表 */
    private GetPraiseListTask mGetPraiseListTask;

    private PullToRefreshListView mPullToRefreshListView;
    /** 未读数参数的键 */
    private static final String PARAM_KEY = "unreadcount";
    
    /**
     * Built with this fragment as its result listener, so every user, image and counter fetch it
     * starts reports back through onGetInfoResult.
     */
    private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);

    /**
     * 页面控件状态
     */
    private ListRequestState mState = ListRequestState.NORMAL;

    /**
     * 微博TextView为空时显示
     */
    private TextView mHeaderView;
	/**
     * 创建MsgPraiseListFragment实例
     * 
     * @param unreadCount 未读数 <br>
     * @return MsgPraiseListFragment <br>
     */
	public static MsgPraiseListFragment getInstance(int unreadCount) {
		// The unread count travels in the arguments so onCreatePullToRefreshListView can read it
		// later; for example, getInstance(3) makes the first load forced, while getInstance(0)
		// does not.
		MsgPraiseListFragment commentFragment = new MsgPraiseListFragment();
		Bundle args = new Bundle();
		args.putInt(PARAM_KEY, unreadCount);
		commentFragment.setArguments(args);

		return commentFragment;
	}

    @Override
    public void onGetInfoResult(ListAsyncGetInfoTask task) {
        // Results come back asynchronously and may arrive after the activity has gone away, so
        // they are dropped then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final List<MicroblogInterActionExt> interActionExtList = mAdapter.getPraiseData();
        // With no entries in the adapter there is nothing to attach users, images or counts to.
        if (interActionExtList == null || interActionExtList.size() == 0) {
            return;
        }

        // 0：用户列表，1：图片列表，2：计数列表
        switch (task.asyncRequestInfo.requestType) {
        case 0:
            handleGetUserList(task, interActionExtList);
            break;
        case 1:
            handleGetImageList(task, interActionExtList);
            break;
        case 2:
            // Counter results patch counts onto the existing entries and redraw only when a list
            // was actually returned.
            if (task.counterList != null) {
                // 设置转发、评论Count
                ObjectExtProxy.setPraiseMeListCounter(task.counterList, interActionExtList);
                mAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 处理点赞我的微博的图片列表
     *
     * @param task
     *            任务
     * @param interActionExtList
     *            原始集合
     */
    private void handleGetImageList(ListAsyncGetInfoTask task, List<MicroblogInterActionExt> interActionExtList) {
        final List<MicroblogImage> imageList = task.imageList;

        // An empty image list leaves the entries untouched and skips the redraw.
        if (imageList.size() != 0) {
            for (MicroblogInterActionExt temp : interActionExtList) {

                MicroblogInfoExt microblogInfoExtTemp = temp.getMicroblogInfoExt();
                // Only entries whose praised microblog has a positive mid receive the image list.
                if (microblogInfoExtTemp != null && microblogInfoExtTemp.getMid() > 0) {
                    ObjectExtProxy._setMicroBlogImageList(imageList, microblogInfoExtTemp);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches each entry's uid against the fetched user map: the praiser's user is set first, and
     * only when that praiser was found are the praised microblog's author and its root microblog's
     * author also looked up in the same map.
     */
    private void handleGetUserList(ListAsyncGetInfoTask task, List<MicroblogInterActionExt> interActionExtList) {
        final HashMap<Long, MicroblogUser> result = task.userMap;

        if (result.size() != 0) {

            for (MicroblogInterActionExt temp : interActionExtList) {
                long uid = temp.getUid();
                if (result.containsKey(uid)) {
                    // 设置点赞的用户
                    temp.setUser(result.get(uid));
                    MicroblogInfoExt microblogInfoExtTemp = temp.getMicroblogInfoExt();
                    if (microblogInfoExtTemp != null) {
                        uid = microblogInfoExtTemp.getUid();
                        if (result.containsKey(uid)) {
                            // 设置被点赞微博的用户
                            microblogInfoExtTemp.setUser(result.get(uid));
                        }

                        microblogInfoExtTemp = microblogInfoExtTemp.getMicroblogRootExt();
                        if (microblogInfoExtTemp != null && microblogInfoExtTemp.getMid() > 0) {
                            uid = microblogInfoExtTemp.getUid();
                            if (result.containsKey(uid)) {
                                // 设置原创微博的用户
                                microblogInfoExtTemp.setUser(result.get(uid));
                            }
                        }
                        // 转换话题
                        ConvertTweetListUtils.convertTopic(microblogInfoExtTemp, false);
                    }
                }
            }

            mAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
         // 注册一个广播，监听删除微博的广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mDelMicroblogReceiver,
                new IntentFilter("refresh_microblog"));
    
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    
        // 注销接收删除微博的广播
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mDelMicroblogReceiver);
    }
    
    @Override
    protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The adapter must exist before refresh below, because the task's results are written into
        // it.
        mAdapter = new MsgPraiseListAdapter(getActivity());

        // 以下为创建下拉刷新ListView
        mFootView = inflater.inflate(R.layout.weibo_list_view_footer, null);
        mFootProgressBar = (ProgressBar) mFootView.findViewById(R.id.progressBar_footer);
        tvFooterView = (TextView) mFootView.findViewById(R.id.text_footer);
        // The header shows a loading message until onProgressUpdate either hides it or replaces
        // the text with the no-data message.
        View header = inflater.inflate(R.layout.weibo_list_view_header, null);
        mHeaderView = (TextView) header.findViewById(R.id.no_file);
        mHeaderView.setText(getActivity().getString(R.string.weibo_loading));
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        mHeaderView.setVisibility(View.VISIBLE);

        mPullToRefreshListView = new PullToRefreshListView(getActivity());
        mPullToRefreshListView.getRefreshableView().setDivider(null);
        mPullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
        mPullToRefreshListView.getRefreshableView().setBackgroundResource(R.drawable.weibo_main_tile_background);
        mPullToRefreshListView.getRefreshableView().addHeaderView(header);
        mPullToRefreshListView.getRefreshableView().addFooterView(mFootView);
        setListAdapter(mAdapter);

        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnLastItemVisibleListener(this);
        
        // A positive unread count forces the first load; for example, 5 gives refresh(true), while
        // 0 or missing arguments give refresh(false).
        int unreadCount = 0;
        boolean isRefresh = false;
        final Bundle args = getArguments();
        if (args != null) {
            unreadCount = args.getInt(PARAM_KEY);
        }
        
        if(unreadCount > 0 ){
            isRefresh = true;
        }
        refresh(isRefresh);
        
        return mPullToRefreshListView;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh(true);
    }

    /**
     * 重新刷新 <br>
     * @param isForceRefresh 是否强制刷新<br>
     */
    public void refresh(boolean isForceRefresh) {
        // Only a running pull-down refresh blocks a new one; a load-more in progress is overridden
        // here, and its later result no longer matches the load-more branch in onProgressUpdate
        // because mState has changed.
        synchronized (mState) {
            if (mState == ListRequestState.PULL_DOWN_REFRESH) {
                // 正在下拉刷新时不重复刷新
                return;
            } else {
                mState = ListRequestState.PULL_DOWN_REFRESH;
            }
        }

        // 停止原来的微博任务
        if (mGetPraiseListTask != null && mGetPraiseListTask.getStatus() == AsyncTask.Status.RUNNING) {
            // The previous task is cancelled so an older page cannot overwrite the new refresh.
            mGetPraiseListTask.cancel(true);
        }

        tvFooterView.setText(R.string.weibo_foot_loading);
        mFootView.setVisibility(View.GONE);

        // Long.MAX_VALUE as the max id asks for the newest entries.
        mGetPraiseListTask = new GetPraiseListTask(isForceRefresh, Long.MAX_VALUE);
        WbAsyncTask.executeOnExecutor(mGetPraiseListTask);
    }

    @Override
    public void onLastItemVisible() {
        // 还有更多数据且页面控件状态为正常时才加载下一页
        if (mIsNoMoreData || mAdapter == null || mState != ListRequestState.NORMAL) {
            return;
        }

        mState = ListRequestState.PULL_UP_LOAD_MORE;
        // The next page is requested from the last shown entry's irtId; if the adapter has no last
        // item, no task is started.
        MicroblogInterActionExt lastItem = mAdapter.getLastMicroblogItem();
        if (lastItem != null) {
            mFootView.setVisibility(View.VISIBLE);
            mGetPraiseListTask = new GetPraiseListTask(true, lastItem.getIrtId());
            WbAsyncTask.executeOnExecutor(mGetPraiseListTask);
        }
    }

    /**
     * 点击每一个微薄查看微薄详情
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Header and footer views were added without data, so clicking them yields a null item,
        // which is ignored here.
        MicroblogInterActionExt praise = ((MicroblogInterActionExt) l.getAdapter().getItem(position));
        if (praise == null) {
            return;
        }
        WeiboActivityUtils.toMicroblogDetailActivity(getActivity(), praise.getMicroblogInfoExt(), false, true);
    }

    /**
     * 异步获取数据 <br>
     */
    private class GetPraiseListTask extends WbAsyncTask<Void, List<MicroblogInterActionExt>, Void> {
        private boolean mIsForceRefresh;

        public GetPraiseListTask(boolean pIsForceRefresh, long maxId) {
            super(MsgPraiseListFragment.this.getActivity(), maxId);
            mIsForceRefresh = pIsForceRefresh;
            // Each request asks for ten entries.
            mPageSize = 10;
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<MicroblogInterActionExt> list = null;
            // The same option object is passed to the list fetch and then to all three follow-up
            // requests.
            final ObjectExtProxy.MicroblogExtOption microblogExtOption = ObjectExtProxy.MicroblogExtOption.buildPraiseMeListOption();
            try {
                MicroblogInterActionExtList result = MicroblogManager.INSTANCE.getMicroblogInteractionService()
                        .getPraiseMeMicroblogList(mMaxId, mPageSize, microblogExtOption);

                if (result != null) {
                    list = result.getItems();
                    // 数据结构转换
                    ConvertTweetListUtils.convertPraiseList(list);
                }
            } catch (DaoException e) {
                e.printStackTrace();
                // The exception is kept so onProgressUpdate can show its message; the list stays
                // null to signal failure.
                mDaoException = e;
            }

            // The page is delivered through publishProgress rather than onPostExecute, and the
            // follow-up user, image and counter requests are sent only when the fetch produced a
            // list.
            publishProgress(list);

            if (list != null) {
                mAsyncGetUserHandler.sendMessageToGetUser(microblogExtOption);
                mAsyncGetUserHandler.sendMessageToGetImageList(microblogExtOption);
                mAsyncGetUserHandler.sendMessageToGetCounterList(microblogExtOption);
            }

            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(List<MicroblogInterActionExt>... values) {
            super.onProgressUpdate(values);
            List<MicroblogInterActionExt> result = values[0];

            // A result is applied only when the task kind matches the current state; a mismatched
            // result changes neither the data nor mState.
            if (isPullToRefresh() && mState == ListRequestState.PULL_DOWN_REFRESH) {

                if (mPullToRefreshListView != null) {
                    mPullToRefreshListView.onRefreshComplete();
                }

                // On failure a toast shows the error and the loading header is hidden, while
                // existing entries are kept.
                if (result == null) {
                    ToastUtils.display(MsgPraiseListFragment.this.getActivity(), ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
                    mHeaderView.setVisibility(View.GONE);
                } else {
                    // An empty first page clears old entries, stops load-more and shows the
                    // no-data text in the header.
                    if (result.size() == 0) {
                        mAdapter.clearData();
                        mIsNoMoreData = true;
                        mAdapter.notifyDataSetChanged();
                        mHeaderView.setVisibility(View.VISIBLE);
                        mHeaderView.setText(R.string.weibo_no_data_now);
                    } else {
                        mIsNoMoreData = false;
                        mAdapter.setPraiseData(result);
                        mAdapter.notifyDataSetChanged();
                        mHeaderView.setVisibility(View.GONE);
                    }
                }

                // Returning to NORMAL is what allows onLastItemVisible to start the next page.
                mState = ListRequestState.NORMAL;
            } else if (!isPullToRefresh() && mState == ListRequestState.PULL_UP_LOAD_MORE) {
                mFootView.setVisibility(View.GONE);

                if (result == null) {
                    ToastUtils.display(MsgPraiseListFragment.this.getActivity(), ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
                } else {
                    int count = result.size();
                    // An empty page marks the end of the data, so further last-item callbacks
                    // return early.
                    if (count <= 0) {
                        mIsNoMoreData = true;
                    } else {
                        mIsNoMoreData = false;
                        mAdapter.addPraiseData(result);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                mState = ListRequestState.NORMAL;
            }

            // Logs the time elapsed since mBeginTime under this list's label.
            OptimizeUtil.log("赞我的微博的用户列表", mBeginTime);
        }
    }


    /**
     * 删除微博广播事件<br>
     */
    private BroadcastReceiver mDelMicroblogReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only action type 3 marks a deletion; intents without the extra default to 0 and are
            // ignored.
            int type = intent.getIntExtra("broadcast_action_type", 0);
            if (type != 3) {
                // 不是删除微博的广播
                return;
            }

            final String tid = intent.getStringExtra("tweet_id");

            // A null or empty tweet id is ignored; otherwise every entry for that tweet is removed
            // from the adapter.
            if (!TextUtils.isEmpty(tid)) {
                mAdapter.deletePraisesByTweetId(tid);
            }
        }
    };

}
