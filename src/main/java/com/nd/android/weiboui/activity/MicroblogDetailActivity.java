/*
 * Shows one microblog post in full, with a pull-to-refresh list below it that switches among the
 * post's comments, reposts and likes. initData takes the post from the intent or the saved state.
 * A truncated post is first fetched in full by GetMicroblogDetailTask, and then initComponent and
 * initEvent build the header views and the list. Each tab loads pages through its own background
 * task, keyed by a maxId cursor where Long.MAX_VALUE means the first page. User details for the
 * loaded rows arrive later through onGetInfoResult, told apart by a requestFrom tag. Likes, new
 * comments and deletions change the counters and the adapter at once, and broadcasts carry the new
 * counts to other screens.
 */
package com.nd.android.weiboui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounter;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostReportComment;
import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.RequestCode;
import com.nd.android.weiboui.adapter.ThreeTypeAdapter;
import com.nd.android.weiboui.adapter.ThreeTypeAdapter.ListViewDataType;
import com.nd.android.weiboui.bean.MicroblogCommentExt;
import com.nd.android.weiboui.bean.MicroblogCommentExtList;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.MicroblogInfoExtList;
import com.nd.android.weiboui.bean.MicroblogInterActionExt;
import com.nd.android.weiboui.bean.MicroblogInterActionExtList;
import com.nd.android.homepage.bean.MicroblogUser;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.weiboui.business.MicroblogManager;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.android.weiboui.business.OptimizeUtil;
import com.nd.android.weiboui.business.PostTweetService;
import com.nd.android.weiboui.business.UiBusinessHelper;
import com.nd.android.weiboui.dialog.DeleteTweetDialog;
import com.nd.android.weiboui.task.AsyncGetHandler;
import com.nd.android.homepage.task.AsyncRequestToken;
import com.nd.android.weiboui.task.LikeAsyncTask;
import com.nd.android.weiboui.task.ListAsyncGetInfoTask;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.BroadcastHelper;
import com.nd.android.weiboui.utils.ConvertTweetListUtils;
import com.nd.android.weiboui.utils.HeadImageLoader;
import com.nd.android.weiboui.utils.ImageUtils;
import com.nd.android.weiboui.utils.NetWorkUtils;
import com.nd.android.weiboui.utils.PraiseUtils;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.android.weiboui.utils.WeiboUtil;
import com.nd.android.homepage.widget.ProTextView;
import com.nd.android.weiboui.widget.WrapContentGridView;
import com.nd.android.homepage.widget.action.BaseTweetActionView;
import com.nd.android.homepage.widget.action.TweetActionViewFactory;
import com.nd.android.homepage.widget.gif.GifImageView;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.weibo.WeiboComponent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.ContentUtils;
import utils.DisplayUtil;
import utils.wbAtUtils.WbAtView;
import com.nd.android.homepage.activity.HeaderActivity;

/**
 *
 * 微博详情 Activity
 */
@SuppressWarnings("deprecation")
public class MicroblogDetailActivity extends HeaderActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, BaseTweetActionView.TweetActionClickListener, ContentUtils.IClickContentListener, ListAsyncGetInfoTask.IGetInfoResult {

	/**
	 * Tags written into AsyncRequestToken.requestFrom by the three list tasks, so that
	 * onGetInfoResult knows which adapter list a batch of users belongs to.
	 */
	private static final int COMMENT_ASYNC_USER = 1;
	private static final int FORWARD_ASYNC_USER = 0;
	/**
	 * Pixel size used in showDynamicGif: a GIF whose width and height are both below this is shown
	 * from its original URL instead of its thumbnail.
	 */
	public final static int MIN_SNAP_SIZE = 240;
	private static final int PRAISE_ASYNC_USER = 2;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * The like request in flight. handleLikeClickEvent starts a new one only when this is null or
	 * no longer RUNNING, and mHandler replaces it with the task object it receives in a message.
	 */
	private LikeAsyncTask mLikeTask;
	private DeleteTweetDialog mDelTweetDlg;
	private Context mContext;
	private PullToRefreshListView mTotalListView;
	private ThreeTypeAdapter mAdapter;
	private ImageView mImgCover;
	private GifImageView mgifView;
	/**
	 * Tab buttons of the comment header. initCommentHeader rebinds them to either the in-list
	 * header or the fixed copy, so text and colour updates reach only the copy they currently
	 * point to.
	 */
	private Button mBtnLike, mBtnForward, mBtnReply;
	private TextView mTvGlanceNum;
	/**
	 * The post being shown. After initData it is non-null with a non-null user, or the activity
	 * has already been finished.
	 */
	private MicroblogInfoExt mMicroblog;

	/**
	 * In-list copy of the tab header, added as the second list header view below the post.
	 */
	private View mCommentHeaderInList;
	/**
	 * Fixed copy of the tab header, made visible by onScroll once the in-list copy has scrolled
	 * away.
	 */
	private View mFakeCommentHeader;
	/**
	 * Praise background and icon of the post header, captured in initHeaderView so that like
	 * changes and the praise task can restyle them through PraiseUtils.
	 */
	private View viewPraiseBg;
	private ImageView imgPraiseIcon;
	/**
	 * Read from the intent or saved state and used once in initComponent to open the list at the
	 * comments. It is then cleared, and onScroll later sets it to true so that its first footer
	 * resize runs only once.
	 */
	private boolean mIsAutoScrollToComment;
	private View mHeaderView;
	private AlertDialog mLongClickDlg;
	/**
	 * Whether the first page of each tab has been requested. showListData sets these, and a pull
	 * refresh clears the flags of the other two tabs so they reload when next selected.
	 */
	private boolean mIsGetReply = false;
	private boolean mIsGetRetweet = false;
	private boolean mIsGetPraise = false;
	private boolean mIsPraisesChange = false;//是否替换了赞List
	/**
	 * Set when a load-more request starts for that tab and cleared at the end of the matching
	 * task's onPostExecute, so that reaching the list end again meanwhile starts no second
	 * request.
	 */
	private boolean isLoadMoreRetweet =false;
	private boolean isLoadMoreComment=false;
	private boolean isLoadMorePraise = false;
	/**
	 * Built with this activity, which implements ListAsyncGetInfoTask.IGetInfoResult. The list
	 * tasks pass it a token and an option after each page, and users come back through
	 * onGetInfoResult.
	 */
	private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);

	private BaseTweetActionView tweetActionView;
	/**
	 * Footer row shown while a next page is loading and hidden again in each task's onPostExecute.
	 */
	private View mGetMoreFoot;
	/**
	 * Blank footer sized by setListViewHeight so that the list rows plus this footer fill the
	 * space it computes.
	 */
	private View mVoidFoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_comment_list_activity_view);
		mContext = MicroblogDetailActivity.this;
		initData(savedInstanceState);
		// Both receivers are registered here and unregistered in onDestroy, even when initData has
		// already called finish().
		LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshComment, new IntentFilter("refresh-local-comment"));//评论本地广播
		LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshForword, new IntentFilter("refresh-forward-tweet"));//转发本地广播
	}

	private void initData(Bundle savedInstanceState) {

		// A fresh launch reads the intent. A recreation reads the same keys that
		// onSaveInstanceState wrote.
		if (savedInstanceState == null) {
			mMicroblog = (MicroblogInfoExt) (getIntent()
					.getSerializableExtra("topicinfo"));
			mIsAutoScrollToComment = getIntent().getBooleanExtra("isAutoScrollToComment", false);
		} else {
			mMicroblog = (MicroblogInfoExt) savedInstanceState
					.getSerializable("topicinfo");
			mIsAutoScrollToComment = savedInstanceState.getBoolean("isAutoScrollToComment", false);
		}
		// initHeaderView reads the author's nickname and uid, so without a post or author there is
		// nothing to show.
		if (mMicroblog == null || mMicroblog.getUser() == null) {
			finish();
		} else {
			// Only a warning: loading still goes ahead, and the list tasks return null without a
			// network and show their own toast.
			if (NetWorkUtils.JudgeNetWorkStatus(this) == false) {
				ToastUtils.display(this, R.string.weibo_net_warn_no_network);
			}
			// On a first launch a truncated post is fetched in full first, and the UI is built in
			// GetMicroblogDetailTask.onPostExecute. After a recreation the saved post is used as
			// it is.
			if(mMicroblog.isTruncated() && savedInstanceState == null){
				WbAsyncTask.executeOnExecutor(new GetMicroblogDetailTask(this , R.string.weibo_wait));
			}else{
				initComponent();
				initEvent();
				// The glance count is sent once per launch, not on recreation, and only when
				// getMid() is positive. It runs on a plain thread, and a DaoException is only
				// printed.
				if (savedInstanceState == null && mMicroblog != null
						&& mMicroblog.getMid() > 0) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								MicroblogManager.INSTANCE.getMicroBlogService().addTopicGlance(mMicroblog.getId());
							} catch (DaoException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMicroblog != null){
			outState.putSerializable("topicinfo",
					mMicroblog);
		}
		outState.putBoolean("isAutoScrollToComment", mIsAutoScrollToComment);
	}

	@Override
	public void clickAt(Context ctx, long uid) {

        WeiboActivityUtils.toTweetProfileActivity(this , uid);
	}

	@Override
	public void clickTag(Context ctx, String tagName) {

        WeiboActivityUtils.toHashTagsListActivity(this,tagName);
	}

	/**
	 * Copies each returned user onto every row of the tagged list whose uid is in the map,
	 * re-converting reposts and comments so that their display data includes the user. The adapter
	 * is redrawn only when that list is the one shown. An empty map or a finishing activity
	 * changes nothing.
	 */
	@Override
	public void onGetInfoResult(ListAsyncGetInfoTask task) {
		if(!isFinishing()){
			HashMap<Long, MicroblogUser> result = task.userMap;
			if (result.size() != 0) {
				boolean needNotify = false;
				// The tag was set by the task that requested these users, for example
				// COMMENT_ASYNC_USER from GetCmtIrtCommentTask, so the reply list is patched.
				switch (task.asyncRequestInfo.requestToken.requestFrom){
				case FORWARD_ASYNC_USER:
					List<MicroblogInfoExt> forwardList = mAdapter.mRetweetList;
					if (forwardList != null && forwardList.size() != 0) {
						for(MicroblogInfoExt temp : forwardList){
							long uid = temp.getUid();
							if (result.containsKey(uid)) {
								temp.setUser(result.get(uid));
								ConvertTweetListUtils.convertTopic(temp, false);
							}
						}
						if(mAdapter.mType == ListViewDataType.RETWEET){
							needNotify = true;
						}
					}
					break;
				case COMMENT_ASYNC_USER:
					List<MicroblogCommentExt> commentExtList = mAdapter.mReplyList;
					if (commentExtList != null && commentExtList.size() != 0) {
						for(MicroblogCommentExt temp : commentExtList){
							long uid = temp.getUid();
							if (result.containsKey(uid)) {
								temp.setUser(result.get(uid));
								ConvertTweetListUtils.convertReply(temp, false);
							}
						}
						if(mAdapter.mType == ListViewDataType.COMMENT){
							needNotify = true;
						}
					}
					break;
				case PRAISE_ASYNC_USER:
					List<MicroblogInterActionExt> userList = mAdapter.mUserList;
					if (userList != null && userList.size() != 0) {
						for(MicroblogInterActionExt temp : userList){
							long uid = temp.getUid();
							if (result.containsKey(uid)) {
								temp.setUser(result.get(uid));
							}
						}
						if(mAdapter.mType == ListViewDataType.LIKE){
							needNotify = true;
						}
					}
					break;
				}
				if(needNotify){
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Builds the title bar, the bottom action bar, the post header, the tab header and the list,
	 * then opens the comments tab. It runs once, from initData or from GetMicroblogDetailTask,
	 * because the header's ViewStubs can be inflated only once.
	 */
	private void initComponent() {
		initHeadComponent(R.id.stub_tweet_header);
		setHeadTitle(R.string.weibo_new_news_content);
		tweetActionView = TweetActionViewFactory.getTweetActionView(this);
		tweetActionView.initComponent(R.id.vs_tweet_contetn_bottom);
		tweetActionView.setTweetActionListener(this);
		// The right button is hidden by the component flag. Otherwise it shows delete for the
		// user's own post and a more-actions button for anyone else's, matching what
		// handleRightButtonClick does.
		if(WeiboComponent.PROPERTY_DETAIL_RIGHT_BUTTON_HIDE){
			setRightButtonVisibility(View.GONE);
		}else{
			if (mMicroblog.getUid() == GlobalSetting.getUid()) {
				setRightButtonVisibility(View.VISIBLE);
				setRightButtonBackground(R.drawable.weibo_xy_btn_delete_bg);
			} else {
				setRightButtonVisibility(View.VISIBLE);
				setRightButtonBackground(R.drawable.weibo_actionbar_more_background);
			}
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because these views are handed to the ListView as header
		// views.
		mHeaderView = inflater.inflate(R.layout.weibo_list_next_item, null);
		mCommentHeaderInList = inflater.inflate(R.layout.weibo_comment_header,
				null);
		mFakeCommentHeader = findViewById(R.id.comments_header);
		// The top post is level 1, and initHeaderView passes level+1 to a nested repost.
		initHeaderView(mHeaderView, mMicroblog, false,1);
		initCommentHeader(mCommentHeaderInList);
		mTvGlanceNum = (TextView) mHeaderView.findViewById(R.id.glance_num);

		WeiboUtil.setGlanceView(this,mTvGlanceNum, mMicroblog.getGlanceNum());
		mTvGlanceNum.setVisibility(View.VISIBLE);
		mTotalListView = (PullToRefreshListView) this
				.findViewById(R.id.comment_list);
		// Header and footer views are added before showListData sets the adapter, which older
		// ListView versions require.
		mTotalListView.getRefreshableView().addHeaderView(mHeaderView);
		mTotalListView.getRefreshableView().addHeaderView(
				mCommentHeaderInList);
		mTotalListView.setSelected(true);
		mTotalListView.getRefreshableView().setSelected(true);

		mGetMoreFoot = inflater.inflate(R.layout.weibo_list_view_footer, null);
		mGetMoreFoot.setBackgroundColor(this.getResources().getColor(
				R.color.weibo_list_bg));
		// The load-more footer is added as not selectable, so tapping it does not reach
		// onItemClick.
		mTotalListView.getRefreshableView().addFooterView(mGetMoreFoot, null, false);

		mAdapter = new ThreeTypeAdapter(this);
		// showNextData attaches the adapter when the type differs from the adapter's current one,
		// and the first comments page is requested.
		showListData(ListViewDataType.COMMENT);

		// Selecting the last header row, the tab header added last, opens the list scrolled to the
		// comments.
		if(mIsAutoScrollToComment){
			mTotalListView.getRefreshableView().setSelection(mTotalListView.getRefreshableView().getHeaderViewsCount() - 1);
			mIsAutoScrollToComment = false;
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();

		mTotalListView.setOnScrollListener(this);

		mHeaderView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (mMicroblog != null) {
					onLongClickMsg(mMicroblog);
				}
				return false;
			}
		});

		// A second long-press path that times the touch itself. For example, down at 0 ms and up
		// at 1200 ms exceeds LONG_PRESS_TIME and opens the dialog unless one is already showing.
		// Returning false leaves the event to the other handlers.
		mHeaderView.setOnTouchListener(new View.OnTouchListener() {
			private final int LONG_PRESS_TIME = 1000; //系统长按需要的时间
			private long mTime = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					if (mLongClickDlg != null && mLongClickDlg.isShowing()) {
						break;
					}
					if ((System.currentTimeMillis() - mTime) > LONG_PRESS_TIME) {
						onLongClickMsg(mMicroblog);
					}
					break;
				}
				return false;
			}
		});

		mTotalListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Load more starts only when the list holds at least 20 rows. The last
						// row's id is used as the cursor for the next page, and the per-tab flag
						// stops a repeat while one is in flight. The early return skips showing
						// the footer.
						if(mAdapter != null && mAdapter.getCount() >= 20) {
							switch(mAdapter.mType) {
							case COMMENT:
								if(!isLoadMoreComment) {
									isLoadMoreComment=true;
								MicroblogCommentExt ri = (MicroblogCommentExt) mAdapter.getItem(mAdapter.getCount() - 1);
								startGetCmtIrtCommentTask(ri.getCmtId());
								} else {
									return;
								}
								break;
							case LIKE:
								if(!isLoadMorePraise) {
									isLoadMorePraise=true;
								MicroblogInterActionExt puser = (MicroblogInterActionExt) mAdapter.getItem(mAdapter.getCount() - 1);
								startGetPraiseTask(puser.getIrtId());
								} else {
									return;
								}
								break;
							case RETWEET:
								if(!isLoadMoreRetweet) {
									isLoadMoreRetweet=true;
								MicroblogInfoExt retweet = (MicroblogInfoExt) mAdapter.getItem(mAdapter.getCount() - 1);
								startGetMicroblogForwardTask(retweet.getMid());
								} else {
									return;
								}
								break;
							}
							mGetMoreFoot.setVisibility(View.VISIBLE);
						}

					}

				});
		// A pull refresh reloads the first page of the current tab. It clears the loaded flags of
		// the other two tabs, so they fetch again when selected.
		mTotalListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(mMicroblog != null) {
					MicroblogManager mb = MicroblogManager.INSTANCE;
					switch(mAdapter.mType) {
					case COMMENT:
						startGetCmtIrtCommentTask(Long.MAX_VALUE);
						mIsGetPraise = false;
						mIsGetRetweet = false;
						break;
					case LIKE:
						startGetPraiseTask(Long.MAX_VALUE);
						mIsGetReply = false;
						mIsGetRetweet = false;
						break;
					case RETWEET:
						startGetMicroblogForwardTask(Long.MAX_VALUE);
						mIsGetPraise = false;
						mIsGetReply = false;
						break;
					}
				}
			}

		});
		mTotalListView.setOnItemClickListener(this);
	}

	/**
	 * Sizes mVoidFoot so that the rows and the footer fill the list area. The available height is
	 * the content height minus the action bar, the comment header and twice the bottom bar (the
	 * shift by one doubles it). Rows are measured one by one until they pass that height. For
	 * example, with 1000 px available and rows totalling 300 px, the footer gets 700 px. Once the
	 * rows fill the space, it gets only the bottom bar height.
	 */
	private void setListViewHeight() {
		int footHeight = (int) (DisplayUtil.getContentHeight(this) - getResources().getDimension(R.dimen.weibo_actionbar_compat_height)
				- getResources().getDimension(R.dimen.weibo_comment_height) - (((int)getResources().getDimension(R.dimen.weibo_comment_bottom_height)) << 1));
		int totalHeight = 0;
		int divideHeight = mTotalListView.getRefreshableView().getDividerHeight();
		int count = mAdapter.getCount();
		for(int i=0; i<count; i++) {
			// Each row is built with no recycled view and measured at most the list's width. The
			// loop stops early so a long list is not fully measured.
			View item = mAdapter.getView(i, null, mTotalListView.getRefreshableView());
			int desireWidth = View.MeasureSpec.makeMeasureSpec(mTotalListView.getRefreshableView().getWidth(), View.MeasureSpec.AT_MOST);
			item.measure(desireWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += (item.getMeasuredHeight() + divideHeight);
			if(totalHeight > footHeight) {
				break;
			}
		}
		if(totalHeight >= footHeight) {
			footHeight = (int) getResources().getDimension(R.dimen.weibo_comment_bottom_height);
		} else {
			footHeight -= totalHeight;
		}

		// The footer is created and added on the first call only. Later calls just change its
		// layout height.
		if(mVoidFoot == null) {
			mVoidFoot = new View(this);
			mVoidFoot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, footHeight));
			mTotalListView.getRefreshableView().addFooterView(mVoidFoot);
		}
		mVoidFoot.getLayoutParams().height = footHeight;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmap kept as the cover view's tag and stops the GIF view before the
		// activity goes away. Then the receivers registered in onCreate are removed.
		if(mImgCover != null) {
			Bitmap bm = (Bitmap) mImgCover.getTag();
			if(bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		if(mgifView !=null){
			mgifView.quit();
			mgifView.recycle();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshComment);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshForword);
	}

	/**
	 * Fills a post view. isRetweet selects the compact nested style. The non-repost branch needs a
	 * non-null tweet with a user and an object counter. An article, when present, is shown in
	 * place of the content. Nested reposts are drawn by calling this method again on the inflated
	 * retweet stub.
	 */
	private void initHeaderView(View view, final MicroblogInfoExt tweet,
			boolean isRetweet, int level) {
		ImageView imgAvatar = (ImageView) view.findViewById(R.id.avatar);
		TextView txtName = (TextView) view.findViewById(R.id.name);
		TextView txtTime = (TextView) view.findViewById(R.id.time);
		TextView txtFrom = (TextView) view.findViewById(R.id.from_where);
		TextView txtContent = (TextView) view.findViewById(R.id.content);
		ViewStub stubAttachment = (ViewStub) view.findViewById(R.id.attachment);

		if (isRetweet) {
			view.setBackgroundResource(R.drawable.weibo_retweet_bg);
			imgAvatar.setVisibility(View.GONE);
			txtName.setVisibility(View.GONE);
			txtTime.setVisibility(View.GONE);
			// A nested post without an id shows the weibo_not_normal text. With an id it shows
			// "@author:text", or the bare text when the author is unknown, which falls back to the
			// same text when empty.
			if (tweet != null && !TextUtils.isEmpty(tweet.getId())) {
				String text ;
				if(TextUtils.isEmpty(tweet.getArticle())){
					text = tweet.getContent();
				}else{
					text = tweet.getArticle();
				}
				if (tweet.getUser() != null) {
					String content = WbAtView.getMTagString(tweet.getUser().getNickname(),tweet.getUser().getUid())+":"+ text;
					txtContent.setText(WeiboUtil.resolveAll(this, content, this));
				} else {
					if(TextUtils.isEmpty(text)){
						text=getResources().getString(R.string.weibo_not_normal);
					}
					txtContent.setText(WeiboUtil.resolveAll(this, text, this));
				}
				txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
			} else {
				txtContent.setText(R.string.weibo_not_normal);
			}
		} else {
			viewPraiseBg = view.findViewById(R.id.vpraisebg);
			imgPraiseIcon = (ImageView)view.findViewById(R.id.ivpraiseicon);
			PraiseUtils.setTwBgAndIconByPraiseCount(tweet.getObjectCount().getPraise(), viewPraiseBg, imgPraiseIcon);
			String text ;
			if(TextUtils.isEmpty(tweet.getArticle())){
				text = tweet.getContent();
			}else{
				text = tweet.getArticle();
			}

			View background = view.findViewById(R.id.base_content);
			background.setBackgroundResource(R.drawable.weibo_tweet_bg);

			txtName.setText(tweet.getUser().getNickname());
			txtContent.setText(WeiboUtil.resolveAll(this, text, this));
			txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
			txtTime.setText(WeiboUtil.format2HumanTime(this,
					tweet.getLTimestamp()));
			// The source line is shown only when the component flag allows it and the source is
			// non-empty. Otherwise it is cleared.
			if (!TextUtils.isEmpty(tweet.getSource()) && WeiboComponent.PROPERTY_SOURCE_SHOW) {
				txtFrom.setText(tweet.getSource());
			} else {
				txtFrom.setText("");
			}
			final long uid = tweet.getUser().getUid();
			HeadImageLoader.displayCircleHead(uid, imgAvatar);
			imgAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    WeiboActivityUtils.toTweetProfileActivity(mContext , uid);
				}
			});
		}

		// Images and the nested repost are drawn only for posts that pass checkIsNormalState.
		if (UiBusinessHelper.checkIsNormalState(tweet)) {
			if (UiBusinessHelper.checkHasMicroblogImage(tweet)) {

				stubAttachment.setLayoutResource(R.layout.weibo_image_stub);
				View imageStub = stubAttachment.inflate();

				final WrapContentGridView imgGridView = (WrapContentGridView) imageStub
						.findViewById(R.id.img_grid_view);
				ArrayList<MicroblogImage> imageList = tweet
						.getMicroblogImages();
				// 动图展示
				if (1 == imageList.size()
						&& ImageUtils.isGifForWeibo(imageList.get(0).getImageExt(),imageList.get(0).getImageOriginal())) {
					imgGridView.setVisibility(View.GONE);
					RelativeLayout relativeLayout = (RelativeLayout) imageStub
							.findViewById(R.id.image_stub_layout);
					showDynamicGif(relativeLayout, imgGridView, tweet);
				} else {
					imgGridView.setVisibility(View.VISIBLE);
					imgGridView.bindImageData(this, tweet, true,level);
				}
			}

			// The root post is inflated into the retweet stub and rendered recursively. It opens
			// its own detail screen on tap only when getRootStatus() returns 1.
			if (tweet != null && tweet.getMicroblogRootExt() != null) {
				View sourceView = ((ViewStub) view.findViewById(R.id.retweet))
						.inflate();
				initHeaderView(sourceView, tweet.getMicroblogRootExt(), true, level+1);
				if (tweet.getRootStatus() == 1 && tweet.getMicroblogRootExt() != null) {
					sourceView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

                            WeiboActivityUtils.toMicroblogDetailActivity(MicroblogDetailActivity.this ,tweet.getMicroblogRootExt() , false , false);

						}
					});
				}
			}
		}

	}

	/**
	 * Shows a static preview in the grid at once, then loads the original file. When loading
	 * completes, the grid is hidden and a GifImageView plays the file from the disc cache.
	 */
	private void showDynamicGif(final RelativeLayout relativeLayout,
			final WrapContentGridView mWrapContentGridView,
			final MicroblogInfoExt tweet) {
		if (UiBusinessHelper.checkHasMicroblogImage(tweet)) {
			final MicroblogImage image = tweet.getMicroblogImages().get(0);
			final String sourceUrl = image.getImageOriginal();
			final String thumbUrl;
			int width = image.getImageWidth();
			int height = image.getImageHeight();
			// Height-to-width ratio used to scale the display height. For example, 480x360 gives
			// 0.75 and a height of 360. Since both sides are at least 240, the thumbnail is used
			// when present.
			float ratio = (float) height / width;// 高宽比
			if (width < MIN_SNAP_SIZE && height < MIN_SNAP_SIZE) {// 长宽高都小于显示规格时，显示原图。
				thumbUrl = sourceUrl;
			} else if (!TextUtils.isEmpty(image
					.getImageThumb())) {
				thumbUrl = image.getImageThumb();
			} else {
				thumbUrl = sourceUrl;
			}

			final ArrayList<String> imageUrl = new ArrayList<String>();
			final ArrayList<String> imageExt = new ArrayList<String>();
			imageUrl.add(thumbUrl);
			imageExt.add(image.getImageExt());
			mWrapContentGridView.setVisibility(View.VISIBLE);
			// The preview is laid out at width by width*ratio. The GIF view's layout params take
			// that size only when the width is positive.
			mWrapContentGridView.initData(this, imageUrl,imageExt,width,(int)(width * ratio), false,false);

			final RelativeLayout.LayoutParams rPara = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (width > 0) {
				rPara.width = width;
				rPara.height = (int) (width * ratio);
			}
			rPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);


			// Loads with the no-cache display options, and the same options are passed to
			// getDiscCacheFileAbsPath later so the path points at the file just downloaded.
			ImageLoader.getInstance().loadImage(sourceUrl, GlobalSetting.getWeiboNoCacheOpt(this), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					mWrapContentGridView.setVisibility(View.GONE);
					// The GIF view is created and added once, with a click that opens the image
					// viewer. A later load only swaps its image.
					if(mgifView==null) {
						mgifView = new GifImageView(mContext);
						relativeLayout.addView(mgifView, rPara);
						mgifView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startTweetFlowImageActivity(tweet);

							}
						});
					}
					String gifPath = mImageLoader
							.getDiscCacheFileAbsPath(GlobalSetting.getWeiboNoCacheOpt(mContext),sourceUrl);
					try {
						// A missing cache file is only printed, and the grid stays hidden.
						mgifView.setGifImage(gifPath);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
				}

			});
		}

	}

	/**
	 * Points the three tab buttons at the given header view, routes their clicks to onClick, and
	 * refreshes the like state and the counts. onScroll calls it with whichever header copy is
	 * visible.
	 */
	private void initCommentHeader(View view) {
		mBtnLike = (Button)view.findViewById(R.id.like_count);
		mBtnReply = (Button)view.findViewById(R.id.reply_count);
		mBtnForward = (Button)view.findViewById(R.id.retweet_count);

		mBtnLike.setOnClickListener(this);
		mBtnForward.setOnClickListener(this);
		mBtnReply.setOnClickListener(this);

		// With reposting hidden, the repost tab is hidden too.
		if(WeiboComponent.PROPERTY_RETWEETFUNCTION_HIDE){
			mBtnForward.setVisibility(View.GONE);
		}


		tweetActionView.setLikeButtonBackground(mMicroblog.getObjectCount().isPraised());
		refreshCommentHeaderCount();
	}

	/**
	 * Opens the image viewer at the first image. Its result, a like state under "is_like", is
	 * handled in onActivityResult.
	 */
	private void startTweetFlowImageActivity(MicroblogInfoExt ti) {
		if (ti != null) {
			Intent intent = new Intent(mContext,
					MicroblogViewImageActivity.class);
			intent.putExtra("position", 0);
			intent.putExtra("topicinfo", ti);
			startActivityForResult(intent, RequestCode.DETAIL_PICTURE_SHOW);
		}
	}

	/**
	 * Hands a local comment to PostTweetService. localCreateAt identifies the local row, and
	 * mRefreshComment uses the same extra to find the row to update. Any exception while starting
	 * the service is swallowed.
	 */
	public void send(MicroblogCommentExt replyInfo) {
		try {
			Intent intent = new Intent(this, PostTweetService.class);
			intent.putExtra("ownerid", mMicroblog.getUid());
			intent.putExtra("retweet_id", replyInfo.getObjectId());
			intent.putExtra("content", replyInfo.getContent());
			intent.putExtra("localCreateAt", replyInfo.getLocalCreateAt());
			intent.putExtra("compose_more", replyInfo.isComposeMore());
			intent.putExtra("isFromOutside", true);
			intent.putExtra("weiboActionType", 2);
			startService(intent);
		} catch (Exception e) {

		}

	}

	@Override
	public void onClick(View v) {
		// The base class handles its own header buttons. The three tab buttons switch the list
		// type.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.retweet_count) {
			showListData(ListViewDataType.RETWEET);
		} else if (id == R.id.reply_count) {
			showListData(ListViewDataType.COMMENT);
		} else if (id == R.id.like_count) {
			showListData(ListViewDataType.LIKE);
		}
	}

	@Override
	public void handleTransmitClickEvent() {
		WeiboActivityUtils.toMicroblogForwardActivity(mContext,mMicroblog);
	}

	@Override
	public void handleCommentClickEvent() {
		// The composer returns through onActivityResult with DETAIL_WRITE_COMMENT.
		WeiboActivityUtils.toMicroblogCommentActivityForResult(this,mMicroblog.getUid(),null,RequestCode.DETAIL_WRITE_COMMENT);
	}

	/**
	 * Applies the like toggle at once, then sends it. For example, with 5 likes and not yet liked,
	 * the count becomes 6, actionType is 0 and the current user is added to the like list.
	 * Unliking uses actionType 1 and removes the user. The footer is then resized, the praise
	 * styling updated and a broadcast sent.
	 */
	@Override
	public void handleLikeClickEvent() {
		int actionType;
		CmtIrtObjectCounter counter = mMicroblog.getObjectCount();
		final int oldPraiseCnt = counter.getPraise();
		if(counter.isPraised()){
			actionType = 1;
			counter.setPraised(false);
			tweetActionView.setLikeButtonBackground(false);
			counter.setPraise(counter.getPraise() - 1);
			mBtnLike.setText(String.format(this.getResources().getString(R.string.weibo_num_like), counter.getPraise()));
			mAdapter.modifyPraiseUser(false, GlobalSetting.getUid(), null);
		}else{
			actionType = 0;
			counter.setPraised(true);
			tweetActionView.setLikeButtonBackground(true);
			counter.setPraise(counter.getPraise() + 1);
			mBtnLike.setText(String.format(this.getResources().getString(R.string.weibo_num_like), counter.getPraise()));
			MicroblogInterActionExt praise = new MicroblogInterActionExt();
			MicroblogUser user = new MicroblogUser();
			user.setNickname(GlobalSetting.getNickname());
			user.setUid(GlobalSetting.getUid());
			praise.setLTimestamp(System.currentTimeMillis());
			praise.setObjectId(mMicroblog.getId());
			praise.setUser(user);
			mAdapter.modifyPraiseUser(true, user.getUid(), praise);
		}
        setListViewHeight();

		PraiseUtils.setTwBgAndIconByPraiseCount(counter.getPraise(), viewPraiseBg, imgPraiseIcon);
		// The count before the change is passed so that PraiseUtils can compare old and new counts
		// for the toast.
		PraiseUtils.showToastAfterPraise(mContext, oldPraiseCnt, counter.getPraise());
		// A new LikeAsyncTask starts only when no like task is running. It receives mHandler,
		// through which it later reports itself.
		if(mLikeTask==null || mLikeTask.getStatus()!= AsyncTask.Status.RUNNING) {
			mLikeTask = new LikeAsyncTask(mMicroblog, actionType, this, mHandler);
			WbAsyncTask.executeOnExecutor(mLikeTask);
		}
		BroadcastHelper.sendRefreshMicroblogLikeBroadcast(mContext, mMicroblog.getId(), counter.isPraised());
	}

	@Override
	protected void handleRightButtonClick() {
		// Own post: the delete dialog is created on first use and reused. Anyone else's post: the
		// more-actions screen is opened with the post id.
		if (mMicroblog.getUid() == GlobalSetting.getUid()) {
			// delete my own tweet
			if (mDelTweetDlg == null) {
				mDelTweetDlg = new DeleteTweetDialog(mContext, mMicroblog.getId());
			}
			mDelTweetDlg.show();
		} else {
			// more button to choose operation
			Intent intent = new Intent(this, MicroblogMoreActionActivity.class);
			intent.putExtra("tweet_id", mMicroblog.getId());
			startActivity(intent);
		}
	}

	/**
	 * Switches the list to the given tab. The first page for that tab is requested only the first
	 * time, or again after a refresh has cleared its flag.
	 */
	public void showListData(ListViewDataType dataType){
		showNextData(dataType);
		switch(dataType){
		case RETWEET:
			if(mIsGetRetweet == false){
				startGetMicroblogForwardTask(Long.MAX_VALUE);
				mIsGetRetweet = true;
			}
			break;
		case COMMENT:
			if(mIsGetReply == false){
				startGetCmtIrtCommentTask(Long.MAX_VALUE);
				mIsGetReply = true;
			}
			break;
		case LIKE:
			if(mIsGetPraise == false){
				startGetPraiseTask(Long.MAX_VALUE);
				mIsGetPraise = true;
			}
			break;
		}
	}

	/**
	 * 执行获取转推列表的方法
	 * @param maxId
	 */
	private void startGetMicroblogForwardTask(long maxId){
		WbAsyncTask.executeOnExecutor(new GetMicroblogForwardTask(maxId));
	}

	private void startGetCmtIrtCommentTask(long maxId){
		WbAsyncTask.executeOnExecutor(new GetCmtIrtCommentTask(maxId));
	}

	private void startGetPraiseTask(long maxId){
		WbAsyncTask.executeOnExecutor(new GetPraiseTask(maxId));
	}

	/**
	 * parent.getAdapter() is the list's wrapping adapter, so position counts the header views too,
	 * and rows outside the adapter's own items may give null. Like rows open the user's profile.
	 * Comment and repost rows open the same action dialog as a long press, but only for rows with
	 * a positive id and non-empty content.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mAdapter.isAdapterContentEmpty() == false) {
			if (mAdapter.mType == ListViewDataType.LIKE) {
				MicroblogInterActionExt praiseUser = (MicroblogInterActionExt) parent
						.getAdapter().getItem(position);
				if (praiseUser != null) {
                    WeiboActivityUtils.toTweetProfileActivity(mContext , praiseUser.getUid());
				}

			} else if (mAdapter.mType == ListViewDataType.COMMENT) {
				MicroblogCommentExt comment = (MicroblogCommentExt) parent
						.getAdapter().getItem(position);
				if (comment != null && comment.getCmtId() > 0 && !TextUtils.isEmpty(comment.getContent())) {
					onLongClickMsg(comment);
				}
			} else if (mAdapter.mType == ListViewDataType.RETWEET) {
				MicroblogInfoExt retweet = (MicroblogInfoExt) parent
						.getAdapter().getItem(position);
				if (retweet != null && retweet.getMid() > 0 && !TextUtils.isEmpty(retweet.getContent())) {
					onLongClickMsg(retweet);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			CmtIrtObjectCounter counter = mMicroblog.getObjectCount();
			// DETAIL_WRITE_COMMENT is the request code used when opening the comment screen. The count goes up by
			// one and a local row is added before the server confirms.
			if (requestCode == RequestCode.DETAIL_WRITE_COMMENT) {//创建评论成功
				// The counter here is the same object as mMicroblog.getObjectCount().
				mMicroblog.getObjectCount().setComment(counter.getComment() + 1);
				mBtnReply.setText(String
						.format(this.getResources().getString(
								R.string.weibo_num_reply), counter.getComment()));

				MicroblogCommentExt ri = new MicroblogCommentExt();
				ri.setContent(data.getStringExtra("content"));
				MicroblogUser user = new MicroblogUser();
				user.setUid(GlobalSetting.getUid());
				user.setNickname(GlobalSetting.getNickname());
				ri.setUser(user);
				ri.setLocalCreateAt(System.currentTimeMillis());
				ri.setIsComposeMore(data.getBooleanExtra(
						"compose_more", false));
				ri.setObjectId(mMicroblog.getId());
				// When "can_send" is false the row keeps a timestamp of -1, the same value
				// mRefreshComment writes for a failed send, and it is never passed to send().
				boolean canSend = data.getBooleanExtra("can_send", false);
				if(!canSend){
					ri.setLTimestamp(-1);
				}
				ConvertTweetListUtils.convertReply(ri, false);
				mAdapter.addComment(ri);
				mAdapter.notifyDataSetChanged();
				// The footer is resized only when the comments tab is shown, since it measures the
				// visible list.
				if(mAdapter.mType == ListViewDataType.COMMENT) {
					setListViewHeight();
				}
				if(canSend){
					send(ri);
				}
			}else if(requestCode == RequestCode.DETAIL_PICTURE_SHOW){//点赞
				// The image viewer reports the final like state. An unchanged state returns early.
				// Otherwise the counter, button and like list are updated as in
				// handleLikeClickEvent, but no request or broadcast is sent from here.
				boolean isLike = data.getBooleanExtra("is_like", false);
				if(isLike == counter.isPraised()){//没变化
					return;
				}
				counter.setPraised(isLike);
				if(isLike){
					tweetActionView.setLikeButtonBackground(true);
					counter.setPraise(counter.getPraise() + 1);
					mBtnLike.setText(String.format(this.getResources().getString(R.string.weibo_num_like), counter.getPraise()));
					MicroblogInterActionExt praise = new MicroblogInterActionExt();
					MicroblogUser user = new MicroblogUser();
					user.setNickname(GlobalSetting.getNickname());
					user.setUid(GlobalSetting.getUid());
					praise.setLTimestamp(System.currentTimeMillis());
					praise.setObjectId(mMicroblog.getId());
					praise.setUser(user);
					mAdapter.modifyPraiseUser(true, user.getUid(), praise);
				}else{
					tweetActionView.setLikeButtonBackground(false);
					counter.setPraise(counter.getPraise() - 1);
					mBtnLike.setText(String.format(this.getResources().getString(R.string.weibo_num_like), counter.getPraise()));
					mAdapter.modifyPraiseUser(false, GlobalSetting.getUid(), null);
				}
			}

		}
	}

	/**
	 * Swaps between the two tab header copies. When the first visible row index goes past 1, the
	 * buttons are rebound to the fixed copy and it is shown. At 1 or below, the in-list copy is
	 * rebound and the fixed one hidden. The two flags make each swap run once per crossing.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(firstVisibleItem > 1 && !mStickHeaderInitFlag){
			initCommentHeader(mFakeCommentHeader);
			mFakeCommentHeader.setVisibility(View.VISIBLE);
			refreshCommentsHeader();
			// The first switch to the fixed header also resizes the footer once. The flag is then
			// left true, so later switches skip it.
			if(!mIsAutoScrollToComment){
				setListViewHeight();
				mIsAutoScrollToComment = true;
			}
			mStickHeaderInitFlag = true;
			mFloatHeaderInitFlag = false;
		}else if(firstVisibleItem <=1 && !mFloatHeaderInitFlag){
			initCommentHeader(mCommentHeaderInList);
			mFakeCommentHeader.setVisibility(View.GONE);
			refreshCommentsHeader();
			mStickHeaderInitFlag = false;
			mFloatHeaderInitFlag = true;
		}
	}
	/**
	 * Which header copy the buttons are bound to. Both start false, so the first scroll at the top
	 * rebinds the in-list copy.
	 */
	private boolean mStickHeaderInitFlag = false;
	private boolean mFloatHeaderInitFlag = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Builds the action dialog for a comment or a post. Comments need a positive cmtId. Own
	 * comments get delete and copy, and others get reply, copy and report. Posts get copy, or
	 * repost and copy. Nothing is shown without items or copyable text. The click switch maps
	 * positions 0, 1 and 2 onto this order, so a change to one must be matched in the other.
	 */
	protected void onLongClickMsg(final Object obj) {
		String[] items = null;
		String clipBoxContent = null;
		if (obj instanceof MicroblogCommentExt) {
			MicroblogCommentExt comment = (MicroblogCommentExt) obj;
			clipBoxContent = comment.getContent();
			if (comment.getCmtId() > 0) {
				if (comment.getUid() == GlobalSetting.getUid()) {
					items = new String[] {
							getResources().getString(R.string.weibo_wb_delete),
							getResources().getString(R.string.weibo_copy_comment)};
				} else {
					items = new String[] {
							getResources().getString(R.string.weibo_replydeil),
							getResources().getString(R.string.weibo_copy_comment), getResources().getString(R.string.weibo_report_comment)
					};
				}
			}
		} else if (obj instanceof MicroblogInfoExt) {
			MicroblogInfoExt retweet = (MicroblogInfoExt) obj;
			if(TextUtils.isEmpty(retweet.getArticle())) {
				clipBoxContent = retweet.getContent();
			} else {
				clipBoxContent = retweet.getArticle();
			}
			if(WeiboComponent.PROPERTY_RETWEETFUNCTION_HIDE){
				items = new String[] {
						getResources().getString(R.string.weibo_copy_tweet),
				};
			}else{
				items = new String[] {
						getResources().getString(R.string.weibo_repost_new_tweet),
						getResources().getString(R.string.weibo_copy_tweet),
				};
			}
		}

		if(items == null || TextUtils.isEmpty(clipBoxContent) ) {
			return;
		}

		final String content = clipBoxContent;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					if (obj instanceof MicroblogCommentExt) {
						MicroblogCommentExt comment = (MicroblogCommentExt) obj;
						if (comment.getUid() == GlobalSetting.getUid()) {
							deleteComment(comment.getId());
						} else {
							selectComment(comment);
						}
					} else if (obj instanceof MicroblogInfoExt) {
						// With reposting hidden, copy is the only item and sits at index 0, so it
						// is handled here rather than in case 1.
						if(WeiboComponent.PROPERTY_RETWEETFUNCTION_HIDE){
							ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(content);
						}else{
							WeiboActivityUtils.toMicroblogForwardActivity(mContext, (MicroblogInfoExt) obj);
						}
						break;
					}
					break;
				case 1:
					ClipboardManager cm = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(content);
					break;
				case 2:
					if (obj instanceof MicroblogCommentExt) {
						MicroblogCommentExt comment = (MicroblogCommentExt) obj;
						reportComment(comment.getId());
					}
					break;
				default:
					break;
				}
			}
		});
		// Kept in a field so the header's touch listener can check whether the dialog is already
		// showing.
		mLongClickDlg = builder.create();
		mLongClickDlg.setCanceledOnTouchOutside(true);
		mLongClickDlg.show();
	}

	/**
	 * Files a report for the comment on a background thread with fixed biz type, type and
	 * description values. Success or a DaoException is shown as a toast on the UI thread, and the
	 * elapsed time is logged either way.
	 */
	private void reportComment(final String cid) {
		new Thread() {
			@Override
			public void run() {
				long begin = OptimizeUtil.getCurTime();
				try {
					CmtIrtPostReportComment comment = new CmtIrtPostReportComment();
					comment.setBizType("MICROBLOG");
					comment.setCommentId(cid);
					comment.setType(1);
					comment.setDesc("laji");
					MicroblogManager.INSTANCE.getMicroblogCommentService().reportComment(comment);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtils.display(R.string.weibo_report_success);
						}
					});

				} catch (DaoException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.display(R.string.weibo_report_fail);
						}
					});

				}
				OptimizeUtil.log("举报微博" , begin);
			}
		}.start();

	}

	/**
	 * Acts only when the tab changes. It restyles the three buttons, the same styling
	 * refreshCommentsHeader applies, so the two must stay in step. It then attaches the adapter
	 * the first time or redraws it, and resizes the footer for the new rows.
	 */
	private void showNextData(ListViewDataType dataType) {
		boolean updateFlag = false;
		if(mAdapter.mType != dataType){
			updateFlag = true;
			switch(dataType){
			case RETWEET:
				mAdapter.mType = ListViewDataType.RETWEET;
				mBtnReply.setTextColor(getResources().getColor(R.color.weibo_choose_comment_hint));
				mBtnLike.setTextColor(getResources().getColor(R.color.weibo_choose_comment_hint));
				mBtnForward.setTextColor(getResources().getColor(R.color.weibo_choose_comment_header));
				mBtnForward.setBackgroundResource(R.drawable.weibo_triangle_text_bg);
				mBtnReply.setBackgroundColor(0);
				mBtnLike.setBackgroundColor(0);
				break;
			case COMMENT:
				mAdapter.mType = ListViewDataType.COMMENT;
				mBtnReply.setTextColor(getResources().getColor(R.color.weibo_choose_comment_header));
				mBtnLike.setTextColor(getResources().getColor(R.color.weibo_choose_comment_hint));
				mBtnForward.setTextColor(getResources().getColor(R.color.weibo_choose_comment_hint));
				mBtnReply.setBackgroundResource(R.drawable.weibo_triangle_text_bg);
				mBtnLike.setBackgroundColor(0);
				mBtnForward.setBackgroundColor(0);
				break;
			case LIKE:
				mAdapter.mType = ListViewDataType.LIKE;
				mBtnReply.setTextColor(getResources().getColor(R.color.weibo_choose_comment_hint));
				mBtnLike.setTextColor(getResources().getColor(R.color.weibo_choose_comment_header));
				mBtnForward.setTextColor(getResources().getColor(R.color.weibo_choose_comment_hint));
				mBtnLike.setBackgroundResource(R.drawable.weibo_triangle_text_bg);
				mBtnReply.setBackgroundColor(0);
				mBtnForward.setBackgroundColor(0);
				break;
			}
		}
		if(updateFlag){
			if(mTotalListView.getRefreshableView().getAdapter() == null){
				mTotalListView.getRefreshableView().setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}
			mAdapter.mType = dataType;
			setListViewHeight();
		}
	}


	public void selectComment(MicroblogCommentExt ri) {
		StringBuilder sbContent = new StringBuilder();
		sbContent
				.append(getResources().getString(R.string.weibo_reply_comment_head_no_at))
				.append(WbAtView.getMTagString(ri.getUser().getNickname(), ri
						.getUser().getUid())).append(" ");
        WeiboActivityUtils.toMicroblogCommentActivityForResult(this,mMicroblog.getUid(),sbContent.toString(),RequestCode.DETAIL_WRITE_COMMENT);
	}

	private void deleteComment(final String commentId) {
		// A comment without an id exists only locally and is removed without any network. One with
		// an id needs a network, otherwise only a toast is shown. In both removal cases the count
		// drops by one and the row is removed from the adapter.
		if (TextUtils.isEmpty(commentId) || NetWorkUtils.JudgeNetWorkStatus(this)) {
			mMicroblog.getObjectCount().setComment(
					mMicroblog.getObjectCount().getComment() - 1);
			if (!TextUtils.isEmpty(commentId)) {
				// The server delete runs on a plain thread and a DaoException is only printed. The
				// decremented count and the broadcast do not wait for it.
				new Thread() {
					@Override
					public void run() {
						long beginTime = OptimizeUtil.getCurTime();
						try {
							MicroblogManager.INSTANCE.getMicroblogCommentService().deleteComment(commentId);
						} catch (DaoException e) {
							e.printStackTrace();
						}
						OptimizeUtil.log("删除评论", beginTime);
					}
				}.start();
				BroadcastHelper.sendRefreshMicroblogCommentBroadcast(mContext, mMicroblog.getId(), mMicroblog.getObjectCount().getComment());
			}
			mBtnReply.setText(String
					.format(this.getResources().getString(
							R.string.weibo_num_reply), mMicroblog
							.getObjectCount().getComment()));
			mAdapter.deleteItem(commentId, ThreeTypeAdapter.ListViewDataType.COMMENT);
			mAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, R.string.weibo_net_warn_no_network, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Restyles the buttons for the current tab after initCommentHeader has pointed them at the
	 * other header copy.
	 */
	private void refreshCommentsHeader() {
		switch (mAdapter.mType) {
		case RETWEET:
			mBtnReply.setTextColor(getResources().getColor(R.color.weibo_choose_comment_hint));
			mBtnLike.setTextColor(getResources().getColor(R.color.weibo_choose_comment_hint));
			mBtnForward.setTextColor(getResources().getColor(R.color.weibo_choose_comment_header));
			mBtnForward.setBackgroundResource(R.drawable.weibo_triangle_text_bg);
			mBtnReply.setBackgroundColor(0);
			mBtnLike.setBackgroundColor(0);
			break;
		case COMMENT:
			mBtnReply.setTextColor(getResources().getColor(R.color.weibo_choose_comment_header));
			mBtnLike.setTextColor(getResources().getColor(R.color.weibo_choose_comment_hint));
			mBtnForward.setTextColor(getResources().getColor(R.color.weibo_choose_comment_hint));
			mBtnReply.setBackgroundResource(R.drawable.weibo_triangle_text_bg);
			mBtnLike.setBackgroundColor(0);
			mBtnForward.setBackgroundColor(0);
			break;
		case LIKE:
			mBtnReply.setTextColor(getResources().getColor(R.color.weibo_choose_comment_hint));
			mBtnLike.setTextColor(getResources().getColor(R.color.weibo_choose_comment_header));
			mBtnForward.setTextColor(getResources().getColor(R.color.weibo_choose_comment_hint));
			mBtnLike.setBackgroundResource(R.drawable.weibo_triangle_text_bg);
			mBtnReply.setBackgroundColor(0);
			mBtnForward.setBackgroundColor(0);
			break;
		}
	}

	/**
	 * Null checks allow a call before initCommentHeader has bound the buttons. The repost count
	 * comes from the post itself, while likes and comments come from its object counter.
	 */
	public void refreshCommentHeaderCount() {
		if(mBtnLike!=null){
			mBtnLike.setText(String.format(this.getResources().getString(R.string.weibo_num_like), mMicroblog.getObjectCount().getPraise()));
		}
		if(mBtnForward!=null){
			mBtnForward.setText(String.format(this.getResources().getString(R.string.weibo_num_transmit),mMicroblog.getRetweetNum()));
		}
		if(mBtnReply!=null){
			mBtnReply.setText(String.format(this.getResources().getString(R.string.weibo_num_reply),mMicroblog.getObjectCount().getComment()));
		}
	}

	/**
	 * Reports the outcome of a comment sent through send(). The row is found by localCreateAt,
	 * which defaults to 0 when the extra is absent. On success the server comment from the
	 * "comment" extra is converted and takes the local row's place. The list redraws only when
	 * comments are showing.
	 */
	private BroadcastReceiver mRefreshComment = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			long localCreatAt = intent.getLongExtra("localCreateAt", 0);
			if (intent.hasExtra("createAt")) {// 当发送失败时 将该条评论置为发送失败
				mAdapter.updateLocalComment(localCreatAt, -1L);
			} else {
				MicroblogCommentExt replyInfo = (MicroblogCommentExt) intent.getSerializableExtra("comment");
				if (replyInfo != null) {
					ConvertTweetListUtils.convertReply(replyInfo, false);
					mAdapter.updateLocalComment(replyInfo, localCreatAt);
				}
			}

			if (mAdapter.mType == ListViewDataType.COMMENT) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Receives a repost made elsewhere. When the adapter accepts it, the repost count goes up by
	 * one and the tab texts are refreshed. The list redraws only when reposts are showing.
	 */
	private BroadcastReceiver mRefreshForword = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			MicroblogInfoExt retweet = (MicroblogInfoExt) intent.getSerializableExtra("retweet");
			if(retweet!=null){
				ConvertTweetListUtils.convertTopic(retweet, false);
				if(mAdapter.updateRetweet(retweet)){
					mMicroblog.setRetweetNum(mMicroblog.getRetweetNum() + 1);
					refreshCommentHeaderCount();
				}

				if (mAdapter.mType == ListViewDataType.RETWEET) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};


	/**
	 * Created as a field, so it runs on the main thread. Each message carries the LikeAsyncTask to
	 * keep as mLikeTask.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLikeTask = (LikeAsyncTask) msg.obj;
		}
	};


	/**
	 * Fetches the full post with isSingle set. On success it replaces mMicroblog and builds the
	 * UI. On a null result it shows the DaoException message and finishes the activity.
	 */
	private class GetMicroblogDetailTask extends WbAsyncTask<Void, Void, MicroblogInfoExt> {

		public GetMicroblogDetailTask(Context context , int resId){
			super(context ,resId);
		}

		@Override
		protected MicroblogInfoExt doInBackground(Void... params) {
			MicroblogInfoExt microblogInfoExt = null;
			try {
				ObjectExtProxy.MicroblogExtOption option = new ObjectExtProxy.MicroblogExtOption();
				option.isSingle = true;
				microblogInfoExt = MicroblogManager.INSTANCE.getMicroBlogService().
						getMicroblogDetail(mMicroblog.getId(),option);
			} catch (DaoException e) {
				e.printStackTrace();
				mDaoException = e;
			}
			return microblogInfoExt;
		}

		@Override
		protected void onPostExecute(MicroblogInfoExt microblogInfoExt) {

			if(microblogInfoExt !=null){
				mMicroblog = microblogInfoExt;
				initComponent();
				initEvent();
				super.onPostExecute(microblogInfoExt);
			} else{
				super.onPostExecute(microblogInfoExt);
				ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
				finish();
			}
			OptimizeUtil.log("获取微博详情", mBeginTime);
		}

	}

	/**
	 * Loads one page of reposts up to mMaxId. Without a network it returns null at once. After a
	 * page arrives, users are requested with FORWARD_ASYNC_USER and arrive later in
	 * onGetInfoResult.
	 */
	private class GetMicroblogForwardTask extends WbAsyncTask<Void, Void, MicroblogInfoExtList>{

		public GetMicroblogForwardTask(long maxId){
			super(MicroblogDetailActivity.this , maxId);
		}

		@Override
		protected MicroblogInfoExtList doInBackground(Void... params) {
			MicroblogInfoExtList microblogInfoList = null;
			if(!NetWorkUtils.JudgeNetWorkStatus(MicroblogDetailActivity.this)){
				return microblogInfoList;
			}
			ObjectExtProxy.MicroblogExtOption option = new ObjectExtProxy.MicroblogExtOption();
			option.isAsyncGetUser = true;
			try {
				microblogInfoList = MicroblogManager.INSTANCE.getMicroBlogService()
						.getMicroblogRepostList(mMicroblog.getId(), mMaxId, mPageSize);
				if(microblogInfoList !=null){
					ConvertTweetListUtils.convertTopicList(microblogInfoList.getItems(), true);
				}
			} catch (DaoException e) {
				e.printStackTrace();
				mDaoException = e;
			}
			if(microblogInfoList != null){
				AsyncRequestToken token = new AsyncRequestToken();
				token.requestFrom = FORWARD_ASYNC_USER;
				mAsyncGetUserHandler.sendMessageToGetUser(token, option);
			}
			return microblogInfoList;
		}

		@Override
		protected void onPostExecute(MicroblogInfoExtList result) {
			super.onPostExecute(result);
			if(result == null){
				if(NetWorkUtils.JudgeNetWorkStatus(MicroblogDetailActivity.this) == false){
					ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
				}else{
					ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
				}
			}
			// mMaxId is Long.MAX_VALUE for a first load or refresh and the last row's id for a
			// load more. A first page replaces the list and, when the server count differs,
			// corrects the repost count and broadcasts it. A later page is appended.
			if(mMaxId == Long.MAX_VALUE){
				if(result != null){
					if(mMicroblog.getRetweetNum() != result.getCount()){
						mMicroblog.setRetweetNum(result.getCount());
						mBtnForward.setText(String.format(MicroblogDetailActivity.this.getResources().getString(R.string.weibo_num_transmit),mMicroblog.getRetweetNum()));
						BroadcastHelper.sendRefreshMicroblogForwardBroadcast(mContext,  mMicroblog.getId(),mMicroblog.getRetweetNum());
					}
					mAdapter.mRetweetList = result.getItems();
					if(mAdapter.mType == ListViewDataType.RETWEET){
						setListViewHeight();
					}
				}
				// Progress is stopped and the refresh ended even when the result is null, so the
				// list does not stay loading after a failure.
				mAdapter.stopProgress();
				mTotalListView.onRefreshComplete();
			}else{
				mGetMoreFoot.setVisibility(View.GONE);
				mTotalListView.onRefreshComplete();
				if(result != null){
					mAdapter.addRetweetList(result.getItems());
					mAdapter.notifyDataSetChanged();
					if(mAdapter.mType == ListViewDataType.RETWEET){
						setListViewHeight();
					}
				}
			}
			// Cleared on every path, success or failure, so the next load more can start.
			isLoadMoreRetweet=false;
			OptimizeUtil.log("转发微博列表", mBeginTime);
		}

	}

	/**
	 * Loads one page of comments up to mMaxId, in the same shape as the repost task. Users are
	 * requested with COMMENT_ASYNC_USER. A first page replaces the reply list and corrects the
	 * comment count, and a later page is appended.
	 */
	private class GetCmtIrtCommentTask extends WbAsyncTask<Void, Void, MicroblogCommentExtList>{

		public  GetCmtIrtCommentTask(long maxCmtId) {
			super(MicroblogDetailActivity.this , maxCmtId);
		}

		@Override
		protected MicroblogCommentExtList doInBackground(Void... params) {
			MicroblogCommentExtList cmtIrtCommentList = null;
			if(!NetWorkUtils.JudgeNetWorkStatus(MicroblogDetailActivity.this)){
				return cmtIrtCommentList;
			}

			ObjectExtProxy.MicroblogExtOption option = new ObjectExtProxy.MicroblogExtOption();
			option.isAsyncGetUser = true;
			try {
				cmtIrtCommentList = MicroblogManager.INSTANCE.getMicroblogCommentService().
						getMicroblogCommentList(mMicroblog.getId() , mMaxId ,mPageSize ,option);
				if(cmtIrtCommentList !=null){
					ConvertTweetListUtils.convertReplyTopicList(cmtIrtCommentList.getItems(),false);
				}
			} catch (DaoException e) {
				e.printStackTrace();
				mDaoException = e;
			}

			if(cmtIrtCommentList != null){
				AsyncRequestToken token = new AsyncRequestToken();
				token.requestFrom = COMMENT_ASYNC_USER;
				mAsyncGetUserHandler.sendMessageToGetUser(token, option);

			}
			return cmtIrtCommentList;
		}

		@Override
		protected void onPostExecute(MicroblogCommentExtList result) {
			super.onPostExecute(result);
			if(result == null){
				if(NetWorkUtils.JudgeNetWorkStatus(mContext) == false){
					ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
				}else{
					ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
				}
			}
			if (mMaxId == Long.MAX_VALUE) {
				mTotalListView.onRefreshComplete();
				if(result != null){
					mAdapter.mReplyList = result.getItems();
					if(mMicroblog.getObjectCount().getComment() != result.getCount()){//有更新
						mMicroblog.getObjectCount().setComment(result.getCount());
						mBtnReply.setText(String.format(MicroblogDetailActivity.this.getResources().getString(R.string.weibo_num_reply), mMicroblog.getObjectCount().getComment()));
						BroadcastHelper.sendRefreshMicroblogCommentBroadcast(mContext, mMicroblog.getId() , mMicroblog.getObjectCount().getComment());
					}
				}
				mAdapter.stopProgress();

				if(mAdapter.mType == ListViewDataType.COMMENT){
					setListViewHeight();
				}

			} else {
				mGetMoreFoot.setVisibility(View.GONE);
				mTotalListView.onRefreshComplete();
				if(result != null){
					mAdapter.addCommentList(result.getItems());
					mAdapter.notifyDataSetChanged();
					if(mAdapter.mType == ListViewDataType.COMMENT){
						setListViewHeight();
					}
				}
			}
			isLoadMoreComment = false;
			OptimizeUtil.log("指定微博的评论列表", mBeginTime);
		}
	}

	/**
	 * Loads one page of users who liked the post. Users are requested with PRAISE_ASYNC_USER. On a
	 * first page the liked state is set from whether the current uid appears in that page, and the
	 * like count is corrected from the server total. A later page is appended.
	 */
	private class GetPraiseTask extends WbAsyncTask<Void, Void, MicroblogInterActionExtList>{

		public GetPraiseTask(long maxId) {
			super(MicroblogDetailActivity.this , maxId);
		}

		@Override
		protected MicroblogInterActionExtList doInBackground(Void... params) {
			MicroblogInterActionExtList interActionList = null;
			if(!NetWorkUtils.JudgeNetWorkStatus(MicroblogDetailActivity.this)){
				return interActionList;
			}
			ObjectExtProxy.MicroblogExtOption option = new ObjectExtProxy.MicroblogExtOption();
			option.isAsyncGetUser = true;
			try {
				interActionList = MicroblogManager.INSTANCE.getMicroblogInteractionService().
						getMicroblogPraiseUserList(mMicroblog.getId(), mMaxId, mPageSize, option);
			} catch (DaoException e) {
				e.printStackTrace();
				mDaoException = e;
			}
			if(interActionList != null){
				AsyncRequestToken token = new AsyncRequestToken();
				token.requestFrom = PRAISE_ASYNC_USER;
				mAsyncGetUserHandler.sendMessageToGetUser(token, option);
			}
			return interActionList;
		}

		@Override
		protected void onPostExecute(MicroblogInterActionExtList result) {
			super.onPostExecute(result);
			if(result == null){
				if(NetWorkUtils.JudgeNetWorkStatus(MicroblogDetailActivity.this) == false){
					ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
				}else{
					ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
				}
			}
			if(mMaxId == Long.MAX_VALUE){
				if(result != null){
					if(ThreeTypeAdapter.isItemExist(result.getItems(), GlobalSetting.getUid())){
						mMicroblog.getObjectCount().setPraised(true);
						tweetActionView.setLikeButtonBackground(true);
					}else{
						mMicroblog.getObjectCount().setPraised(false);
						tweetActionView.setLikeButtonBackground(false);
					}

					if(mMicroblog.getObjectCount().getPraise() != result.getCount()){
						mMicroblog.getObjectCount().setPraise(result.getCount());
						mBtnLike.setText(String.format(MicroblogDetailActivity.this.getResources().getString(R.string.weibo_num_like), mMicroblog.getObjectCount().getPraise()));
						// This broadcast carries both the liked state and the corrected count,
						// unlike the one in handleLikeClickEvent.
						BroadcastHelper.sendRefreshMicroblogLikeBroadcast(mContext, mMicroblog.getId(),mMicroblog.getObjectCount().isPraised(),mMicroblog.getObjectCount().getPraise());
					}
					mAdapter.mUserList = result.getItems();
					if(mAdapter.mType == ListViewDataType.LIKE){
						setListViewHeight();
					}
				}
				mAdapter.stopProgress();
				mTotalListView.onRefreshComplete();
				// Runs after a first load even when it failed, so the praise styling follows the
				// stored count.
				PraiseUtils.setTwBgAndIconByPraiseCount(mMicroblog.getObjectCount().getPraise(), viewPraiseBg, imgPraiseIcon);
			}else{
				mGetMoreFoot.setVisibility(View.GONE);
				mTotalListView.onRefreshComplete();
				if(result != null){
					// On a later page the like text is only redrawn from the stored count. The
					// server total is not applied here.
					mBtnLike.setText(String.format(MicroblogDetailActivity.this.getResources().getString(R.string.weibo_num_like), mMicroblog.getObjectCount().getPraise()));
					mAdapter.addPraiseUserList(result.getItems());
					mAdapter.notifyDataSetChanged();
					if(mAdapter.mType == ListViewDataType.LIKE){
						setListViewHeight();
					}
				}
			}
			isLoadMorePraise=false;
			OptimizeUtil.log("指定微博的赞用户列表", mBeginTime);
		}

	}
}
