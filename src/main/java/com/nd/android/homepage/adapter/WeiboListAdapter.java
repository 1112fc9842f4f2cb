/*
 * Renders a list of microblog posts for a ListView and picks one of four row layouts, based on
 * whether a post forwards another post and whether images are present. getView inflates a row only
 * when no recycled view is given, and createViewHolder looks up its views. createViewHolder also
 * inflates either an image block or a nested forwarded-post block; for the latter it calls itself
 * to build a second holder. Binding then splits: posts with a non-zero mid take the server path,
 * and mid 0 marks a locally composed post. A like tap changes the counter and the row's views at
 * once, then starts a LikeAsyncTask whose reference comes back through the handler.
 */
package com.nd.android.homepage.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounter;
import com.nd.android.homepage.HomePageGlobalSetting;
import com.nd.android.homepage.R;
import com.nd.android.homepage.bean.MicroblogInfoExt;
import com.nd.android.homepage.task.LikeAsyncTask;
import com.nd.android.homepage.task.WbAsyncTask;
import com.nd.android.homepage.utils.common.HeadImageLoader;
import com.nd.android.homepage.utils.common.NoLineClickSpan;
import com.nd.android.homepage.utils.common.PraiseUtils;
import com.nd.android.homepage.utils.weibo.BroadcastHelper;
import com.nd.android.homepage.utils.homepage.UiBusinessHelper;
import com.nd.android.homepage.utils.homepage.WeiboActivityUtils;
import com.nd.android.homepage.utils.weibo.WeiboUtil;
import com.nd.android.homepage.widget.ProTextView;
import com.nd.android.homepage.widget.ProTextView.LocalLinkMovementMethod;
import com.nd.android.homepage.widget.WrapContentGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WeiboListAdapter extends BaseAdapter{

	/**
	 * Row type values; getViewTypeCount reports BASE_CONTENT_TYPE_COUNT, so every type returned
	 * must stay in the range 0 to 3.
	 */
	public static final int CONTENT_TYPE_FORWARD_WITH_TEXT = 0;
	public static final int CONTENT_TYPE_FORWARD_WITH_IMAGE = 1;
	public static final int CONTENT_TYPE_TEXT = 2;
	public static final int CONTENT_TYPE_IMAGE = 3;
	public static final int BASE_CONTENT_TYPE_COUNT = 4;
	
	/**
	 * Compared with a post's uid in the avatar click handler; while it stays 0, a tap on an avatar
	 * opens the profile unless the post's uid is also 0.
	 */
	private long mCurUid=0L; //当前主页帐号uid，点击与其相同uid的头像时不跳转主页

	private List<MicroblogInfoExt> mMicroblogList;	//微博列表数据

	private boolean isShowGlancesNum=true;	//当前列表项是否显示阅读量
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	private boolean mIsNeedLocalForwardBroadcast =false;	//是否需要发送本地广播标记

	private Activity mActivity;
	private LayoutInflater mInflater;
	private String mTweetDelTip;
	private AlertDialog mDelTweetDlg;	//删除本地微博确认对话框
	private LikeAsyncTask mLikeTask;	//赞任务
	/**
	 * Created with no looper argument, so it runs on the thread that built the adapter; it keeps
	 * the LikeAsyncTask sent in msg.obj so doLike can test whether that task is still running.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mLikeTask = (LikeAsyncTask) msg.obj;
		}
	};

	public WeiboListAdapter(Activity activity ) {
		mActivity = activity;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMicroblogList = new ArrayList<MicroblogInfoExt>();
		mTweetDelTip = mActivity.getResources().getString(
				R.string.weibo_has_lost);
	}

	public void setIsNeedLocalForwardBroadcast(boolean isNeed){
		mIsNeedLocalForwardBroadcast = isNeed;
	}

	//设置当前主页帐号uid
	public void setCurUid(long uid){
		mCurUid=uid;
	}
	
	public void setIsShowGlancesNum(boolean isShow){
		isShowGlancesNum=isShow;
	}
	
	@Override
	public int getCount() {
		// Returns 0 for a null list, although the constructor creates one and setMicroblogData
		// ignores null.
		return mMicroblogList == null ? 0 : mMicroblogList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMicroblogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = getItem(position);
		MicroblogInfoExt tweet = (MicroblogInfoExt)obj;
		return getItemViewType(tweet);
	}

	@Override
	public int getViewTypeCount() {
		return BASE_CONTENT_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MicroblogInfoExt ti = (MicroblogInfoExt) getItem(position);
		WeiboAdapterViewHolder viewHolder;

		// The holder is built for the post at this position, so the stubs it inflates match that
		// post's row type; the ListView hands back only convertViews of the same type, so a reused
		// holder fits the post bound to it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hp_list_item_new, null);
			
			viewHolder = createViewHolder(convertView, ti);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WeiboAdapterViewHolder) convertView.getTag();
		}
		//判断当前微博是否为本地微博
		if ( 0L ==ti.getMid()) {
			bindDataForLocalTweet(viewHolder, ti);
		} else {
			bindData(viewHolder, ti, false);
			
		}
		// Runs after either binding path so the praise background always matches the current
		// praise count.
		PraiseUtils.setTwBgAndIconByPraiseCount(ti.getObjectCount().getPraise(), viewHolder.viewPraiseBg, viewHolder.imgPraiseIcon);
		return convertView;
	}

	/**
	 * 绑定微博内容数据，包括：头像、发布人、发布时间、客户端、内容、图片以及评论转发点赞数
	 *
	 * @param viewHolder
	 * @param ti
	 * @param is_source
	 */
	private void bindData(final WeiboAdapterViewHolder viewHolder, final MicroblogInfoExt ti,
							  boolean is_source) {
		// is_source is true only for the nested forwarded post: that call hides the header and
		// skips the like, comment and forward counters.
		if (viewHolder != null) {

			if (is_source) {
				handleSourceMicroblog(viewHolder, ti);
			} else {
				handleMicroblogInfo(viewHolder, ti);
				handleBottomView(viewHolder, ti);
			}

			// Must follow handleMicroblogInfo or handleSourceMicroblog, because those replace the
			// text with setText and this only appends the clickable "continue reading" span.
			if (WeiboUtil.isLongWeibo(ti)) {
				viewHolder.txtContent.append(addGoOnRead(ti));
			}

			// imgGridView is non-null only in a holder built for CONTENT_TYPE_IMAGE, which for a
			// forwarded row is the nested holder.
			if (UiBusinessHelper.checkHasMicroblogImage(ti) && viewHolder.imgGridView != null){
				processImageTweet(viewHolder, ti);
			}

			// The nested call passes true, so it never enters this branch again; the whole nested
			// block opens the forwarded post's detail page.
			if (!is_source && viewHolder.sourceViewHolder != null) {
				bindData(viewHolder.sourceViewHolder, ti.getMicroblogRootExt(), true);

				viewHolder.nextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						WeiboActivityUtils.toMicroblogDetailActivity(mActivity, ti.getMicroblogRootExt(),
								false,false);
					}
				});
			}
		}
	}

	/**
	 * 处理微博信息，包括头像、发布人、发布时间、客户端、内容
	 *
	 * @param viewHolder
	 * @param ti
	 */
	private void handleMicroblogInfo(WeiboAdapterViewHolder viewHolder, final MicroblogInfoExt ti) {
		if (ti.getUser() != null) {
			viewHolder.txtName.setText(ti.getUser().getNickname());
			viewHolder.imgAvatar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap does nothing when the post's author is the account whose home page is
					// showing.
					if(mCurUid!= ti.getUid()){
						WeiboActivityUtils.toTweetProfileActivity(mActivity, ti.getUid());
					}
				}
			});
			HeadImageLoader.displayCircleHead(ti.getUser().getUid(), viewHolder.imgAvatar);
		}

		viewHolder.txtContent.setText(ti.getContentSS());
		viewHolder.txtContent.setMovementMethod(LocalLinkMovementMethod
				.getInstance());
		// The delete button is only for failed local posts, and a recycled row may still show it.
		viewHolder.txtDel.setVisibility(View.GONE);
		viewHolder.txtTime.setText(WeiboUtil.format2HumanTime(
				mActivity, ti.getLTimestamp()));
		viewHolder.txtFrom.setVisibility(View.VISIBLE);
		// Cleared explicitly so a recycled row does not keep the previous post's client name.
		if(!TextUtils.isEmpty(ti.getSource())){
			viewHolder.txtFrom.setText(ti.getSource());	
		}else{
			viewHolder.txtFrom.setText("");
		}
		// The read count appears only when enabled and positive; otherwise it is hidden rather
		// than shown as 0.
		if(isShowGlancesNum&&ti.getGlanceNum()>0){
			viewHolder.tvGlance.setVisibility(View.VISIBLE);
			WeiboUtil.setGlanceView(mActivity, viewHolder.tvGlance, ti.getGlanceNum());
		}else{
			viewHolder.tvGlance.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 处理点赞、评论与转发数量显示
	 * @param viewHolder
	 * @param ti
	 */
	private void handleBottomView(WeiboAdapterViewHolder viewHolder, MicroblogInfoExt ti) {
		// 1.通过赞状态set图标，图标7代表已点赞，图标1代表未点赞。
		if (ti.getObjectCount().isPraised()) {
			viewHolder.ivLike.setImageResource(R.drawable.hp_btn_like_7);
		} else {
			viewHolder.ivLike.setImageResource(R.drawable.hp_btn_like_1);
		}
		//2.设置赞计数显示
		int likeNum = ti.getObjectCount().getPraise();
		// A count of 0 shows the "like" label instead of the number.
		if (likeNum > 0) {
			viewHolder.tvLike.setText(String.valueOf(likeNum));
		} else {
			viewHolder.tvLike.setText(R.string.weibo_like);
		}
		//3.处理评论显示
		int replyNum = ti.getObjectCount().getComment();
		viewHolder.tvReply.setText(String.format(mActivity.getString(R.string.weibo_num_reply), replyNum));
		//4.处理转发显示
		int reTweetNum = ti.getRetweetNum();
		viewHolder.tvForward.setText(String.format(mActivity.getString(R.string.weibo_num_transmit), reTweetNum));

		// A new listener on each bind captures the post and holder now shown, so a recycled row
		// acts on its current post.
		viewHolder.likeLayout.setOnClickListener(new BtnClickListener(ti,viewHolder));
	}
	
	protected void processImageTweet(WeiboAdapterViewHolder viewHolder, MicroblogInfoExt ti) {
		// The list of image URLs returned by bindImageData is not used on this path.
		viewHolder.imgGridView.bindImageData(mActivity, ti, false,0);
		viewHolder.imgGridView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 处理转发微博信息
	 * 
	 * @param viewHolder
	 * @param ti
	 */
	private void handleSourceMicroblog(WeiboAdapterViewHolder viewHolder,
			MicroblogInfoExt ti) {
		// The header is hidden because the forwarded post is drawn inside the forwarding post's
		// row.
		viewHolder.imgAvatar.setVisibility(View.GONE);
		viewHolder.txtName.setVisibility(View.GONE);
		viewHolder.txtTime.setVisibility(View.GONE);	
		viewHolder.txtFrom.setVisibility(View.GONE);
		
		if(ti!=null){
		    viewHolder.txtContent.setText(ti.getContentSS());
		}else{
		    // A null root post shows the "post has been lost" text instead of content.
		    viewHolder.txtContent.setText(mTweetDelTip);
		}
		viewHolder.txtContent.setMovementMethod(LocalLinkMovementMethod
				.getInstance());
	}
	

	/**
	 * 绑定本地发表的微博
	 * @param viewHolder
	 * @param ti
	 */
	private void bindDataForLocalTweet(final WeiboAdapterViewHolder viewHolder, final MicroblogInfoExt ti) {
		//头像
		final long uid= HomePageGlobalSetting.getUid();
		// Local posts always belong to the logged-in account, so the avatar and profile link come
		// from the global uid rather than from the post.
		HeadImageLoader.displayCircleHead(uid,viewHolder.imgAvatar);
		viewHolder.imgAvatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WeiboActivityUtils.toTweetProfileActivity(mActivity, HomePageGlobalSetting.getUid());
			}
		});
		
		//发布人
		viewHolder.txtName.setText(ti.getUser().getNickname());
		//正文
		viewHolder.txtContent.setText(ti.getContentSS());
		viewHolder.txtContent.setMovementMethod(LocalLinkMovementMethod
				.getInstance());

		ArrayList<String> sourceImageUrls = new ArrayList<String>();
		if (UiBusinessHelper.checkHasMicroblogImage(ti)){
			viewHolder.imgGridView.setVisibility(View.VISIBLE);
			sourceImageUrls.addAll(viewHolder.imgGridView.bindImageData(mActivity, ti, false,0));
		}

		// 删除按钮和发布时间状态
		if (ti.IsFailToSend()) {
			viewHolder.txtTime.setText(mActivity
					.getString(R.string.weibo_click_to_repost));
			viewHolder.txtTime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			viewHolder.txtDel.setVisibility(View.VISIBLE);
			viewHolder.txtDel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is rebuilt on each tap, so its confirm button targets the post
					// tapped, not one bound earlier.
					initDelTweetDlg(ti);
					mDelTweetDlg.show();
				}
			});
		} else {
			viewHolder.txtTime.setText(mActivity
					.getString(R.string.weibo_is_posing_tweet));
			viewHolder.txtDel.setVisibility(View.GONE);
		}
		// 绑定客户端，赞、评论、转发信息
		viewHolder.txtFrom.setVisibility(View.GONE);
		// This hides the glance_num view; the server path shows the read count in the separate
		// glance_count view.
		viewHolder.txtGlance.setVisibility(View.GONE);
		// 赞计数为零以默认状态显示，不可点
		viewHolder.ivLike.setImageResource(R.drawable.hp_btn_like_1);
		viewHolder.tvLike.setText(R.string.weibo_like);
		viewHolder.tvReply.setText(R.string.weibo_comment);
		viewHolder.tvForward.setText(R.string.weibo_transmit);
		// Removing the listener makes the like button inert for a post that has no server id yet.
		viewHolder.likeLayout.setOnClickListener(null);

		// 若本地微博有引用，要绑定并初始化引用微博中的内容
		if (viewHolder.sourceViewHolder != null) {
			// A local post may also forward another post; it is bound the same way as on the
			// server path.
			bindData(viewHolder.sourceViewHolder, ti.getMicroblogRootExt(), true);

			viewHolder.nextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					WeiboActivityUtils.toMicroblogDetailActivity(mActivity, ti.getMicroblogRootExt(),
							false,false);
				}
			});
		}

	}

	public List<MicroblogInfoExt> getMicroblogData() {
		return mMicroblogList;
	}

	/**
	 * Keeps the caller's list object itself and ignores null; nothing here calls
	 * notifyDataSetChanged, so the caller must refresh the list view.
	 */
	public void setMicroblogData(List<MicroblogInfoExt> list) {
		if(null!=list){
			mMicroblogList = list;
		}
	}

	/**
	 * Appends to the current list without notifying the list view.
	 */
	public void addMicroblogList(List<MicroblogInfoExt> list) {
		if (mMicroblogList != null && list != null) {
			mMicroblogList.addAll(list);
		}
	}

	public void clearData() {
		if (mMicroblogList != null) {
			mMicroblogList.clear();
		}
	}

	public Object getLastMicroblogItem(){
		// Returns null for an empty list.
		return mMicroblogList.size()>0 ? mMicroblogList.get(mMicroblogList.size()-1) : null;
	}
	
	private class BtnClickListener implements OnClickListener {

		private MicroblogInfoExt mTweet;
		private WeiboAdapterViewHolder mViewHolder;

		public BtnClickListener(MicroblogInfoExt tweet, WeiboAdapterViewHolder viewHolder) {
			this.mTweet = tweet;
			this.mViewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// The listener is only set on likeLayout, but the id is still checked before liking.
			int viewId = v.getId();
			if (mTweet == null) {
				return;
			}
			//点赞
			if (viewId == R.id.likeLayout) {
				doLike(mTweet,mViewHolder);
			}
		}

	}
	
	/**
	 * 作用：做赞操作
	 */
	private void doLike(MicroblogInfoExt tweet, WeiboAdapterViewHolder viewHolder) {
		// Toggles the like at once. Example: liked with 3 praises becomes unliked with 2; unliked
		// with 0 becomes liked with 1 and shows "1".
		CmtIrtObjectCounter counter = tweet.getObjectCount();
		int oldPraiseCnt=counter.getPraise();
		int actionType;

		ImageView likeView = viewHolder.ivLike;

		if (counter.isPraised()) {
			counter.setPraised(false);
			likeView.setImageResource(R.drawable.hp_btn_like_1);

			counter.setPraise(counter.getPraise() - 1);
			//设置赞计数显示
			int likeNum = counter.getPraise();
			if (likeNum > 0) {
				viewHolder.tvLike.setText(String.valueOf(likeNum));
			} else {
				viewHolder.tvLike.setText(R.string.weibo_like);
			}
			// 1 asks the task to remove the like, and 0 below asks it to add one.
			actionType = 1;	//取消赞
		} else {
			counter.setPraised(true);
			//播放一个动画
			AnimationDrawable mAnimationDrawable = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.hp_btn_like_gif);
			likeView.setImageDrawable(mAnimationDrawable);
			mAnimationDrawable.start();

			//设置赞计数显示
			counter.setPraise(counter.getPraise() + 1);
			viewHolder.tvLike.setText(String.valueOf(counter.getPraise()));
			actionType = 0;	//赞
		}

		PraiseUtils.setTwBgAndIconByPraiseCount(counter.getPraise(), viewHolder.viewPraiseBg, viewHolder.imgPraiseIcon);
		// Uses both the old and new counts to decide which toast, if any, to show.
		PraiseUtils.showToastAfterPraise(mActivity, oldPraiseCnt, counter.getPraise());
		// Only one like request runs at a time; while one is running, another tap changes only the
		// local counter and icon.
		if(mLikeTask == null || mLikeTask.getStatus() != AsyncTask.Status.RUNNING){
			mLikeTask = new LikeAsyncTask(tweet,actionType,mActivity,mHandler);
			WbAsyncTask.executeOnExecutor(mLikeTask);
		}
	}
	
	public void refreshMicroblogInfo(Intent intent) {
		// Finds the first post whose id matches the "tweet_id" extra, copies the broadcast's data
		// into it and redraws; no match leaves the list unchanged.
		String id = intent.getStringExtra("tweet_id");
		MicroblogInfoExt ti = null;
		for (int i = 0; i < mMicroblogList.size(); i++) {
			if (mMicroblogList.get(i).getId().equals(id)) {
				ti = mMicroblogList.get(i);
				break;
			}
		}
		if (ti != null) {
			BroadcastHelper.recRefreshMicroblogBroadcast(ti, intent);
			notifyDataSetChanged();
		}
	}

	/**
	 * 判断Item类型
	 * @param ti
	 * @return
	 */
	protected int getItemViewType(MicroblogInfoExt ti) {
		// Forwarding is checked first, so a forwarded post's type depends on the root post's
		// images, not its own. Example: a forward whose root has images gives FORWARD_WITH_IMAGE;
		// a plain post with images gives IMAGE; null gives TEXT.
		if (ti != null) {
			if (ti.getMicroblogRootExt() != null
					&& UiBusinessHelper.checkHasMicroblogImage(ti.getMicroblogRootExt())) {
				return CONTENT_TYPE_FORWARD_WITH_IMAGE;
			} else if (ti.getMicroblogRootExt() != null) {
				return CONTENT_TYPE_FORWARD_WITH_TEXT;
			} else if (UiBusinessHelper.checkHasMicroblogImage(ti)) {
				return CONTENT_TYPE_IMAGE;
			}else {
				return CONTENT_TYPE_TEXT;
			}
		}

		return CONTENT_TYPE_TEXT;
	}
	
	/**
	 *创建ViewHolder
	 *@param view
	 *@param ti
	 *@return
	 */

	private WeiboAdapterViewHolder createViewHolder(View view,
			MicroblogInfoExt ti) {
		WeiboAdapterViewHolder viewHolder = new WeiboAdapterViewHolder();

		// 绑定赞背景和图标
		viewHolder.viewPraiseBg = view.findViewById(R.id.vpraisebg);
		viewHolder.imgPraiseIcon = (ImageView) view.findViewById(R.id.ivpraiseicon);
		// 绑定头像、姓名、发布时间、发自
		viewHolder.imgAvatar = (ImageView) view.findViewById(R.id.avatar);
		viewHolder.txtName = (TextView) view.findViewById(R.id.name);
		viewHolder.txtTime = (TextView) view.findViewById(R.id.time);
		viewHolder.txtDel = (TextView) view.findViewById(R.id.delete_local_tweet);
		// Hidden by default; only bindDataForLocalTweet shows it, for failed posts.
		viewHolder.txtDel.setVisibility(View.GONE);
		viewHolder.txtFrom = (TextView) view.findViewById(R.id.from_where);
		// 绑定内容
		viewHolder.txtContent = (ProTextView) view.findViewById(R.id.content);
		//绑定附加布局
		viewHolder.txtGlance=(TextView) view.findViewById(R.id.glance_num);
		ViewStub viewAttachStub = (ViewStub) view.findViewById(R.id.attachment);
		View blankView = view.findViewById(R.id.blankView);
		// The null check allows layouts, such as the nested forwarded block, that lack this view.
		if(null!=blankView){
			blankView.setVisibility(View.GONE);
		}
		// The type decides which ViewStub is inflated; a ViewStub inflates only once, so this is
		// done when the holder is created, never when it is rebound.
		int type = getItemViewType(ti);
		if (type == CONTENT_TYPE_IMAGE) {
			viewAttachStub.setLayoutResource(R.layout.hp_image_stub);
			View viewInflated = viewAttachStub.inflate();
			viewHolder.imgGridView =(WrapContentGridView) viewInflated.findViewById(R.id.img_grid_view);
		}else if (type == CONTENT_TYPE_FORWARD_WITH_TEXT
				|| type == CONTENT_TYPE_FORWARD_WITH_IMAGE) {
			ViewStub viewStub = (ViewStub) view.findViewById(R.id.retweet);
			// 绑定引用微博
			viewHolder.nextView = viewStub.inflate();
			viewHolder.nextView
					.setBackgroundResource(R.drawable.hp_retweet_bg);
			WeiboAdapterViewHolder sourceViewHolder = createViewHolder(
					viewHolder.nextView, ti.getMicroblogRootExt());
			viewHolder.sourceViewHolder = sourceViewHolder;
		}

		// 绑定赞，评论，转发
		viewHolder.tvLike = (TextView) view.findViewById(R.id.like_count);
		viewHolder.ivLike = (ImageView) view.findViewById(R.id.ivPraise);
		viewHolder.likeLayout=(LinearLayout) view.findViewById(R.id.likeLayout);
		viewHolder.tvReply = (TextView) view.findViewById(R.id.reply_count);
		viewHolder.tvForward = (TextView) view
				.findViewById(R.id.retweet_count);
		//绑定阅读量
		viewHolder.tvGlance = (TextView) view.findViewById(R.id.glance_count);

		return viewHolder;
	}
	
    /**
     * 初始化删除本地未发布微博确认对话框
     */
    public void initDelTweetDlg(final MicroblogInfoExt tweet) {
    	// The dialog is only built here; the caller shows it through mDelTweetDlg.
    	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.weibo_delete_local_tweet));
        builder.setPositiveButton(R.string.weibo_confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						// The local post is identified by its local creation time; the broadcast's
						// receiver does the actual removal.
						BroadcastHelper.sendDelLocalMicroblogBroadcast(
								mActivity, tweet.getLocalCreateAt());
                		dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.weibo_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDelTweetDlg = builder.create();

    }
    
    protected SpannableString addGoOnRead(final MicroblogInfoExt tweet) {
		String str = mActivity.getResources().getString(R.string.weibo_go_on_read);
		SpannableString spanStr = new SpannableString(str);
		// The span covers the whole string and opens this post's detail page; taps reach it
		// because txtContent uses LocalLinkMovementMethod.
		spanStr.setSpan(new NoLineClickSpan(str){
			@Override
			public void onClick(View widget) {
				WeiboActivityUtils.toMicroblogDetailActivity(mActivity, tweet,
						false,false);
			}
		}, 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanStr;
	}
    
    /**
     * 按图片最大边限制大小
     * @param i_width 图片宽度
     * @param i_height 图片高度
     */
    public int[]  resizerImageview(int i_width,int i_height){
		// Caps both sides at 240 and keeps the shorter side at no less than 70 where the ratio
		// would push it lower. Example: 200x300 gives 160x240; 100x480 has ratio 4.8, above 240/70
		// (about 3.43), so it becomes 70x240.
		int max_height =240;
		int max_widht = 70;
		int[] wh = {i_width,i_height};
		float div = max_height*1.0f/max_widht;
		float div1 = i_height*1.0f/i_width;
		float div2 = i_width * 1.0f/i_height;
		// Images no larger than 240 on both sides come back unchanged.
		if(i_width>max_height || i_height > max_height){
			if(i_height > i_width){
			   if(div1<div){
				   wh[1] = max_height;
				   // Integer division truncates, so the scaled side is rounded down.
				   wh[0] = i_width*max_height/i_height;
			   } else{
				   wh[0] = max_widht;
				   wh[1] = max_height;
			   }
			} else{
				if(div2 < div){
					wh[0] = max_height;
					// Landscape or square case: width becomes 240 and height scales by the same
					// factor, rounded down.
					wh[1] = i_height * max_height / i_width;

				}else{
					wh[1] = max_widht;
					wh[0] = max_height;
				}
			}
		}
		return wh;
    }

}
