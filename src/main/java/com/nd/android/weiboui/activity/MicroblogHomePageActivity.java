/*
 * Shows a user's microblog timeline with a profile header, pull-down refresh and load-more paging.
 * Cached posts from a local database are shown first, then the list is put into its refreshing
 * state. Each network page is fetched by GetMicroblogListTask, which rewinds or advances the
 * shared mState between NORMAL, PULL_DOWN_REFRESH and PULL_UP_LOAD_MORE. A refresh also posts up
 * to three follow-up requests tagged with a timestamp token. onGetInfoResult counts their
 * callbacks and rewrites the first 20 posts to the cache only once every posted request has
 * answered.
 */
package com.nd.android.weiboui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounterList;
import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.adapter.MicroblogListAdapter;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.MicroblogInfoExtList;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.weiboui.business.MicroblogManager;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.android.weiboui.business.OptimizeUtil;
import com.nd.android.weiboui.business.dao.MicroBlogInfoDao;
import com.nd.android.homepage.constant.ListRequestState;
import com.nd.android.weiboui.constant.MicroblogListType;
import com.nd.android.weiboui.fragment.DefaultHeadFragment;
import com.nd.android.weiboui.task.AsyncGetHandler;
import com.nd.android.homepage.task.AsyncRequestToken;
import com.nd.android.weiboui.task.ListAsyncGetInfoTask;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.ConvertTweetListUtils;
import com.nd.android.weiboui.utils.NetWorkUtils;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.android.weiboui.widget.MicroblogTitleBar;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.weibo.WeiboComponent;

import java.util.HashSet;
import java.util.List;

/**
 * title: 个人微博首页，主要用于展示个人微博列表，支持上拉，下拉刷新
 */
public class MicroblogHomePageActivity extends MicroblogListBaseActivity implements AdapterView.OnItemClickListener, MicroblogTitleBar.TitleBarCallback {
	/**
	 * Footer row holding the "no posts" prompt; its inner mEmptyLayout is what showEmptyView
	 * toggles.
	 */
	private View mEmptyView;  // 空列表显示的view
	private TextView mFooterText;
	private View mHeaderView;
	private View mFooterProgressBar;
	private RelativeLayout mEmptyLayout;
	private View mFootView;
	private ImageView mWriteTweet;
	private MicroblogTitleBar mTitleBar;
	/**
	 * True when the page shows the signed-in user's own posts; it decides the empty-list text and
	 * whether the chat button appears.
	 */
	private boolean isMy = false;  // 是否自己发表的微博
	private long mUid;  // 获取对应的帐号uid
	/**
	 * When false, no profile header is built and refresh skips the header update.
	 */
	private boolean mNeedPersonalInfo = true;
	/**
	 * Hex of this activity's hash code, passed as "key" in script events; it is only set when the
	 * header is built.
	 */
	private String mActivityHexCode;
	private GetMicroblogListTask mGetMicroblogListTask;
	/**值为"0"时隐藏标题栏中的返回按钮*/
	public static final String KEY_NEEDBACKBTN = "KEY_NEEDBACKBTN";
	
	/**
	 * Stays null when a script handler supplies the header fragment, which is how onRefresh picks
	 * between a direct counter reload and the refresh event.
	 */
	private DefaultHeadFragment mDefaultHeadFragment;
	
	// 首页布局的js事件
	public static final String EVENT_ON_PULL_REFRESH = "onPullRefresh";
	public static final String EVENT_GET_PROFILE_HEAD = "getProfileHeadFragment";
	/**如果有新布局，要传入的布局参数*/
	public static final String PARAM_GET_PROFILE_HEAD = "profileHeadFragment";
	
	// 由 user fragment和count fragment分别回调用
	private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);
	/**
	 * Distinct request types (0, 1, 2) that have called back for the current refresh token;
	 * compared with mPostAsyncCount to know when all have finished.
	 */
	private HashSet<Integer> mAsyncTaskSet = new HashSet<Integer>();
	/**
	 * Number of follow-up requests actually posted for the current refresh token.
	 */
	private int mPostAsyncCount = 0;
	
	// 存储时间戳(用于微博列表网络请求缓存和缓存的一值性和准确性)
	private long mTimeToken = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_tweet_profile_activity);
		// A missing extra gives 0, which is treated the same as the signed-in user's own uid.
		mUid = getIntent().getLongExtra("uid", 0);
		if ( mUid != GlobalSetting.getUid() && mUid != 0) {
			isMy = false;
		} else {
			isMy = true;
			// Normalizes 0 to the real uid so later queries and the adapter always get a concrete
			// account.
			mUid = GlobalSetting.getUid();
		}
		// 动态化首页titlebar 外部设置为true时隐藏
		mNeedPersonalInfo = !WeiboComponent.PROPERTY_HOMEPAGE_TITLEBAR_HIDE;
		
		// Order matters: initView reads isMy and mNeedPersonalInfo, and initData's cache task
		// needs the adapter that initView creates.
		initView();
		initEvent();
		initData();
	}
	
	protected void setAllowHandleLocal() {
		// Turns off the base class's local-post handling for this page.
		this.mAllowHandleLocal = false;
	}
	
	private void initData(){
		GetCacheTask task = new GetCacheTask(this, R.string.weibo_wait);
		WbAsyncTask.executeOnExecutor(task);
	}


    public void initView() {
        mListView = (PullToRefreshListView) this.findViewById(R.id.topic_list);

        LayoutInflater lif = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (mNeedPersonalInfo) {
            mHeaderView = lif.inflate(R.layout.weibo_fragment_container, null);

            mActivityHexCode = Integer.toHexString(this.hashCode());

            // Asks script handlers for a custom header; the first result's "profileHeadFragment"
            // value is used, and with no result the built-in header plus title bar setup is used
            // instead.
            MapScriptable[] result = AppFactory.instance().triggerEventSync(this, EVENT_GET_PROFILE_HEAD, getMapScriptable());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (result != null && result.length > 0) {
                Fragment fragment = (Fragment) result[0].get(PARAM_GET_PROFILE_HEAD);
                ft.add(R.id.fragment_container, fragment);
            } else {
                mDefaultHeadFragment = new DefaultHeadFragment();
                Bundle data = new Bundle();
                data.putLong("uid", mUid);
                mDefaultHeadFragment.setArguments(data);
                ft.add(R.id.fragment_container, mDefaultHeadFragment);

                // The title bar is configured only in this default-header branch; a scripted
                // header leaves it as laid out.
                mTitleBar = (MicroblogTitleBar) this.findViewById(R.id.titleBar);
                mTitleBar.setCallback(this);

                mTitleBar.setTitle(R.string.weibo_profile);
                // Only the exact string "0" hides the back button; a missing extra keeps it
                // visible.
                if ("0".equals(this.getIntent().getStringExtra(KEY_NEEDBACKBTN))) {
                    mTitleBar.setLeftButtonVisibility(View.INVISIBLE);
                } else {
                    mTitleBar.setLeftButtonVisibility(View.VISIBLE);
                }

                // Own profile needs no chat button; for other users the right button opens chat
                // through handleRightButtonClick.
                if (isMy) {
                    mTitleBar.setRightButtonVisibility(View.GONE);
                } else {
                    mTitleBar.setRightButtonBackground(R.drawable.weibo_chat);
                    mTitleBar.setRightButtonVisibility(View.VISIBLE);
                }
            }

            ft.commit();
            // Added as a non-selectable header, so clicks on it do not reach onItemClick.
            mListView.getRefreshableView().addHeaderView(mHeaderView, null, false);
        }


        mEmptyView = lif.inflate(R.layout.weibo_xiaoyou_profile_empty_view, null);

        if (isMy) {
            ((TextView) mEmptyView.findViewById(R.id.weibo_prompt_text)).setText(R.string.weibo_no_tweet_me);
        } else {
            ((TextView) mEmptyView.findViewById(R.id.weibo_prompt_text)).setText(R.string.weibo_no_tweet_other);
        }
        mWriteTweet = (ImageView) mEmptyView.findViewById(R.id.weibo_prompt_btn);
        mEmptyLayout = (RelativeLayout) mEmptyView.findViewById(R.id.rl_empty_layout);
        // The empty prompt is a list footer rather than a separate view, so it scrolls with the
        // header above it.
        mListView.getRefreshableView().addFooterView(mEmptyView, null, false);

        mFootView = lif.inflate(R.layout.weibo_list_view_footer, null);
        // Second footer shows the load-more spinner or the "no more data" text.
        mListView.getRefreshableView().addFooterView(mFootView, null, false);
        mFooterProgressBar = mFootView.findViewById(R.id.progressBar_footer);
        mFooterText = (TextView) mFootView.findViewById(R.id.text_footer);

        // set adapter
        mAdapter = new MicroblogListAdapter(this);
        // Lets the adapter know whose timeline it renders.
        mAdapter.setCurUid(mUid);
        mListView.setAdapter(mAdapter);
    }
	
	public void initEvent() {
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
	}

	@Override
	public void onGetInfoResult(ListAsyncGetInfoTask task) {
		// Results arriving after the activity starts closing are ignored.
		if (this.isFinishing()) { return; }
		
		// List data is updated for every callback, even ones whose token is stale or missing.
		ObjectExtProxy.notifyForMicroblogList(mAdapter, task);
		// 缓存刷新完成，需要写入前20条到缓存
		AsyncRequestToken token = task.asyncRequestInfo.requestToken;
		//判断回调是否是当前页面的异步刷新请求回来的
		if (token == null || token.timeToken != mTimeToken) { return; }

        switch (task.asyncRequestInfo.requestType) {
            // 用户信息、计数、图片三类异步请求
            case 0:
            case 1:
            case 2:

                // The set keeps a duplicate callback for one type from counting twice.
                if (!mAsyncTaskSet.contains(task.asyncRequestInfo.requestType)) {
                    mAsyncTaskSet.add(task.asyncRequestInfo.requestType);
                }

                // Example: three requests posted; callbacks for types 0 and 2 give size 2, so it
                // returns; type 1 makes size 3 and the cache is rewritten.
                if (mAsyncTaskSet.size() != mPostAsyncCount) {
                    return;
                }

                // 当前启动缓存刷新的count和当前回调的count相等，缓存可以重新写入了
                MicroBlogInfoDao dao = new MicroBlogInfoDao(this);
                List<MicroblogInfoExt> cacheData = mAdapter.getMicroblogData();
                if (cacheData != null) {
                    int size = cacheData.size();
                    // Only the newest 20 posts are cached; for example 35 loaded items become
                    // items 0 to 19.
                    if (size > 20) {
                        cacheData = cacheData.subList(0, 20);
                    }
                    // Cache rows are keyed by the signed-in uid and the PERSON list type.
                    dao.refreshCacheData(cacheData, GlobalSetting.getUid(), MicroblogListType.PERSON.typeValue);
                }
        }
    }


    public void onItemClick(AdapterView<?> parent, View view, int postion, long arg) {
        // Header and footer rows are added as non-selectable, so the clicked position maps to a
        // post in the adapter.
        MicroblogInfoExt tweet = (MicroblogInfoExt) parent.getAdapter().getItem(postion);
        // 跳转微博详情
        WeiboActivityUtils.toMicroblogDetailActivity(this, tweet, false, false);
    }

    @Override
    public void onLastItemVisible() {
        // Paging is blocked while any refresh or load-more is in progress, or once the end of the
        // list was reached.
        if (mHasMoreMicroblog && mState == ListRequestState.NORMAL) {
            mState = ListRequestState.PULL_UP_LOAD_MORE;
            MicroblogInfoExt infoExt = (MicroblogInfoExt) mAdapter.getLastMicroblogItem();

            if (infoExt != null) {
                mFootView.setVisibility(View.VISIBLE);

                // The last post's mid is passed as the maximum id, so the next page continues
                // after what is already shown.
                mGetMicroblogListTask = new GetMicroblogListTask(infoExt.getMid());
                WbAsyncTask.executeOnExecutor(mGetMicroblogListTask);
            }
        }
    }

	
	/**
	 *	下拉刷新
	 */
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		// With no network, the pull gesture is still ended, one second later, so the refresh
		// spinner does not hang.
		if(!NetWorkUtils.JudgeNetWorkStatus(this)){
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mListView != null) {
						mListView.onRefreshComplete();
					}
				}
			}, 1000);
			ToastUtils.display(R.string.weibo_net_warn_no_network);
		}else {
		    synchronized (mState) {
                // A second pull while a refresh is running is dropped.
                if (mState == ListRequestState.PULL_DOWN_REFRESH) {
                    return;
                }
                mState = ListRequestState.PULL_DOWN_REFRESH;
            }

			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(label);

			// A running load-more or earlier refresh task is cancelled so its results do not mix
			// with the new first page.
			if (mGetMicroblogListTask != null
					&& mGetMicroblogListTask.getStatus() == AsyncTask.Status.RUNNING) {
				mGetMicroblogListTask.cancel(true);
			}

			// Long.MAX_VALUE as the maximum id asks for the newest page.
			mGetMicroblogListTask = new GetMicroblogListTask(Long.MAX_VALUE);
			WbAsyncTask.executeOnExecutor(mGetMicroblogListTask);

			if (mNeedPersonalInfo) {
				// The built-in header reloads its counters directly; a scripted header is told
				// through the pull-refresh event instead.
				if (mDefaultHeadFragment != null) {
					mDefaultHeadFragment.getUserCounterInfo();
				} else {
					AppFactory.instance().triggerEvent(this,
							EVENT_ON_PULL_REFRESH, getMapScriptable());
				}
			}
		}
	}

	/**首页布局js事件参数*/
	private MapScriptable getMapScriptable() {
		// Shared payload for header script events; "key" lets a handler match the activity
		// instance that sent the event.
		MapScriptable mapScriptable = new MapScriptable();
		mapScriptable.put("uid", mUid);
		mapScriptable.put("activity", this);
		mapScriptable.put("key", mActivityHexCode);

		return mapScriptable;
	}

	@Override
	protected void onAddMicroblog() {
	}
	
	@Override
	protected void onDelMicroblog() {
		// After a delete, the empty prompt appears only when no posts remain.
		if (mAdapter.getMicroblogData() != null && !mAdapter.getMicroblogData().isEmpty()) {
			showEmptyView(false);
		} else {
			showEmptyView(true);
		}
	}

	protected void showEmptyView(boolean toShow) {
		if (toShow) {
			// The load-more footer is hidden when showing the prompt, but not shown again when the
			// prompt is hidden; the refresh path handles that.
			mFootView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			mEmptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleBackButtonClick() {
		finish();
	}

	@Override
	public void handleRightButtonClick() {
		// Opens chat with the profile's user through the "goIMChat" script event; any failure is
		// only printed.
		try {
		    MapScriptable map = new MapScriptable();
		    map.put("id", mUid);
			AppFactory.instance().triggerEvent(this, "goIMChat", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Loads one page of a user's posts. Results are published to the UI thread before follow-up
     * requests are posted, and the UI state is reset in onPostExecute. The maximum id given to the
     * constructor decides between refresh and load-more.
     */
    private class GetMicroblogListTask extends WbAsyncTask<Void, List<MicroblogInfoExt>, CmtIrtObjectCounterList> {

		public GetMicroblogListTask(long maxId) {
			super(MicroblogHomePageActivity.this, maxId);
		}

        @Override
        protected CmtIrtObjectCounterList doInBackground(Void... params) {
            List<MicroblogInfoExt> tempList = null;
            ObjectExtProxy.MicroblogExtOption option = ObjectExtProxy.MicroblogExtOption.buildMicroblogListOption();
            try {
                MicroblogInfoExtList microblogInfoList = MicroblogManager.INSTANCE.getMBTimeLineService()
                        .getUserMicroBlogList(mUid, mMaxId, mPageSize, option);
                if (microblogInfoList != null) {
                    tempList = microblogInfoList.getItems();
                    ConvertTweetListUtils.convertTopicList(tempList, true);
                }
            } catch (DaoException e) {
                e.printStackTrace();
                // Kept so onProgressUpdate can show a specific error message when the list comes
                // back null.
                mDaoException = e;
            }

            // Published even when null, so the UI can end the refresh and report the failure.
            publishProgress(tempList);
            if (tempList != null) {
                // 构造userInfo、count、imageUrl的请求
                AsyncRequestToken token = null;

                // Only a refresh gets a token; a new timestamp invalidates callbacks from earlier
                // refreshes and the counters start again from zero.
                if (isPullToRefresh()) {
                    token = new AsyncRequestToken();
                    // 采用发送时间戳的方式
                    mTimeToken = System.currentTimeMillis();
                    token.timeToken = mTimeToken;

                    mAsyncTaskSet.clear();
                    mPostAsyncCount = 0;
                }
                boolean isPost = mAsyncGetUserHandler.sendMessageToGetUser(token, option);
                // Each request counts only if it was both tagged and actually posted, so
                // mPostAsyncCount matches the callbacks that can arrive.
                if (token != null && isPost) {
                    mPostAsyncCount++;
                }
                isPost = mAsyncGetUserHandler.sendMessageToGetImageList(token, option);
                if (token != null && isPost) {
                    mPostAsyncCount++;
                }
                isPost = mAsyncGetUserHandler.sendMessageToGetCounterList(token, option);
                if (token != null && isPost) {
                    mPostAsyncCount++;
                }
            }
            // Always null, so onPostExecute passes null to the counter setter.
            return null;
		}

		@Override
		protected void onProgressUpdate(List<MicroblogInfoExt>... values) {
			super.onProgressUpdate(values);

			List<MicroblogInfoExt> microblogInfos = values[0];
			if (isPullToRefresh()) {
				// The state check drops results if another action changed mState meanwhile.
				if (mState == ListRequestState.PULL_DOWN_REFRESH) { // 下拉刷新
					mListView.onRefreshComplete();

					if (microblogInfos == null) {
						if ( !NetWorkUtils.JudgeNetWorkStatus( MicroblogHomePageActivity.this ) ) {
							ToastUtils.display(mContext,
									R.string.weibo_net_warn_no_network);
						} else {
							ToastUtils.display(mContext,
                                ErrMsgHelper.getDaoExceptionErrMsg(mContext,mDaoException)
                            );
						}
						// Returns without touching the list; onPostExecute still resets mState to
						// NORMAL.
						return;
					}

					// Merges local posts into the fetched page before it replaces the adapter
					// data.
					mergeLocalMicroblog(microblogInfos);

					// Resets the footer from a previous "no more data" state, since a refresh
					// makes more pages possible again.
					mFooterProgressBar.setVisibility(View.VISIBLE);
					mFooterText.setText(R.string.weibo_foot_loading);

					mAdapter.setMicroblogData(microblogInfos);
					mAdapter.notifyDataSetChanged();

					// An empty first page means nothing more can be paged in, so the empty prompt
					// is shown.
					if (microblogInfos.isEmpty()) {
						mHasMoreMicroblog = false;
						showEmptyView(true);
					} else {
						mHasMoreMicroblog = true;
						showEmptyView(false);
					}

					String label = DateUtils.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					mListView.getLoadingLayoutProxy(true, false)
							.setLastUpdatedLabel(label);
				}
			} else {
				if (mState == ListRequestState.PULL_UP_LOAD_MORE) { // 加载更多
                    // The footer is hidden first and shown again below only for the "no more data"
                    // message.
                    mFootView.setVisibility(View.GONE);
					if (microblogInfos == null) {
						if (!NetWorkUtils.JudgeNetWorkStatus( mContext ) ) {
							ToastUtils.display(mContext,
									R.string.weibo_net_warn_no_network);
						} else {
							ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext,mDaoException));
						}
						return;
					}

					// An empty page ends paging: mHasMoreMicroblog false stops onLastItemVisible
					// from firing again.
					if (microblogInfos.size() == 0) {
						mFootView.setVisibility(View.VISIBLE);
						mFootView.findViewById(R.id.progressBar_footer)
								.setVisibility(View.GONE);
						((TextView) mFootView.findViewById(R.id.text_footer))
								.setText(R.string.weibo_foot_no_more_data);

						mHasMoreMicroblog = false;
						return;
					}

					// Pages are appended, keeping the posts already loaded.
					mAdapter.addMicroblogList(microblogInfos);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

        @Override
        protected void onPostExecute(CmtIrtObjectCounterList result) {
            super.onPostExecute(result);

            // mState is reset only if it still matches this task's kind, so a newer refresh keeps
            // its own state.
            if ((isPullToRefresh() && mState == ListRequestState.PULL_DOWN_REFRESH)
                    || (!isPullToRefresh() && mState == ListRequestState.PULL_UP_LOAD_MORE)) {
                ObjectExtProxy.setMicroblogInfoListCounter(result, mAdapter.getMicroblogData());
                mAdapter.notifyDataSetChanged();
                mState = ListRequestState.NORMAL;
            }
            // Logs elapsed time from mBeginTime under the label for the personal list.
            OptimizeUtil.log("个人微博列表", mBeginTime);
        }
	}

	/**
	 * Reads the cached posts for this profile from the local database and shows them before any
	 * network load.
	 */
	private class GetCacheTask extends WbAsyncTask<Void, Void, List<MicroblogInfoExt>>{

		public GetCacheTask(Context context, int strId) {
		    super(context, strId);
        }

		@Override
		protected List<MicroblogInfoExt> doInBackground(Void... params) {
			// Looks up rows by the signed-in uid, the PERSON list type and the profile uid.
			List<MicroblogInfoExt> result = new MicroBlogInfoDao(mContext).queryBlogList(GlobalSetting.getUid(), MicroblogListType.PERSON.typeValue, mUid);
            ConvertTweetListUtils.convertTopicList(result, true);
            return result;
		}
		
		@Override
		protected void onPostExecute(List<MicroblogInfoExt> result) {
			super.onPostExecute(result);
			// A null result leaves the adapter unchanged, but the refresh still starts.
			if (result != null) {
				mAdapter.setMicroblogData(result);
				mAdapter.notifyDataSetChanged();
			}
			
			// Puts the list into its refreshing state once the cached posts are shown.
			mListView.showRefreshView();
			mListView.setRefreshing(false);
		}
	}
	
	
}
