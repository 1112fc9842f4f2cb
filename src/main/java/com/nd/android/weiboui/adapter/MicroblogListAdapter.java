/*
 * Feeds MicroblogInfoExt rows to a list view. getView inflates a row, lets createViewHolder pick
 * its attachment layout from getItemViewType, then binds it: server tweets go through bindData,
 * which for forwards also binds the original into a nested holder, while tweets with mid 0 go
 * through bindDataForLocalTweet. The like button reaches doLike through BtnClickListener; doLike
 * changes the tweet's counter and the row at once, then starts a LikeAsyncTask that hands itself
 * back through mHandler. The data methods change the list only, so callers call
 * notifyDataSetChanged afterwards, and the uid and glance settings are read again at each bind.
 */
package com.nd.android.weiboui.adapter;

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
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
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
import com.nd.android.homepage.widget.ProTextView;
import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.business.UiBusinessHelper;
import com.nd.android.weiboui.task.LikeAsyncTask;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.BroadcastHelper;
import com.nd.android.weiboui.utils.HeadImageLoader;
import com.nd.android.weiboui.utils.PraiseUtils;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.android.weiboui.utils.WeiboUtil;
import com.nd.android.weiboui.widget.WrapContentGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a microblog feed. Each row is built from weibo_list_item; its attachment area is
 * inflated once, per view type, when the row view is first created, so a recycled view must only
 * be reused for an item of the same type.
 */
public class MicroblogListAdapter extends BaseAdapter {
	/**
	 * View type codes; they must stay in 0..BASE_CONTENT_TYPE_COUNT-1 because getViewTypeCount
	 * returns that count and the list recycles views per type.
	 */
	public static final int CONTENT_TYPE_FORWARD_WITH_TEXT = 0;
	public static final int CONTENT_TYPE_FORWARD_WITH_IMAGE = 1;
	public static final int CONTENT_TYPE_TEXT = 2;
	public static final int CONTENT_TYPE_IMAGE = 3;
	public static final int BASE_CONTENT_TYPE_COUNT = 4;

	/**
	 * Starts empty and is never set to null by this class; setMicroblogData keeps the caller's
	 * list object itself, so getMicroblogData, addMicroblogList and clearData all act on that same
	 * list.
	 */
	private List<MicroblogInfoExt> mMicroblogList;
	/**
	 * Loaded once in the constructor and shown in place of a forwarded original that is null.
	 */
	private String mTweetDelTip;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	protected LayoutInflater mInflater;
	protected Activity mActivity;
	/**
	 * Compared with a tweet's uid when its avatar is tapped; left at 0, the avatar of every tweet
	 * whose uid is not 0 opens that profile.
	 */
	private long mCurUid = 0;
	/**
	 * Read in handleMicroblogInfo at each bind, so a change shows on rows bound after it; with
	 * false the glance count is always hidden.
	 */
	private boolean isShowGlancesNum = true;
	private boolean mIsNeedLocalForwardBroadcast = false;

	public void setIsNeedLocalForwardBroadcast(boolean isNeed) {
		mIsNeedLocalForwardBroadcast = isNeed;
	}

	public void setCurUid(long mCurUid) {
		this.mCurUid = mCurUid;
	}

	public void setIsShowGlancesNum(boolean isShowGlancesNum) {
		this.isShowGlancesNum = isShowGlancesNum;
	}

	public MicroblogListAdapter(Activity activity) {
		this.mActivity = activity;
		// The inflater comes from the activity, so inflated rows use the activity's theme.
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMicroblogList = new ArrayList<MicroblogInfoExt>();
		mTweetDelTip = mActivity.getResources().getString(
				R.string.weibo_has_lost);
	}

	@Override
	public int getCount() {
		// Zero when the list is null, so an empty or unset feed shows no rows instead of failing.
		return mMicroblogList == null ? 0 : mMicroblogList.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check: a position outside 0..getCount()-1 makes the list's get throw.
		return mMicroblogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Delegates to the per-tweet overload, which createViewHolder also uses, so the type the
		// list recycles by always matches the layout the holder was built with.
		MicroblogInfoExt tweet = (MicroblogInfoExt) getItem(position);
		return getItemViewType(tweet);
	}

	@Override
	public int getViewTypeCount() {
		return BASE_CONTENT_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view holder is built for the item that first used this row view; reuse is only
		// correct because getItemViewType keeps rows of different layouts apart.
		MicroblogInfoExt ti = (MicroblogInfoExt) getItem(position);
		CommonViewHolder viewHolder = null;

		if (convertView == null) {
			// Inflated with a null parent, so the layout attributes on the XML root element are
			// not applied to the row.
			convertView = mInflater.inflate(R.layout.weibo_list_item, null);
			// ti decides which attachment stub is inflated; the holder keeps that layout for every
			// later item bound to this view.
			viewHolder = createViewHolder(convertView, ti);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommonViewHolder) convertView.getTag();
		}

		// A mid of 0 marks a tweet held locally (sending or failed to send), which gets
		// placeholder counters and no like, reply or forward handling.
		if (0 == ti.getMid()) {
			bindDataForLocalTweet(viewHolder, ti);
		} else {
			bindData(viewHolder, ti, false);
		}
		// Runs after either binding path so the praise background and icon always follow the
		// item's current praise count.
		PraiseUtils.setTwBgAndIconByPraiseCount(ti.getObjectCount()
				.getPraise(), viewHolder.viewPraiseBg,
				viewHolder.imgPraiseIcon);
		return convertView;

	}

	/**
	 * When isSource is true the holder belongs to the nested original tweet: only its content and
	 * images are bound and it calls itself no further, so nesting is one level deep.
	 */
	private void bindData(CommonViewHolder viewHolder,
			final MicroblogInfoExt ti, boolean isSource) {

		if (viewHolder != null) {
			if (isSource) {
				handleSourceMicroblog(viewHolder, ti);
			} else {
				// Header and content come first; the read-on suffix below is appended to the
				// content text set here.
				handleMicroblogInfo(viewHolder, ti);
				handleBottomView(viewHolder, ti);
			}

			// Appended after the content text is set; the suffix opens the detail screen for this
			// tweet.
			if (WeiboUtil.isLongWeibo(ti)) {
				viewHolder.txtContent.append(addGoOnRead(ti));
			}

			// imgGridView is null on the top holder of a forward row, so a forward shows images
			// only through the nested holder of its original, which has a grid when the original
			// has images.
			if (UiBusinessHelper.checkHasMicroblogImage(ti) && viewHolder.imgGridView != null) { // 图片微博
				processImageTweet(viewHolder, ti);
			}

			if (!isSource) {
				// sourceViewHolder is only set for forward types, so plain text and image rows
				// skip this.
				if (viewHolder.sourceViewHolder != null) {
					bindData(viewHolder.sourceViewHolder,
							ti.getMicroblogRootExt(), true);
					// The whole nested area opens the original tweet's detail screen, not the
					// forward's.
					viewHolder.nextView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							WeiboActivityUtils.toMicroblogDetailActivity(
									mActivity, ti.getMicroblogRootExt(), false,
									false);

						}
					});
				}
			}
		}
	}

	private void handleMicroblogInfo(CommonViewHolder viewHolder,
			final MicroblogInfoExt ti) {
		// Without a user object this block is skipped, leaving the name, avatar and avatar
		// listener as the row last had them.
		if (ti.getUser() != null) {

			// 名字
			viewHolder.txtName.setText(ti.getUser().getNickname());
			// 头像
			viewHolder.imgAvatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击的不是自己头像
					if (mCurUid != ti.getUid()) {
						WeiboActivityUtils.toTweetProfileActivity(mActivity,
								ti.getUid());
					}
				}
			});
			HeadImageLoader.displayCircleHead(ti.getUser().getUid(),
					viewHolder.imgAvatar);
		}

		// 内容
		viewHolder.txtContent.setText(ti.getContentSS());
		viewHolder.txtContent
				.setMovementMethod(ProTextView.LocalLinkMovementMethod
						.getInstance());

		// Hidden for server tweets because the delete button only applies to local ones and the
		// row view may have been used by a local tweet before.
		viewHolder.txtDel.setVisibility(View.GONE);

		// 时间
		viewHolder.txtTime.setText(WeiboUtil.format2HumanTime(mActivity,
				ti.getLTimestamp()));

		// 来源
		viewHolder.txtFrom.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(ti.getSource())) {
			viewHolder.txtFrom.setText(ti.getSource());
		} else {
			// Cleared rather than left alone so a recycled row does not keep the previous tweet's
			// source.
			viewHolder.txtFrom.setText("");
		}

		// 围观
		if (isShowGlancesNum && ti.getGlanceNum() > 0) {
			viewHolder.txtGlance.setVisibility(View.VISIBLE);
			WeiboUtil.setGlanceView(mActivity, viewHolder.txtGlance,
					ti.getGlanceNum());
		} else {
			viewHolder.txtGlance.setVisibility(View.GONE);
		}
	}

	private void handleBottomView(CommonViewHolder viewHolder,
			final MicroblogInfoExt ti) {
		// 赞
		if (ti.getObjectCount().isPraised()) {
			// Icon 7 marks a tweet the current user has praised, icon 1 one not praised; doLike
			// sets icon 1 on unpraise and an animation on praise.
			viewHolder.ivLike.setImageResource(R.drawable.weibo_btn_like_7);
		} else {
			viewHolder.ivLike.setImageResource(R.drawable.weibo_btn_like_1);
		}

		int likeNum = ti.getObjectCount().getPraise();
		// A count of zero or less shows the action label instead of the number; the same rule
		// applies to replies and forwards.
		if (likeNum > 0) {
			viewHolder.tvLike.setText(String.valueOf(likeNum));
		} else {
			viewHolder.tvLike.setText(R.string.weibo_like);
		}

		// 回复
		int replyNum = ti.getObjectCount().getComment();
		if (replyNum > 0) {
			viewHolder.tvReply.setText(String.valueOf(replyNum));
		} else {
			viewHolder.tvReply.setText(R.string.weibo_comment);
		}

		// 转发
		int reTweetNum = ti.getRetweetNum();
		if (reTweetNum > 0) {
			viewHolder.tvForward.setText(String.valueOf(reTweetNum));
		} else {
			viewHolder.tvForward.setText(R.string.weibo_transmit);
		}

		// One listener per button, but only a click on likeLayout does anything in
		// BtnClickListener.
		viewHolder.likeLayout
				.setOnClickListener(new BtnClickListener(ti, viewHolder));
		viewHolder.replyLayout
				.setOnClickListener(new BtnClickListener(ti, viewHolder));
		viewHolder.forwardLayout
				.setOnClickListener(new BtnClickListener(ti, viewHolder));
	}

	/**
	 * Assumes imgGridView is present, which createViewHolder only makes for image rows and for the
	 * nested source holder.
	 */
	protected void processImageTweet(CommonViewHolder viewHolder,
			MicroblogInfoExt ti) {
		viewHolder.imgGridView.bindImageData(mActivity, ti, false, 0);
		viewHolder.imgGridView.setVisibility(View.VISIBLE);
	}

	private void handleSourceMicroblog(CommonViewHolder viewHolder,
			MicroblogInfoExt ti) {
		// The nested holder never shows a header, and as it always stays a source holder these
		// views are never made visible again.
		viewHolder.imgAvatar.setVisibility(View.GONE);
		viewHolder.txtName.setVisibility(View.GONE);
		viewHolder.txtTime.setVisibility(View.GONE);
		viewHolder.txtFrom.setVisibility(View.GONE);
		// A null original tweet shows the "has lost" text in its place.
		if (ti != null) {
			viewHolder.txtContent.setText(ti.getContentSS());
		} else {
			viewHolder.txtContent.setText(mTweetDelTip);
		}
		viewHolder.txtContent
				.setMovementMethod(ProTextView.LocalLinkMovementMethod
						.getInstance());
	}

	private void bindDataForLocalTweet(CommonViewHolder viewHolder,
			final MicroblogInfoExt ti) {
		// A local tweet is always shown with the current user's avatar and profile link, whatever
		// uid the tweet holds.
		long uid = GlobalSetting.getUid();
		

		// 头像
		HeadImageLoader.displayCircleHead(uid, viewHolder.imgAvatar);
		viewHolder.imgAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WeiboActivityUtils.toTweetProfileActivity(mActivity,
						GlobalSetting.getUid());
			}
		});

		// 姓名
		viewHolder.txtName.setText(ti.getUser().getNickname());
		// 内容
		viewHolder.txtContent.setText(ti.getContentSS());
		viewHolder.txtContent
				.setMovementMethod(ProTextView.LocalLinkMovementMethod
						.getInstance());

		// 图片
		ArrayList<String> sourceImageUrls = new ArrayList<String>();
		if (UiBusinessHelper.checkHasMicroblogImage(ti)) {
			viewHolder.imgGridView.setVisibility(View.VISIBLE);
			sourceImageUrls.addAll(viewHolder.imgGridView.bindImageData(
					mActivity, ti, false, 0));
		}

		// txtTime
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
					// initDelTweetDlg must run first because it assigns mDelTweetDlg; each tap
					// builds a new dialog for this row's tweet.
					initDelTweetDlg(ti);
					mDelTweetDlg.show();
				}
			});
		} else {
			viewHolder.txtTime.setText(mActivity
					.getString(R.string.weibo_is_posing_tweet));
			viewHolder.txtDel.setVisibility(View.GONE);
		}

		viewHolder.txtFrom.setVisibility(View.GONE);
		viewHolder.txtGlance.setVisibility(View.GONE);

		// Fixed placeholders, the unpraised icon and the plain labels, because a local tweet has
		// no counts yet.
		viewHolder.ivLike.setImageResource(R.drawable.weibo_btn_like_1);
		viewHolder.tvLike.setText(R.string.weibo_like);
		viewHolder.tvReply.setText(R.string.weibo_comment);
		viewHolder.tvForward.setText(R.string.weibo_transmit);

		// Listeners are removed so a recycled row cannot like, reply or forward a tweet that is
		// not on the server yet.
		viewHolder.forwardLayout.setOnClickListener(null);
		viewHolder.replyLayout.setOnClickListener(null);
		viewHolder.likeLayout.setOnClickListener(null);

		// A local forward binds its original the same way bindData does for server tweets.
		if (viewHolder.sourceViewHolder != null) {
			bindData(viewHolder.sourceViewHolder, ti.getMicroblogRootExt(),
					true);
			viewHolder.nextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					WeiboActivityUtils.toMicroblogDetailActivity(mActivity,
							ti.getMicroblogRootExt(), false, false);
				}
			});
		}
	}

	public List<MicroblogInfoExt> getMicroblogData() {
		return mMicroblogList;
	}

	/**
	 * A null list is ignored and keeps the current data.
	 */
	public void setMicroblogData(List<MicroblogInfoExt> list) {
		if (list != null) {
			mMicroblogList = list;
		}
	}

	public void addMicroblogList(List<MicroblogInfoExt> list) {
		// Appends in order and keeps duplicates; a null argument is ignored.
		if ((mMicroblogList != null) && (list != null)) {
			mMicroblogList.addAll(list);
		}
	}

	public void clearData() {
		if (mMicroblogList != null) {
			// Empties the list object in place, so a list handed in through setMicroblogData is
			// emptied for its owner as well.
			mMicroblogList.clear();
		}
	}

	public Object getLastMicroblogItem() {
		// Null when the list is empty, else the last item.
		return mMicroblogList.size() > 0 ? mMicroblogList.get(mMicroblogList
				.size() - 1) : null;
	}

	/**
	 * A new listener is made per button at every server-tweet bind, so the tweet and holder it
	 * holds are those last bound to the row.
	 */
	private class BtnClickListener implements OnClickListener {
		private MicroblogInfoExt mTweet;
		private CommonViewHolder mViewHolder;

		public BtnClickListener(MicroblogInfoExt tweet,
				CommonViewHolder viewHolder) {
			this.mTweet = tweet;
			this.mViewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// A null tweet turns every button click into a no-op.
			if (mTweet == null) {
				return;
			}
			if (viewId == R.id.likeLayout) {
				doLike(mTweet, mViewHolder);
			}
		}

	}

	/**
	 * Null until the first like; afterwards the last task started in doLike or handed back through
	 * mHandler.
	 */
	private LikeAsyncTask mLikeTask;
	/**
	 * Receives the LikeAsyncTask in msg.obj and stores it as mLikeTask, so the running check in
	 * doLike reads whatever task was last sent here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLikeTask = (LikeAsyncTask) msg.obj;
		}
	};

	/**
	 * Toggles like state locally and updates the view before the request. Example: praised with
	 * count 5 becomes unpraised with 4 and actionType 1; unpraised with 0 becomes praised with 1
	 * and actionType 0.
	 */
	private void doLike(MicroblogInfoExt tweet, CommonViewHolder viewHolder) {
		CmtIrtObjectCounter counter = tweet.getObjectCount();
		// Kept so the toast below can compare the count before and after this click.
		int oldPraiseCnt = counter.getPraise();
		int actionType;
		ImageView v = viewHolder.ivLike;
		if (counter.isPraised()) {
			counter.setPraised(false);
			v.setImageResource(R.drawable.weibo_btn_like_1);
			// Decrements with no lower bound: praised with a count of 0 gives -1, and the label is
			// shown because -1 is not above 0.
			counter.setPraise(counter.getPraise() - 1);
			int likeNum = counter.getPraise();
			if (likeNum > 0) {
				viewHolder.tvLike.setText(String.valueOf(likeNum));
			} else {
				viewHolder.tvLike.setText(R.string.weibo_like);
			}
			actionType = 1;
		} else {
			counter.setPraised(true);
			AnimationDrawable mAnimationDrawable = (AnimationDrawable) mActivity
					.getResources().getDrawable(R.drawable.weibo_btn_like_gif);
			// The animated icon is started right after it is set, so it plays on each like tap.
			v.setImageDrawable(mAnimationDrawable);
			mAnimationDrawable.start();

			counter.setPraise(counter.getPraise() + 1);
			viewHolder.tvLike.setText(String.valueOf(counter.getPraise()));
			actionType = 0;
		}

		// 显示自己顶的次数
		PraiseUtils.setTwBgAndIconByPraiseCount(counter.getPraise(),
				viewHolder.viewPraiseBg, viewHolder.imgPraiseIcon);
		PraiseUtils.showToastAfterPraise(mActivity, oldPraiseCnt,
				counter.getPraise());

		// 点赞
		if (mLikeTask == null
				|| mLikeTask.getStatus() != AsyncTask.Status.RUNNING) {
			mLikeTask = new LikeAsyncTask(tweet, actionType, mActivity,
					mHandler);
			// Runs with no execute parameters; the tweet, action type and handler travel in the
			// constructor.
			WbAsyncTask.executeOnExecutor(mLikeTask, new Void[0]);
		}
	}

	/**
	 * Finds the tweet whose id equals the intent's "tweet_id", applies the intent's data to it and
	 * redraws; an unknown id does nothing.
	 */
	public void refreshMicroblogInfo(Intent intent) {
		// The intent carries the tweet id as a string under "tweet_id".
		String id = intent.getStringExtra("tweet_id");
		MicroblogInfoExt ti = null;
		// Linear scan; only the first tweet with a matching id is updated, so a duplicate further
		// down keeps its old data.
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
	 * A forward is classed by its original tweet: an original with images gives
	 * FORWARD_WITH_IMAGE, otherwise FORWARD_WITH_TEXT. A null tweet counts as text.
	 */
	protected int getItemViewType(MicroblogInfoExt tweet) {
		int viewType = CONTENT_TYPE_TEXT;

		if (tweet != null) {
			// The forward checks come first, so a forward is classed by its original even when the
			// forward itself has images.
			if (tweet.getMicroblogRootExt() != null
					&& UiBusinessHelper
							.checkHasMicroblogImage(tweet
									.getMicroblogRootExt())) {
				viewType = CONTENT_TYPE_FORWARD_WITH_IMAGE;

			} else if (tweet.getMicroblogRootExt() != null) {
				viewType = CONTENT_TYPE_FORWARD_WITH_TEXT;
			} else if (UiBusinessHelper.checkHasMicroblogImage(tweet)) {
				viewType = CONTENT_TYPE_IMAGE;
			} else {
				viewType = CONTENT_TYPE_TEXT;
			}
		}
		return viewType;
	}

	private CommonViewHolder createViewHolder(View view, MicroblogInfoExt tweet) {
		CommonViewHolder viewHolder = new CommonViewHolder();
		viewHolder.viewPraiseBg = view.findViewById(R.id.vpraisebg);
		viewHolder.imgPraiseIcon = (ImageView) view
				.findViewById(R.id.ivpraiseicon);
		viewHolder.imgAvatar = (ImageView) view.findViewById(R.id.avatar);
		viewHolder.txtName = (TextView) view.findViewById(R.id.name);
		viewHolder.txtTime = (TextView) view.findViewById(R.id.time);
		viewHolder.txtDel = (TextView) view.findViewById(R.id.delete_local_tweet);
		// Hidden from the start; only a failed local tweet shows it.
		viewHolder.txtDel.setVisibility(View.GONE);
		viewHolder.txtFrom = (TextView) view.findViewById(R.id.from_where);
		viewHolder.txtContent = (ProTextView) view.findViewById(R.id.content);
		viewHolder.txtGlance = (TextView) view.findViewById(R.id.glance_num);

		// The attachment stub is inflated only for image rows; forward rows inflate the retweet
		// stub and build a nested holder for the original tweet.
		ViewStub stubAttachment = (ViewStub) view.findViewById(R.id.attachment);
		int type = getItemViewType(tweet);
		if (type == CONTENT_TYPE_IMAGE) {
			stubAttachment.setLayoutResource(R.layout.weibo_image_stub);
			// A ViewStub can be inflated only once, which is why the attachment layout stays fixed
			// for the life of the row view.
			View imageStub = stubAttachment.inflate();
			viewHolder.imgGridView = (WrapContentGridView) imageStub
					.findViewById(R.id.img_grid_view);
		} else if (type == CONTENT_TYPE_FORWARD_WITH_TEXT
				|| type == CONTENT_TYPE_FORWARD_WITH_IMAGE) {
			ViewStub sourceStub = (ViewStub) view.findViewById(R.id.retweet);
			// nextView is the inflated retweet area; the nested holder looks up its views inside
			// it, and taps on it open the original.
			viewHolder.nextView = sourceStub.inflate();
			viewHolder.nextView.setBackgroundResource(R.drawable.weibo_retweet_bg);
			// Recursion ends because getItemViewType of the original tweet, whose own original is
			// normally null, gives a non-forward type.
			CommonViewHolder sourceViewHolder = createViewHolder(viewHolder.nextView,
					tweet.getMicroblogRootExt());
			viewHolder.sourceViewHolder=sourceViewHolder;
		}

		// These are looked up in the view passed in: the whole row for the top holder, nextView
		// for the nested one.
		viewHolder.tvLike = (TextView) view.findViewById(R.id.like_count);
		viewHolder.ivLike = (ImageView) view.findViewById(R.id.ivPraise);
		viewHolder.likeLayout = (LinearLayout) view
				.findViewById(R.id.likeLayout);

		viewHolder.tvReply = (TextView) view.findViewById(R.id.reply_count);
		viewHolder.replyLayout = (LinearLayout) view
				.findViewById(R.id.replyLayout);

		viewHolder.tvForward = (TextView) view.findViewById(R.id.retweet_count);
		viewHolder.forwardLayout = (LinearLayout) view
				.findViewById(R.id.forwardLayout);

		viewHolder.vBottomSeperator1 = view
				.findViewById(R.id.v_bottom_seperator1);


		return viewHolder;
	}

	private AlertDialog mDelTweetDlg;

	/**
	 * Builds a fresh dialog each time; confirming broadcasts deletion keyed by the tweet's local
	 * creation time.
	 */
	public void initDelTweetDlg(final MicroblogInfoExt tweet) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getString(R.string.weibo_delete_local_tweet));
		builder.setPositiveButton(R.string.weibo_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a broadcast is sent; the tweet is not removed from this adapter's
						// list here.
						BroadcastHelper.sendDelLocalMicroblogBroadcast(
								mActivity, tweet.getLocalCreateAt());
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(R.string.weibo_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Stored for the caller to show; building the dialog does not display it.
		mDelTweetDlg = builder.create();
	}

	/**
	 * Returns the read-on label as one clickable span over the whole text; bindData appends it to
	 * a long tweet's content, so a tap opens that tweet's detail screen.
	 */
	protected SpannableString addGoOnRead(final MicroblogInfoExt tweet) {
		String text = mActivity.getResources().getString(
				R.string.weibo_go_on_read);
		SpannableString spannableString = new SpannableString(text);

		spannableString.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Keeps the link colour from the default drawing but drops its underline.
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				WeiboActivityUtils.toMicroblogDetailActivity(mActivity, tweet,
						false, false);
			}
		}, 0, text.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Fits a size into a 240 limit on the long side and 70 on the short side, keeping aspect where
	 * the ratio allows. Example: 100x480 gives 50x240; 100x1000, with a ratio above 240/70, gives
	 * 70x240. Sizes within 240 both ways are returned unchanged.
	 */
	public int[] resizerImageview(int width, int height) {
		// Despite the names, 70 limits the shorter side of the result and 240 the longer side.
		int max_width = 70;
		int max_height = 240;
		int[] result = { width, height };
		// 240/70 is about 3.43; a side ratio above it cannot be scaled to fit both limits, so such
		// sizes are clamped to 70 by 240.
		float aspect = (float) max_height / max_width;
		float heightToWidth = (float) height / width;
		float widthToHeight = (float) width / height;
		// Nothing changes unless a side exceeds 240; for example 200x50 is returned as it is.
		if (width > max_height || height > max_height) {
			// Equal sides take the width branch: 300x300 has a ratio of 1 and becomes 240x240.
			if (height > width) {
				if (heightToWidth < aspect) {
					// Integer math truncates: 100x480 gives 240*100/480 = 50, so 50x240.
					result[0] = max_height * width / height;
					result[1] = max_height;
				} else {
					result[1] = max_height;
					result[0] = max_width;
				}
			} else if (widthToHeight < aspect) {
				// Mirror of the tall case: 480x100 gives height 240*100/480 = 50 and width 240.
				result[1] = max_height * height / width;
				result[0] = max_height;
			} else {
				// Too wide to keep the ratio: 1000x100 has ratio 10, above 3.43, so it becomes
				// 240x70.
				result[1] = max_width;
				result[0] = max_height;
			}
		}

		return result;
	}
}
