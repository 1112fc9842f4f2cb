/*
 * Shows one user's microblog profile: a header with avatar, name, signature, following and
 * follower counts and a follow button, above a pull-to-refresh list of that user's posts. At start
 * the list is filled from a local cache, and then a refresh loads the first page from the timeline
 * service while GetUserCounterInfo loads the user's page data; reaching the list end loads older
 * pages keyed by the last post's mid. mState keeps list requests apart: refresh and load-more set
 * it, and a task's results are applied only while the state still matches that task's kind. After
 * a refresh, up to three follow-up requests are posted under a time token, and once every posted
 * kind has answered for the current token, onGetInfoResult caches the first 20 posts. Local
 * broadcasts drive avatar changes and post updates or deletions.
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

/**
 * 微博个人主页
 */
public class HpTweetProfileActivity extends HpTweetHeadBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, ListAsyncGetInfoTask.IGetInfoResult{

	/**
	 * Profile owner's id; a missing "uid" extra (0) or the current user's own id both resolve to
	 * the current user and set isMy.
	 */
	private long mUid;
	protected PullToRefreshListView mListView;
	protected View mHeaderView;
	protected View mEmptyView;
	protected View mFootView;
	protected ImageView mWriteTweet;
	private ImageView mIvAvatar;
	protected TextView mTvFollowing;
	protected TextView mTvFollower;
	private TextView mName;
	protected TextView mTvSignature;
	private Button mFollow;
	//是否还有更多微尖，默认是true
	protected boolean mHasMoreTweet = true;
	protected WeiboListAdapter mAdapter;
	/**
	 * Posts prepended to every refreshed page; the delete handler removes entries from it by
	 * localCreateAt.
	 */
	protected List<MicroblogInfoExt> mLocalTweetListCache = new ArrayList<MicroblogInfoExt>();
	private GetMicroblogListTask mGetMicroblogListTask;
	private MicroblogUserCounterInfo mMicroblogUserPage;
	private boolean isMy = false;
	/**
	 * Set while a follow or unfollow request is in flight so extra taps are ignored;
	 * MoreActionTask clears it when done, whatever the outcome.
	 */
	boolean isQuickClick = false;
	private View mFooterProgressBar;
	private TextView mFooterText;
	/**
	 * True from the end of onCreate until the first onRefresh clears it; that first refresh skips
	 * the flower refresh event.
	 */
	private boolean mHasGetDataAtInit = false;
	private RelativeLayout mEmptyLayout;
	private ProgressBar mPbAvatar;
	protected static final int MINE = 0;
	protected static final int OTHER = 1;
	/**
	 * When false, the header is never inflated and mName, mIvAvatar, mFollow and the count views
	 * stay null; only paths that run when this is true touch them.
	 */
	private boolean mNeedPersonalInfo = true;

	public final static String CHANGE_AVATAR_BROADCAST = "changeAvatar";
	public final static String KEY_NEEDBACKBTN = "KEY_NEEDBACKBTN";	

	protected HomePageTabFragment mFragment;

	//异步发送列表数据处理消息
	private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);
	//list数据请求处理的状态
	private ListRequestState mState = ListRequestState.NORMAL;

	/**
	 * Request types (0, 1, 2) that have answered for the current mTimeToken; a set, so a repeated
	 * type counts once.
	 */
	private HashSet<Integer> mAsyncTaskSet = new HashSet<Integer>();

	/**
	 * How many follow-up requests were actually posted for the current token; caching waits until
	 * mAsyncTaskSet reaches this size.
	 */
	private int mPostAsyncCount = 0;
	//定义异步请求的时间戳Token
	private long mTimeToken = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hp_tweet_profile_activity);
		// Example: uid 0 or a uid equal to HomePageGlobalSetting.getUid() gives isMy true with
		// mUid set to the current user; any other value gives a profile of someone else.
		mUid = this.getIntent().getLongExtra("uid", 0);
		if(mUid == HomePageGlobalSetting.getUid() || mUid == 0){
			isMy = true;
			mUid = HomePageGlobalSetting.getUid();
		} else{
			isMy = false;
		}
		mNeedPersonalInfo = HomePageComponent.PROPERTY_HOMEPAGE_TITLE_BAR_HIDE ? false: true;
		// initView must run first: initEvent attaches listeners to its views and GetCacheTask
		// fills the adapter it creates.
		initView();
		initEvent();
		initData();

		// Registered after initView, so a broadcast always finds mAdapter set; the avatar receiver
		// is only needed on one's own profile.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshMicroblogReceiver, new IntentFilter("refresh_microblog"));
		if (isMy) {
			LocalBroadcastManager.getInstance(this).registerReceiver(mChangeAvatarReceiver, new IntentFilter(CHANGE_AVATAR_BROADCAST));			
		}
		// GetCacheTask delivers its result later on the main thread and then sets the list
		// refreshing, so this flag is already true by the time that first refresh arrives.
		mHasGetDataAtInit = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistration mirrors onCreate: the avatar receiver is removed only when isMy, as it
		// was only registered then.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshMicroblogReceiver);
		if (isMy) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mChangeAvatarReceiver);	
		}
	}

	private void initData() {
		// Reads cached posts on a background task, showing the wait message.
		WbAsyncTask.executeOnExecutor(new GetCacheTask(this, R.string.weibo_wait));
	}

	@Override
	public void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.topic_list);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The whole personal header, including the title bar controls and chat button, exists only
		// in this branch.
		if(mNeedPersonalInfo)
		{
			// 初始化头部组件
			initHeadComponent(R.id.stub_tweet_header);
			setHeadTitle(R.string.weibo_profile);

			// The back button is hidden only when the extra is exactly "0"; a missing extra leaves
			// it visible.
			if("0".equals(getIntent().getStringExtra(KEY_NEEDBACKBTN)))
			{
				setLeftButtonVisibility(View.INVISIBLE);		
			}
			else
			{
				setLeftButtonVisibility(View.VISIBLE);			
			}

			mHeaderView = inflater.inflate(R.layout.hp_tweet_profile_header_view, null);
			RelativeLayout rlLeft = (RelativeLayout)mHeaderView.findViewById(R.id.leftLayout);
			if(!HomePageComponent.PROPERTY_HOMEPAGE_FLOWER_BUTTON_HIDE)
			{
				// Asks another component synchronously for a flower widget for this uid; only the
				// first result's "widget" is added, and only if it is a View.
				MapScriptable map = new MapScriptable();
				map.put("uid", mUid);
				MapScriptable[] list = AppFactory.instance().triggerEventSync(HpTweetProfileActivity.this, "f_get_flower_circle_view",map);
				if(list !=null && list.length > 0)
				{
					Object flowerButton = list[0].get("widget");
					if(flowerButton instanceof View)
					{
						rlLeft.addView((View)flowerButton);
					}
				}
			}
			mPbAvatar = (ProgressBar) mHeaderView.findViewById(R.id.pbAvatar);
			mIvAvatar = (ImageView) mHeaderView.findViewById(R.id.my_avatar);
			mTvFollowing = (TextView) mHeaderView.findViewById(R.id.tvFollowing);
			mTvFollower = (TextView) mHeaderView.findViewById(R.id.tvFollower);
			mName = (TextView) mHeaderView.findViewById(R.id.name);
			mFollow = (Button) mHeaderView.findViewById(R.id.follow_me);
			mTvSignature = (TextView) mHeaderView.findViewById(R.id.sign);
			if(!HomePageComponent.PROPERTY_HOMEPAGE_SIGNATURE_HIDE)
			{
				mTvSignature.setVisibility(View.VISIBLE);
			}
			else 
			{
				mTvSignature.setVisibility(View.GONE);
			}
			// Counts show 0 until GetUserCounterInfo returns the real numbers.
			setRelationInfo(0, 0);
			// Added as non-selectable, so tapping the header does not reach onItemClick.
			mListView.getRefreshableView().addHeaderView(mHeaderView, null, false);
			// The chat button appears only on other users' profiles; handleRightButtonClick opens
			// the chat.
			if(isMy) {
				setRightButtonVisibility(View.GONE);
			} else{
				setRightButtonBackground(R.drawable.hp_chat);
				setRightButtonVisibility(View.VISIBLE);
			}
		}

		// Embeds the tab fragment for this uid; commitAllowingStateLoss lets the commit pass even
		// if state was already saved.
		if(!HomePageComponent.PROPERTY_HOMEPAGE_SCROLL_MENU_VIEW_HIDE)
		{
			FragmentManager  fongmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fongmentManager.beginTransaction();
			findViewById(R.id.other_profile_contain).setVisibility(View.VISIBLE);
			mFragment = HomePageTabFragment.getInstance(isMy, mUid);
			fragmentTransaction.add(R.id.other_profile_contain,mFragment);
			// mFragment stays null when the scroll menu is hidden; the avatar receiver checks for
			// that.
			fragmentTransaction.commitAllowingStateLoss();		
		}
		else
		{
			findViewById(R.id.other_profile_contain).setVisibility(View.GONE);
		}

		mEmptyView = inflater.inflate(R.layout.hp_xiaoyou_profile_empty_view, null);
		if (isMy) {
			((TextView)mEmptyView.findViewById(R.id.weibo_prompt_text)).setText(R.string.weibo_no_tweet_me);
		} else{
			((TextView)mEmptyView.findViewById(R.id.weibo_prompt_text)).setText(R.string.weibo_no_tweet_other);
		}
		mWriteTweet = (ImageView) mEmptyView.findViewById(R.id.weibo_prompt_btn);
		mEmptyLayout = (RelativeLayout)mEmptyView.findViewById(R.id.rl_empty_layout);
		// The empty view is added before the loading footer, so the empty prompt appears above the
		// footer when both are shown.
		mListView.getRefreshableView().addFooterView(mEmptyView, null, false);
		mFootView = inflater.inflate(R.layout.hp_list_view_footer, null);
		mListView.getRefreshableView().addFooterView(mFootView, null, false);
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
		if(mNeedPersonalInfo)
		{
			mTvFollowing.setOnClickListener(this);
			mTvFollower.setOnClickListener(this);
			mFollow.setOnClickListener(this);		
		}
	}

	public void clickAvatar(View view)
	{
		// Hands the avatar tap to whichever component handles "onClickPersonAvatar", passing only
		// the uid.
		MapScriptable params = new MapScriptable();
		params.put("uid", mUid);
		AppFactory.instance().triggerEvent(this, "onClickPersonAvatar", params);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Following and follower lists use the same relation screen with different mode values and
		// request codes.
		if (id == R.id.tvFollowing) {
			WeiboActivityUtils.toRelationShipActivity(HpTweetProfileActivity.this, 0, mUid, RequestCode.PROFILE_TO_FOLLOWING);
		} else if(id == R.id.tvFollower){
			WeiboActivityUtils.toRelationShipActivity(HpTweetProfileActivity.this, 1, mUid, RequestCode.PROFILE_TO_FOLLOWER);
		} else if(id == R.id.follow_me){
			//已关注则取消关注，否则关注
			if (!isQuickClick) {
				// Set before the task starts, so a second tap before it finishes falls through.
				isQuickClick = true;
				int type = MoreActionTask.ACTION_FOLLOW;
				// Defaults to follow when page info has not loaded (mMicroblogUserPage null);
				// unfollow only when the loaded page says already followed.
				if (mMicroblogUserPage != null && mMicroblogUserPage.isFollowed()) {
					type = MoreActionTask.ACTION_UNFOLLOW;
				}

				WbAsyncTask.executeOnExecutor(new MoreActionTask(type));
			}
		}
	}

	@Override
	public void onGetInfoResult(ListAsyncGetInfoTask listAsyncGetInfoTask) {
		// Results that arrive after the activity starts finishing are dropped.
		if (isFinishing()) {
			return;
		}
		// Every result is applied to the adapter, even with a stale or missing token; the token
		// check below only decides caching.
		ObjectExtProxy.notifyForMicroblogList(mAdapter, listAsyncGetInfoTask);
		AsyncRequestToken requestToken = listAsyncGetInfoTask.asyncRequestInfo.requestToken;
		// Load-more sends requests with a null token, so its results never count toward caching; a
		// token from an earlier refresh differs from mTimeToken and is ignored too.
		if (requestToken == null || requestToken.timeToken != mTimeToken) {
			return;
		}

		int key = listAsyncGetInfoTask.asyncRequestInfo.requestType;
		switch (key) {
		case 0:
		case 1:
		case 2:
			// Example: if all three sends succeeded, mPostAsyncCount is 3 and caching happens when
			// the third distinct type arrives; with two posted, after the second.
			if (!mAsyncTaskSet.contains(key)) {
				mAsyncTaskSet.add(key);
			}
			//所有异步请求都返回后缓存前20条微博
			if (mAsyncTaskSet.size() == mPostAsyncCount) {
				// Since the set holds at least one type here, a count of zero never matches, so
				// nothing is cached when no request was posted.
				MicroBlogInfoDao dao = new MicroBlogInfoDao();
				List<MicroblogInfoExt>  cacheData = mAdapter.getMicroblogData();
				if (cacheData != null) {
					int size = cacheData.size();
					// subList is a view over the first 20 adapter items, not a separate list.
					if (size > 20) {
						cacheData = cacheData.subList(0, 20);
					}
					// Stored under the current user's id with the same value 3 that GetCacheTask
					// passes when reading back.
					dao.insertData(cacheData,
							HomePageGlobalSetting.getUid(),
							3);
				}	
			}
			break;
		default:
			break;
		}
	}

	////////////////////////////////////////////////////////////////////////
	//						微博列表拉取
	////////////////////////////////////////////////////////////////////////
	private class GetMicroblogListTask extends WbAsyncTask<Void, List<MicroblogInfoExt>, CmtIrtObjectCounterList>{

		//获取指定某人的微尖列表只在PULL_DOWN_REFRESH 和PULL_UP_LOAD_MORE使用，这里只指定max_id作为请求参数不用since_id
		public GetMicroblogListTask(long maxId) {
			// Refresh passes Long.MAX_VALUE and load-more passes the last post's mid; the request
			// uses only this max id.
			super(HpTweetProfileActivity.this, maxId);
		}

		//获取指定某人的微尖列表只在PULL_DOWN_REFRESH 和PULL_UP_LOAD_MORE使用，这里只指定max_id作为请求参数，不用since_id
		@Override
		protected CmtIrtObjectCounterList doInBackground(Void... params) {
			List<MicroblogInfoExt> tempList = null;

			// The same option object is passed to the list request and the three follow-up sends.
			ObjectExtProxy.MicroblogExtOption opt = ObjectExtProxy.MicroblogExtOption.buildMicroblogListOption();
			try {
				MicroblogInfoExtList microblogInfoList = MicroblogManager.INSTANCE.getMBTimeLineService().getUserMicroBlogList(mUid, mMaxId, mPageSize, opt);
				if (microblogInfoList != null) {
					tempList = microblogInfoList.getItems();
					ConvertTweetListUtils.convertTopicList(tempList, true);
				}
			} catch (DaoException e) {
				e.printStackTrace();
				// On failure tempList stays null and the exception is kept for the error toast in
				// onProgressUpdate.
				mDaoException = e;
			}

			// Publishes before posting the follow-ups so the list shows the posts at once; a null
			// value means the request failed.
			publishProgress(tempList);

			if (tempList != null) {
				AsyncRequestToken requestToken = null;
				// Only a refresh starts a new token: it updates mTimeToken and resets the set and
				// counter, so answers to older tokens stop counting.
				if (isPullToRefresh()) {
					requestToken = new AsyncRequestToken();
					mTimeToken = System.currentTimeMillis();
					requestToken.timeToken = mTimeToken;
					mAsyncTaskSet.clear();
					mPostAsyncCount = 0;
				}
				//发送消息获取微博的用户信息
				boolean ret = mAsyncGetUserHandler.sendMessageToGetUser(requestToken, opt);
				// A send is counted only if it returned true and belongs to a refresh; load-more
				// sends are never counted.
				if (requestToken != null && ret) {
					mPostAsyncCount++;
				}
				//发送消息获取微博资源
				ret = mAsyncGetUserHandler.sendMessageToGetImageList(requestToken, opt);
				if (requestToken != null && ret) {
					mPostAsyncCount++;
				}
				//发送消息获取微博的计数信息
				ret = mAsyncGetUserHandler.sendMessageToGetCounterList(requestToken, opt);
				if (requestToken != null && ret) {
					mPostAsyncCount++;
				}
			}
			// The result is always null; onPostExecute still passes it on together with the
			// adapter's list.
			return null;
		}

		@Override
		protected void onProgressUpdate(List<MicroblogInfoExt>... values) {
			super.onProgressUpdate(values);
			List<MicroblogInfoExt> microblogInfos = values[0];

			// The state check drops a refresh result if a later request has already changed
			// mState.
			if (isPullToRefresh() && mState == ListRequestState.PULL_DOWN_REFRESH){
				mListView.onRefreshComplete();
				// Null means the request failed: the toast says whether the device is offline or
				// shows the stored exception's message.
				if (microblogInfos == null) {
					if (!NetWorkUtils.JudgeNetWorkStatus(HpTweetProfileActivity.this)) {
						ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
					} else {
						ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
					}
				} else{
					// Local posts go at index 0, ahead of the server page.
					if(mLocalTweetListCache != null){
						microblogInfos.addAll(0, mLocalTweetListCache);
					}

					// Resets the footer to "loading", which an earlier load-more may have set to
					// "no more data".
					mFooterProgressBar.setVisibility(View.VISIBLE);
					mFooterText.setText(R.string.weibo_foot_loading);
					mAdapter.setMicroblogData(microblogInfos);
					mAdapter.notifyDataSetChanged();
					// An empty first page turns off load-more and shows the empty prompt.
					if(microblogInfos.isEmpty()){
						mHasMoreTweet = false;
						showEmptyView(true);
					} else{
						mHasMoreTweet = true;
						showEmptyView(false);
					}
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
				}
			} else if(!isPullToRefresh() && mState == ListRequestState.PULL_UP_LOAD_MORE){
				// Hidden first; shown again only when the page is empty, with the "no more data"
				// text.
				mFootView.setVisibility(View.GONE);
				if (microblogInfos == null) {
					if (!NetWorkUtils.JudgeNetWorkStatus((mContext))) {
						ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
					} else {
						ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
					}
				} else{
					// An empty older page stops further load-more by clearing mHasMoreTweet.
					if (microblogInfos.size() == 0) {
						mFootView.setVisibility(View.VISIBLE);
						mFootView.findViewById(R.id.progressBar_footer).setVisibility(View.GONE);
						((TextView)mFootView.findViewById(R.id.text_footer)).setText(R.string.weibo_foot_no_more_data);
						mHasMoreTweet = false;
					} else{
						//将返回的微尖列表插入到微尖数据源中
						mAdapter.addMicroblogList(microblogInfos);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		protected void onPostExecute(CmtIrtObjectCounterList result) {
			super.onPostExecute(result);
			// Resets mState to NORMAL only when it still matches this task's kind; a task
			// cancelled by a new refresh does not reach onPostExecute.
			if ((isPullToRefresh() && mState == ListRequestState.PULL_DOWN_REFRESH)
					|| (!isPullToRefresh() && mState == ListRequestState.PULL_UP_LOAD_MORE)) {
				// Applied to the adapter's whole list, so load-more pages are covered too.
				ObjectExtProxy.setMicroblogInfoListCounter(result, mAdapter.getMicroblogData());
				mAdapter.notifyDataSetChanged();
				mState = ListRequestState.NORMAL;
			}
			OptimizeUtil.log("个人微博列表", this.mBeginTime);
		}
	}

	////////////////////////////////////////////////////////////////////////
	//						获取指定用户的信息
	////////////////////////////////////////////////////////////////////////
	private class GetUserCounterInfo extends WbAsyncTask<Void, User, MicroblogUserCounterInfo>{

		public GetUserCounterInfo() {
			super(HpTweetProfileActivity.this);
		}

		@Override
		protected MicroblogUserCounterInfo doInBackground(Void... params) {
			// The account user is loaded first and published so the name and avatar show before
			// the slower page-info request.
			User user = ObjectExtProxy.getUserFromUcById(mUid);
			// Published even when null; onProgressUpdate then shows the numeric uid as the name.
			publishProgress(user);
			MicroblogUserCounterInfo microblogUserPage = null;
			try {
				microblogUserPage = MicroblogServiceFactory.INSTANCE.getMicroblogUserService().getUserPageInfo(mUid);
			} catch (DaoException e) {
				e.printStackTrace();
				mDaoException = e;
			}
			return microblogUserPage;
		}

		@Override
		protected void onProgressUpdate(User... values) {
			super.onProgressUpdate(values);
			if (isFinishing()) {
				return;
			}

			if (values != null) {
				User user = values[0];
				if(user != null){
					mName.setText(user.getNickName());
					if(!HomePageComponent.PROPERTY_HOMEPAGE_SIGNATURE_HIDE)
					{
						try{
							// The signature is read from the extra-info map under the given key;
							// if the read fails, the signature text is left as it was.
							Map map = user.getUserExInfo("uc.sdp.nd");
							if(map.containsKey("signature")){
								mTvSignature.setText((String) map.get("signature"));
							}
						}catch (DaoException e) {
							e.printStackTrace();
						}
					}
				} else{
					// Fallback name, e.g. uid 12345 shows as "12345".
					mName.setText(mUid + "");
				}
			} else{
				mName.setText(mUid + "");
			}

			// The avatar is loaded whether or not the user was found.
			HeadImageLoader.displayCircleHead(mUid, mIvAvatar);
		}

		@Override
		protected void onPostExecute(MicroblogUserCounterInfo microblogUserPage) {
			super.onPostExecute(microblogUserPage);
			{
				// On success the page is kept for the follow button, and the button text follows
				// isFollowed; the button is never shown on one's own profile.
				if(microblogUserPage != null){
					mMicroblogUserPage = microblogUserPage;
					setRelationInfo(mMicroblogUserPage.getIdosNum(), mMicroblogUserPage.getFansNum());
					if (!isMy) {
						mFollow.setVisibility(View.VISIBLE);
						if (!microblogUserPage.isFollowed()) {
							mFollow.setText(R.string.weibo_add_follow);
						} else {
							mFollow.setText(R.string.weibo_cancel_follow);
						}
					}
				} else{
					// On failure the follow button still appears, offering follow, so onClick then
					// defaults to following.
					if (!isMy) {
						mFollow.setVisibility(View.VISIBLE);
						mFollow.setText(R.string.weibo_add_follow);
					}
					ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
				}
				OptimizeUtil.log("个人主页信息", this.mBeginTime);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////
	//				单击某条微尖跳转到微尖详情页的入口
	////////////////////////////////////////////////////////////////////////
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent.getAdapter() is the list's wrapping adapter, so a position that counts the header
		// maps to the right post.
		MicroblogInfoExt tweet = (MicroblogInfoExt)parent.getAdapter().getItem(position);
		WeiboActivityUtils.toMicroblogDetailActivity(this, tweet, false,false);
	}

	////////////////////////////////////////////////////////////////////////
	//						PullToRefreshListView
	////////////////////////////////////////////////////////////////////////
	@Override
	public void onLastItemVisible() {
		// Load-more only starts from NORMAL and while more posts remain, so it never overlaps a
		// refresh or another load-more.
		if(mHasMoreTweet && mState == ListRequestState.NORMAL){
			mState = ListRequestState.PULL_UP_LOAD_MORE;
			// The last post's mid is the max id for the next, older page.
			MicroblogInfoExt lastMicroblogInfo = (MicroblogInfoExt) mAdapter.getLastMicroblogItem();
			if (lastMicroblogInfo != null) {
				mFootView.setVisibility(View.VISIBLE);
				mGetMicroblogListTask = new GetMicroblogListTask(lastMicroblogInfo.getMid());
				WbAsyncTask.executeOnExecutor(mGetMicroblogListTask);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Offline: the pull is closed after one second and a toast is shown, with mState left
		// unchanged.
		if (!NetWorkUtils.JudgeNetWorkStatus(HpTweetProfileActivity.this)){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mListView != null) {
						mListView.onRefreshComplete();
					}
				}
			},
			1000);

			ToastUtils.display(R.string.weibo_net_warn_no_network);
			return;
		}
		// A second pull during a refresh is ignored; any other state, including load-more, is
		// replaced by refresh.
		synchronized (mState) {
			if (mState == ListRequestState.PULL_DOWN_REFRESH) {
				return;
			}
			mState = ListRequestState.PULL_DOWN_REFRESH;
		}
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		//下拉刷新时取消正在执行的列表请求，重新获取最新的微尖
		if (mGetMicroblogListTask != null && mGetMicroblogListTask.getStatus() == AsyncTask.Status.RUNNING) {
			// A running list task, whether refresh or load-more, is cancelled so only the new
			// refresh's results apply.
			mGetMicroblogListTask.cancel(true);
		}
		// Long.MAX_VALUE as max id asks for the newest page.
		mGetMicroblogListTask = new GetMicroblogListTask(Long.MAX_VALUE);
		WbAsyncTask.executeOnExecutor(mGetMicroblogListTask);

		if (mNeedPersonalInfo) {
			WbAsyncTask.executeOnExecutor(new GetUserCounterInfo());
			//通知刷新鲜花
			if (mHasGetDataAtInit) {
				// The first refresh after onCreate only clears the flag; later refreshes fire the
				// flower refresh event for this uid.
				mHasGetDataAtInit = false;
			} else {
				MapScriptable params = new MapScriptable();
				params.put("uid", mUid);
				AppFactory.instance().triggerEvent(this, "f_refresh_flower_receive_count", params);
			}
		}
	}
	////////////////////////////////////////////////////////////////////////
	//						个性化页面刷新
	////////////////////////////////////////////////////////////////////////
	private void setRelationInfo(int followNum, int fansNum){
		// Fills the count templates from resources; GetUserCounterInfo and MoreActionTask update
		// these same views.
		String followPrompt = String.format(getString(R.string.weibo_follow_num),followNum);
	    String fansPrompt = String.format(getString(R.string.weibo_fans_num),fansNum);
		mTvFollowing.setText(followPrompt);
		mTvFollower.setText(fansPrompt);
	}

	private class GetCacheTask extends WbAsyncTask<Void, Void, List<MicroblogInfoExt>>{
		public GetCacheTask(Context context, int msg){
			super(context, msg);
		}

		@Override
		protected List<MicroblogInfoExt> doInBackground(Void... params) {
			MicroBlogInfoDao dao = new MicroBlogInfoDao();
			// Reads with the current user's id, the value 3 and the profile uid; a null result
			// leaves the adapter as it was.
			List<MicroblogInfoExt> result = dao.queryBlogList(HomePageGlobalSetting.getUid(), 3, mUid);
			ConvertTweetListUtils.convertTopicList(result, true);
			return result;
		}

		@Override
		protected void onPostExecute(List<MicroblogInfoExt> result) {
			super.onPostExecute(result);
			if (result != null) {
				mAdapter.setMicroblogData(result);
				mAdapter.notifyDataSetChanged();
			}
			// Opens the refresh header and starts refreshing whether or not cached data was found,
			// which brings in the first server page.
			mListView.showRefreshView();
			mListView.setRefreshing(false);
		}
	}

	////////////////////////////////////////////////////////////////////////
	//						关注与取消关注 
	////////////////////////////////////////////////////////////////////////
	private class MoreActionTask extends WbAsyncTask<Void, Void, Boolean>{

		/**
		 * onClick picks the action from the follow state it knows.
		 */
		public static final int ACTION_UNFOLLOW = 0;
		public static final int ACTION_FOLLOW = 1;

		private int mActionType;

		public MoreActionTask(int type) {
			super(HpTweetProfileActivity.this);
			mActionType = type;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			MicroblogIdol idol = null;
			// Unfollow reports success when the service returns an idol object.
			if (mActionType == ACTION_UNFOLLOW) {
				try {
					idol = MicroblogManager.INSTANCE.getMicroblogFriendshipService().unFollowUser(mUid);
					if(idol != null){
						success = true;
					}
				} catch (DaoException e) {
					// "Already not followed" counts as success, since the result the user asked
					// for is in place; other errors are kept for the toast.
					if(ErrMsgHelper.getDaoExceptionErrCode(e).equals("MBLOG_USER_NOT_FOLLOWED")){
						success = true;
					} else{
						mDaoException = e;
					} 
				}
			} else if (mActionType == ACTION_FOLLOW) {
				try {
					idol = MicroblogManager.INSTANCE.getMicroblogFriendshipService().followUser(mUid);
					if(idol != null){
						success = true;
					}
				} catch (DaoException e) {
					// Likewise, "already followed" counts as success.
					if(ErrMsgHelper.getDaoExceptionErrCode(e).equals("MBLOG_USER_FOLLOWED")){
						success = true;
					} else{
						mDaoException = e;
					}
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				mMsg = new StringBuilder();
				if(mActionType == ACTION_UNFOLLOW){
					// Updates the kept page data so the next tap chooses follow again.
					mMicroblogUserPage.setFollowed(false);
					// The fan count never drops below 0; at 0 the count text is not changed.
					if(mMicroblogUserPage.getFansNum() > 0){
						mMicroblogUserPage.setFansNum(mMicroblogUserPage.getFansNum() - 1);
						mTvFollower.setText(String.format(getString(R.string.weibo_fans_num), mMicroblogUserPage.getFansNum()));
					}
					mFollow.setText(getString(R.string.weibo_following_ta));
					mMsg.append(getString(R.string.weibo_unfollow_success));
				} else if(mActionType == ACTION_FOLLOW){
					//获取主页信息失败时mMicroblogUserPage为空
					if (mMicroblogUserPage != null) {
						// Page data may be null if loading it failed, so both updates are guarded.
						mMicroblogUserPage.setFollowed(true);
					}
					mFollow.setText(getString(R.string.weibo_unfollow));
					if (mMicroblogUserPage != null) {
						mMicroblogUserPage.setFansNum(mMicroblogUserPage.getFansNum() + 1);
						mTvFollower.setText(String.format(getString(R.string.weibo_fans_num), mMicroblogUserPage.getFansNum()));
					}
					mMsg.append(getString(R.string.weibo_follow_success));
				}
				ToastUtils.display(mContext, mMsg.toString());
			} else{
				if (!NetWorkUtils.JudgeNetWorkStatus((mContext))) {
					ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
				} else {
					ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
				}
			}

			// Cleared on success and failure alike so the button works again.
			isQuickClick = false;

			OptimizeUtil.log(mActionType == ACTION_UNFOLLOW ? "取消关注" : "关注",this.mBeginTime);

		}
	}

	//显示空的View
	protected void showEmptyView(boolean bRet)
	{
		// true hides the loading footer as well; false leaves the footer as it is.
		if(bRet)
		{
			mFootView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mEmptyLayout.setVisibility(View.GONE);
		}
	}

	private BroadcastReceiver mChangeAvatarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isMy) {
				// Clears every cached avatar size before reloading at size 120, so the new picture
				// is loaded rather than a cached one.
				HeadImageLoader.clearAvatarCache(mUid, CsManager.CS_FILE_SIZE.SIZE_80.getSize(),CsManager.CS_FILE_SIZE.SIZE_120.getSize(), CsManager.CS_FILE_SIZE.SIZE_160.getSize(),
						CsManager.CS_FILE_SIZE.SIZE_240.getSize(), CsManager.CS_FILE_SIZE.SIZE_320.getSize(), CsManager.CS_FILE_SIZE.SIZE_640.getSize());
				HeadImageLoader.displayCircleHead(mUid, mIvAvatar, CsManager.CS_FILE_SIZE.SIZE_120.getSize());
				// The fragment and the list adapter are told too so their avatars refresh.
				if(mFragment != null){
					mFragment.notifyAvatarChange();
				}
				mAdapter.notifyDataSetChanged();
				ToastUtils.display(SdkManager.sharedManager().getApp(), R.string.hp_change_avatar_success);
			}
		}
	};

	private BroadcastReceiver mRefreshMicroblogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int actionType = intent.getIntExtra("broadcast_action_type", 0);
			// Action type 3 goes to the delete handler; every other type is passed to the adapter.
			if (actionType == 3) {
				handleDeleteBroadcast(intent);
			} else {
				mAdapter.refreshMicroblogInfo(intent);
			}
		}
	};

	//处理删除分享广播
	private void handleDeleteBroadcast(Intent intent)
	{
		// Deletion works by server tweet id when there is one, and otherwise by local creation
		// time.
		String tweetId = intent.getStringExtra("tweet_id");
		List<MicroblogInfoExt> list = mAdapter.getMicroblogData();
		if((list != null) && (!list.isEmpty()))
		{
			if(!TextUtils.isEmpty(tweetId))
			{
				// With an id, the helper removes the post from the adapter's list, which is then
				// refreshed below.
				UiBusinessHelper.removeMicroblogById(list, tweetId);
			}
			else
			{
				// Without an id, a positive localCreateAt is needed; 0 or a missing extra deletes
				// nothing.
				long localCreateAt = intent.getLongExtra("localCreateAt", 0);
				if(localCreateAt > 0)
				{
					//对于本地创建总有了LTimestamp 的分享即tweetId为空，优先通过LCreateAt 来删除分享
					for(int i = 0 ;i < list.size(); i++)
					{
						MicroblogInfoExt item = list.get(i);
						// Only posts with LTimestamp 0 match; the first match is removed from the
						// adapter's list and the loop stops.
						if((0 == item.getLTimestamp())&&(item.getLocalCreateAt() == localCreateAt))
						{
							list.remove(i);
							mAdapter.setMicroblogData(list);
							mAdapter.notifyDataSetChanged();
							break;		
						}
					}

					// Matching entries are also removed from the local cache so the next refresh
					// does not prepend them again.
					for(int i = 0 ;i < mLocalTweetListCache.size(); i++)
					{
						MicroblogInfoExt item = mLocalTweetListCache.get(i);
						if((0 == item.getLTimestamp())&&(item.getLocalCreateAt() == localCreateAt))
						{
							mLocalTweetListCache.remove(i);
						}
					}
				}

				// Example: deleting the only post leaves an empty list and shows the empty prompt.
				if(list.isEmpty())
				{
					showEmptyView(true);
				}
				else
				{
					showEmptyView(false);
				}
			}
			// Runs for both deletion paths, so the empty prompt always matches the adapter's
			// current list.
			mAdapter.notifyDataSetChanged();
			if (mAdapter.getMicroblogData() != null && !mAdapter.getMicroblogData().isEmpty()) {
				showEmptyView(false);
			} else{
				showEmptyView(true);
			}
		}
	}

	@Override
	protected void handleRightButtonClick() {
		try
		{
			// Starts a chat with this uid through the "goToChat" event; any exception is printed,
			// so a failed call does not crash the activity.
			MapScriptable params = new MapScriptable();
			params.put("id", mUid);
			AppFactory.instance().triggerEventSync(this, "goToChat", params);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
