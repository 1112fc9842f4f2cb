/*
 * Shows a post's pictures in a pager, with a delete button and position counter for local images
 * or save and like buttons for a post. initTweetValue runs before super.onCreate so that
 * imageList, position, isLocalUri and displayImageOpt are set before the parent
 * ViewImageActivity's onCreate runs. initEvent runs after it and adds the bottom bar to
 * rel_image_bottom. It also wires viewPager. Deletions and like taps only set flags and change
 * local state; finish turns these into a RESULT_OK Intent, and doLike also starts a LikeAsyncTask
 * and sends a broadcast.
 */
package com.nd.android.homepage.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.homepage.HomePageGlobalSetting;
import com.nd.android.homepage.R;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.homepage.bean.MicroblogInfoExt;
import com.nd.android.homepage.task.LikeAsyncTask;
import com.nd.android.homepage.task.SaveTweetImageTask;
import com.nd.android.homepage.task.WbAsyncTask;
import com.nd.android.homepage.utils.common.PraiseUtils;
import com.nd.android.homepage.utils.weibo.BroadcastHelper;
import com.nd.android.homepage.utils.homepage.UiBusinessHelper;
import com.nd.android.sdp.im.common.lib.pictureviewer.PhotoViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 
 * @describe 点击微博图片产生
 */
public class MicroblogViewImageActivity extends ViewImageActivity implements View.OnClickListener {
	public static final String IS_DEL = "IS_DEL";

	private Dialog mDelDialog;
	/**
	 * Stays null when the Intent carries only "urls"; in that case, with isLocalUri true,
	 * initEvent shows the delete controls instead of save and like.
	 */
	private MicroblogInfoExt mTopicInfo = null;
	/**
	 * Set by a confirmed delete and by any tap on the like button; finish reads both flags and
	 * clears them.
	 */
	private boolean mIsDel = false;
	private boolean mIsLike = false;

	private LikeAsyncTask mLikeTask;

	private ImageButton mImgDelBtn = null;
	private TextView mImgIndexTv = null;
	private ImageButton mImgSaveBtn = null;
	private Button mPraiseBtn = null;


	@Override
	protected void onCreate(Bundle bundle) {
		// The order matters: the fields must be filled before the base onCreate and the views must
		// exist before initEvent.
		initTweetValue(bundle);
		super.onCreate(bundle);
		initEvent();
	}

	protected void initTweetValue(Bundle savedState) {
		// 如果是第一次创建，savedState为null。只有系统回收后再恢复才有该值
		if (savedState != null && savedState.containsKey("ImageList")) {
			mTopicInfo = (MicroblogInfoExt) savedState.getSerializable("topicinfo");
			mIsDel = savedState.getBoolean(IS_DEL);
			mIsLike = savedState.getBoolean("is_like");
		} else {
			boolean hasTopic = getIntent().hasExtra("topicinfo");
			if (hasTopic) {
				mTopicInfo = (MicroblogInfoExt) getIntent().getSerializableExtra("topicinfo");
				// A post with mid 0 or lower counts as local, as does a launch with no post at
				// all.
				isLocalUri = mTopicInfo.getMid() > 0 ? false : true;
			} else {
				isLocalUri = true;
			}

			ArrayList<String> urlSources = getIntent().getStringArrayListExtra("urls");

			// 要显示的第几张图片索引
			position = getIntent().getIntExtra("position", 0);
			imageList = new ArrayList<>();
			// 只要是从网络接口获取到的微博发送到此界面的图片，最终都是从网络获取显示需要的图片，包括本地和网络
			if (mTopicInfo != null && mTopicInfo.getMid() > 0 && UiBusinessHelper.checkHasMicroblogImage(mTopicInfo)) {
				ArrayList<MicroblogImage> imgList = mTopicInfo.getMicroblogImages();
				int size = imgList.size();
				for (int i = 0; i < size; i++) {
					MicroblogImage microblogImage = imgList.get(i);
					imageList.add(microblogImage);
				}
			} else {
				for (int i = 0; i < urlSources.size(); i++) {
					MicroblogImage microblogImage = new MicroblogImage();
					microblogImage.setImageOriginal(urlSources.get(i));
					microblogImage.setImageThumb(microblogImage.getImageOriginal());
					imageList.add(microblogImage);
				}
			}
		}
		displayImageOpt = HomePageGlobalSetting.getHpNoCacheOpt(this);
	}

	/**
	 * 
	 * @Description 初始化功能按钮
	 * 
	 */
	public void initEvent() {
		LayoutInflater inflater = getLayoutInflater();
		RelativeLayout tweet_rel = (RelativeLayout) inflater.inflate(R.layout.hp_tweet_flow_image_activity, null);
		rel_image_bottom.addView(tweet_rel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// When isLocalUri is true but a post is present, the else branch runs, and setPraiseNum
		// there needs mTopicInfo to be non-null.
		if (isLocalUri && mTopicInfo == null) {
			mImgDelBtn = (ImageButton) tweet_rel.findViewById(R.id.img_delete);
			mImgDelBtn.setVisibility(View.VISIBLE);
			mImgDelBtn.setOnClickListener(this);

			mImgIndexTv = (TextView) tweet_rel.findViewById(R.id.img_index);
			// The counter is 1-based, e.g. position 0 of three images shows "1/3".
			mImgIndexTv.setText((position + 1) + "/" + imageList.size());
			mImgIndexTv.setVisibility(View.VISIBLE);
		} else {
			mImgSaveBtn = (ImageButton) tweet_rel.findViewById(R.id.save_pic);
			mImgSaveBtn.setVisibility(View.VISIBLE);
			mImgSaveBtn.setOnClickListener(this);

			mPraiseBtn = (Button) tweet_rel.findViewById(R.id.praise_num);
			mPraiseBtn.setVisibility(View.VISIBLE);
			setPraiseNum();
			mPraiseBtn.setOnClickListener(this);
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageSelected(int position) {
				// Keeping position in step with the visible page is what lets the delete dialog
				// remove the image that is shown.
				MicroblogViewImageActivity.this.position = position;
				if (mImgIndexTv != null) {
					mImgIndexTv.setText((MicroblogViewImageActivity.this.position + 1) + "/" + imageList.size());
				}
			}
		});
		viewPager.setOnPhotoViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			public void onViewTap(View paramView, float arg1, float arg2) {
				MicroblogViewImageActivity.this.finish();
			}
		});
		viewPager.setOnPhotoLongClickListener(PhotoViewPager
				.getJumpWebViewLongClickListener(viewPager));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flags are saved so that a change made before the activity was recreated is still
		// reported by finish.
		if (mTopicInfo != null) {
			outState.putSerializable("topicinfo", mTopicInfo);
		}
		outState.putBoolean(IS_DEL, mIsDel);
		outState.putBoolean("is_like", mIsLike);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		// A result is set only when something changed; for example, deleting one of three images
		// returns the two remaining original URLs under "RESULT_SELECTED_IMG".
		if (mIsDel || mIsLike) {
			Intent intent = new Intent();
			if (mIsDel) {
				ArrayList<String> urlList = new ArrayList<>();
				for (int i = 0; i < imageList.size(); i++) {
					MicroblogImage microblogImage = imageList.get(i);
					urlList.add(microblogImage.getImageOriginal());
				}
				intent.putStringArrayListExtra("RESULT_SELECTED_IMG", urlList);
				mIsDel = false;
			}
			if (mIsLike) {
				intent.putExtra("is_like", isTweetLike());
				mIsLike = false;
			}
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		long id = v.getId();
		if (R.id.img_delete == id) {
			// The dialog is built once and reused; its buttons read position and imageList at
			// click time, not at build time.
			if (mDelDialog == null) {
				mDelDialog = new AlertDialog.Builder(this).setTitle(R.string.weibo_prompt_title)
						.setMessage(R.string.weibo_sure_delete_picture)
						.setPositiveButton(R.string.weibo_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int arg1) {
								mDelDialog.dismiss();
								mIsDel = true;
								// The image is captured before removal because its URL is needed
								// to drop the page from the pager.
								MicroblogImage microblogImage = imageList.get(position);

								imageList.remove(position);
								// Removing the last image closes the activity, and finish then
								// returns an empty URL list.
								if (imageList.isEmpty()) {
									MicroblogViewImageActivity.this.finish();
								} else {
									if (isLocalUri) {
										// 本地图片需带上file://前缀
										viewPager.removePictureFromView("file://" + microblogImage.getImageOriginal());
									} else {
										viewPager.removePictureFromView(microblogImage.getImageOriginal());
									}
									// Clamps position after removing the last page, e.g. deleting
									// at position 2 of 3 leaves size 2 and position 1, shown as
									// "2/2".
									position = position > (imageList.size() - 1) ? (imageList.size() - 1) : position;
									mImgIndexTv.setText((position + 1) + "/" + imageList.size());
								}
							}
						}).setNegativeButton(R.string.weibo_cancel, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int arg1) {
								mDelDialog.dismiss();
							}
						}).create();
			}
			if (mDelDialog != null && !mDelDialog.isShowing()) {
				mDelDialog.show();
			}
		} else if (R.id.save_pic == id) {
			viewPager.saveCurrentPhoto();
		} else if (R.id.praise_num == id) {
			// Set on every tap, even when two taps cancel out; finish reports the current state
			// from isTweetLike rather than the number of taps.
			mIsLike = true;
			doLike(v);
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param imgUrl
	 *            图像地址
	 */
	private void doSave(String imgUrl, String fileType) {
		// Runs SaveTweetImageTask through WbAsyncTask's executor with the no-cache display
		// options.
		WbAsyncTask.executeOnExecutor(new SaveTweetImageTask(imgUrl, fileType, this,
						HomePageGlobalSetting.getHpNoCacheOpt(this)));
	}

	private void doLike(View view) {
		int code = 0;
		// The count is toggled in memory before the server call; for example, praised with 5
		// becomes not praised with 4 and code 1, while the reverse gives code 0.
		int praisenum = mTopicInfo.getObjectCount().getPraise();// 原始点赞数
		if (mTopicInfo.getObjectCount().isPraised()) {
			code = 1;
			mTopicInfo.getObjectCount().setPraised(false);
			mTopicInfo.getObjectCount().setPraise(praisenum - 1);
		} else {
			code = 0;
			mTopicInfo.getObjectCount().setPraised(true);
			mTopicInfo.getObjectCount().setPraise(praisenum + 1);
		}
		setPraiseNum();
		PraiseUtils.showToastAfterPraise(this, praisenum, mTopicInfo.getObjectCount().getPraise());
		// A new task starts only when none is running, so taps during a running request change the
		// local state and the broadcast but start no second request.
		if (mLikeTask == null || mLikeTask.getStatus() != AsyncTask.Status.RUNNING) {
			// mHandler goes to the task so that it can post back the instance to keep in
			// mLikeTask.
			mLikeTask = new LikeAsyncTask(mTopicInfo, code, this, mHandler);
			WbAsyncTask.executeOnExecutor(mLikeTask);
		}
		BroadcastHelper.sendRefreshMicroblogLikeBroadcast(this, mTopicInfo.getId(), mTopicInfo.getObjectCount()
				.isPraised());
	}	

	/**
	 * 设置点赞数及图标
	 */
	public void setPraiseNum() {
		//已点赞
		if (mTopicInfo.getObjectCount().isPraised()) {
			mPraiseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hp_praise_press, 0, 0, 0);
		} else {
			mPraiseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hp_praise_normal, 0, 0, 0);
		}
		mPraiseBtn.setText(String.valueOf(mTopicInfo.getObjectCount().getPraise()));
	}

	/**
	 * 获取是否已点赞
	 * 
	 */
	public boolean isTweetLike() {
		// Returns false when there is no post.
		return mTopicInfo != null ? mTopicInfo.getObjectCount().isPraised() : false;
	}

	/**
	 * Created on the main thread with the activity; it replaces mLikeTask with whatever task
	 * instance arrives in msg.obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 保存回传的点赞任务
			mLikeTask = (LikeAsyncTask) msg.obj;
		}
	};
}
