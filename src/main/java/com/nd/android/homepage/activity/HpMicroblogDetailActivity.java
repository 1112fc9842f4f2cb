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
import android.view.ViewGroup;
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

public class HpMicroblogDetailActivity extends HpTweetHeadBaseActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener,
        BaseTweetActionView.TweetActionClickListener,
        ContentUtils.IClickContentListener, ListAsyncGetInfoTask.IGetInfoResult {

    /**
     * Tags stored in AsyncRequestToken.requestFrom by the list tasks; onGetInfoResult switches on
     * the same value to know which adapter list the returned users belong to.
     */
    private static final int FORWARD_ASYNC_USER = 0; // 转发列表
    private static final int COMMENT_ASYNC_USER = 1; // 微博评论列表
    private static final int PRAISE_ASYNC_USER = 2; // 微博点赞列表

    @SuppressWarnings("unused")
    private BaseTweetActionView tweetActionView;

    /**
     * The post being shown, also read by every background task for its id. Like, comment and
     * repost handlers change its object counter and repost number in place, and
     * onSaveInstanceState persists it under "topicinfo".
     */
    private MicroblogInfoExt mMicroblog;
    /**
     * Holds the three lists (mReplyList, mUserList, mRetweetList) and the mType that selects the
     * visible one. It is created in initComponent and so is still null before that.
     */
    private ThreeTypeAdapter mAdapter;
    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    private PullToRefreshListView mTotalListView;
    private View mHeaderView; // 内容head view
    /**
     * Two copies of the tab bar exist: this one scrolls with the list, and mFakeCommentHeader is
     * pinned in the activity layout. onScroll rebinds mBtnLike, mBtnReply and mBtnForward to
     * whichever copy is showing, so count and colour updates only reach the bound copy until the
     * next switch.
     */
    private View mCommentHeaderInList;
    private View mFakeCommentHeader;

    private Button mBtnLike; // 赞
    private Button mBtnReply; // 评论
    private Button mBtnForward; // 转发
    private ImageView mImgCover;
    private GifImageView mgifView;

    /**
     * Loading footer. It is shown when a page-append request starts and hidden in the append
     * branch of each task's onPostExecute.
     */
    private View mGetMoreFoot;
    /**
     * Blank spacer footer, created once by setListViewHeight and then resized to fill the space
     * below a short list.
     */
    private View mVoidFoot;

    private DeleteTweetDialog mDelTweetDlg;
    /**
     * The most recent menu built by onLongClickMsg. The header's touch listener checks isShowing
     * on it so a held press does not open a second menu over a visible one.
     */
    private AlertDialog mLongClickDlg;
    /**
     * Replaced by a new task only when the previous one is not RUNNING; mHandler can also
     * overwrite it with the task carried in a message.
     */
    private LikeAsyncTask mLikeTask;
    private TextView mTvGlanceNum;
    private Context mContext;

    /**
     * These three flags record that a tab's first page was requested. showListData sets them, and
     * a pull-to-refresh on one tab clears the other two so those tabs fetch again when next shown.
     */
    private boolean mIsGetReply = false; // 是否已经拉取过评论内容
    private boolean mIsGetRetweet = false; // 是否已经拉取过转发内容
    private boolean mIsGetPraise = false; // 是否已经拉取过点赞内容

    @SuppressWarnings("unused")
    private boolean mIsPraisesChange = false; // 点赞列表是否改变过(删除)
    /**
     * Has two roles. From the intent it asks initComponent to jump to the tab bar once, which then
     * clears it; onScroll later sets it to true to mark that the spacer was sized on the first
     * pin. onSaveInstanceState saves whichever value it currently holds.
     */
    private boolean mIsAutoScrollToComment = false; // 是否要自动滚动到评论

    // 分页是否在拉数据
    private boolean isLoadMoreRetweet = false;
    private boolean isLoadMoreComment = false;
    private boolean isLoadMorePraise = false;

    /**
     * Built with this activity, which implements ListAsyncGetInfoTask.IGetInfoResult. The list
     * tasks pass it a token tagged with the list kind plus the option object they used for the
     * request.
     */
    private AsyncGetHandler mAsyncGetUserHandler = new AsyncGetHandler(this);
    /**
     * Like background and icon inside the post header. They are assigned only when the non-repost
     * branch of initHeaderView runs, and PraiseUtils restyles them whenever the like count
     * changes.
     */
    private View viewPraiseBg;
    private ImageView imgPraiseIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hp_comment_list_activity_view);
        mContext = this;
        // initData runs before the receivers are registered and may call finish(); registration
        // still happens, and onDestroy unregisters both receivers.
        initData(savedInstanceState);
        // 刷新评论的广播
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mRefreshComment, new IntentFilter("refresh-local-comment"));
        // 刷新转发的广播
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mRefreshForword, new IntentFilter("refresh-forward-tweet"));
    }

    /**
     * Reads the post and the scroll flag from the intent on a fresh start or from the saved bundle
     * on restore, using the same keys that onSaveInstanceState writes. The activity finishes when
     * the post or its user is missing, because the header code dereferences getUser() directly.
     */
    private void initData(Bundle savedInstanceState) {
        // 获取参数
        if (savedInstanceState == null) {
            mMicroblog = (MicroblogInfoExt) getIntent().getSerializableExtra("topicinfo");
            mIsAutoScrollToComment = getIntent().getBooleanExtra("isAutoScrollToComment", false);
        } else {
            mMicroblog = (MicroblogInfoExt) savedInstanceState.getSerializable("topicinfo");
            mIsAutoScrollToComment = savedInstanceState.getBoolean("isAutoScrollToComment", false);
        }
        if (mMicroblog == null || mMicroblog.getUser() == null) {
            finish();
        } else {
            // Only warns. Loading still goes ahead, and each list task checks the network again
            // and returns null when it is down.
            if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
                ToastUtils.display(this, R.string.weibo_net_warn_no_network);
            }
            // 判断是否截断
            if (mMicroblog.isTruncated() && savedInstanceState == null) {
                WbAsyncTask.executeOnExecutor(new GetMicroblogDetailTask(this, R.string.weibo_wait), new Void[0]);
            } else {
                initComponent();
                initEvent();
                // 首次打开, 添加微博详情浏览数
                if (savedInstanceState == null && mMicroblog != null && mMicroblog.getMid() > 0L) {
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
        // Saving the whole post lets a recreated activity rebuild its header without going back to
        // the network.
        if (mMicroblog != null) {
            outState.putSerializable("topicinfo", mMicroblog);
        }
        outState.putBoolean("isAutoScrollToComment", mIsAutoScrollToComment);
    }

    @Override
    public void clickAt(Context ctx, long uid) {
        WeiboActivityUtils.toTweetProfileActivity(this, uid);
    }

    @Override
    public void clickTag(Context ctx, String tagName) {
    }

    @Override
    public void onGetInfoResult(ListAsyncGetInfoTask task) {
        if (isFinishing()) {
            return;
        }
        HashMap<Long, MicroblogUser> result = task.userMap;
        if (result.size() == 0) {
            return;
        }
        boolean needNotify = false;
        switch (task.asyncRequestInfo.requestToken.requestFrom) {
            case FORWARD_ASYNC_USER:
                // 转发列表
                List<MicroblogInfoExt> forwardList = mAdapter.mRetweetList;
                if (forwardList != null && forwardList.size() != 0) {
                    for (MicroblogInfoExt temp : forwardList) {
                        // Example: if the map holds uid 42, every forward row with uid 42 receives
                        // that MicroblogUser and is converted again. Rows whose uid is not in the
                        // map keep their current user.
                        long uid = temp.getUid();
                        if (result.containsKey(uid)) {
                            temp.setUser(result.get(uid));
                            ConvertTweetListUtils.convertTopic(temp, false);
                        }
                    }
                    if (mAdapter.mType == ListViewDataType.RETWEET) {
                        needNotify = true;
                    }
                }
                break;
            case COMMENT_ASYNC_USER:
                // 微博评论列表
                List<MicroblogCommentExt> commentExtList = mAdapter.mReplyList;
                if (commentExtList != null && commentExtList.size() != 0) {
                    for (MicroblogCommentExt temp : commentExtList) {
                        long uid = temp.getUid();
                        if (result.containsKey(uid)) {
                            temp.setUser(result.get(uid));
                            ConvertTweetListUtils.convertReply(temp, false);
                        }
                    }
                    if (mAdapter.mType == ListViewDataType.COMMENT) {
                        needNotify = true;
                    }
                }
                break;
            case PRAISE_ASYNC_USER:
                // 点赞列表
                List<MicroblogInterActionExt> userList = mAdapter.mUserList;
                if (userList != null && userList.size() != 0) {
                    for (MicroblogInterActionExt temp : userList) {
                        long uid = temp.getUid();
                        if (result.containsKey(uid)) {
                            temp.setUser(result.get(uid));
                        }
                    }
                    if (mAdapter.mType == ListViewDataType.LIKE) {
                        needNotify = true;
                    }
                }
                break;
        }
        if (needNotify) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化ListView组件
     */
    private void initComponent() {

        // Builds the whole screen from mMicroblog, which initData or GetMicroblogDetailTask has
        // already set. The right title button becomes a delete button only when the signed-in uid
        // owns the post.
        initHeadComponent(R.id.stub_tweet_header);

        // header title
        setHeadTitle(R.string.weibo_new_news_content);

        // right button
        if (mMicroblog.getUid() == HomePageGlobalSetting.getUid()) {
            // 自己, 显示删除按钮
            setRightButtonVisibility(View.VISIBLE);
            setRightButtonBackground(R.drawable.hp_xy_btn_delete_bg);
        } else {
            // 其他用户, 不显示按钮
            setRightButtonVisibility(View.GONE);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // mHeaderView
        mHeaderView = inflater.inflate(R.layout.hp_list_next_item, null);
        mCommentHeaderInList = inflater.inflate(R.layout.hp_comment_header, null);
        mFakeCommentHeader = findViewById(R.id.comments_header);

        // 初始化内容
        initHeaderView(mHeaderView, mMicroblog, false, 1);
        initCommentHeader(mCommentHeaderInList);

        // 浏览数
        mTvGlanceNum = (TextView) mHeaderView.findViewById(R.id.glance_num);
        WeiboUtil.setGlanceView(this, mTvGlanceNum, mMicroblog.getGlanceNum());
        mTvGlanceNum.setVisibility(View.VISIBLE);

        // listview
        mTotalListView = (PullToRefreshListView) findViewById(R.id.comment_list);
        mTotalListView.getRefreshableView().addHeaderView(mHeaderView);
        mTotalListView.getRefreshableView().addHeaderView(mCommentHeaderInList);
        mTotalListView.setSelected(true);
        mTotalListView.getRefreshableView().setSelected(true);

        // footer
        mGetMoreFoot = inflater.inflate(R.layout.hp_list_view_footer, null);
        mGetMoreFoot.setBackgroundColor(getResources().getColor(R.color.hp_list_bg));
        // The loading footer is added with isSelectable false, so taps on it are not treated as
        // list item clicks.
        mTotalListView.getRefreshableView().addFooterView(mGetMoreFoot, null, false);

        // adapter
        mAdapter = new ThreeTypeAdapter(this);
        showListData(ListViewDataType.COMMENT);

        if (mIsAutoScrollToComment) {
            // Jumps to the last header, the tab bar, when the caller asked to open at the
            // comments. The flag is then cleared so this happens only once.
            mTotalListView.getRefreshableView().setSelection(mTotalListView.getRefreshableView().getHeaderViewsCount() - 1);
            mIsAutoScrollToComment = false;
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();

        // listview
        mTotalListView.setOnScrollListener(this);
        // Returns false so other touch handling still runs. The touch listener below also opens
        // the menu for presses it times itself, so long presses have two paths into
        // onLongClickMsg.
        mHeaderView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                if (mMicroblog != null) {
                    onLongClickMsg(mMicroblog);
                }
                return false;
            }
        });

        // Times a press by hand. ACTION_DOWN stores the start time, and a MOVE or UP more than
        // 1000 ms later opens the menu unless one is already showing. Example: a down at 0 ms and
        // a move at 1200 ms opens it, while an up at 800 ms does nothing. It returns false so
        // clicks and scrolling are not consumed.
        mHeaderView.setOnTouchListener(new View.OnTouchListener() {

            private long mTime = 0L;
            private final int LONG_PRESS_TIME = 1000;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        if ((mLongClickDlg == null || !mLongClickDlg.isShowing()) &&
                                (System.currentTimeMillis() - mTime) > LONG_PRESS_TIME) {
                            onLongClickMsg(mMicroblog);
                        }
                        break;

                }
                return false;
            }
        });

        // 上拉加载更多
        mTotalListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Lists with fewer than 20 rows never page. Otherwise the last row's id becomes
                // the cursor for the next page: cmtId for comments, irtId for likes, mid for
                // reposts. Each cast assumes the last row belongs to the visible tab's type.
                if (mAdapter == null || mAdapter.getCount() < 20) {
                    return;
                }
                switch (mAdapter.mType) {
                    case COMMENT:
                        if (isLoadMoreComment) {
                            return;
                        }
                        isLoadMoreComment = true;
                        MicroblogCommentExt ri = (MicroblogCommentExt) mAdapter.getItem(mAdapter
                                .getCount() - 1);
                        startGetCmtIrtCommentTask(ri.getCmtId());
                        break;

                    case LIKE:
                        if (isLoadMorePraise) {
                            return;
                        }
                        isLoadMorePraise = true;
                        MicroblogInterActionExt puser = (MicroblogInterActionExt) mAdapter.getItem(mAdapter
                                .getCount() - 1);
                        startGetPraiseTask(puser.getIrtId());
                        break;

                    case RETWEET:
                        if (isLoadMoreRetweet) {
                            return;
                        }
                        isLoadMoreRetweet = true;
                        MicroblogInfoExt retweet = (MicroblogInfoExt) mAdapter.getItem(mAdapter
                                .getCount() - 1);
                        startGetMicroblogForwardTask(retweet.getMid());
                        break;
                }
                // This line is only reached after a request was started; a busy guard returns
                // early, before the footer is shown.
                mGetMoreFoot.setVisibility(View.VISIBLE);
            }
        });

        // 下拉刷新
        mTotalListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh reloads the visible tab from the top with Long.MAX_VALUE, which the
                // task's onPostExecute reads as "replace the list". It also clears the loaded
                // flags of the other two tabs so they reload when opened again.
                if (mMicroblog == null) {
                    return;
                }
                MicroblogManager manager = MicroblogManager.INSTANCE;
                switch (mAdapter.mType) {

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
                        mIsGetReply = false;
                        mIsGetPraise = false;
                        break;
                }
            }
        });

        // 列表点击
        mTotalListView.setOnItemClickListener(this);
    }

    /**
     * Sizes the blank footer so the list area below the tab bar is at least a screen tall. The
     * available height is the content height minus the action bar, the comment bar and twice the
     * bottom bar (the <<1 doubles it). Rows are then measured one at a time, stopping once their
     * total passes that height. Example: with 1000 px available and rows totalling 300 px, the
     * spacer becomes 700 px; if the rows reach 1000 px or more, the spacer falls back to one
     * bottom-bar height.
     */
    private void setListViewHeight() {
        int footHeight = (int) (DisplayUtil.getContentHeight(this)
                - getResources().getDimension(R.dimen.hp_actionbar_compat_height)
                - getResources().getDimension(R.dimen.hp_comment_height)
                - ((int) getResources().getDimension(R.dimen.hp_comment_bottom_height) << 1));

        int totalHeight = 0;
        int divideHeight = mTotalListView.getRefreshableView().getDividerHeight();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = mAdapter.getView(i, null, mTotalListView.getRefreshableView());
            // Rows are measured up to the list's width with an unspecified height (a spec of 0),
            // so each row reports its natural height.
            int desireWidth = View.MeasureSpec.makeMeasureSpec(mTotalListView.getRefreshableView().getWidth(),
                    View.MeasureSpec.AT_MOST);
            item.measure(desireWidth, 0);
            totalHeight += (item.getMeasuredHeight() + divideHeight);
            if (totalHeight > footHeight) {
                break;
            }
        }
        if (totalHeight >= footHeight) {
            footHeight = (int) getResources().getDimension(R.dimen.hp_comment_bottom_height);
        } else {
            footHeight -= totalHeight;
        }

        // 设置vFooter高度满屏
        if (mVoidFoot == null) {
            mVoidFoot = new View(this);
            mVoidFoot.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, footHeight));
            mTotalListView.getRefreshableView().addFooterView(mVoidFoot);
        }
        mVoidFoot.getLayoutParams().height = footHeight;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放Bitmap
        if (mImgCover != null) {
            Bitmap bm = (Bitmap) mImgCover.getTag();
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }
        // Stops the animated GIF view and releases it if one was created by showDynamicGif. The
        // two unregister calls below match the registrations made in onCreate.
        if (mgifView != null) {
            mgifView.quit();
            mgifView.recycle();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshComment);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshForword);
    }

    /**
     * 初始化微博详情Header
     */
    private void initHeaderView(View view, MicroblogInfoExt tweet, boolean isRetweet, int level) {
        ImageView imgAvatar = (ImageView) view.findViewById(R.id.avatar);
        TextView txtName = (TextView) view.findViewById(R.id.name);
        TextView txtTime = (TextView) view.findViewById(R.id.time);
        TextView txtFrom = (TextView) view.findViewById(R.id.from_where);
        TextView txtContent = (TextView) view.findViewById(R.id.content);
        ViewStub stubAttachment = (ViewStub) view.findViewById(R.id.attachment);

        if (isRetweet) {
            // 转发
            view.setBackgroundResource(R.drawable.hp_retweet_bg);
            imgAvatar.setVisibility(View.GONE);
            txtName.setVisibility(View.GONE);
            txtTime.setVisibility(View.GONE);

            String text;
            if (tweet != null && !TextUtils.isEmpty(tweet.getId())) {

                // The article text, when present, is shown instead of the short content. The same
                // rule is used here, in the top-post branch, and in onLongClickMsg.
                if (TextUtils.isEmpty(tweet.getArticle())) {
                    text = tweet.getContent();
                } else {
                    text = tweet.getArticle();
                }

                if (tweet.getUser() != null) {
                    // The tag string and the ":" form a mention that resolveAll turns into a
                    // clickable span, which routes to clickAt with the original author's uid.
                    text = WbAtView.getMTagString(tweet.getUser().getNickname(), tweet.getUser().getUid())
                            + ":" + text;
                    txtContent.setText(WeiboUtil.resolveAll(this, text, this));
                } else {
                    if (TextUtils.isEmpty(text)) {
                        text = getResources().getString(R.string.weibo_has_lost);
                    }
                    txtContent.setText(WeiboUtil.resolveAll(this, text, this));
                }
                txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
            } else {
                txtContent.setText(R.string.weibo_has_lost);
            }
        } else {
            // 内容

            viewPraiseBg = view.findViewById(R.id.vpraisebg);
            imgPraiseIcon = (ImageView) view.findViewById(R.id.ivpraiseicon);
            PraiseUtils.setTwBgAndIconByPraiseCount(tweet.getObjectCount().getPraise(), viewPraiseBg, imgPraiseIcon);

            String text;
            if (TextUtils.isEmpty(tweet.getArticle())) {
                text = tweet.getContent();
            } else {
                text = tweet.getArticle();
            }
            View background = view.findViewById(R.id.base_content);
            background.setBackgroundResource(R.drawable.hp_tweet_bg);

            txtName.setText(tweet.getUser().getNickname());
            txtContent.setText(WeiboUtil.resolveAll(this, text, this));
            txtContent.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
            txtTime.setText(WeiboUtil.format2HumanTime(this,
                    tweet.getLTimestamp()));
            if (!TextUtils.isEmpty(tweet.getSource())) {
                txtFrom.setText(tweet.getSource());
            } else {
                txtFrom.setText("");
            }

            final long uid = tweet.getUser().getUid();
            HeadImageLoader.displayCircleHead(uid, imgAvatar);
            imgAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WeiboActivityUtils.toTweetProfileActivity(mContext, uid);
                }
            });
        }

        // 图片
        if (UiBusinessHelper.checkHasMicroblogImage(tweet)) {
            stubAttachment.setLayoutResource(R.layout.hp_image_stub);
            View imageStub = stubAttachment.inflate();

            WrapContentGridView imgGridView = (WrapContentGridView) imageStub.findViewById(R.id.img_grid_view);

            ArrayList<MicroblogImage> imageList = tweet.getMicroblogImages();
            if (1 == imageList.size() && ImageUtils.isGifForWeibo(imageList.get(0).getImageExt(),
                    imageList.get(0).getImageOriginal())) {
                imgGridView.setVisibility(View.GONE);
                // 动态图片显示
                RelativeLayout relativeLayout = (RelativeLayout) imageStub.findViewById(R.id.image_stub_layout);
                showDynamicGif(relativeLayout, imgGridView, tweet);
            } else {
                imgGridView.setVisibility(View.VISIBLE);
                imgGridView.bindImageData(this, tweet, true, level);
            }
        }

        // 转发
        if (tweet != null && tweet.getMicroblogRootExt() != null) {
            ViewStub sourceStub = (ViewStub) view.findViewById(R.id.retweet);
            View sourceView = sourceStub.inflate();
            initHeaderView(sourceView, tweet.getMicroblogRootExt(), true, level + 1);
            if (tweet.getRootStatus() == 1 && tweet.getMicroblogRootExt() != null) {
                sourceView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WeiboActivityUtils.toMicroblogDetailActivity(HpMicroblogDetailActivity.this, tweet.getMicroblogRootExt(),
                                false, false);
                    }
                });
            }
        }
    }

    /**
     * Pixel limit for using the original image as the placeholder. When both sides are under 240
     * the original is used directly; example: 200x150 uses the original, while 300x150 uses the
     * thumbnail if one exists.
     */
    public static final int MIN_SNAP_SIZE = 240;

    /**
     * Shows the thumbnail, or the original when the image is small or no thumbnail exists, in the
     * grid as a placeholder. It then downloads the original and swaps in a GifImageView that plays
     * it from the disk cache. The size keeps the image's aspect ratio: for 400x300, ratio is 0.75
     * and the height becomes 300. With width 0 the float ratio is not finite, and the casts below
     * turn the product into 0.
     */
    private void showDynamicGif(RelativeLayout relativeLayout, WrapContentGridView mWrapContentGridView,
            final MicroblogInfoExt tweet) {
        if (!UiBusinessHelper.checkHasMicroblogImage(tweet)) {
            return;
        }
        MicroblogImage microblogImage = tweet.getMicroblogImages().get(0);
        String imageOriginal = microblogImage.getImageOriginal();
        String imgThumb = microblogImage.getImageThumb();
        final int width = microblogImage.getImageWidth();
        final int height = microblogImage.getImageHeight();

        final float ratio = (float) height / width;

        // 若尺寸太小直接显示原图
        if (width < MIN_SNAP_SIZE && height < MIN_SNAP_SIZE) {
            imgThumb = imageOriginal;
        } else if (TextUtils.isEmpty(imgThumb)) {
            imgThumb = imageOriginal;
        }

        ArrayList<String> imageUrl = new ArrayList<String>();
        ArrayList<String> imageExt = new ArrayList<String>();
        imageUrl.add(imgThumb);
        imageExt.add(microblogImage.getImageExt());
        mWrapContentGridView.setVisibility(View.VISIBLE);
        mWrapContentGridView.initData(this, imageUrl, imageExt, width, (int) (width * ratio), false,
                false);

        final RelativeLayout.LayoutParams rPara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The GIF view's layout size is fixed only when the width is known; otherwise it stays
        // WRAP_CONTENT.
        if (width > 0) {
            rPara.width = width;
            rPara.height = (int) (width * ratio);
        }
        rPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // The same display option is used to load the image and to look up its disk cache path, so
        // the path points to the file this load wrote.
        ImageLoader.getInstance().loadImage(imageOriginal, HomePageGlobalSetting.getHpNoCacheOpt(this),
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mWrapContentGridView.setVisibility(View.GONE);
                        // The GIF view is created and added only once and reused on later loads.
                        // Tapping it opens the full image viewer at position 0.
                        if (mgifView == null) {
                            mgifView = new GifImageView(mContext);

                            relativeLayout.addView(mgifView, rPara);

                            mgifView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    startTweetFlowImageActivity(tweet);
                                }
                            });
                        }

                        String gifPath = mImageLoader
                                .getDiscCacheFileAbsPath(HomePageGlobalSetting.getHpNoCacheOpt(mContext),
                                        imageOriginal);
                        try {
                            mgifView.setGifImage(gifPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 评论列表初始化
     */
    private void initCommentHeader(View view) {
        mBtnLike = (Button) view.findViewById(R.id.like_count);
        mBtnReply = (Button) view.findViewById(R.id.reply_count);
        mBtnForward = (Button) view.findViewById(R.id.retweet_count);

        mBtnLike.setOnClickListener(this);
        mBtnForward.setOnClickListener(this);
        mBtnReply.setOnClickListener(this);

        refreshCommentHeaderCount();
    }

    /**
     * The result comes back with request code DETAIL_PICTURE_SHOW, and onActivityResult reads its
     * "is_like" extra to sync the like state.
     */
    private void startTweetFlowImageActivity(MicroblogInfoExt ti) {
        if (ti != null) {
            Intent intent = new Intent(mContext, HpTweetFlowImageActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("topicinfo", ti);
            startActivityForResult(intent, RequestCode.DETAIL_PICTURE_SHOW);
        }
    }

    public void send(MicroblogCommentExt replyInfo) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.retweet_count) {
            // 转发
            showListData(ListViewDataType.RETWEET);

        } else if (id == R.id.reply_count) {
            // 评论
            showListData(ListViewDataType.COMMENT);

        } else if (id == R.id.like_count) {
            // 赞
            showListData(ListViewDataType.LIKE);

        }
    }

    @Override
    public void handleTransmitClickEvent() {

    }

    @Override
    public void handleCommentClickEvent() {

    }

    /**
     * Toggles the like on the client before the server is asked. The praised flag flips and the
     * count moves by one: example, 5 not liked becomes 6 liked with actionType 0, and 6 liked
     * becomes 5 with actionType 1. The current user is added to or removed from the like list, the
     * spacer and header icon are refreshed, and a toast compares the old and new counts. A
     * LikeAsyncTask starts only when none is running, and the change is broadcast with the post id
     * and the new praised state.
     */
    @Override
    public void handleLikeClickEvent() {

        CmtIrtObjectCounter counter = mMicroblog.getObjectCount();

        int oldPraiseCnt = counter.getPraise();
        int actionType;

        if (counter.isPraised()) {
            // 已经点过，需要取消赞
            counter.setPraised(false);
            counter.setPraise(counter.getPraise() - 1);
            mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like), counter.getPraise()));
            actionType = 1;
            mAdapter.modifyPraiseUser(false, HomePageGlobalSetting.getUid(), null);
        } else {
            // 尚未点过，点赞
            counter.setPraised(true);
            counter.setPraise(counter.getPraise() + 1);
            mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like), counter.getPraise()));
            actionType = 0;
            // display like icon
            MicroblogInterActionExt praise = new MicroblogInterActionExt();
            MicroblogUser user = new MicroblogUser();
            user.setNickname(HomePageGlobalSetting.getNickname());
            user.setUid(HomePageGlobalSetting.getUid());
            praise.setLTimestamp(System.currentTimeMillis());
            praise.setObjectId(mMicroblog.getId());
            praise.setUser(user);
            mAdapter.modifyPraiseUser(true, user.getUid(), praise);
        }
        setListViewHeight();

        PraiseUtils.setTwBgAndIconByPraiseCount(
                counter.getPraise(), viewPraiseBg, imgPraiseIcon);
        PraiseUtils.showToastAfterPraise(mContext, oldPraiseCnt, counter.getPraise());

        if (mLikeTask == null || mLikeTask.getStatus() != AsyncTask.Status.RUNNING) {
            mLikeTask = new LikeAsyncTask(mMicroblog, actionType, this, mHandler);
            WbAsyncTask.executeOnExecutor(mLikeTask, new Void[0]);
        }
        // 发送微博喜欢变化广播
        BroadcastHelper.sendRefreshMicroblogLikeBroadcast(mContext, mMicroblog.getId(), counter.isPraised());
    }

    @Override
    protected void handleRightButtonClick() {
        if (mMicroblog.getUid() == HomePageGlobalSetting.getUid()) {
            // dialog
            if (mDelTweetDlg == null) {
                mDelTweetDlg = new DeleteTweetDialog(mContext, mMicroblog.getId());
            }
            mDelTweetDlg.show();
        }
    }

    /**
     * Restyles the tab bar and switches the adapter first, then asks for the first page of that
     * tab only if it has not been requested since the last refresh of another tab.
     */
    public void showListData(ListViewDataType type) {
        showNextData(type);
        switch (type) {

            case COMMENT:
                // 评论列表按需拉取
                if (!mIsGetReply) {
                    startGetCmtIrtCommentTask(Long.MAX_VALUE);
                    mIsGetReply = true;
                }
                break;

            case LIKE:
                // 赞列表按需拉取
                if (!mIsGetPraise) {
                    startGetPraiseTask(Long.MAX_VALUE);
                    mIsGetPraise = true;
                }
                break;

            case RETWEET:
                // 转发列表按需拉取
                if (!mIsGetRetweet) {
                    startGetMicroblogForwardTask(Long.MAX_VALUE);
                    mIsGetRetweet = true;
                }
                break;
        }
    }

    /**
     * 更新微博的转发数和转发列表
     */
    private void startGetMicroblogForwardTask(long maxId) {
        WbAsyncTask.executeOnExecutor(new GetMicroblogForwardTask(maxId), new Void[0]);
    }

    /**
     * 更新微博的评论数和评论列表
     */
    private void startGetCmtIrtCommentTask(long maxId) {
        WbAsyncTask.executeOnExecutor(new GetCmtIrtCommentTask(maxId), new Void[0]);
    }

    /**
     * 更新微博点赞数和赞用户列表
     */
    private void startGetPraiseTask(long maxId) {
        WbAsyncTask.executeOnExecutor(new GetPraiseTask(maxId), new Void[0]);
    }

    /**
     * 列表点击
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     *      android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 若数据为空，直接返回
        if (mAdapter.isAdapterContentEmpty()) {
            return;
        }
        if (mAdapter.mType == ListViewDataType.LIKE) {
            // 点赞列表
            MicroblogInterActionExt praiseUser = (MicroblogInterActionExt) parent.getAdapter().getItem(position);
            if (praiseUser != null) {
                WeiboActivityUtils.toTweetProfileActivity(HpMicroblogDetailActivity.this, praiseUser.getUid());
            }
        } else if (mAdapter.mType == ListViewDataType.COMMENT) {
            // 评论列表
            MicroblogCommentExt comment = (MicroblogCommentExt) parent.getAdapter().getItem(position);
            if (comment != null && comment.getCmtId() > 0L && !TextUtils.isEmpty(comment.getContent())) {
                onLongClickMsg(comment);
            }
        } else if (mAdapter.mType == ListViewDataType.RETWEET) {
            // 转发列表
            MicroblogInfoExt retweet = (MicroblogInfoExt) parent.getAdapter().getItem(position);
            if (retweet != null && retweet.getMid() > 0L && !TextUtils.isEmpty(retweet.getContent())) {
                onLongClickMsg(retweet);
            }
        }
    }

    /**
     * 评论及大图页返回处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and data is then read without a null check.
        // DETAIL_WRITE_COMMENT adds a local comment. DETAIL_PICTURE_SHOW syncs the like state
        // changed in the image viewer.
        if (resultCode != RESULT_OK) {
            // 失败
        } else {
            CmtIrtObjectCounter counter = mMicroblog.getObjectCount();
            // DETAIL_WRITE_COMMENT is the comment editor result. DETAIL_PICTURE_SHOW is the image viewer started by
            // startTweetFlowImageActivity.
            if (requestCode == RequestCode.DETAIL_WRITE_COMMENT) {
                // The comment count rises at once. Example: 3 becomes 4 and the reply button shows
                // 4 before any server reply.
                mMicroblog.getObjectCount().setComment(counter.getComment() + 1);
                mBtnReply.setText(String.format(getResources().getString(R.string.weibo_num_reply),
                        counter.getComment()));
                MicroblogCommentExt ri = new MicroblogCommentExt();
                ri.setContent(data.getStringExtra("content"));
                MicroblogUser user = new MicroblogUser();
                user.setUid(HomePageGlobalSetting.getUid());
                user.setNickname(HomePageGlobalSetting.getNickname());
                ri.setUser(user);
                ri.setLocalCreateAt(System.currentTimeMillis());
                ri.setIsComposeMore(data.getBooleanExtra("compose_more", false));
                ri.setObjectId(mMicroblog.getId());

                // When the editor says the comment cannot be sent, the row gets a timestamp of -1;
                // when it can, send is called with the row.
                boolean canSend = data.getBooleanExtra("can_send", false);
                if (!canSend) {
                    ri.setLTimestamp(-1L);
                }
                // 新回复
                ConvertTweetListUtils.convertReply(ri, false);
                mAdapter.addComment(ri);
                mAdapter.notifyDataSetChanged();
                // The spacer is resized only if the comment tab is visible, since the new row
                // changes that list's height.
                if (mAdapter.mType == ListViewDataType.COMMENT) {
                    setListViewHeight();
                }
                if (canSend) {
                    // 评论上传
                    send(ri);
                }
            } else if (requestCode == RequestCode.DETAIL_PICTURE_SHOW) {
                // 详情页大图返回
                boolean isLike = data
                        .getBooleanExtra("is_like", false);
                // No change when the viewer's like state already matches. Otherwise the count and
                // like list change as in handleLikeClickEvent, but no LikeAsyncTask starts and
                // nothing is broadcast from here.
                if (isLike == counter.isPraised()) {
                    return;
                }
                counter.setPraised(isLike);
                if (isLike) {
                    counter.setPraise(counter.getPraise() + 1);
                    mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like),
                            counter.getPraise()));
                    // display like icon
                    MicroblogInterActionExt praise = new MicroblogInterActionExt();
                    MicroblogUser user = new MicroblogUser();
                    user.setNickname(HomePageGlobalSetting.getNickname());
                    user.setUid(HomePageGlobalSetting.getUid());
                    praise.setLTimestamp(System.currentTimeMillis());
                    praise.setObjectId(mMicroblog.getId());
                    praise.setUser(user);
                    mAdapter.modifyPraiseUser(true, user.getUid(), praise);
                } else {
                    counter.setPraise(counter.getPraise() - 1);
                    mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like),
                            counter.getPraise()));
                    mAdapter.modifyPraiseUser(false, HomePageGlobalSetting.getUid(), null);
                }
            }
        }
    }

    /**
     * 滚动
     * 
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView,
     *      int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > 1 && !mStickHeaderInitFlag) {
            initCommentHeader(mFakeCommentHeader);
            mFakeCommentHeader.setVisibility(View.VISIBLE);
            refreshCommentsHeader();

            // The spacer is sized the first time the bar pins, and the flag keeps that from
            // repeating.
            if (!mIsAutoScrollToComment) {
                setListViewHeight();
                mIsAutoScrollToComment = true;
            }
            mStickHeaderInitFlag = true;
            mFloatHeaderInitFlag = false;

        } else if (firstVisibleItem <= 1 && !mFloatHeaderInitFlag) {
            initCommentHeader(mCommentHeaderInList);
            mFakeCommentHeader.setVisibility(View.GONE);
            refreshCommentsHeader();

            mStickHeaderInitFlag = false;
            mFloatHeaderInitFlag = true;
        }
    }

    /**
     * 滚动状态变化
     * 
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
     *      int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 评论列表点击事件
     */
    public void selectComment(MicroblogCommentExt ri) {
    }

    /**
     * 评论及微博长按事件
     */
    protected void onLongClickMsg(final Object obj) {
        String str = null;
        String[] items = null;
        // 微博评论列表
        if (obj instanceof MicroblogCommentExt) {
            MicroblogCommentExt comment = (MicroblogCommentExt) obj; // 在此处数据已有，不再需要异步获取
            str = comment.getContent();
            // 有评论内容才进行长按操作
            if (comment.getCmtId() > 0L) {
                // 长按事件
                if (comment.getUid() == HomePageGlobalSetting.getUid()) {
                    // 自己的评论
                    items = new String[] { getResources().getString(R.string.weibo_wb_delete),
                            getResources().getString(R.string.weibo_copy_comment) };
                } else {
                    items = new String[] {
                            getResources().getString(R.string.weibo_report_comment),
                            getResources().getString(R.string.weibo_copy_comment) };
                }
            }
        } else if (obj instanceof MicroblogInfoExt) {
            MicroblogInfoExt retweet = (MicroblogInfoExt) obj; // 在此处数据已有，不再需要异步获取
            if (TextUtils.isEmpty(retweet.getArticle())) {
                str = retweet.getContent();
            } else {
                str = retweet.getArticle();
            }
            items = new String[] { getResources().getString(R.string.weibo_copy_tweet) };
        }
        // str is captured as clipBoxContent because the click callback runs after this method has
        // returned.
        if (items != null && !TextUtils.isEmpty(str)) {
            final String clipBoxContent = str;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0:
                            // 删除评论or复制内容
                            if (obj instanceof MicroblogCommentExt) {
                                MicroblogCommentExt comment = (MicroblogCommentExt) obj;
                                // 删除
                                if (comment.getUid() == HomePageGlobalSetting.getUid()) {
                                    deleteComment(comment.getId());
                                } else {
                                    if (obj instanceof MicroblogCommentExt) {
                                        // 举报
                                        reportComment(comment.getId());
                                    }
                                }
                            } else if (obj instanceof MicroblogInfoExt) {
                                // 复制
                                @SuppressWarnings("deprecation")
                                ClipboardManager cm = (ClipboardManager)
                                        mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(clipBoxContent);
                            }
                            break;
                        case 1:
                            // 复制评论内容
                            @SuppressWarnings("deprecation")
                            ClipboardManager cm = (ClipboardManager)
                                    mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(clipBoxContent);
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
     * 举报评论
     */
    private void reportComment(final String cid) {
        // 与服务器交互, 举报评论
        new Thread() {

            @Override
            public void run() {
                long begin = OptimizeUtil.getCurTime();
                try {
                    // 举报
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
                } catch (DaoException ex) {
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.display(R.string.weibo_report_fail);
                        }
                    });
                }
                OptimizeUtil.log("举报微博", begin);
            }
        }.start();
    }

    /**
     * 更新选中项背景
     */
    private void showNextData(ListViewDataType dataType) {
        if (mAdapter.mType == dataType) {
            return;
        }
        switch (dataType) {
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
        }

        if (mTotalListView.getRefreshableView().getAdapter() == null) {
            mTotalListView.getRefreshableView().setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.mType = dataType;
        setListViewHeight();
    }

    /**
     * 获取微博点赞用户列表
     */
    private class GetPraiseTask extends WbAsyncTask<Void, Void, MicroblogInterActionExtList> {

        public GetPraiseTask(long maxId) {
            super(HpMicroblogDetailActivity.this, maxId);
        }

        @Override
        protected MicroblogInterActionExtList doInBackground(Void... params) {
            MicroblogInterActionExtList interActionList = null;
            if (!NetWorkUtils.JudgeNetWorkStatus(HpMicroblogDetailActivity.this)) {
                return interActionList;
            }

            // 开始执行异步请求
            ObjectExtProxy.MicroblogExtOption microblogExtOption = new ObjectExtProxy.MicroblogExtOption();
            microblogExtOption.isAsyncGetUser = true;
            try {
                interActionList = MicroblogManager.INSTANCE.getMicroblogInteractionService()
                        .getMicroblogPraiseUserList(mMicroblog.getId(), mMaxId, mPageSize, microblogExtOption);
            } catch (DaoException e) {
                e.printStackTrace();
                mDaoException = e;
            }
            if (interActionList != null) {
                AsyncRequestToken token = new AsyncRequestToken();
                token.requestFrom = PRAISE_ASYNC_USER; // 赞列表
                mAsyncGetUserHandler.sendMessageToGetUser(token, microblogExtOption);
            }
            return interActionList;
        }

        @Override
        protected void onPostExecute(MicroblogInterActionExtList praiseUserList) {
            super.onPostExecute(praiseUserList);
            if (praiseUserList == null) {
                // 显示提示
                if (!NetWorkUtils.JudgeNetWorkStatus(HpMicroblogDetailActivity.this)) {
                    ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
                } else {
                    ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
                }
            }
            if (mMaxId == Long.MAX_VALUE) {
                // 刷新点赞列表
                if (praiseUserList != null) {
                    if (ThreeTypeAdapter.isItemExist(praiseUserList.getItems(),
                            HomePageGlobalSetting.getUid())) {
                        mMicroblog.getObjectCount().setPraised(true);
                    } else {
                        mMicroblog.getObjectCount().setPraised(false);
                    }

                    // Example: a local count of 6 and a server count of 5 sets the count to 5,
                    // updates the button and broadcasts the new count.
                    if (mMicroblog.getObjectCount().getPraise() != praiseUserList.getCount()) {
                        mMicroblog.getObjectCount().setPraise(praiseUserList.getCount());
                        mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like),
                                mMicroblog.getObjectCount().getPraise()));
                        BroadcastHelper.sendRefreshMicroblogLikeBroadcast(mContext, mMicroblog.getId(),
                                mMicroblog.getObjectCount().isPraised(), mMicroblog.getObjectCount().getPraise());
                    }
                    mAdapter.mUserList = praiseUserList.getItems();
                    if (mAdapter.mType == ListViewDataType.LIKE) {
                        setListViewHeight();
                    }
                }
                mAdapter.stopProgress();
                mTotalListView.onRefreshComplete();
                // 更新标头
                PraiseUtils.setTwBgAndIconByPraiseCount(
                        mMicroblog.getObjectCount().getPraise(), viewPraiseBg, imgPraiseIcon);
            } else {
                // 加载更多点赞列表
                mGetMoreFoot.setVisibility(View.GONE);
                mTotalListView.onRefreshComplete();

                if (praiseUserList != null) {
                    mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like),
                            mMicroblog.getObjectCount().getPraise()));
                    mAdapter.addPraiseUserList(praiseUserList.getItems());
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.mType == ListViewDataType.LIKE) {
                        setListViewHeight();
                    }
                }
            }
            isLoadMorePraise = false;
            OptimizeUtil.log("指定微博的赞用户列表", mBeginTime);
        }
    }

    /**
     * 获取微博转发列表
     */
    private class GetMicroblogForwardTask extends WbAsyncTask<Void, Void, MicroblogInfoExtList> {

        public GetMicroblogForwardTask(long maxMid) {
            super(HpMicroblogDetailActivity.this, maxMid);
        }

        @Override
        protected MicroblogInfoExtList doInBackground(Void... params) {
            MicroblogInfoExtList microblogInfoList = null;
            if (!NetWorkUtils.JudgeNetWorkStatus(HpMicroblogDetailActivity.this)) {
                return microblogInfoList;
            }
            // 开始执行异步请求
            ObjectExtProxy.MicroblogExtOption microblogExtOption = new ObjectExtProxy.MicroblogExtOption();
            microblogExtOption.isAsyncGetUser = true;
            try {
                microblogInfoList = MicroblogManager.INSTANCE.getMicroBlogService()
                        .getMicroblogRepostList(mMicroblog.getId(),
                                mMaxId, mPageSize);
                if (microblogInfoList != null) {
                    ConvertTweetListUtils.convertTopicList(microblogInfoList.getItems(), true);
                }
            } catch (DaoException e) {
                e.printStackTrace();
                mDaoException = e;
            }
            if (microblogInfoList != null) {
                AsyncRequestToken token = new AsyncRequestToken();
                token.requestFrom = FORWARD_ASYNC_USER; // 转发列表
                mAsyncGetUserHandler.sendMessageToGetUser(token, microblogExtOption);
            }
            return microblogInfoList;
        }

        @Override
        protected void onPostExecute(MicroblogInfoExtList retweetList) {
            super.onPostExecute(retweetList);
            if (retweetList == null) {
                // 显示提示
                if (!NetWorkUtils.JudgeNetWorkStatus(HpMicroblogDetailActivity.this)) {
                    ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
                } else {
                    ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
                }
            }
            // A full reload replaces the repost list and brings the repost number into line with
            // the server count, broadcasting the new number when it changed. A page append only
            // adds rows.
            if (mMaxId == Long.MAX_VALUE) {
                // 刷新转发列表
                if (retweetList != null) {
                    if (mMicroblog.getRetweetNum() != retweetList.getCount()) {
                        mMicroblog.setRetweetNum(retweetList.getCount());
                        mBtnForward.setText(String.format(getResources().getString(R.string.weibo_num_transmit),
                                mMicroblog.getRetweetNum()));
                        BroadcastHelper.sendRefreshMicroblogForwardBroadcast(mContext,
                                mMicroblog.getId(), mMicroblog.getRetweetNum());
                    }
                    mAdapter.mRetweetList = retweetList.getItems();
                    if (mAdapter.mType == ListViewDataType.RETWEET) {
                        setListViewHeight();
                    }
                }
                mAdapter.stopProgress();
                mTotalListView.onRefreshComplete();
            } else {
                // 加载更多转发列表
                mGetMoreFoot.setVisibility(View.GONE);
                mTotalListView.onRefreshComplete();
                if (retweetList != null) {
                    mAdapter.addRetweetList(retweetList.getItems());
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.mType == ListViewDataType.RETWEET) {
                        setListViewHeight();
                    }
                }
            }
            isLoadMoreRetweet = false;
            OptimizeUtil.log("转发微博列表", mBeginTime);
        }
    }

    /**
     * 刷新微博评论列表
     */
    private class GetCmtIrtCommentTask extends WbAsyncTask<Void, Void, MicroblogCommentExtList> {

        public GetCmtIrtCommentTask(long maxCmtId) {
            super(HpMicroblogDetailActivity.this, maxCmtId);
        }

        @Override
        protected MicroblogCommentExtList doInBackground(Void... params) {
            // 开始执行异步请求
            MicroblogCommentExtList cmtIrtCommentList = null;
            if (!NetWorkUtils.JudgeNetWorkStatus(HpMicroblogDetailActivity.this)) {
                return null;
            }
            ObjectExtProxy.MicroblogExtOption microblogExtOption = new ObjectExtProxy.MicroblogExtOption();
            microblogExtOption.isAsyncGetUser = true;
            try {
                cmtIrtCommentList = MicroblogManager.INSTANCE.getMicroblogCommentService()
                        .getMicroblogCommentList(mMicroblog.getId(),
                                mMaxId, mPageSize, microblogExtOption);
                if (cmtIrtCommentList != null) {
                    ConvertTweetListUtils.convertReplyTopicList(cmtIrtCommentList.getItems(), false);
                }
            } catch (DaoException e) {
                e.printStackTrace();
                mDaoException = e;
            }

            if (cmtIrtCommentList != null) {
                AsyncRequestToken token = new AsyncRequestToken();
                token.requestFrom = COMMENT_ASYNC_USER; // 评论列表
                mAsyncGetUserHandler.sendMessageToGetUser(token, microblogExtOption);
            }
            return cmtIrtCommentList;
        }

        @Override
        protected void onPostExecute(MicroblogCommentExtList cmtIrtCommentList) {
            super.onPostExecute(cmtIrtCommentList);
            if (cmtIrtCommentList == null) {
                // 显示提示
                if (!NetWorkUtils.JudgeNetWorkStatus(mContext)) {
                    ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
                } else {
                    ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
                }
            }
            // On a full reload, the refresh indicator stops first and the comment list is
            // replaced. The stored comment count is corrected from the server total, with a
            // broadcast when it changed. The spacer is resized whenever the comment tab is
            // visible, even when the result was null.
            if (mMaxId == Long.MAX_VALUE) {
                // 刷新评论列表
                mTotalListView.onRefreshComplete();
                if (cmtIrtCommentList != null) {
                    mAdapter.mReplyList = cmtIrtCommentList.getItems();

                    if (mMicroblog.getObjectCount().getComment() != cmtIrtCommentList.getCount()) {
                        mMicroblog.getObjectCount().setComment(cmtIrtCommentList.getCount());
                        mBtnReply.setText(String.format(getResources().getString(R.string.weibo_num_reply),
                                mMicroblog.getObjectCount().getComment()));
                        // 发送微博评论变化广播
                        BroadcastHelper.sendRefreshMicroblogCommentBroadcast(mContext,
                                mMicroblog.getId(), mMicroblog.getObjectCount().getComment());
                    }
                }
                mAdapter.stopProgress();
                if (mAdapter.mType == ListViewDataType.COMMENT) {
                    setListViewHeight();
                }
            } else {
                // 加载更多评论列表
                mGetMoreFoot.setVisibility(View.GONE);
                mTotalListView.onRefreshComplete();
                if (cmtIrtCommentList != null) {
                    mAdapter.addCommentList(cmtIrtCommentList.getItems());
                    mAdapter.notifyDataSetChanged();
                    if (mAdapter.mType == ListViewDataType.COMMENT) {
                        setListViewHeight();
                    }
                }
            }
            isLoadMoreComment = false;
            OptimizeUtil.log("指定微博的评论列表", mBeginTime);
        }
    }

    /**
     * 删除我自己发表的评论
     */
    private void deleteComment(final String commentId) {
        if (!TextUtils.isEmpty(commentId)) {
            if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
                Toast.makeText(this, R.string.weibo_net_warn_no_network, Toast.LENGTH_SHORT).show();
                return; // 网络不通删除不响应
            }
        }
        // 更新UI界面
        mMicroblog.getObjectCount().setComment(mMicroblog.getObjectCount().getComment() - 1);
        if (!TextUtils.isEmpty(commentId)) {
            // 与服务器交互, 删除评论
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
            // 发送微博评论数变化广播
            BroadcastHelper.sendRefreshMicroblogCommentBroadcast(mContext,
                    mMicroblog.getId(), mMicroblog.getObjectCount().getComment());
        }
        mBtnReply.setText(String.format(getResources().getString(R.string.weibo_num_reply),
                mMicroblog.getObjectCount().getComment()));

        mAdapter.deleteItem(commentId, ListViewDataType.COMMENT);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the full text of a truncated post with the isSingle option. On success it replaces
     * mMicroblog and builds the screen before calling super. On failure it shows the DAO error and
     * finishes, since there is nothing to display.
     */
    private class GetMicroblogDetailTask extends WbAsyncTask<Void, Void, MicroblogInfoExt> {

        public GetMicroblogDetailTask(Context context, int resId) {
            super(context, resId);
        }

        @Override
        protected MicroblogInfoExt doInBackground(Void... params) {
            MicroblogInfoExt microblogInfoExt = null;
            try {
                ObjectExtProxy.MicroblogExtOption option = new ObjectExtProxy.MicroblogExtOption();
                option.isSingle = true;
                microblogInfoExt = MicroblogManager.INSTANCE.getMicroBlogService()
                        .getMicroblogDetail(mMicroblog.getId(), option);
            } catch (DaoException e) {
                e.printStackTrace();
                mDaoException = e;
            }

            return microblogInfoExt;
        }

        @Override
        protected void onPostExecute(MicroblogInfoExt microblogInfoExt) {
            if (microblogInfoExt != null) {
                mMicroblog = microblogInfoExt;
                initComponent();
                initEvent();
                super.onPostExecute(microblogInfoExt);
            } else {
                super.onPostExecute(microblogInfoExt);
                ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
                finish();
            }
            OptimizeUtil.log("获取微博详情", mBeginTime);
        }
    }

    /**
     * 判断是否固定头
     */
    private boolean mStickHeaderInitFlag = false;
    private boolean mFloatHeaderInitFlag = false;

    /**
     * 刷新评论头样式
     */
    private void refreshCommentsHeader() {
        switch (mAdapter.mType) {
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
        }
    }

    /**
     * Keeps locally added comments in step with their send result, matched by the "localCreateAt"
     * extra. When a "createAt" extra is present, the pending row is updated with -1. Otherwise the
     * sent "comment" object is converted and replaces the pending row. The list is redrawn only
     * when the comment tab is visible.
     */
    private BroadcastReceiver mRefreshComment = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新微博评论
            long localCreatAt = intent.getLongExtra("localCreateAt", 0L);
            if (intent.hasExtra("createAt")) {
                // 评论发送成功
                mAdapter.updateLocalComment(localCreatAt, -1L);
            } else {
                // 评论发送失败或编辑中
                MicroblogCommentExt replyInfo = (MicroblogCommentExt) intent
                        .getSerializableExtra("comment");
                if (replyInfo != null) {
                    ConvertTweetListUtils.convertReply(replyInfo, false);
                    mAdapter.updateLocalComment(replyInfo, localCreatAt);
                }
            }
            // 如果处在评论列表，及时刷新
            if (mAdapter.mType == ListViewDataType.COMMENT) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 刷新评论头中评论数、转发数、赞数的界面显示
     */
    public void refreshCommentHeaderCount() {
        // 更新点赞、转发、评论数
        if (mBtnLike != null) {
            mBtnLike.setText(String.format(getResources().getString(R.string.weibo_num_like),
                    mMicroblog.getObjectCount().getPraise()));
        }
        if (mBtnForward != null) {
            mBtnForward.setText(String.format(getResources().getString(R.string.weibo_num_transmit),
                    mMicroblog.getRetweetNum()));
        }
        if (mBtnReply != null) {
            mBtnReply.setText(String.format(getResources().getString(R.string.weibo_num_reply),
                    mMicroblog.getObjectCount().getComment()));
        }
    }

    /**
     * Adds a repost made elsewhere to the repost list. When the adapter's updateRetweet returns
     * true, the repost number goes up by one and the tab bar is refreshed. The list is redrawn
     * only when the repost tab is visible.
     */
    private BroadcastReceiver mRefreshForword = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新转发列表
            MicroblogInfoExt retweet = (MicroblogInfoExt) intent
                    .getSerializableExtra("retweet");
            if (retweet != null) {
                ConvertTweetListUtils.convertTopic(retweet, false);

                if (mAdapter.updateRetweet(retweet)) {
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
     * 点赞和取消点赞异步任务用到的Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            mLikeTask = (LikeAsyncTask) msg.obj;
        }
    };

}
