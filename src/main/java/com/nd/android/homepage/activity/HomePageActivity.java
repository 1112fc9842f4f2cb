/*
 * Shows a user's microblog profile page: a header with name, avatar, signature, follow and fan
 * counts and a follow button, above a pull-to-refresh list of that user's posts. Posts cached in
 * the local database are shown first. Refreshing the list then fetches the newest page from the
 * server, and reaching the last item fetches older pages. mState keeps a refresh and a load-more
 * from being applied at the same time. A pull-down refresh also reloads the header. A time token
 * ties the follow-up requests for each refreshed page to that refresh, and once all of them report
 * back, the first 20 posts are written back to the cache. Local broadcasts update or delete posts,
 * and on the user's own profile they also reload the avatar.
 */
package com.nd.android.homepage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounterList;
import com.nd.android.homepage.HomePageComponent;
import com.nd.android.homepage.HomePageGlobalSetting;
import com.nd.android.homepage.R;
import com.nd.android.homepage.adapter.WeiboListAdapter;
import com.nd.android.homepage.bean.MicroblogInfoExt;
import com.nd.android.homepage.bean.MicroblogInfoExtList;
import com.nd.android.homepage.business.MicroblogManager;
import com.nd.android.homepage.business.dao.MicroBlogInfoDao;
import com.nd.android.homepage.business.serviceExt.ObjectExtProxy;
import com.nd.android.homepage.constant.ListRequestState;
import com.nd.android.homepage.constant.RequestCode;
import com.nd.android.homepage.fragment.HomePageTabFragment;
import com.nd.android.homepage.task.AsyncGetHandler;
import com.nd.android.homepage.task.AsyncRequestToken;
import com.nd.android.homepage.task.ListAsyncGetInfoTask;
import com.nd.android.homepage.task.WbAsyncTask;
import com.nd.android.homepage.utils.common.HeadImageLoader;
import com.nd.android.homepage.utils.common.NetWorkUtils;
import com.nd.android.homepage.utils.common.ToastUtils;
import com.nd.android.homepage.utils.weibo.ConvertTweetListUtils;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.homepage.utils.homepage.OptimizeUtil;
import com.nd.android.homepage.utils.homepage.UiBusinessHelper;
import com.nd.android.homepage.utils.homepage.WeiboActivityUtils;
import com.nd.android.weibo.bean.relation.MicroblogIdol;
import com.nd.android.weibo.bean.user.MicroblogUserCounterInfo;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class HomePageActivity extends HeaderActivity implements AdapterView.OnItemClickListener ,View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener,ListAsyncGetInfoTask.IGetInfoResult{

	/**
	 * Broadcast action handled by mChangeAvatarReceiver; the receiver is registered only on the
	 * user's own profile.
	 */
	public static final String CHANGE_AVATAR_BROADCAST = "changeAvatar";

	protected static final int MINE = 0;
	protected static final int OTHER = 1;

	protected PullToRefreshListView mListView;//主页微博列表
	protected HomePageTabFragment mFragment;
	protected WeiboListAdapter mAdapter;

	protected View mFootView;//底部加载更多布局
	protected View mEmptyView;//底部空布局

	protected View mHeaderView;

	private TextView mFooterText;
	private View mFooterProgressBar;

	protected ImageView mWriteTweet;
	private Button mFollow;

	private long mUid;
	private boolean isMy = false;

	protected TextView mTvSignature;//个性签名
	protected TextView mTvFollowing,mTvFollower;
	private ProgressBar mPbAvatar;
	private ImageView mIvAvatar;//个人头像
	private TextView mName;//名字




	/**
	 * Set to false when a page comes back empty; onLastItemVisible loads older posts only while
	 * this is true.
	 */
	protected boolean mHasMoreTweet = true;
	/**
	 * Set when the follow button is tapped and cleared in MoreActionTask.onPostExecute, so taps
	 * made while a follow request is running are ignored.
	 */
	boolean isQuickClick = false;//防止重复点击


	/**
	 * Put in front of the server's first page on every pull-down refresh; delete broadcasts
	 * matched by localCreateAt also remove entries here.
	 */
	protected List<MicroblogInfoExt> mLocalTweetListCache = new ArrayList<MicroblogInfoExt>();
	/**
	 * Counter info from the last successful GetUserCounterInfo; null until then. It decides
	 * whether the follow button follows or unfollows, and its fan count is adjusted locally after
	 * a follow change.
	 */
	private MicroblogUserCounterInfo mMicroblogUserPage;

	/**
	 * The latest list task; a new refresh cancels it if it is still running.
	 */
	private GetMicroblogListTask mGetMicroblogListTask;

	/**
	 * True after onCreate, so the first refresh knows it is the initial one and skips the
	 * flower-count event.
	 */
	private boolean mHasGetDataAtInit = false;

	/**
	 * Intent extra key; only the exact value "0" hides the back button.
	 */
	public static final String KEY_NEEDBACKBTN = "KEY_NEEDBACKBTN";

	/**
	 * False when the component hides the title bar. In that case the header and its views are
	 * never created, so every use of them is guarded by this flag.
	 */
	private boolean mNeedPersonalInfo = true;

	/**
	 * Posts the follow-up requests for a fetched page (users, images, counters); their results
	 * arrive in onGetInfoResult.
	 */
	private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);


	/**
	 * NORMAL, PULL_DOWN_REFRESH or PULL_UP_LOAD_MORE. List results are applied only when this
	 * matches the task kind, and it goes back to NORMAL in GetMicroblogListTask.onPostExecute.
	 */
	private ListRequestState mState = ListRequestState.NORMAL;

	private RelativeLayout mEmptyLayout;

	/**
	 * Distinct request types (0, 1, 2) that have reported back for the current refresh token.
	 */
	private HashSet<Integer> mAsyncTaskSet = new HashSet<Integer>();

	/**
	 * Number of follow-up requests that were posted for the current refresh; caching starts when
	 * mAsyncTaskSet reaches this size.
	 */
	private int mPostAsyncCount = 0;

	/**
	 * Timestamp of the latest refresh; follow-up results carrying any other token are ignored for
	 * caching.
	 */
	private long mTimeToken = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.hp_tweet_profile_activity);

		// A missing uid extra gives 0, which is treated as the user's own profile.
		mUid = getIntent().getLongExtra("uid", 0);

		if(mUid != HomePageGlobalSetting.getUid() && mUid != 0){
			isMy = false;
		}else{
			isMy = true;
			// The id is normalised to the logged-in uid, so later requests never use 0.
			mUid = HomePageGlobalSetting.getUid();
		}

		// This must be set before initView and initEvent, because both branch on it.
		mNeedPersonalInfo = !HomePageComponent.PROPERTY_HOMEPAGE_TITLE_BAR_HIDE;

		// Order matters: initView creates the views, initEvent attaches listeners to them, and
		// initData's task fills the adapter created in initView.
		initView();
		initEvent();
		initData();

		LocalBroadcastManager.getInstance(this).
				registerReceiver(mRefreshMicroblogReceiver, new IntentFilter(
						"refresh_microblog"));

		if(isMy){
			LocalBroadcastManager.getInstance(this).registerReceiver(mChangeAvatarReceiver, new IntentFilter(CHANGE_AVATAR_BROADCAST));
		}

		// Set after initData has started, so the first onRefresh clears the flag instead of firing
		// the flower refresh event.
		mHasGetDataAtInit = true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		LocalBroadcastManager.getInstance(this).
				unregisterReceiver(mRefreshMicroblogReceiver);

		// This uses the same condition as the registration in onCreate, so only a receiver that
		// was registered gets unregistered.
		if(isMy){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mChangeAvatarReceiver);
		}
	}

	private void initData() {

		// Loads the cached list behind a wait message. Its onPostExecute starts the refresh
		// spinner, which leads to the first network fetch.
		WbAsyncTask.executeOnExecutor(new GetCacheTask(this,R.string.weibo_wait));
	}

	@Override
	public void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.topic_list);

		final LayoutInflater inflater =(LayoutInflater)this.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

		if(mNeedPersonalInfo) {

			initHeadComponent(R.id.stub_tweet_header);
			setHeadTitle(R.string.weibo_profile);

			String needBackBtn = getIntent().getStringExtra(KEY_NEEDBACKBTN);
			// A missing extra gives null, which keeps the back button visible.
			if("0".equals(needBackBtn)){
				setLeftButtonVisibility(View.INVISIBLE);
			} else {
				setLeftButtonVisibility(View.VISIBLE);
			}

			mHeaderView = inflater.inflate(R.layout.hp_tweet_profile_header_view, null);

			//加载花花视图插件
			final RelativeLayout rlLeft = (RelativeLayout) mHeaderView.findViewById(R.id.leftLayout);
			// The flower widget is requested synchronously through an app event. Only the first
			// result's "widget" entry is used, and only if it is a View; otherwise the left area
			// stays empty.
			if(!HomePageComponent.PROPERTY_HOMEPAGE_FLOWER_BUTTON_HIDE) {
				MapScriptable<String, Object> table = new MapScriptable<String, Object>();
				table.put("uid", mUid);
				final MapScriptable<String, Object>[] mapScriptable = AppFactory.instance().triggerEventSync(this, "f_get_flower_circle_view", table);
				if (mapScriptable != null && mapScriptable.length > 0) {
					Object object = mapScriptable[0].get("widget");
					if (object instanceof View) {
						View view = (View) object;
						rlLeft.addView(view);
					}
				}
			}


			mPbAvatar = (ProgressBar) mHeaderView.findViewById(R.id.pbAvatar);
			mIvAvatar = (ImageView) mHeaderView.findViewById(R.id.my_avatar);
			mTvFollowing = (TextView) mHeaderView.findViewById(R.id.tvFollowing);
			mTvFollower = (TextView) mHeaderView.findViewById(R.id.tvFollower);
			mName = (TextView) mHeaderView.findViewById(R.id.name);
			mFollow = (Button) mHeaderView.findViewById(R.id.follow_me);
			mTvSignature = (TextView)mHeaderView.findViewById(R.id.sign);

			if (!HomePageComponent.PROPERTY_HOMEPAGE_SIGNATURE_HIDE) {
				mTvSignature.setVisibility(View.VISIBLE);
			} else {
				mTvSignature.setVisibility(View.GONE);
			}

			// Shows zero counts until GetUserCounterInfo returns the real numbers.
			setRelationInfo(0,0);

			// The header is added as not selectable, so tapping it does not reach onItemClick.
			mListView.getRefreshableView().addHeaderView(mHeaderView,null,false);

			// The right button opens a chat with this user (handleRightButtonClick), so it is
			// hidden on the user's own profile.
			if(isMy){
				setRightButtonVisibility(View.GONE);
			} else {
				setRightButtonBackground(R.drawable.hp_chat);
				setRightButtonVisibility(View.VISIBLE);
			}

		}

		if(!HomePageComponent.PROPERTY_HOMEPAGE_SCROLL_MENU_VIEW_HIDE) {
			//个人主页标签页fragment
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			findViewById(R.id.other_profile_contain).setVisibility(View.VISIBLE);

			mFragment = HomePageTabFragment.getInstance(isMy, mUid);
			fragmentTransaction.add(R.id.other_profile_contain, mFragment);
			// Allowing state loss means the commit does not throw if the activity state has
			// already been saved.
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			findViewById(R.id.other_profile_contain).setVisibility(View.GONE);
		}


		//footView
		mEmptyView = inflater.inflate(R.layout.hp_xiaoyou_profile_empty_view,null);

		if(isMy){
			((TextView)mEmptyView.findViewById(R.id.weibo_prompt_text)).setText(R.string.weibo_no_tweet_me);
		}else{
			((TextView)mEmptyView.findViewById(R.id.weibo_prompt_text)).setText(R.string.weibo_no_tweet_other);
		}
		mWriteTweet = (ImageView) mEmptyView.findViewById(R.id.weibo_prompt_btn);
		mEmptyLayout = (RelativeLayout) mEmptyView.findViewById(R.id.rl_empty_layout);
		mListView.getRefreshableView().addFooterView(mEmptyView,null,false);


		// The load-more footer is added after the empty view, so it sits below it;
		// GetMicroblogListTask switches its progress bar and text.
		mFootView = inflater.inflate(R.layout.hp_list_view_footer, null);
		mListView.getRefreshableView().addFooterView(mFootView,null,false);
		mFooterProgressBar = mFootView.findViewById(R.id.progressBar_footer);
		mFooterText = (TextView) mFootView.findViewById(R.id.text_footer);

		mAdapter = new WeiboListAdapter(this);
		mAdapter.setCurUid(mUid);

		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initEvent() {

		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);

		// These views exist only when the header was inflated, so without it they are null and get
		// no listeners.
		if(mNeedPersonalInfo) {

			mTvFollowing.setOnClickListener(this);
			mTvFollower.setOnClickListener(this);
			mFollow.setOnClickListener(this);
		}
	}

	/**
	 * Sends the profile uid in an "onClickPersonAvatar" app event, which is handled elsewhere.
	 */
	public void clickAvatar(View v) {
		MapScriptable<String, Object> table = new MapScriptable<String, Object>();
		table.put("uid", mUid);
		AppFactory.instance().triggerEvent(this, "onClickPersonAvatar", table);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.tvFollowing) {
			// Relation type 0 opens the following list and 1 opens the fans list, both for the
			// profile uid.
			WeiboActivityUtils.toRelationShipActivity(this, 0,
					mUid, RequestCode.PROFILE_TO_FOLLOWING);
		} else if (id == R.id.tvFollower) {
			WeiboActivityUtils.toRelationShipActivity(this, 1,
					mUid, RequestCode.PROFILE_TO_FOLLOWER);
		} else if (id == R.id.follow_me) {
            if (isQuickClick) {
                return;
            }
            isQuickClick = true;
            int type = 0;
            // If the counters are not loaded or failed to load, the tap is treated as a follow.
            if (mMicroblogUserPage != null && mMicroblogUserPage.isFollowed()) {
                type = MoreActionTask.ACTION_UNFOLLOW;
            } else {
                type = MoreActionTask.ACTION_FOLLOW;
            }
            WbAsyncTask.executeOnExecutor(new MoreActionTask(type));
        }
	}


	@Override
	public void onGetInfoResult(ListAsyncGetInfoTask task) {

		// Results that arrive after the activity starts finishing are dropped.
		if(isFinishing()){

			return;
		}

		// The adapter is updated for every result, including stale ones, before the token check
		// below.
		ObjectExtProxy.notifyForMicroblogList(mAdapter, task);

		AsyncRequestToken token = task.asyncRequestInfo.requestToken;
		// Only refresh tasks create a token, so load-more results and results from an older
		// refresh update the adapter but never trigger caching.
		if(token == null || token.timeToken != mTimeToken){

			return;
		}

		int requestType = task.asyncRequestInfo.requestType;

		switch(requestType){

			case 0:
			case 1:
			case 2:

				// The set ignores repeated reports of the same type, so each type counts once.
				if(!mAsyncTaskSet.contains(requestType)){

					mAsyncTaskSet.add(requestType);
				}

				// 所有异步请求都返回后，缓存前20条微博
				if(mAsyncTaskSet.size() == mPostAsyncCount){

					MicroBlogInfoDao dao = new MicroBlogInfoDao();

					List<MicroblogInfoExt> cacheData = mAdapter.getMicroblogData();
					if(cacheData != null){

						int size = cacheData.size();
						if(size > 20){

							// subList keeps only the newest 20 posts; for example, 35 posts in the
							// adapter means indices 0 to 19 are stored.
							cacheData = cacheData.subList(0,20);
						}

						// Stored under the logged-in uid with type 3, the same pair GetCacheTask
						// reads back.
						dao.insertData(cacheData,HomePageGlobalSetting.getUid(), 3);
					}

				}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The adapter returned by parent is the list's header-wrapped adapter, so getItem uses the
		// raw position including the header row.
		MicroblogInfoExt tweet = (MicroblogInfoExt)parent.getAdapter().getItem(position);
		WeiboActivityUtils.toMicroblogDetailActivity(this, tweet,false,false);
	}

	@Override
	public void onLastItemVisible() {

		// Older posts are requested only when no refresh or load-more is in progress and the last
		// page was not empty.
		if (mHasMoreTweet && mState == ListRequestState.NORMAL) {

			mState = ListRequestState.PULL_UP_LOAD_MORE;

			MicroblogInfoExt tweet = (MicroblogInfoExt) mAdapter.getLastMicroblogItem();

			if (tweet != null){

				mFootView.setVisibility(View.VISIBLE);
				// The oldest shown post's id is used as the max id, so the server returns the page
				// after it.
				mGetMicroblogListTask = new GetMicroblogListTask(tweet.getMid());
				WbAsyncTask.executeOnExecutor(mGetMicroblogListTask);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {


		if(!NetWorkUtils.JudgeNetWorkStatus(HomePageActivity.this)){

			// With no network, the spinner is stopped after one second and a toast is shown;
			// mState is not changed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mListView != null) {
						mListView.onRefreshComplete();
					}
				}
			}, 1000);

			ToastUtils.display(R.string.weibo_net_warn_no_network);
			return;
		}

		synchronized (mState) {

			// A second pull while a refresh is running is ignored.
			if (mState == ListRequestState.PULL_DOWN_REFRESH) {
				return;
			}

			mState = ListRequestState.PULL_DOWN_REFRESH;
		}

		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// 显示上一次更新的时间
		listViewPullToRefreshBase.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel(label);

		if(mGetMicroblogListTask != null && mGetMicroblogListTask.getStatus() == AsyncTask.Status.RUNNING){

			// A running load-more or an older refresh is cancelled before the new one starts.
			mGetMicroblogListTask.cancel(true);
		}

		// Long.MAX_VALUE as max id asks for the newest page.
		mGetMicroblogListTask = new GetMicroblogListTask(Long.MAX_VALUE);

		WbAsyncTask.executeOnExecutor(mGetMicroblogListTask);

		if(mNeedPersonalInfo){

			WbAsyncTask.executeOnExecutor(new GetUserCounterInfo());

			// The first refresh after onCreate only clears the flag; each later refresh also asks
			// the flower component to reload its received count.
			if(mHasGetDataAtInit){

				mHasGetDataAtInit = false;
			} else {

				MapScriptable<String, Object> table = new MapScriptable<String, Object>();
				table.put("uid",  mUid);
				AppFactory.instance().triggerEvent(HomePageActivity.this, "f_refresh_flower_receive_count", table);
			}
		}
	}

	/**
	 * 设置粉丝和关注数
	 *
	 * @param idoNum 关注数
	 * @param fansNum 粉丝数
     */
	private void setRelationInfo(int idoNum,int fansNum){

		// Both format strings take the counts as integers.
		mTvFollowing.setText(String.format(
				getString(R.string.weibo_follow_num), idoNum));
		mTvFollower.setText(String.format(
				getString(R.string.weibo_fans_num), fansNum));
	}

	/**
	 * 获取用户信息和个人主页计数异步任务
	 */
	private class GetUserCounterInfo extends WbAsyncTask<Void,User,MicroblogUserCounterInfo> {

		public GetUserCounterInfo(){
			super(HomePageActivity.this);
		}

		@Override
		protected MicroblogUserCounterInfo doInBackground(Void... params) {

			// The user record is published before the counters are fetched, so the name and avatar
			// appear without waiting for the counter call.
			publishProgress(ObjectExtProxy.getUserFromUcById(mUid));

			MicroblogUserCounterInfo userPage = null;

			try {

				userPage = MicroblogServiceFactory.INSTANCE.getMicroblogUserService().getUserPageInfo(mUid);
			} catch (DaoException e) {

				e.printStackTrace();
				// The error is kept so onPostExecute can show its message when userPage is null.
				mDaoException = e;
			}
			return userPage;
		}

		@Override
		protected void onProgressUpdate(User... values) {
			super.onProgressUpdate(values);

			if(isFinishing()){
				return;
			}

			// Without a user record, the numeric uid is shown as the name.
			if(values != null) {

				User user = values[0];
				if (user != null) {

					mName.setText(user.getNickName());

					if(!HomePageComponent.PROPERTY_HOMEPAGE_SIGNATURE_HIDE){

						try {
							Map result = user.getUserExInfo("uc.sdp.nd");
							String key = "signature";
							// The signature is set only if the extended info map has a "signature"
							// key; otherwise the text is left unchanged.
							if (result.containsKey(key)) {
								mTvSignature.setText((String) result.get(key));
							}
						} catch (DaoException e) {
							e.printStackTrace();
						}
					}
				} else {

					mName.setText("" + mUid);
				}
			} else {

				mName.setText("" + mUid);
			}


			// The avatar is loaded in every case, including when no user record came back.
			HeadImageLoader.displayCircleHead(mUid, mIvAvatar);
		}

		@Override
		protected void onPostExecute(MicroblogUserCounterInfo microblogUserPage) {

			super.onPostExecute(microblogUserPage);

			if(microblogUserPage != null) {
				mMicroblogUserPage = microblogUserPage;
				setRelationInfo(mMicroblogUserPage.getIdosNum(),mMicroblogUserPage.getFansNum());

				// The follow button is shown only for other users, and its text follows the
				// current relation.
				if (!isMy) {
					mFollow.setVisibility(View.VISIBLE);

					if (microblogUserPage.isFollowed()) {
						mFollow.setText(R.string.weibo_cancel_follow);
					}else{
						mFollow.setText(R.string.weibo_add_follow);
					}
				}
			} else {

				// On failure, another user's button falls back to "follow", and the error is shown
				// as a toast.
				if (!isMy) {
					mFollow.setVisibility(View.VISIBLE);
					mFollow.setText(R.string.weibo_add_follow);
				}

				ToastUtils.display(mContext,ErrMsgHelper.getDaoExceptionErrMsg(mContext,mDaoException));
			}

			OptimizeUtil.log("个人主页信息",mBeginTime);
		}
	}


	/**
	 * 关注/取消关注异步任务
	 * @see MoreActionTask#ACTION_FOLLOW
	 * @see MoreActionTask#ACTION_UNFOLLOW
	 */
	private class MoreActionTask extends WbAsyncTask<Void,Void,Boolean> {


		/**
		 * Action codes passed from onClick; mActionType chooses which server call doInBackground
		 * makes.
		 */
		public static final int ACTION_UNFOLLOW = 0;//取消关注
		public static final int ACTION_FOLLOW = 1;//关注

		private int mActionType;


		public MoreActionTask(int type){
			super(HomePageActivity.this);

			mActionType = type;

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			boolean success = false;


			if (mActionType == ACTION_UNFOLLOW) {

				try {
					MicroblogIdol result = MicroblogManager.INSTANCE.getMicroblogFriendshipService().unFollowUser(mUid);
					if(result != null){
						success = true;
					}

				} catch (DaoException e) {

					// If the server reports that the user is already not followed, this counts as
					// success so the UI ends up in the unfollowed state.
					if(ErrMsgHelper.getDaoExceptionErrCode(e).equals("MBLOG_USER_NOT_FOLLOWED")) {

						success = true;
					} else {

						mDaoException = e;
					}
				}

			} else if (mActionType == ACTION_FOLLOW) {

				try {
					MicroblogIdol result = MicroblogManager.INSTANCE.getMicroblogFriendshipService().followUser(mUid);
					if(result != null){
						success = true;
					}

				} catch (DaoException e) {

					// Likewise, an "already followed" error counts as a successful follow.
					if(ErrMsgHelper.getDaoExceptionErrCode(e).equals("MBLOG_USER_FOLLOWED")) {

						success = true;
					} else {

						mDaoException = e;
					}
				}
			}
			// False when the call returned null or failed with any other error; in the second case
			// mDaoException holds the cause.
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				mMsg = new StringBuilder();

				if (mActionType == MoreActionTask.ACTION_UNFOLLOW) {
					mMicroblogUserPage.setFollowed(false);
					// The fan count is decreased locally but never goes below zero, so the header
					// updates without a reload.
					if (mMicroblogUserPage.getFansNum() > 0) {
						mMicroblogUserPage.setFansNum(mMicroblogUserPage.getFansNum() - 1);
						mTvFollower.setText(String.format(
								getString(R.string.weibo_fans_num), mMicroblogUserPage.getFansNum()));

					}

					mFollow.setText(getString(R.string.weibo_following_ta));
					mMsg.append(getString(R.string.weibo_unfollow_success));

				} else if (mActionType == MoreActionTask.ACTION_FOLLOW) {
					if (mMicroblogUserPage != null) {
						mMicroblogUserPage.setFollowed(true);
					}
					// After a follow, the fan count is increased by one locally, only when counter
					// info is loaded.
					mFollow.setText(getString(R.string.weibo_unfollow));
					if (mMicroblogUserPage != null) {
						mMicroblogUserPage.setFansNum(mMicroblogUserPage.getFansNum() + 1);
						mTvFollower.setText(String.format(
								getString(R.string.weibo_fans_num), mMicroblogUserPage.getFansNum()));
					}

					mMsg.append(getString(R.string.weibo_follow_success));
				}
				ToastUtils.display(mContext, mMsg.toString());
			} else {

				// A missing network connection takes priority over the server error message.
				if(!NetWorkUtils.JudgeNetWorkStatus(mContext)){

					ToastUtils.display(mContext,R.string.weibo_net_warn_no_network);
				} else {

					ToastUtils.display(mContext,ErrMsgHelper.getDaoExceptionErrMsg(mContext,mDaoException));
				}
			}

			// Cleared on both success and failure, so the follow button accepts taps again.
			isQuickClick = false;

			OptimizeUtil.log(mActionType == MoreActionTask.ACTION_UNFOLLOW?"取消关注":"关注",mBeginTime);
		}
	}

	/**
	 * 读取本地缓存微博列表异步任务
	 */
	private class GetCacheTask extends WbAsyncTask<Void,Void, List<MicroblogInfoExt>> {

		public GetCacheTask(Context context,int strId){
			super(context,strId);

		}

		@Override
		protected List<MicroblogInfoExt> doInBackground(Void... params) {
			MicroBlogInfoDao dao = new MicroBlogInfoDao();
			// Reads cached posts saved under the logged-in uid with type 3, filtered by the
			// profile uid.
			List<MicroblogInfoExt> result = dao.queryBlogList(HomePageGlobalSetting.getUid(),3,mUid);
			ConvertTweetListUtils.convertTopicList(result, true);

			return result;

		}

		@Override
		protected void onPostExecute(List<MicroblogInfoExt> result) {
			super.onPostExecute(result);

			// A null result leaves the adapter as it is; the refresh still starts below.
			if(result != null) {

				mAdapter.setMicroblogData(result);
				mAdapter.notifyDataSetChanged();
			}

			// Starting the refresh view calls onRefresh, which fetches the newest page from the
			// server.
			mListView.showRefreshView();
			mListView.setRefreshing(false);
		}
	}

	/**
	 * 获取微博列表异步任务
	 */
	private class GetMicroblogListTask extends WbAsyncTask<Void,List<MicroblogInfoExt>, CmtIrtObjectCounterList> {


		public GetMicroblogListTask(long maxId){
			// maxId is Long.MAX_VALUE for a refresh or the last shown post's id for a load-more.
			super(HomePageActivity.this,maxId);
		}


		@Override
		protected CmtIrtObjectCounterList doInBackground(Void... params) {

			List<MicroblogInfoExt> tempList = null;

			// The same option object is used for the list call and for all three follow-up
			// messages.
			ObjectExtProxy.MicroblogExtOption option = ObjectExtProxy.MicroblogExtOption.buildMicroblogListOption();

			try {

				MicroblogInfoExtList microblogInfoList = MicroblogManager.INSTANCE.getMBTimeLineService().
						getUserMicroBlogList(mUid, mMaxId,mPageSize,option);

				if (microblogInfoList != null) {
					tempList = microblogInfoList.getItems();

					ConvertTweetListUtils.convertTopicList(tempList, true);
				}

			} catch (DaoException e) {
				e.printStackTrace();
				mDaoException = e;
			}

			// The list is published even when it is null, so onProgressUpdate can report the error
			// on the UI thread.
			publishProgress(tempList);

			if (tempList != null) {

				AsyncRequestToken token = null;

				if(isPullToRefresh()) {

					// Only a refresh gets a new token. It resets the set and the count, so caching
					// waits for this refresh's follow-up requests alone.
					token = new AsyncRequestToken();
					mTimeToken = System.currentTimeMillis();
					token.timeToken = mTimeToken;

					mAsyncTaskSet.clear();
					mPostAsyncCount = 0;
				}

				// Each request the handler accepts raises mPostAsyncCount, which onGetInfoResult
				// compares with the number of distinct types that reported back.
				boolean postResult = mAsyncGetUserHandler.sendMessageToGetUser(token, option);
				if(token != null && postResult){

					mPostAsyncCount++;
				}

				postResult = mAsyncGetUserHandler.sendMessageToGetImageList(token, option);

				if(token != null && postResult){

					mPostAsyncCount++;
				}

				postResult = mAsyncGetUserHandler.sendMessageToGetCounterList(token, option);

				if(token != null && postResult){

					mPostAsyncCount++;
				}
			}

			// The result is always null, so onPostExecute passes null to
			// setMicroblogInfoListCounter.
			return null;
		}

		@Override
		protected void onProgressUpdate(List<MicroblogInfoExt>... values) {

			super.onProgressUpdate(values);

			List<MicroblogInfoExt> microblogInfos = values[0];

			// The page is applied only while mState still matches this task's kind, so a result
			// for a request whose state has since changed is ignored.
			if (isPullToRefresh() && mState == ListRequestState.PULL_DOWN_REFRESH) {
				mListView.onRefreshComplete();

				if(microblogInfos == null){

					if(!NetWorkUtils.JudgeNetWorkStatus(HomePageActivity.this)){

						ToastUtils.display(mContext,R.string.weibo_net_warn_no_network);
					} else {

						ToastUtils.display(mContext,ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
					}
				} else {

					if (mLocalTweetListCache != null) {
						// Cached local posts go first; for example, 2 local posts and 20 fetched
						// posts give 22 rows.
						microblogInfos.addAll(0, mLocalTweetListCache);
					}

					// The footer is reset to its loading look, because an earlier load-more may
					// have switched it to "no more data".
					mFooterProgressBar.setVisibility(View.VISIBLE);
					mFooterText.setText(R.string.weibo_foot_loading);

					mAdapter.setMicroblogData(microblogInfos);
					mAdapter.notifyDataSetChanged();

					// An empty first page shows the empty prompt and stops further load-more
					// calls.
					if (microblogInfos.isEmpty()) {
						mHasMoreTweet = false;
						showEmptyView(true);
					} else {
						mHasMoreTweet = true;
						showEmptyView(false);
					}

					String label = DateUtils.formatDateTime(HomePageActivity.this.getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					// 显示上一次更新的时间
					mListView.getLoadingLayoutProxy(true, false)
							.setLastUpdatedLabel(label);
				}

			} else if (!isPullToRefresh() && mState == ListRequestState.PULL_UP_LOAD_MORE) {
				// The footer is hidden first; it is shown again only when the page is empty, with
				// the "no more data" text.
				mFootView.setVisibility(View.GONE);

				if(microblogInfos == null){

					if(!NetWorkUtils.JudgeNetWorkStatus(mContext)){

						ToastUtils.display(mContext,R.string.weibo_net_warn_no_network);
					} else {

						ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
					}
				} else if (microblogInfos.size() == 0) {
					mFootView.setVisibility(View.VISIBLE);
					mFootView.findViewById(R.id.progressBar_footer).setVisibility(View.GONE);
					((TextView) mFootView.findViewById(R.id.text_footer)).setText(R.string.weibo_foot_no_more_data);


					// Stops onLastItemVisible from asking for more pages until a refresh returns
					// posts.
					mHasMoreTweet = false;
				} else {

					// A non-empty page is appended after the existing rows.
					mAdapter.addMicroblogList(microblogInfos);
					mAdapter.notifyDataSetChanged();

				}

			}
		}

		@Override
		protected void onPostExecute(CmtIrtObjectCounterList result) {
			super.onPostExecute(result);

			// mState is reset to NORMAL only if it still belongs to this task, which lets the next
			// refresh or load-more start.
			if ((isPullToRefresh() && mState == ListRequestState.PULL_DOWN_REFRESH) ||
					(!isPullToRefresh() && mState == ListRequestState.PULL_UP_LOAD_MORE)) {

				ObjectExtProxy.setMicroblogInfoListCounter(result, mAdapter.getMicroblogData());

				mAdapter.notifyDataSetChanged();

				mState = ListRequestState.NORMAL;
			}

			OptimizeUtil.log("个人微博列表",mBeginTime);
		}
	}

	private BroadcastReceiver mChangeAvatarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isMy){
				// Every listed size is cleared so that no stale copy of the old avatar remains
				// before it is shown again at size 120.
				HeadImageLoader.clearAvatarCache(mUid,
						CsManager.CS_FILE_SIZE.SIZE_80.getSize(),
						CsManager.CS_FILE_SIZE.SIZE_120.getSize(),
						CsManager.CS_FILE_SIZE.SIZE_160.getSize(),
						CsManager.CS_FILE_SIZE.SIZE_240.getSize(),
						CsManager.CS_FILE_SIZE.SIZE_320.getSize(),
						CsManager.CS_FILE_SIZE.SIZE_640.getSize()
				);
				HeadImageLoader.displayCircleHead(mUid, mIvAvatar, CsManager.CS_FILE_SIZE.SIZE_120.getSize());
				if(mFragment != null) {
					// The fragment and the list show the avatar too, so both are redrawn.
					mFragment.notifyAvatarChange();
				}
				mAdapter.notifyDataSetChanged();
				ToastUtils.display(SdkManager.sharedManager().getApp(),R.string.hp_change_avatar_success);
			}
		}
	};

	/**
	 * 广播接收器，刷新微博状态
	 */
	private BroadcastReceiver mRefreshMicroblogReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing extra gives 0, which is handled as an update by the adapter.
			int broadcastActionType = intent.getIntExtra("broadcast_action_type", 0);

			// 3 表示删除微博
			if (broadcastActionType == 3) {
				handleDeleteBroadcast(intent);
			} else {

				mAdapter.refreshMicroblogInfo(intent);
			}
		}
	};

	private void handleDeleteBroadcast(Intent intent) {

		// A post is removed by its server id when one is given; otherwise it is matched by local
		// creation time among posts whose timestamp is 0.
		String id = intent.getStringExtra("tweet_id");
		List<MicroblogInfoExt> list = mAdapter.getMicroblogData();
		// With nothing listed there is nothing to remove, and the empty view is left as it is.
		if (list == null || list.isEmpty()) {
			return;

		} else
		{
			if (!TextUtils.isEmpty(id)) {

				UiBusinessHelper.removeMicroblogById(list,id);
			} else {
				long localCreateAt = intent.getLongExtra("localCreateAt", 0);
				if (localCreateAt > 0) {
					// Only the first matching post in the adapter list is removed.
					for (int i = 0; i < list.size(); i++) {
						MicroblogInfoExt localTweet = list.get(i);
						if (0 == localTweet.getLTimestamp()
								&&
								localTweet.getLocalCreateAt() == localCreateAt) {
							list.remove(i);
							mAdapter.setMicroblogData(list);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}

					// Matching entries are also removed from the local cache, so the next refresh
					// does not put them back in front.
					for (int i = 0; i < mLocalTweetListCache.size(); i++) {
						MicroblogInfoExt localTweet = mLocalTweetListCache.get(i);
						if (0 == localTweet.getLTimestamp()
								&&
								localTweet.getLocalCreateAt() == localCreateAt) {
							mLocalTweetListCache.remove(i);
							continue;
						}
					}

				}

				if (list.isEmpty()) {
					showEmptyView(true);
				} else {
					showEmptyView(false);
				}
			}
			mAdapter.notifyDataSetChanged();

			// The empty view is recomputed from the adapter's current data after the removal.
			if (mAdapter.getMicroblogData() == null || mAdapter.getMicroblogData().isEmpty()) {
				showEmptyView(true);
			} else {
				showEmptyView(false);
			}
		}
	}

	protected void showEmptyView(boolean toShow) {

    	// Showing the empty prompt also hides the load-more footer; hiding it leaves the footer as
    	// it is.
    	if(toShow){
			mFootView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
    	} else {
    		mEmptyLayout.setVisibility(View.GONE);
    	}
	}

	@Override
	protected void handleRightButtonClick() {

		try{
			MapScriptable<String, Object> table = new MapScriptable<String, Object>();
			// The chat event takes the profile uid under the key "id".
			table.put("id",mUid);
			AppFactory.instance().triggerEventSync(this, "goToChat",table);

		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
