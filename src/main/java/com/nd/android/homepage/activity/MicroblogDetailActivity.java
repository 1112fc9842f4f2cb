/*
 * Shows one microblog post in full, with a list below it that switches between the post's
 * comments, likes and reposts, and keeps the header counts in step with server data and local
 * actions. Start-up reads the post from the intent or from saved state. It may first fetch the
 * full post, then builds the header views and wires the listeners. The three header buttons call
 * showListData, which switches the adapter's mode and fetches each list once; every list is paged
 * by a max id, where Long.MAX_VALUE asks for the first page and the last shown item's id asks for
 * the next. User details for listed items arrive later in onGetInfoResult, tagged with the list
 * that asked for them. Local broadcasts, activity results and the like action all change the
 * post's shared counter object, the adapter's lists and the button labels in place.
 */
package com.nd.android.homepage.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.nd.android.homepage.HomePageGlobalSetting;
import com.nd.android.homepage.R;
import com.nd.android.homepage.adapter.ThreeTypeAdapter;
import com.nd.android.homepage.adapter.ThreeTypeAdapter.ListViewDataType;
import com.nd.android.homepage.bean.MicroblogCommentExt;
import com.nd.android.homepage.bean.MicroblogCommentExtList;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.homepage.bean.MicroblogInfoExt;
import com.nd.android.homepage.bean.MicroblogInfoExtList;
import com.nd.android.homepage.bean.MicroblogInterActionExt;
import com.nd.android.homepage.bean.MicroblogInterActionExtList;
import com.nd.android.homepage.bean.MicroblogUser;
import com.nd.android.homepage.business.MicroblogManager;
import com.nd.android.homepage.business.serviceExt.ObjectExtProxy;
import com.nd.android.homepage.constant.RequestCode;
import com.nd.android.homepage.dialog.DeleteTweetDialog;
import com.nd.android.homepage.task.AsyncGetHandler;
import com.nd.android.homepage.task.AsyncRequestToken;
import com.nd.android.homepage.task.LikeAsyncTask;
import com.nd.android.homepage.task.ListAsyncGetInfoTask;
import com.nd.android.homepage.task.WbAsyncTask;
import com.nd.android.homepage.utils.common.HeadImageLoader;
import com.nd.android.homepage.utils.common.ImageUtils;
import com.nd.android.homepage.utils.common.NetWorkUtils;
import com.nd.android.homepage.utils.common.PraiseUtils;
import com.nd.android.homepage.utils.common.ToastUtils;
import com.nd.android.homepage.utils.weibo.BroadcastHelper;
import com.nd.android.homepage.utils.weibo.ConvertTweetListUtils;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.homepage.utils.homepage.OptimizeUtil;
import com.nd.android.homepage.utils.homepage.UiBusinessHelper;
import com.nd.android.homepage.utils.homepage.WeiboActivityUtils;
import com.nd.android.homepage.utils.weibo.WeiboUtil;
import com.nd.android.homepage.widget.ProTextView;
import com.nd.android.homepage.widget.WrapContentGridView;
import com.nd.android.homepage.widget.action.BaseTweetActionView;
import com.nd.android.homepage.widget.gif.GifImageView;
import com.nd.smartcan.frame.exception.DaoException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.ContentUtils;
import utils.DisplayUtil;
import utils.wbAtUtils.WbAtView;

/**
 * The activity is its own item-click, scroll, tweet-action, content-link and user-info callback,
 * so nearly every event ends up in a method of this class and works on the same fields.
 */
public class MicroblogDetailActivity extends HeaderActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        BaseTweetActionView.TweetActionClickListener, ContentUtils.IClickContentListener, ListAsyncGetInfoTask.IGetInfoResult
{
    /**
     * Holds this activity so that anonymous listeners and inner tasks can pass a Context without
     * qualifying the outer instance.
     */
    private Context mContext;
    /**
     * The post on screen. Its getObjectCount() counter holds the like and comment counts and the
     * liked flag, and many methods change that counter in place. Only GetMicroblogDetailTask
     * replaces the whole object.
     */
    private MicroblogInfoExt mMicroblog;
    private PullToRefreshListView mTotalListView;
    /**
     * One adapter holds all three lists (mReplyList, mUserList, mRetweetList), and its mType field
     * picks which one the list view shows, so changing mType is how the tabs switch.
     */
    private ThreeTypeAdapter mAdapter;
    private DeleteTweetDialog mDelTweetDlg;

    private Button mBtnForward;
    private Button mBtnReply;
    private Button mBtnLike;
    private TextView mTvGlanceNum;
    private ImageView mImgCover;
    /**
     * After the first auto-scroll in initComponent this flag is reset to false, and onScroll then
     * reuses it as a one-shot marker that the spacer height has been computed once the sticky
     * header appears.
     */
    private boolean mIsAutoScrollToComment; // 是否自动滑动到评论列表
    /**
     * Footer with the loading indicator. It is shown while a load-more request runs and hidden
     * again in each task's onPostExecute for the paged case.
     */
    private View mGetMoreFoot;
    /**
     * Blank footer whose height setListViewHeight sets so that a short list still fills the
     * screen. It is created lazily on the first call.
     */
    private View mVoidFoot;

    /**
     * The last like request. handleLikeClickEvent starts a new one only when this is null or not
     * running, and mHandler can swap in a task sent by message.
     */
    private LikeAsyncTask mLikeTask;
    /**
     * Background and icon of the main post's like badge, found in initHeaderView and restyled by
     * PraiseUtils whenever the like count changes.
     */
    private View viewPraiseBg;
    private ImageView imgPraiseIcon;

    /**
     * These three flags record whether the first page of comments, reposts or likes has been
     * requested. showListData sets them, and pull-to-refresh clears the other two so those tabs
     * fetch again when next opened.
     */
    private boolean mIsGetReply = false;
    private boolean mIsGetRetweet = false;
    private boolean mIsGetPraise = false;
    private boolean mIsPraisesChange = false;
    /**
     * Load-more guards, one per list, so that reaching the last item again while a page is loading
     * does not start a second request. Each task clears its own flag at the end of onPostExecute.
     */
    private boolean isLoadMoreRetweet = false;
    private boolean isLoadMoreComment = false;
    private boolean isLoadMorePraise = false;

    /**
     * Built with this activity, which implements ListAsyncGetInfoTask.IGetInfoResult. Each list
     * task sends it a token tagged with the list it came from, and onGetInfoResult reads that tag
     * back from task.asyncRequestInfo.requestToken.requestFrom.
     */
    private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);
    /**
     * Created only when the first single GIF finishes loading in showDynamicGif, then reused.
     * onDestroy stops and recycles it.
     */
    private GifImageView mgifView;

    private BaseTweetActionView tweetActionView;

    /**
     * 接收刷新评论的广播
     */
    private BroadcastReceiver mRefreshComment = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // localCreateAt identifies the comment that onActivityResult added locally with that
            // timestamp; it is 0 when the extra is missing.
            long localCreatAt = intent.getLongExtra("localCreateAt", 0);
            // If the broadcast has a createAt extra, the local comment is passed to the adapter
            // with -1, the same timestamp onActivityResult uses for a comment that could not be
            // sent. Otherwise the server's comment object, once converted for display, is handed
            // over for that local entry.
            if (intent.hasExtra("createAt"))
            {
                mAdapter.updateLocalComment(localCreatAt, -1);
            }
            else
            {
                MicroblogCommentExt replyInfo = (MicroblogCommentExt) intent.getSerializableExtra("comment");
                if (replyInfo != null)
                {
                    ConvertTweetListUtils.convertReply(replyInfo, false);
                    mAdapter.updateLocalComment(replyInfo, localCreatAt);
                }
            }

            // The data changes whichever tab is shown, but only the visible comment list needs a
            // redraw now; the other tabs pick the change up at their next notifyDataSetChanged.
            if (mAdapter.mType == ListViewDataType.COMMENT)
            {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 接收刷新转发的广播
     */
    private BroadcastReceiver mRefreshForword = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final MicroblogInfoExt retweet = (MicroblogInfoExt) intent.getSerializableExtra("retweet");
            if (retweet != null)
            {
                ConvertTweetListUtils.convertTopic(retweet, false);
                // The repost count and header labels go up by one only when updateRetweet returns
                // true, so a broadcast that the adapter does not accept leaves the counts
                // unchanged.
                if (mAdapter.updateRetweet(retweet))
                {
                    mMicroblog.setRetweetNum(mMicroblog.getRetweetNum() + 1);
                    refreshCommentHeaderCount();
                }

                if (mAdapter.mType == ListViewDataType.RETWEET)
                {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Tags stored in AsyncRequestToken.requestFrom by the three list tasks, so that
     * onGetInfoResult knows which adapter list the fetched users belong to.
     */
    private static final int FORWARD_ASYNC_USER = 0;
    private static final int COMMENT_ASYNC_USER = 1;
    private static final int PRAISE_ASYNC_USER = 2;

    /**
     * LikeAsyncTask is given this handler when it is built. Every message's obj is cast to
     * LikeAsyncTask and stored, which changes what handleLikeClickEvent sees as the running like
     * task.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            mLikeTask = (LikeAsyncTask) msg.obj;
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hp_comment_list_activity_view);
        mContext = this;
        // initData may call finish() or defer building the UI to GetMicroblogDetailTask. The
        // receivers are registered whatever the outcome, and onDestroy unregisters them.
        initData(savedInstanceState);

        // Local broadcasts only reach receivers in this process; the comment receiver handles
        // results for comments sent elsewhere, and the forward receiver handles newly posted
        // reposts.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshComment,
                new IntentFilter("refresh-local-comment"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshForword,
                new IntentFilter("refresh-forward-tweet"));
    }

    private void initData(Bundle savedInstanceState)
    {
        // A fresh start reads the post and scroll flag from the launching intent; a recreated
        // activity reads the same keys that onSaveInstanceState wrote.
        if (savedInstanceState == null)
        {
            mMicroblog = (MicroblogInfoExt) this.getIntent().getSerializableExtra("topicinfo");
            mIsAutoScrollToComment = this.getIntent().getBooleanExtra("isAutoScrollToComment", false);
        }
        else
        {
            mMicroblog = (MicroblogInfoExt) savedInstanceState.getSerializable("topicinfo");
            mIsAutoScrollToComment = savedInstanceState.getBoolean("isAutoScrollToComment", false);
        }

        // Both header code and the delete button read the post's user and uid, so a missing post
        // or user closes the screen at once.
        if (mMicroblog == null || mMicroblog.getUser() == null)
        {
            finish();
        }
        else
        {
            // Without a network only a toast is shown; set-up continues and each list task later
            // returns null and shows its own no-network message.
            if (!NetWorkUtils.JudgeNetWorkStatus(this))
            {
                ToastUtils.display(this, R.string.weibo_net_warn_no_network);
            }

            // A truncated post is fetched in full first, and initComponent and initEvent run from
            // that task's onPostExecute. After recreation the saved copy is used as it is, without
            // another fetch.
            if (mMicroblog.isTruncated() && savedInstanceState == null)
            {
                WbAsyncTask.executeOnExecutor(new GetMicroblogDetailTask(this, R.string.weibo_wait), new Void[0]);
            }
            else
            {
                initComponent();
                initEvent();

                // The view count is reported only on first creation, so rotating the screen does
                // not count a second view; it also needs a positive mid.
                if (savedInstanceState == null)
                {
                    if (mMicroblog != null && mMicroblog.getMid() > 0)
                    {
                        // The glance service call runs on a plain background thread because it is
                        // a blocking DAO call. A DaoException is only printed and the screen
                        // carries on.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    MicroblogManager.INSTANCE.getMicroBlogService().addTopicGlance(mMicroblog.getId());
                                }
                                catch (DaoException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The scroll flag is saved even when there is no post, and initData reads it back with
        // false as the default.
        if (mMicroblog != null)
        {
            outState.putSerializable("topicinfo", mMicroblog);
        }
        outState.putBoolean("isAutoScrollToComment", mIsAutoScrollToComment);
    }

    @Override
    public void clickAt(Context ctx, long uid)
    {
        WeiboActivityUtils.toTweetProfileActivity(MicroblogDetailActivity.this, uid);
    }

    @Override
    public void clickTag(Context ctx, String tagName)
    {
    }

    @Override
    public void onGetInfoResult(ListAsyncGetInfoTask task)
    {
        // Results can arrive after the user has left. Once the activity is finishing nothing is
        // touched, and an empty user map changes nothing either.
        if (!isFinishing())
        {
            HashMap<Long, MicroblogUser> result = task.userMap;
            if (result.size() != 0)
            {
                boolean needNotify = false;
                // The tag set by the list task picks which adapter list gets the users. Every item
                // whose uid is a key in the map gets that user, so two reposts by the same uid
                // both receive the one user object.
                switch (task.asyncRequestInfo.requestToken.requestFrom)
                {
                    case FORWARD_ASYNC_USER:
                        List<MicroblogInfoExt> forwardList = mAdapter.mRetweetList;
                        if (forwardList != null && forwardList.size() != 0)
                        {
                            for (MicroblogInfoExt temp : forwardList)
                            {
                                long uid = temp.getUid();
                                if (result.containsKey(uid))
                                {
                                    temp.setUser(result.get(uid));
                                    // Posts and comments are converted again after the user is
                                    // set, because their display text includes the author; like
                                    // rows only need the user.
                                    ConvertTweetListUtils.convertTopic(temp, false);
                                }
                            }

                            // The list data is updated even when its tab is hidden, but the
                            // adapter is only redrawn if that list is the one on screen.
                            if (mAdapter.mType == ListViewDataType.RETWEET)
                            {
                                needNotify = true;
                            }
                        }
                        break;

                    case COMMENT_ASYNC_USER:
                        List<MicroblogCommentExt> commentExtList = mAdapter.mReplyList;
                        if (commentExtList != null && commentExtList.size() != 0)
                        {
                            for (MicroblogCommentExt temp : commentExtList)
                            {
                                long uid = temp.getUid();
                                if (result.containsKey(uid))
                                {
                                    temp.setUser(result.get(uid));
                                    ConvertTweetListUtils.convertReply(temp, false);
                                }
                            }

                            if (mAdapter.mType == ListViewDataType.COMMENT)
                            {
                                needNotify = true;
                            }
                        }
                        break;

                    case PRAISE_ASYNC_USER:
                        List<MicroblogInterActionExt> userList = mAdapter.mUserList;
                        if (userList != null && userList.size() != 0)
                        {
                            for (MicroblogInterActionExt temp : userList)
                            {
                                long uid = temp.getUid();
                                if (result.containsKey(uid))
                                {
                                    temp.setUser(result.get(uid));
                                }
                            }

                            if (mAdapter.mType == ListViewDataType.LIKE)
                            {
                                needNotify = true;
                            }
                        }
                        break;

                    default:
                        break;
                }

                if (needNotify)
                {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void initComponent()
    {
        // Header, title and the delete button come first. The right button is shown only when the
        // logged-in uid owns the post, and handleRightButtonClick checks the same thing again.
        initHeadComponent(R.id.stub_tweet_header);
        setHeadTitle(R.string.weibo_new_news_content);
        if (mMicroblog.getUid() == HomePageGlobalSetting.getUid())
        {
            setRightButtonVisibility(View.VISIBLE);
            setRightButtonBackground(R.drawable.hp_xy_btn_delete_bg);
        }
        else
        {
            setRightButtonVisibility(View.GONE);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Two copies of the comment header exist: one inflated here, which scrolls inside the
        // list, and one fixed in the layout (comments_header), which onScroll shows once the list
        // is scrolled past the post.
        mHeaderView = inflater.inflate(R.layout.hp_list_next_item, null);
        mCommentHeaderInList = inflater.inflate(R.layout.hp_comment_header, null);
        mFakeCommentHeader = findViewById(R.id.comments_header);
        // Level 1 marks the main post; initHeaderView passes level+1 when it recurses into a
        // reposted original.
        initHeaderView(mHeaderView, mMicroblog, false, 1);
        initCommentHeader(mCommentHeaderInList);

        mTvGlanceNum = (TextView) mHeaderView.findViewById(R.id.glance_num);
        WeiboUtil.setGlanceView(this, mTvGlanceNum, mMicroblog.getGlanceNum());
        mTvGlanceNum.setVisibility(View.VISIBLE);

        mTotalListView = (PullToRefreshListView) this.findViewById(R.id.comment_list);
        // The order matters: the post header is added before the comment header, so the last
        // header view is the comment header, which the auto-scroll below selects.
        mTotalListView.getRefreshableView().addHeaderView(mHeaderView);// 设为列表的头部
        mTotalListView.getRefreshableView().addHeaderView(mCommentHeaderInList);

        mTotalListView.setSelected(true);
        mTotalListView.getRefreshableView().setSelected(true);

        mGetMoreFoot = inflater.inflate(R.layout.hp_list_view_footer, null);
        mGetMoreFoot.setBackgroundColor(getResources().getColor(R.color.hp_list_bg));
        // The load-more footer is added as not selectable, so taps on it are not treated as item
        // clicks.
        mTotalListView.getRefreshableView().addFooterView(mGetMoreFoot, null, false);

        mAdapter = new ThreeTypeAdapter(this);
        // Switches the adapter to the comment list, attaches it to the list view and starts the
        // first comment fetch.
        showListData(ListViewDataType.COMMENT);

        if (mIsAutoScrollToComment)
        {
            // Selecting the last header view, the comment header added above, opens the screen
            // scrolled down to the comments when the caller asked for it.
            mTotalListView.getRefreshableView().setSelection(mTotalListView.getRefreshableView().getHeaderViewsCount() - 1);
            mIsAutoScrollToComment = false;
        }
    }

    @Override
    public void initEvent()
    {
        super.initEvent();
        mTotalListView.setOnScrollListener(this);
        // Long-pressing the post opens the copy menu. Returning false reports the long click as
        // not consumed.
        mHeaderView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (mMicroblog != null)
                {
                    onLongClickMsg(mMicroblog);
                }
                return false;
            }
        });

        // A second long-press path: it times the press itself and opens the menu when a move or
        // release comes more than LONG_PRESS_TIME ms after the press.
        mHeaderView.setOnTouchListener(new View.OnTouchListener()
        {
            private long mTime = 0;
            // 等待时间
            private final int LONG_PRESS_TIME = 1000;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // 按下时开始计时

                        mTime = System.currentTimeMillis();
                        break;

                    // ACTION_UP has no break, so a release runs the same elapsed-time check as a
                    // move.
                    case MotionEvent.ACTION_UP:
                        // 松手

                    case MotionEvent.ACTION_MOVE:
                        // 长按菜单已显示时不再弹出
                        if (mLongClickDlg != null && mLongClickDlg.isShowing())
                        {
                            break;
                        }

                        long curTime = System.currentTimeMillis();
                        // For example, a press at 0 ms and a move at 1200 ms opens the menu, while
                        // a release at 800 ms does nothing here.
                        if (curTime - mTime > LONG_PRESS_TIME)
                        {
                            // 按住时间超过等待时间，则显示长按菜单
                            onLongClickMsg(mMicroblog);
                        }
                        break;

                    default:
                        break;
                }
                // 不处理该事件
                return false;
            }

        });

        mTotalListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            @Override
            public void onLastItemVisible()
            {
                // Load-more only starts once the adapter holds at least 20 items; with 19 or fewer
                // reaching the end does nothing and the footer stays hidden.
                if (mAdapter == null || mAdapter.getCount() < 20)
                {
                    return;
                }
                switch (mAdapter.mType)
                {
                    case COMMENT:
                        if (isLoadMoreComment)
                        {
                            return;
                        }
                        isLoadMoreComment = true;

                        // The last item's id becomes the max id for the next page. This cast
                        // relies on the adapter returning items of the type that matches mType.
                        MicroblogCommentExt ri = (MicroblogCommentExt) mAdapter.getItem(mAdapter.getCount() - 1);
                        startGetCmtIrtCommentTask(ri.getCmtId());
                        break;

                    case LIKE:
                        if (isLoadMorePraise)
                        {
                            return;
                        }
                        isLoadMorePraise = true;

                        MicroblogInterActionExt puser = (MicroblogInterActionExt) mAdapter.getItem(mAdapter.getCount() - 1);
                        startGetPraiseTask(puser.getIrtId());
                        break;

                    case RETWEET:
                        if (isLoadMoreRetweet)
                        {
                            return;
                        }
                        isLoadMoreRetweet = true;

                        MicroblogInfoExt retweet = (MicroblogInfoExt) mAdapter.getItem(mAdapter.getCount() - 1);
                        startGetMicroblogForwardTask(retweet.getMid());
                        break;
                }

                // Only reached when a request was started; every early return above leaves the
                // footer hidden.
                mGetMoreFoot.setVisibility(View.VISIBLE);
            }
        });

        mTotalListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Refresh reloads the current tab from the first page and clears the fetched flags
                // of the other two tabs, so they fetch fresh data the next time showListData opens
                // them.
                if (mMicroblog != null)
                {
                    MicroblogManager manager = MicroblogManager.INSTANCE;
                    switch (mAdapter.mType)
                    {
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

    private View mFakeCommentHeader;
    private View mHeaderView;
    private View mCommentHeaderInList;

    /**
     * Works out the blank footer height that makes the list at least one screen tall, so the
     * comment header can still scroll to the top when there are few items.
     */
    private void setListViewHeight()
    {
        // i为计算总的listview的高度
        int i = 0;
        // 增加view的name 让他占满可视区域
        // 总的屏幕高度

        int allContentHeight = (int) (DisplayUtil.getContentHeight(this) - getResources().getDimension(R.dimen.hp_actionbar_compat_height) - getResources()
                .getDimension(R.dimen.hp_comment_height) - 2 * (int) getResources().getDimension(R.dimen.hp_comment_bottom_height));

        // 获取ListView的divider高度
        int dividerHeight = mTotalListView.getRefreshableView().getDividerHeight();
        // 如果没有数据显示全部的话，增加一个view，进行操作

        // 算出 listview的Item总数
        int m = mAdapter.getCount();
        for (int n = 0; n < m; n++)
        {
            // Each row is built fresh with a null convertView only to be measured; these views are
            // not placed in the list.
            View listItem = mAdapter.getView(n, null, mTotalListView.getRefreshableView());
            // 计算子项View 的宽高

            int desireWidth = View.MeasureSpec.makeMeasureSpec(mTotalListView.getRefreshableView().getWidth(), View.MeasureSpec.AT_MOST);
            // Width is capped at the list's width, and a height spec of 0 is UNSPECIFIED, so each
            // row reports its natural height.
            listItem.measure(desireWidth, 0);
            i += (listItem.getMeasuredHeight() + dividerHeight);
            // Measuring stops as soon as the rows overflow the space, so a long list costs only
            // about one screen of measuring.
            if (i > allContentHeight)
            {
                break;
            }
        }

        // 获取此时得到的高度

        if (i < allContentHeight)
        {
            allContentHeight -= i;
        }
        else
        {
            allContentHeight = (int) getResources().getDimension(R.dimen.hp_comment_bottom_height);
        }

        // The spacer is added once; later calls only change its height through its existing layout
        // params.
        if (mVoidFoot == null)
        {
            mVoidFoot = new View(this);
            mVoidFoot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, allContentHeight));
            mTotalListView.getRefreshableView().addFooterView(mVoidFoot);
        }
        mVoidFoot.getLayoutParams().height = allContentHeight;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (mImgCover != null)
        {
            // The cover image keeps its Bitmap in the view tag, and that bitmap is recycled here
            // if present and not yet recycled.
            Bitmap bm = (Bitmap) mImgCover.getTag();
            if (bm != null && !bm.isRecycled())
            {
                bm.recycle();
            }
        }

        if (mgifView != null)
        {
            mgifView.quit();
            mgifView.recycle();
        }

        // Matches the registrations in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshComment);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshForword);
    }

    /**
     * Size limit in pixels used by showDynamicGif: an image smaller than this on both sides is
     * shown from its original URL instead of its thumbnail.
     */
    public static final int MIN_SNAP_SIZE = 240;

    /**
     * 微博初始化
     *
     * @param view
     *            用于初始化的view
     * @param tweet
     *            微博内容
     * @param isRetweet
     *            是否为原微博
     */
    private void initHeaderView(View view, final MicroblogInfoExt tweet, boolean isRetweet, int level)
    {
        // Fills one post block from the given view. It is called once for the main post (isRetweet
        // false, level 1) and again, recursively, for a reposted original inside the retweet stub,
        // where isRetweet is true and level is one higher.
        ImageView imgAvatar = (ImageView) view.findViewById(R.id.avatar);
        TextView txtName = (TextView) view.findViewById(R.id.name);
        TextView txtTime = (TextView) view.findViewById(R.id.time);
        TextView txtFrom = (TextView) view.findViewById(R.id.from_where);
        TextView txtContent = (TextView) view.findViewById(R.id.content);
        ViewStub stubAttachment = (ViewStub) view.findViewById(R.id.attachment);
        // A nested original is drawn without avatar, name and time; its author is put inside the
        // text as a mention instead.
        if (isRetweet)
        {
            view.setBackgroundResource(R.drawable.hp_retweet_bg);
            imgAvatar.setVisibility(View.GONE);
            txtName.setVisibility(View.GONE);
            txtTime.setVisibility(View.GONE);

            if (tweet == null || TextUtils.isEmpty(tweet.getId()))
            {
                // 如果id为null或""，说明该微博未加载成功，显示“微博已丢失”
                txtContent.setText(R.string.weibo_has_lost);
            }
            else
            {
                String text;
                // A non-empty article is shown in preference to the short content, in both
                // branches.
                if (TextUtils.isEmpty(tweet.getArticle()))
                {
                    text = tweet.getContent();
                }
                else
                {
                    text = tweet.getArticle();
                }

                if (tweet.getUser() != null)
                {
                    // The author's name is built as a mention tag in front of the text, so
                    // resolveAll turns it into a link. resolveAll is given this activity, which
                    // implements ContentUtils.IClickContentListener.
                    String content = WbAtView.getMTagString(tweet.getUser().getNickname(), tweet.getUser().getUid()) + ":" + text;
                    txtContent.setText(WeiboUtil.resolveAll(this, content, this));
                }
                else
                {
                    // Without a user and without any text the original is shown as lost, the same
                    // message used when its id is empty.
                    if (TextUtils.isEmpty(text))
                    {
                        text = getResources().getString(R.string.weibo_has_lost);
                    }

                    txtContent.setText(WeiboUtil.resolveAll(this, text, this));
                }

                // The link movement method makes the links built by resolveAll respond to taps.
                txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
            }
        }
        else
        {
            // The main post branch reads the user without checks; initData has already closed the
            // screen when the user is missing.
            viewPraiseBg = view.findViewById(R.id.vpraisebg);
            imgPraiseIcon = (ImageView) view.findViewById(R.id.ivpraiseicon);
            // The like badge style depends on the current like count; handleLikeClickEvent and
            // GetPraiseTask call the same helper after a count change.
            PraiseUtils.setTwBgAndIconByPraiseCount(tweet.getObjectCount().getPraise(), viewPraiseBg, imgPraiseIcon);
            String text;
            if (TextUtils.isEmpty(tweet.getArticle()))
            {
                text = tweet.getContent();
            }
            else
            {
                text = tweet.getArticle();
            }

            View background = view.findViewById(R.id.base_content);
            background.setBackgroundResource(R.drawable.hp_tweet_bg);
            txtName.setText(tweet.getUser().getNickname());
            // 设置微博内容
            txtContent.setText(WeiboUtil.resolveAll(this, text, this));
            txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
            // 设置发布时间
            txtTime.setText(WeiboUtil.format2HumanTime(this, tweet.getLTimestamp()));

            // 设置微博来源
            if (!TextUtils.isEmpty(tweet.getSource()))
            {
                txtFrom.setText(tweet.getSource());
            }
            else
            {
                txtFrom.setText("");
            }

            // 设置微博头像
            final long uid = tweet.getUser().getUid();
            // Avatar and click target both use the user's uid, captured as a final local for the
            // listener.
            HeadImageLoader.displayCircleHead(uid, imgAvatar);
            imgAvatar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    WeiboActivityUtils.toTweetProfileActivity(mContext, uid);
                }
            });
        }
        // 是否有图片
        if (UiBusinessHelper.checkHasMicroblogImage(tweet))
        {
            // The image stub is inflated only for posts with images. A single GIF gets an animated
            // view through showDynamicGif; anything else is bound to the grid with this level.
            stubAttachment.setLayoutResource(R.layout.hp_image_stub);
            View imageStub = stubAttachment.inflate();
            WrapContentGridView imgGridView = (WrapContentGridView) imageStub.findViewById(R.id.img_grid_view);
            ArrayList<MicroblogImage> imageList = tweet.getMicroblogImages();
            // Only one image that ImageUtils identifies as a GIF takes the animated path; two GIFs
            // still go to the static grid.
            if (1 == imageList.size() && ImageUtils.isGifForWeibo(imageList.get(0).getImageExt(), imageList.get(0).getImageOriginal()))
            {
                imgGridView.setVisibility(View.GONE);
                RelativeLayout relativeLayout = (RelativeLayout) imageStub.findViewById(R.id.image_stub_layout);
                showDynamicGif(relativeLayout, imgGridView, tweet);
            }
            else
            {
                imgGridView.setVisibility(View.VISIBLE);
                // 设置微博图片
                imgGridView.bindImageData(this, tweet, true, level);
            }
        }
        // 转发微博且原微博存在
        if (tweet != null && tweet.getMicroblogRootExt() != null)
        {
            // The retweet stub is inflated only when the post carries an original, and the
            // recursion continues as long as each original carries its own root.
            ViewStub sourceStub = (ViewStub) view.findViewById(R.id.retweet);
            View sourceView = sourceStub.inflate();
            // 设置信息
            initHeaderView(sourceView, tweet.getMicroblogRootExt(), true, level + 1);
            // The nested block opens the original's own detail screen only when root status is 1;
            // otherwise it is drawn but does nothing when tapped.
            if (tweet.getRootStatus() == 1 && tweet.getMicroblogRootExt() != null)
            {
                sourceView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        WeiboActivityUtils.toMicroblogDetailActivity(MicroblogDetailActivity.this, tweet.getMicroblogRootExt(),
                                false, false);
                    }
                });
            }
        }
    }

    private void showDynamicGif(final RelativeLayout relativeLayout, final WrapContentGridView mWrapContentGridView,
            final MicroblogInfoExt tweet)
    {
        // A static preview is shown in the grid first. Then the original file is loaded, and on
        // completion the grid is hidden and the GIF view plays the file from the image loader's
        // disc cache.
        if (UiBusinessHelper.checkHasMicroblogImage(tweet))
        {
            MicroblogImage image = tweet.getMicroblogImages().get(0);
            final String sourceUrl = image.getImageOriginal();

            // 获取图片缩略图
            String thumbUrl = image.getImageThumb();
            // 获取图片的宽高
            int width = image.getImageWidth();
            int height = image.getImageHeight();

            // Height-to-width ratio keeps the aspect for both the preview and the GIF view. For
            // example, 480x320 gives about 0.667, so the shown size is 480x320.
            float ratio = (float) height / width;
            // 如果原图宽和高都小于240，则显示原图，否则显示缩略图
            // 如果缩略图为空,则显示原图
            if (width < MIN_SNAP_SIZE && height < MIN_SNAP_SIZE)
            {
                // For example, a 200x150 image uses its original URL because it is already small;
                // an 800x600 image with no thumbnail also falls back to the original.
                thumbUrl = sourceUrl;
            }
            else if (TextUtils.isEmpty(thumbUrl))
            {
                thumbUrl = sourceUrl;
            }

            ArrayList<String> imageUrl = new ArrayList<String>();
            ArrayList<String> imageExt = new ArrayList<String>();
            imageUrl.add(thumbUrl);
            imageExt.add(image.getImageExt());
            mWrapContentGridView.setVisibility(View.VISIBLE);
            // The preview is a one-cell grid built from the chosen URL with the computed size.
            mWrapContentGridView.initData(this, imageUrl, imageExt, width, (int) (width * ratio), false, false);

            final RelativeLayout.LayoutParams rPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // With a positive width the GIF view gets an exact size; otherwise it keeps
            // wrap-content sizes.
            if (width > 0)
            {
                rPara.width = width;
                rPara.height = (int) (width * ratio);
            }
            rPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The original is loaded with the no-cache options, and the same options are passed
            // again below to find the file's disc cache path.
            ImageLoader.getInstance().loadImage(sourceUrl, HomePageGlobalSetting.getHpNoCacheOpt(this), new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    mWrapContentGridView.setVisibility(View.GONE);
                    // The GIF view is created and added to the layout once; a later load reuses it
                    // and only sets a new file.
                    if (mgifView == null)
                    {
                        mgifView = new GifImageView(mContext);
                        relativeLayout.addView(mgifView, rPara);
                        mgifView.setOnClickListener(new View.OnClickListener() // 打开微博大图
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        startTweetFlowImageActivity(tweet);
                                    }
                                });
                    }

                    String gifPath = mImageLoader.getDiscCacheFileAbsPath(HomePageGlobalSetting.getHpNoCacheOpt(mContext), sourceUrl);
                    try
                    {
                        // If the cached file cannot be found the error is only printed; the grid
                        // has already been hidden at this point.
                        mgifView.setGifImage(gifPath);
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    private void initCommentHeader(View view)
    {
        // The three buttons are looked up in whichever header copy is passed in. onScroll calls
        // this again with the other copy, so the mBtn fields always point at the header that was
        // bound last.
        mBtnLike = (Button) view.findViewById(R.id.like_count);
        mBtnReply = (Button) view.findViewById(R.id.reply_count);
        mBtnForward = (Button) view.findViewById(R.id.retweet_count);

        mBtnLike.setOnClickListener(this);
        mBtnForward.setOnClickListener(this);
        mBtnReply.setOnClickListener(this);

        // Labels are filled from the post's current counts each time a header copy is bound, so
        // both copies show the same numbers.
        refreshCommentHeaderCount();
    }

    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    private void startTweetFlowImageActivity(MicroblogInfoExt tweet)
    {
        if (tweet != null)
        {
            Intent intent = new Intent(mContext, MicroblogViewImageActivity.class);
            // Position 0 opens the viewer at the first image of the post.
            intent.putExtra("position", 0);
            intent.putExtra("topicinfo", tweet);
            // Request code DETAIL_PICTURE_SHOW is handled in onActivityResult, which picks up a like change made
            // in the image viewer.
            startActivityForResult(intent, RequestCode.DETAIL_PICTURE_SHOW);
        }
    }

    /**
     * 回复可发送时调用，由子类具体实现
     */
    public void send(MicroblogCommentExt replyInfo)
    {
    }

    @Override
    public void onClick(View v)
    {
        // The base class handles its own header buttons first; the ids below belong to the three
        // count buttons of the comment header.
        super.onClick(v);
        int clickedId = v.getId();
        if (clickedId == R.id.retweet_count)
        {
            showListData(ListViewDataType.RETWEET);
        }
        else if (clickedId == R.id.reply_count)
        {
            showListData(ListViewDataType.COMMENT);
        }
        else if (clickedId == R.id.like_count)
        {
            showListData(ListViewDataType.LIKE);
        }
    }

    @Override
    public void handleTransmitClickEvent()
    {
    }

    @Override
    public void handleCommentClickEvent()
    {
    }

    @Override
    public void handleLikeClickEvent()
    {
        // The like is toggled locally before the server call. For example, 5 likes while liked
        // becomes 4 and not liked, with actionType 1; 5 while not liked becomes 6 and liked, with
        // actionType 0.
        CmtIrtObjectCounter counter = mMicroblog.getObjectCount();
        int oldPraiseCnt = counter.getPraise();
        int actionType;
        if (counter.isPraised())
        {
            actionType = 1;
            counter.setPraised(false);
            counter.setPraise(counter.getPraise() - 1);
            mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like), counter.getPraise()));
            // The current user's row is removed from or added to the like list right away, using
            // the stored nickname and uid.
            mAdapter.modifyPraiseUser(false, HomePageGlobalSetting.getUid(), null);
        }
        else
        {
            actionType = 0;
            counter.setPraised(true);
            counter.setPraise(counter.getPraise() + 1);
            mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like), counter.getPraise()));
            // 修改赞人列表
            MicroblogInterActionExt praise = new MicroblogInterActionExt();
            MicroblogUser user = new MicroblogUser();
            user.setNickname(HomePageGlobalSetting.getNickname());
            user.setUid(HomePageGlobalSetting.getUid());
            praise.setLTimestamp(System.currentTimeMillis());
            praise.setObjectId(mMicroblog.getId());
            praise.setUser(user);
            mAdapter.modifyPraiseUser(true, user.getUid(), praise);
        }

        // The like list changed length, so the spacer height is worked out again.
        setListViewHeight();

        PraiseUtils.setTwBgAndIconByPraiseCount(counter.getPraise(), viewPraiseBg, imgPraiseIcon);
        // The toast helper receives both the old and the new count.
        PraiseUtils.showToastAfterPraise(this, oldPraiseCnt, counter.getPraise());

        // 赞操作
        if (mLikeTask == null || mLikeTask.getStatus() != AsyncTask.Status.RUNNING)
        {
            mLikeTask = new LikeAsyncTask(mMicroblog, actionType, this, mHandler);
            WbAsyncTask.executeOnExecutor(mLikeTask, new Void[0]);
        }

        // Other screens are told the new liked state of this post.
        BroadcastHelper.sendRefreshMicroblogLikeBroadcast(mContext, mMicroblog.getId(), counter.isPraised());
    }

    @Override
    protected void handleRightButtonClick()
    {
        // Only the owner can delete; the dialog is created once with the post id and reused.
        if (mMicroblog.getUid() == HomePageGlobalSetting.getUid())
        {
            if (mDelTweetDlg == null)
            {
                mDelTweetDlg = new DeleteTweetDialog(mContext, mMicroblog.getId());
            }

            mDelTweetDlg.show();
        }
    }

    /**
     * 该方法控制点击（评论、转发，赞）按钮 显示数据
     */
    public void showListData(ListViewDataType dataType)
    {
        // The tab styling and adapter mode switch first, then the first page of that list is
        // fetched unless it has already been requested.
        showNextData(dataType);
        switch (dataType)
        {
            case COMMENT:
                if (!mIsGetReply)
                {
                    startGetCmtIrtCommentTask(Long.MAX_VALUE);
                    mIsGetReply = true;
                }
                break;

            case LIKE:
                if (!mIsGetPraise)
                {
                    startGetPraiseTask(Long.MAX_VALUE);
                    mIsGetPraise = true;
                }
                break;

            case RETWEET:
                if (!mIsGetRetweet)
                {
                    startGetMicroblogForwardTask(Long.MAX_VALUE);
                    mIsGetRetweet = true;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 拉取微博转发列表
     */
    private void startGetMicroblogForwardTask(long maxId)
    {
        // maxId is Long.MAX_VALUE for the first page, or the last shown repost's mid for the next
        // page.
        WbAsyncTask.executeOnExecutor(new GetMicroblogForwardTask(maxId), new Void[0]);
    }

    /**
     * 获取用户评论信息列表
     */
    private void startGetCmtIrtCommentTask(long maxId)
    {
        // maxId is Long.MAX_VALUE for the first page, or the last shown comment's cmtId for the
        // next page.
        WbAsyncTask.executeOnExecutor(new GetCmtIrtCommentTask(maxId), new Void[0]);
    }

    /**
     * 获取赞用户列表
     */
    private void startGetPraiseTask(long maxId)
    {
        // maxId is Long.MAX_VALUE for the first page, or the last shown like's irtId for the next
        // page.
        WbAsyncTask.executeOnExecutor(new GetPraiseTask(maxId), new Void[0]);
    }

    /**
     * 点击赞用户跳转到其用户信息，点击评论或转发弹出操作菜单
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Items are read through parent.getAdapter(), whose positions count the header views, so a
        // header or footer row gives a null item and is skipped.
        if (!mAdapter.isAdapterContentEmpty())
        {
            if (mAdapter.mType == ListViewDataType.LIKE)
            {
                MicroblogInterActionExt praiseUser = (MicroblogInterActionExt) parent.getAdapter().getItem(position);
                if (praiseUser != null)
                {
                    WeiboActivityUtils.toTweetProfileActivity(mContext, praiseUser.getUid());
                }
            }
            else if (mAdapter.mType == ListViewDataType.COMMENT)
            {

                MicroblogCommentExt comment = (MicroblogCommentExt) parent.getAdapter().getItem(position);
                // 评论没发送完或出错，不可操作
                if (comment != null && comment.getCmtId() > 0 && !TextUtils.isEmpty(comment.getContent()))
                {
                    // A comment with no positive cmtId or no text cannot be acted on, so tapping
                    // it opens no menu.
                    onLongClickMsg(comment);
                }
            }

            else if (mAdapter.mType == ListViewDataType.RETWEET)
            {
                MicroblogInfoExt retweet = (MicroblogInfoExt) parent.getAdapter().getItem(position);

                // 转发没发送完或出错，不可操作
                if (retweet != null && retweet.getMid() > 0 && !TextUtils.isEmpty(retweet.getContent()))
                {
                    // A repost gets the same menu as a long press; the same check keeps unsent or
                    // failed reposts from opening it.
                    onLongClickMsg(retweet);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled results do nothing; both handled request codes need RESULT_OK.
        if (resultCode == RESULT_OK)
        {
            CmtIrtObjectCounter counter = mMicroblog.getObjectCount();

            // Request DETAIL_WRITE_COMMENT returns a newly written comment. It is shown at once as a local item
            // (timestamp -1 when it cannot be sent) and later replaced by the
            // refresh-local-comment broadcast.
            if (requestCode == RequestCode.DETAIL_WRITE_COMMENT)
            {
                // 刷新评论列表和评论数量
                mMicroblog.getObjectCount().setComment(counter.getComment() + 1);

                // The comment count is raised and shown before the comment itself exists on the
                // server.
                mBtnReply.setText(String.format(this.getResources().getString(R.string.weibo_num_reply), counter.getComment()));

                // The local comment is marked with the current time, and the refresh-local-comment
                // broadcast later finds it by that time.
                MicroblogCommentExt ri = new MicroblogCommentExt();
                ri.setContent(data.getStringExtra("content"));

                MicroblogUser user = new MicroblogUser();
                user.setUid(HomePageGlobalSetting.getUid());
                user.setNickname(HomePageGlobalSetting.getNickname());
                ri.setUser(user);
                ri.setLocalCreateAt(System.currentTimeMillis());
                ri.setIsComposeMore(data.getBooleanExtra("compose_more", false));
                ri.setObjectId(mMicroblog.getId());

                // When the writer reports the comment cannot be sent, the timestamp is set to -1,
                // and send below is skipped.
                boolean canSend = data.getBooleanExtra("can_send", false);
                if (!canSend)
                {
                    ri.setLTimestamp(-1);
                }
                ConvertTweetListUtils.convertReply(ri, false);
                mAdapter.addComment(ri);
                mAdapter.notifyDataSetChanged();
                // The spacer only needs to be worked out again when the comment list is the one on
                // screen.
                if (mAdapter.mType == ListViewDataType.COMMENT)
                {
                    setListViewHeight();
                }

                if (canSend)
                {
                    // send is empty here and only does work in subclasses that override it.
                    this.send(ri);
                }
            }
            else if (requestCode == RequestCode.DETAIL_PICTURE_SHOW)
            {
                boolean isLike = data.getBooleanExtra("is_like", false);
                // Nothing changes unless the image viewer's liked state differs from this
                // screen's; then the count moves by one and the like list is updated as in
                // handleLikeClickEvent.
                if (isLike != counter.isPraised())
                {
                    counter.setPraised(isLike);
                    if (isLike)
                    {
                        counter.setPraise(counter.getPraise() + 1);
                        mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like), counter.getPraise()));

                        // 修改赞人列表
                        MicroblogInterActionExt praise = new MicroblogInterActionExt();
                        MicroblogUser user = new MicroblogUser();
                        user.setNickname(HomePageGlobalSetting.getNickname());
                        user.setUid(HomePageGlobalSetting.getUid());
                        praise.setLTimestamp(System.currentTimeMillis());
                        praise.setObjectId(mMicroblog.getId());
                        praise.setUser(user);
                        mAdapter.modifyPraiseUser(true, user.getUid(), praise);
                    }
                    else
                    {
                        counter.setPraise(counter.getPraise() - 1);
                        mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like), counter.getPraise()));
                        mAdapter.modifyPraiseUser(false, HomePageGlobalSetting.getUid(), null);
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Once the first visible item is past index 1, the fixed header is shown and the buttons
        // are rebound to it; scrolling back to index 1 or 0 hides it and rebinds to the header in
        // the list.
        if (firstVisibleItem > 1 && !mStickHeaderInitFlag)
        {
            initCommentHeader(mFakeCommentHeader);
            mFakeCommentHeader.setVisibility(View.VISIBLE);
            // Rebinding loses the selected-tab styling on the newly bound buttons, so it is
            // applied again from mAdapter.mType.
            refreshCommentsHeader();

            // 在评论头显示完全之后，再去计算listview的高
            if (!mIsAutoScrollToComment)
            {
                // The first time the fixed header appears the spacer is worked out again; the flag
                // then stops later crossings from repeating it.
                setListViewHeight();
                mIsAutoScrollToComment = true;
            }

            // The two flags make each switch run once per crossing instead of on every scroll
            // callback.
            mStickHeaderInitFlag = true;
            mFloatHeaderInitFlag = false;
        }
        else if (firstVisibleItem <= 1 && !mFloatHeaderInitFlag)
        {
            initCommentHeader(mCommentHeaderInList);
            mFakeCommentHeader.setVisibility(View.GONE);
            refreshCommentsHeader();

            mStickHeaderInitFlag = false;
            mFloatHeaderInitFlag = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    /**
     * Kept so the touch listener can tell when the menu is already on screen.
     */
    private AlertDialog mLongClickDlg;

    /**
     * 长按微博或评论，弹出操作菜单
     */
    protected void onLongClickMsg(Object obj)
    {
        // Own comments get Delete and Copy, other users' comments get Report and Copy, and posts
        // get Copy only. A comment without a positive cmtId gets no items, so no dialog opens.
        String str = null;
        String items[] = null;

        if (obj instanceof MicroblogCommentExt)
        {
            MicroblogCommentExt comment = (MicroblogCommentExt) obj;
            str = comment.getContent();

            if (comment.getCmtId() > 0)
            {
                if (comment.getUid() == HomePageGlobalSetting.getUid())
                {
                    items = new String[] { getResources().getString(R.string.weibo_wb_delete),
                            getResources().getString(R.string.weibo_copy_comment) };
                }
                else
                {
                    items = new String[] { getResources().getString(R.string.weibo_report_comment),
                            getResources().getString(R.string.weibo_copy_comment) };
                }
            }
        }
        else if (obj instanceof MicroblogInfoExt)
        {
            MicroblogInfoExt retweet = (MicroblogInfoExt) obj;
            if (TextUtils.isEmpty(retweet.getArticle()))
            {
                str = retweet.getContent();
            }
            else
            {
                str = retweet.getArticle();
            }
            items = new String[] { getResources().getString(R.string.weibo_copy_tweet) };
        }

        // 内容不为空
        if (items != null && !TextUtils.isEmpty(str))
        {
            final String clipBoxContent = str;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int item)
                {
                    switch (item)
                    {
                        // What index 0 does depends on the menu built above: delete for the user's
                        // own comment, report for another user's comment, copy for a post.
                        case 0:
                            if (obj instanceof MicroblogCommentExt)
                            {
                                MicroblogCommentExt comment = (MicroblogCommentExt) obj;
                                if (comment.getUid() == HomePageGlobalSetting.getUid())
                                {
                                    deleteComment(comment.getId());
                                    break;
                                }

                                if (obj instanceof MicroblogCommentExt)
                                {
                                    reportComment(((MicroblogCommentExt) obj).getId());
                                }
                            }
                            else if (obj instanceof MicroblogInfoExt)
                            {
                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(clipBoxContent);
                            }
                            break;
                        // 复制评论
                        case 1:
                            // Index 1 exists only in the comment menus, where it copies the
                            // comment text.
                            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(clipBoxContent);
                            break;
                        default:
                            break;
                    }
                }
            });

            mLongClickDlg = builder.create();
            mLongClickDlg.setCanceledOnTouchOutside(true);
            mLongClickDlg.show();
        }
    }

    /**
     * Reports a comment on a background thread with fixed business type, type and description
     * values. A success or failure toast is posted back to the UI thread, and the elapsed time is
     * logged either way.
     */
    private void reportComment(final String cid)
    {
        new Thread()
        {
            public void run()
            {
                long begin = OptimizeUtil.getCurTime();
                try
                {
                    CmtIrtPostReportComment comment = new CmtIrtPostReportComment();
                    comment.setBizType("MICROBLOG");
                    comment.setCommentId(cid);
                    comment.setType(1);
                    comment.setDesc("laji");

                    MicroblogManager.INSTANCE.getMicroblogCommentService().reportComment(comment);

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ToastUtils.display(R.string.weibo_report_success);
                        }
                    });
                }
                catch (DaoException e)
                {
                    e.printStackTrace();

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ToastUtils.display(R.string.weibo_report_fail);
                        }
                    });
                }

                OptimizeUtil.log("举报微博", begin);
            }
        }.start();
    }

    /**
     * 切换列表显示的数据类型并更新头部按钮样式
     */
    private void showNextData(ListViewDataType dataType)
    {
        // Choosing the tab that is already shown does nothing: no restyling, no redraw and no
        // spacer update.
        if (mAdapter.mType == dataType)
        {
            return;
        }

        switch (dataType)
        {
            case COMMENT:
                mAdapter.mType = ListViewDataType.COMMENT;
                mBtnReply.setTextColor(getResources().getColor(R.color.hp_choose_comment_header));
                mBtnLike.setTextColor(getResources().getColor(R.color.hp_choose_comment_hint));
                mBtnForward.setTextColor(getResources().getColor(R.color.hp_choose_comment_hint));

                mBtnReply.setBackgroundResource(R.drawable.hp_triangle_text_bg);
                mBtnLike.setBackgroundColor(Color.TRANSPARENT);
                mBtnForward.setBackgroundColor(Color.TRANSPARENT);
                break;

            case LIKE:
                mAdapter.mType = ListViewDataType.LIKE;
                mBtnReply.setTextColor(getResources().getColor(R.color.hp_choose_comment_hint));
                mBtnLike.setTextColor(getResources().getColor(R.color.hp_choose_comment_header));
                mBtnForward.setTextColor(getResources().getColor(R.color.hp_choose_comment_hint));

                mBtnLike.setBackgroundResource(R.drawable.hp_triangle_text_bg);
                mBtnReply.setBackgroundColor(Color.TRANSPARENT);
                mBtnForward.setBackgroundColor(Color.TRANSPARENT);
                break;

            case RETWEET:
                mAdapter.mType = ListViewDataType.RETWEET;
                mBtnReply.setTextColor(getResources().getColor(R.color.hp_choose_comment_hint));
                mBtnLike.setTextColor(getResources().getColor(R.color.hp_choose_comment_hint));
                mBtnForward.setTextColor(getResources().getColor(R.color.hp_choose_comment_header));

                mBtnForward.setBackgroundResource(R.drawable.hp_triangle_text_bg);
                mBtnReply.setBackgroundColor(Color.TRANSPARENT);
                mBtnLike.setBackgroundColor(Color.TRANSPARENT);
                break;

            default:
                break;
        }

        // The adapter is attached to the list view on the first switch; after that a switch only
        // needs the data-changed notice.
        if (mTotalListView.getRefreshableView().getAdapter() == null)
        {
            mTotalListView.getRefreshableView().setAdapter(mAdapter);
        }
        else
        {
            mAdapter.notifyDataSetChanged();
        }

        mAdapter.mType = dataType;
        // Each tab has its own number of rows, so the spacer height is worked out again for the
        // new list.
        setListViewHeight();
    }

    /**
     * 长按选择某条 评论
     */
    public void selectComment(MicroblogCommentExt ri)
    {

    }

    private void deleteComment(final String commentId)
    {
        // The network check applies only when there is a comment id; a call with an empty id still
        // lowers the count and removes the row locally.
        if (!TextUtils.isEmpty(commentId) && !NetWorkUtils.JudgeNetWorkStatus(this))
        {
            Toast.makeText(this, R.string.weibo_net_warn_no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // The count is lowered and the row removed before the server answers, and a failed delete
        // is only printed, so the local state stays changed.
        mMicroblog.getObjectCount().setComment(mMicroblog.getObjectCount().getComment() - 1);
        if (!TextUtils.isEmpty(commentId))
        {
            new Thread()
            {
                public void run()
                {
                    long beginTime = OptimizeUtil.getCurTime();
                    try
                    {
                        MicroblogManager.INSTANCE.getMicroblogCommentService().deleteComment(commentId);
                    }
                    catch (DaoException e)
                    {
                        e.printStackTrace();
                    }

                    OptimizeUtil.log("删除评论", beginTime);
                }
            }.start();

            // Other screens get the new comment count for this post.
            BroadcastHelper.sendRefreshMicroblogCommentBroadcast(mContext, mMicroblog.getId(), mMicroblog.getObjectCount().getComment());
        }

        mBtnReply.setText(String.format(getResources().getString(R.string.weibo_num_reply), mMicroblog.getObjectCount().getComment()));
        mAdapter.deleteItem(commentId, ListViewDataType.COMMENT);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Mark which header copy is currently bound, the fixed one or the one in the list, so onScroll
     * switches only when the scroll position crosses the boundary.
     */
    private boolean mStickHeaderInitFlag = false;
    private boolean mFloatHeaderInitFlag = false;

    /**
     * 刷新评论头部按钮样式
     */
    private void refreshCommentsHeader()
    {
        // Applies the same selected and unselected styling as showNextData, but reads the tab from
        // mAdapter.mType without changing it; it is needed after the buttons are rebound to the
        // other header copy.
        switch (mAdapter.mType)
        {
            case COMMENT:
                mBtnReply.setTextColor(getResources().getColor(R.color.hp_choose_comment_header));
                mBtnLike.setTextColor(getResources().getColor(R.color.hp_choose_comment_hint));
                mBtnForward.setTextColor(getResources().getColor(R.color.hp_choose_comment_hint));

                mBtnReply.setBackgroundResource(R.drawable.hp_triangle_text_bg);
                mBtnLike.setBackgroundColor(Color.TRANSPARENT);
                mBtnForward.setBackgroundColor(Color.TRANSPARENT);
                break;

            case LIKE:
                mBtnReply.setTextColor(getResources().getColor(R.color.hp_choose_comment_hint));
                mBtnLike.setTextColor(getResources().getColor(R.color.hp_choose_comment_header));
                mBtnForward.setTextColor(getResources().getColor(R.color.hp_choose_comment_hint));

                mBtnLike.setBackgroundResource(R.drawable.hp_triangle_text_bg);
                mBtnReply.setBackgroundColor(Color.TRANSPARENT);
                mBtnForward.setBackgroundColor(Color.TRANSPARENT);
                break;

            case RETWEET:
                mBtnReply.setTextColor(getResources().getColor(R.color.hp_choose_comment_hint));
                mBtnLike.setTextColor(getResources().getColor(R.color.hp_choose_comment_hint));
                mBtnForward.setTextColor(getResources().getColor(R.color.hp_choose_comment_header));

                mBtnForward.setBackgroundResource(R.drawable.hp_triangle_text_bg);
                mBtnReply.setBackgroundColor(Color.TRANSPARENT);
                mBtnLike.setBackgroundColor(Color.TRANSPARENT);
                break;

            default:
                break;
        }
    }

    /**
     * 刷新评论头部转发、评论，赞数目
     */
    public void refreshCommentHeaderCount()
    {
        // The buttons are null until initCommentHeader has run, so broadcasts that arrive earlier
        // only update the counts.
        if (mBtnLike != null)
        {
            mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like), mMicroblog.getObjectCount().getPraise()));
        }

        if (mBtnForward != null)
        {
            mBtnForward.setText(String.format(getResources().getString(R.string.weibo_num_transmit), mMicroblog.getRetweetNum()));
        }

        if (mBtnReply != null)
        {
            mBtnReply.setText(String.format(getResources().getString(R.string.weibo_num_reply), mMicroblog.getObjectCount().getComment()));
        }
    }

    private class GetMicroblogDetailTask extends WbAsyncTask<Void, Void, MicroblogInfoExt>
    {
        /**
         * resId is the waiting message passed to the base task.
         */
        public GetMicroblogDetailTask(Context context, int resId)
        {
            super(context, resId);
        }

        @Override
        protected MicroblogInfoExt doInBackground(Void... params)
        {
            MicroblogInfoExt microblogInfoExt = null;
            try
            {
                ObjectExtProxy.MicroblogExtOption option = new ObjectExtProxy.MicroblogExtOption();
                // Requests the single full post by its id.
                option.isSingle = true;
                microblogInfoExt = MicroblogManager.INSTANCE.getMicroBlogService().getMicroblogDetail(mMicroblog.getId(), option);
            }
            catch (DaoException e)
            {
                e.printStackTrace();
                mDaoException = e;
            }

            return microblogInfoExt;
        }

        @Override
        protected void onPostExecute(MicroblogInfoExt microblogInfoExt)
        {
            if (microblogInfoExt != null)
            {
                // On success the fetched post replaces the truncated one, and only then are the
                // views built, since initComponent reads it.
                mMicroblog = microblogInfoExt;
                initComponent();
                initEvent();
                super.onPostExecute(microblogInfoExt);
            }
            else
            {
                super.onPostExecute(microblogInfoExt);
                // On failure the DAO error message is shown and the screen closes, because there
                // is no post to display.
                ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
                finish();
            }

            OptimizeUtil.log("获取微博详情", mBeginTime);
        }
    }

    /**
     * 获取指定微博的评论列表
     */
    private class GetCmtIrtCommentTask extends WbAsyncTask<Void, Void, MicroblogCommentExtList>
    {
        public GetCmtIrtCommentTask(long maxCmtId)
        {
            // The max id goes to the base task, which this task reads back as mMaxId together with
            // the base task's mPageSize.
            super(MicroblogDetailActivity.this, maxCmtId);
        }

        @Override
        protected MicroblogCommentExtList doInBackground(Void... params)
        {
            MicroblogCommentExtList cmtIrtCommentList = null;

            // With no network nothing is requested and null is returned; onPostExecute then shows
            // the no-network toast.
            if (NetWorkUtils.JudgeNetWorkStatus(MicroblogDetailActivity.this))
            {
                ObjectExtProxy.MicroblogExtOption microblogExtOption = new ObjectExtProxy.MicroblogExtOption();
                microblogExtOption.isAsyncGetUser = true;

                try
                {
                    cmtIrtCommentList = MicroblogManager.INSTANCE.getMicroblogCommentService().getMicroblogCommentList(
                            mMicroblog.getId(), mMaxId, mPageSize, microblogExtOption);

                    if (cmtIrtCommentList != null)
                    {
                        ConvertTweetListUtils.convertReplyTopicList(cmtIrtCommentList.getItems(), false);
                    }
                }
                catch (DaoException e)
                {
                    e.printStackTrace();
                    mDaoException = e;
                }

                // User details are requested only after a list arrives, tagged COMMENT_ASYNC_USER
                // so that onGetInfoResult fills mReplyList.
                if (cmtIrtCommentList != null)
                {
                    AsyncRequestToken token = new AsyncRequestToken();
                    token.requestFrom = COMMENT_ASYNC_USER;
                    mAsyncGetUserHandler.sendMessageToGetUser(token, microblogExtOption);
                }
            }

            return cmtIrtCommentList;
        }

        @Override
        protected void onPostExecute(MicroblogCommentExtList cmtIrtCommentList)
        {
            super.onPostExecute(cmtIrtCommentList);

            // A null result shows an error whichever page was asked for; the code below still ends
            // the refresh and clears the load-more flag.
            if (cmtIrtCommentList == null)
            {
                if (!NetWorkUtils.JudgeNetWorkStatus(mContext))
                {
                    ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
                }
                else
                {
                    ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
                }
            }

            // Long.MAX_VALUE marks a first-page request, which replaces the list; any other max id
            // appends a further page.
            if (mMaxId == Long.MAX_VALUE)
            {
                mTotalListView.onRefreshComplete();
                if (cmtIrtCommentList != null)
                {
                    mAdapter.mReplyList = cmtIrtCommentList.getItems();
                    // The server's total overrides the local comment count, and the change is
                    // broadcast only when the two differ.
                    if (mMicroblog.getObjectCount().getComment() != cmtIrtCommentList.getCount())
                    {
                        mMicroblog.getObjectCount().setComment(cmtIrtCommentList.getCount());
                        mBtnReply.setText(String.format(getResources().getString(R.string.weibo_num_reply),
                                mMicroblog.getObjectCount().getComment()));
                        BroadcastHelper.sendRefreshMicroblogCommentBroadcast(mContext, mMicroblog.getId(), mMicroblog
                                .getObjectCount().getComment());
                    }
                }

                mAdapter.stopProgress();
                if (mAdapter.mType == ListViewDataType.COMMENT)
                {
                    setListViewHeight();
                }
            }
            else
            {
                mGetMoreFoot.setVisibility(View.GONE);
                mTotalListView.onRefreshComplete();
                if (cmtIrtCommentList != null)
                {
                    mAdapter.addCommentList(cmtIrtCommentList.getItems());
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.mType == ListViewDataType.COMMENT)
                    {
                        setListViewHeight();
                    }
                }
            }

            // Cleared on every outcome, so a failed page does not block later load-more requests.
            isLoadMoreComment = false;
            OptimizeUtil.log("指定微博的评论列表", mBeginTime);
        }
    }

    /**
     * 获取指定微博的赞用户列表
     */
    private class GetPraiseTask extends WbAsyncTask<Void, Void, MicroblogInterActionExtList>
    {
        public GetPraiseTask(long maxId)
        {
            super(MicroblogDetailActivity.this, maxId);
        }

        @Override
        protected MicroblogInterActionExtList doInBackground(Void... params)
        {
            MicroblogInterActionExtList interActionList = null;
            if (!NetWorkUtils.JudgeNetWorkStatus(MicroblogDetailActivity.this))
            {
            }
            else
            {
                ObjectExtProxy.MicroblogExtOption microblogExtOption = new ObjectExtProxy.MicroblogExtOption();
                microblogExtOption.isAsyncGetUser = true;
                try
                {
                    interActionList = MicroblogManager.INSTANCE.getMicroblogInteractionService().getMicroblogPraiseUserList(
                            mMicroblog.getId(), mMaxId, mPageSize, microblogExtOption);
                }
                catch (DaoException e)
                {
                    e.printStackTrace();
                    mDaoException = e;
                }

                if (interActionList != null)
                {
                    AsyncRequestToken token = new AsyncRequestToken();
                    token.requestFrom = PRAISE_ASYNC_USER;
                    mAsyncGetUserHandler.sendMessageToGetUser(token, microblogExtOption);
                }
            }

            return interActionList;
        }

        @Override
        protected void onPostExecute(MicroblogInterActionExtList praiseUserList)
        {
            super.onPostExecute(praiseUserList);

            if (praiseUserList == null)
            {
                if (!NetWorkUtils.JudgeNetWorkStatus(MicroblogDetailActivity.this))
                {
                    ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
                }
                else
                {
                    ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
                }
            }

            if (mMaxId == Long.MAX_VALUE)
            {
                if (praiseUserList != null)
                {
                    // The liked flag is taken from whether the current user's uid appears in the
                    // first page of likes.
                    if (ThreeTypeAdapter.isItemExist(praiseUserList.getItems(), HomePageGlobalSetting.getUid()))
                    {
                        mMicroblog.getObjectCount().setPraised(true);
                    }
                    else
                    {
                        mMicroblog.getObjectCount().setPraised(false);
                    }

                    // When the server's like total differs from the local one, it replaces it and
                    // is broadcast with the liked state.
                    if (mMicroblog.getObjectCount().getPraise() != praiseUserList.getCount())
                    {
                        mMicroblog.getObjectCount().setPraise(praiseUserList.getCount());
                        mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like), mMicroblog.getObjectCount()
                                .getPraise()));
                        BroadcastHelper.sendRefreshMicroblogLikeBroadcast(mContext, mMicroblog.getId(), mMicroblog.getObjectCount()
                                .isPraised(), mMicroblog.getObjectCount().getPraise());
                    }

                    mAdapter.mUserList = praiseUserList.getItems();
                    if (mAdapter.mType == ListViewDataType.LIKE)
                    {
                        setListViewHeight();
                    }
                }

                mAdapter.stopProgress();
                mTotalListView.onRefreshComplete();
                // The like badge is restyled from the count as it stands after the sync above.
                PraiseUtils.setTwBgAndIconByPraiseCount(mMicroblog.getObjectCount().getPraise(), viewPraiseBg, imgPraiseIcon);
            }
            else
            {
                mGetMoreFoot.setVisibility(View.GONE);
                mTotalListView.onRefreshComplete();
                if (praiseUserList != null)
                {
                    mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like),
                            mMicroblog.getObjectCount().getPraise()));
                    mAdapter.addPraiseUserList(praiseUserList.getItems());
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.mType == ListViewDataType.LIKE)
                    {
                        setListViewHeight();
                    }
                }
            }

            isLoadMorePraise = false;
            OptimizeUtil.log("指定微博的赞用户列表", mBeginTime);
        }
    }

    /**
     * 拉取微博转发列表，拉取列表时，maxId为Max，拉取更多时，maxId为上面最后一条weibo的id
     */
    private class GetMicroblogForwardTask extends WbAsyncTask<Void, Void, MicroblogInfoExtList>
    {
        public GetMicroblogForwardTask(long maxId)
        {
            super(MicroblogDetailActivity.this, maxId);
        }

        @Override
        protected MicroblogInfoExtList doInBackground(Void... params)
        {
            MicroblogInfoExtList microblogInfoList = null;

            if (!NetWorkUtils.JudgeNetWorkStatus(MicroblogDetailActivity.this))
            {

            }
            else
            {
                ObjectExtProxy.MicroblogExtOption microblogExtOption = new ObjectExtProxy.MicroblogExtOption();
                microblogExtOption.isAsyncGetUser = true;
                microblogInfoList = null;
                try
                {
                    // The repost list is fetched without the option built above; that option is
                    // still sent with the user request below.
                    microblogInfoList = MicroblogManager.INSTANCE.getMicroBlogService().getMicroblogRepostList(mMicroblog.getId(),
                            mMaxId, mPageSize);
                    if (microblogInfoList != null)
                    {
                        ConvertTweetListUtils.convertTopicList(microblogInfoList.getItems(), true);
                    }
                }
                catch (DaoException e)
                {
                    e.printStackTrace();
                    mDaoException = e;
                }

                if (microblogInfoList != null)
                {
                    AsyncRequestToken token = new AsyncRequestToken();
                    token.requestFrom = FORWARD_ASYNC_USER;
                    mAsyncGetUserHandler.sendMessageToGetUser(token, microblogExtOption);
                }
            }

            return microblogInfoList;
        }

        @Override
        protected void onPostExecute(MicroblogInfoExtList retweetList)
        {
            super.onPostExecute(retweetList);

            if (retweetList == null)
            {
                if (!NetWorkUtils.JudgeNetWorkStatus(MicroblogDetailActivity.this))
                {
                    ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
                }
                else
                {
                    ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
                }
            }

            if (mMaxId == Long.MAX_VALUE)
            {
                if (retweetList != null)
                {
                    // The server's repost total replaces the local count when they differ, and the
                    // new count is broadcast to other screens.
                    if (mMicroblog.getRetweetNum() != retweetList.getCount())
                    {
                        mMicroblog.setRetweetNum(retweetList.getCount());
                        mBtnForward.setText(String.format(getResources().getString(R.string.weibo_num_transmit),
                                mMicroblog.getRetweetNum()));
                        BroadcastHelper.sendRefreshMicroblogForwardBroadcast(mContext, mMicroblog.getId(), mMicroblog.getRetweetNum());
                    }

                    // The first page replaces the adapter's repost list, and the spacer is worked
                    // out again only if reposts are on screen.
                    mAdapter.mRetweetList = retweetList.getItems();
                    if (mAdapter.mType == ListViewDataType.RETWEET)
                    {
                        setListViewHeight();
                    }
                }

                mAdapter.stopProgress();
                mTotalListView.onRefreshComplete();
            }
            else
            {
                mGetMoreFoot.setVisibility(View.GONE);
                mTotalListView.onRefreshComplete();
                if (retweetList != null)
                {
                    mAdapter.addRetweetList(retweetList.getItems());
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.mType == ListViewDataType.RETWEET)
                    {
                        setListViewHeight();
                    }
                }
            }

            // Cleared on every outcome so that the next end-of-list event can ask for another
            // page.
            isLoadMoreRetweet = false;
            OptimizeUtil.log("转发微博列表", mBeginTime);
        }
    }
}
