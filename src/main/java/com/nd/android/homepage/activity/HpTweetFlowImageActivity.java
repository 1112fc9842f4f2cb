/*
 * Extends the image viewer with a bottom bar for a post's pictures. Before the base onCreate runs,
 * initTweetValue builds the image list from the passed post or URL list, so the base keeps it
 * instead of reading the intent. After that, initEvent adds the bar and listeners. Local pictures
 * with no post get a delete button and a page counter; other cases get a save button and a like
 * button. Deletions and like changes are only flagged while the viewer is open, and finish writes
 * them into the result.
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
 * <p>
 * Title: HpTweetFlowImageActivity
 * <p>
 * Description: 动态图片缩放浏览，放大、缩略
 * <p>
 *
 */
public class HpTweetFlowImageActivity extends HpFlowImageActivity implements
        View.OnClickListener {

    /**
     * Bundle key for the deleted flag; the like flag uses the literal "is_like".
     */
    public static final String IS_DEL = "IS_DEL";

    private Dialog mDelDialog;
    private LikeAsyncTask mLikeTask;

    private MicroblogInfoExt mTopicInfo = null;
    private boolean mIsDel = false;// 是否删除
    private boolean mIsLike = false;// 是否点赞
    private ImageButton mImgDelBtn = null;// 删除按钮
    private TextView mImgIndexTv = null;// 图片序列
    private ImageButton mImgSaveBtn = null;// 保存
    private Button mPraiseBtn = null;// 点赞


    /**
     * Runs on the thread that built the activity. A message's obj replaces mLikeTask, which doLike
     * checks before starting another request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 返回对象给mLikeTask赋值
            mLikeTask = (LikeAsyncTask) msg.obj;
        }
    };


    /**
     * Order matters here. The values must be set before super.onCreate so that the base initValue
     * finds imageList filled and the pager gets its URLs. initEvent must come after, once the
     * pager and bottom bar exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化值
        initTweetValue(savedInstanceState);
        // BaseActivity处理
        super.onCreate(savedInstanceState);
        // 初始化事件
        initEvent();
    }

    /**
     * 获取传过来的参数
     *
     * @param savedInstanceState
     */
    protected void initTweetValue(Bundle savedInstanceState) {
        // A fresh start, or a saved state without the image list, takes its data from the intent.
        // Otherwise the base restores the list, page and local flag, and only this class's own
        // fields are read here.
        if (savedInstanceState == null || !savedInstanceState.containsKey(IMAGE_LIST)) { // 如果不是恢复，则传递过来的数据
            boolean hasTopic = getIntent().hasExtra("topicinfo");
            if (hasTopic) {
                mTopicInfo = (MicroblogInfoExt) getIntent().getSerializableExtra(
                        "topicinfo");
                // A post with a mid of zero or less marks the pictures as local paths; with no
                // post at all they are always local.
                isLocalUri = (mTopicInfo.getMid() <= 0);
            } else {
                isLocalUri = true;
            }
			ArrayList<String> urlSources = getIntent().getStringArrayListExtra("urls");
            position = getIntent().getIntExtra("position", 0);
            imageList = new ArrayList<MicroblogImage>();
            // 处理图片
            if (mTopicInfo != null && mTopicInfo.getMid() > 0 && UiBusinessHelper.checkHasMicroblogImage(mTopicInfo)) { // 根据mid/如果有图片列表/那么就使用图片列表
                ArrayList<MicroblogImage> imageList1 = mTopicInfo.getMicroblogImages();
                int size = imageList1.size();
                for (int i = 0; i < size; i++) {
                    MicroblogImage img = imageList1.get(i);
                    imageList.add(img);
                }
            } else { // 否则使用传入的图片地址列表
				for(int i=0; i< urlSources.size(); i++) {
                	MicroblogImage img = new MicroblogImage();
                	img.setImageOriginal(urlSources.get(i));
                	img.setImageThumb(img.getImageOriginal());
                	imageList.add(img);
				}
            }
        } else { // 如果是恢复的
            // On restore, only the post and the two pending flags are read here.
            mTopicInfo = (MicroblogInfoExt) savedInstanceState.getSerializable("topicinfo");
            mIsDel = savedInstanceState.getBoolean(IS_DEL);
            mIsLike = savedInstanceState.getBoolean("is_like");
        }

        displayImageOpt = HomePageGlobalSetting.getHpNoCacheOpt(this);

    }

    public void initEvent() {

        LayoutInflater inflater = getLayoutInflater();

        RelativeLayout tweet_rel = (RelativeLayout) inflater.inflate(
                R.layout.hp_tweet_flow_image_activity, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the bar spans the bottom
        // area.
        rel_image_bottom.addView(tweet_rel, new ViewGroup.LayoutParams(-1, -2));

        // Delete mode needs local pictures and no post. The other branch always has a post,
        // because the local flag is false only when a post was passed, and setPraiseNum depends on
        // that.
        if (isLocalUri && mTopicInfo == null) {
            // 设置删除按钮
            mImgDelBtn = (ImageButton) tweet_rel
                    .findViewById(R.id.img_delete);
            mImgDelBtn.setVisibility(View.VISIBLE);
            mImgDelBtn.setOnClickListener(this);

            // 设置文字
            mImgIndexTv = (TextView) tweet_rel
                    .findViewById(R.id.img_index);
            // The counter is one-based: position 0 of 3 images shows "1/3".
            mImgIndexTv.setText((position + 1) + "/" + imageList.size());
            mImgIndexTv.setVisibility(View.VISIBLE);
        } else {
            // 设置保存按钮
            mImgSaveBtn = (ImageButton) tweet_rel
                    .findViewById(R.id.save_pic);
            mImgSaveBtn.setVisibility(View.VISIBLE);
            mImgSaveBtn.setOnClickListener(this);

            // 点赞
            mPraiseBtn = (Button) tweet_rel
                    .findViewById(R.id.praise_num);
            mPraiseBtn.setVisibility(View.VISIBLE);
            setPraiseNum();
            mPraiseBtn.setOnClickListener(this);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Keeping position current matters because delete removes imageList.get(position).
                position = pos;
                if (mImgIndexTv != null) {
                    mImgIndexTv.setText((position + 1) + "/"
                            + imageList.size());
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });

        this.viewPager
                .setOnPhotoViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        // A single tap on a photo closes the viewer, which also delivers any
                        // pending result through finish.
                        finish();
                    }
                });

        this.viewPager.setOnPhotoLongClickListener(PhotoViewPager.getJumpWebViewLongClickListener(viewPager));

    }

    /**
     * 保存数据到Bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The base already saved the list, page and local flag. The post is written only when
        // present, and it reads back as null otherwise.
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
        // A result is set only if something changed; with neither flag set, no intent is attached
        // here.
        if (mIsDel || mIsLike) {
            Intent intent = new Intent();
            if (mIsDel) {
                // Remaining pictures are returned by their stored original value, without the file
                // prefix the pager uses.
                ArrayList<String> urls = new ArrayList<String>();
                for (int i = 0; i < imageList.size(); i++) {
                    MicroblogImage microblogImg = imageList.get(i);
                    urls.add(microblogImg.getImageOriginal());
                }

                intent.putStringArrayListExtra("RESULT_SELECTED_IMG",
                        urls);
                // Flags are cleared once written, so a later finish call does not rebuild the
                // intent.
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
        int resId = v.getId();
        if (R.id.img_delete == resId) {// 删除
            // The dialog is built once and reused on later taps.
            if (mDelDialog == null) {
                mDelDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.weibo_prompt_title)
                        .setMessage(R.string.weibo_sure_delete_picture)
                        .setPositiveButton(R.string.weibo_confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        mDelDialog.dismiss();
                                        mIsDel = true;
                                        // Removes the picture at the current page. An emptied list
                                        // closes the viewer at once, and finish then returns an
                                        // empty URL list.
                                        MicroblogImage microblogImg = imageList.get(position);
                                        imageList.remove(position);
                                        if (imageList.isEmpty()) {
                                            finish();
                                        } else {
                                            // Pager entries carry the file prefix for local
                                            // pictures, so the same string must be built to match
                                            // the entry being removed.
                                            if (isLocalUri) {
                                                viewPager.removePictureFromView("file://"+microblogImg.getImageOriginal());
                                            } else {
                                                viewPager.removePictureFromView(microblogImg.getImageOriginal());
                                            }
                                            // Clamps the page after removal. Deleting index 2 of 3
                                            // leaves size 2, so position becomes 1 and the counter
                                            // shows "2/2". Deleting index 0 of 3 keeps position 0
                                            // and shows "1/2".
                                            position = position > (imageList.size() -1) ? (imageList.size() -1) : position;
                                            mImgIndexTv.setText(((position + 1) + "/"+ imageList.size()));
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.weibo_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        mDelDialog.dismiss();
                                    }
                                }).create();
            }
            if (mDelDialog != null && !mDelDialog.isShowing()) {
                mDelDialog.show();
            }
        } else if (R.id.save_pic == resId) {
            /* 保存图片 */
            viewPager.saveCurrentPhoto();
        } else if (R.id.praise_num == resId) {
            // Any tap sets the flag, even one that undoes an earlier like, so finish reports the
            // final state via isTweetLike.
            mIsLike = true;
            doLike(v);
        }
    }

    private void doSave(String url, String path) {
        SaveTweetImageTask saveTask = new SaveTweetImageTask(
                url, path, this,
                HomePageGlobalSetting.getHpNoCacheOpt(this));
        // 使用线程Pool
        WbAsyncTask.executeOnExecutor(saveTask, new String[0]);
    }


    /**
     * <p>
     * Title: doLike
     * <p>
     * Description: 喜欢
     *
     * <p>
     */
    private void doLike(View view) {
        // actionType 0 asks to like and 1 to cancel. For example, a count of 5 that is not yet
        // praised becomes praised with 6 and type 0.
        int actionType = 0;
        // The count and flag are changed on the post object first. The button, toast and broadcast
        // therefore all see the new state before the request runs.
        int orgLikeNum = mTopicInfo.getObjectCount().getPraise();

        //如果已经赞了就取消赞，否则添加赞
        if (mTopicInfo.getObjectCount().isPraised()) {
            mTopicInfo.getObjectCount().setPraised(false);
            int nextLikeNum = orgLikeNum - 1;
            mTopicInfo.getObjectCount().setPraise(nextLikeNum);
            actionType = 1; // 取消赞
        } else {
            mTopicInfo.getObjectCount().setPraised(true);
            int nextLikeNum = orgLikeNum + 1;
            mTopicInfo.getObjectCount().setPraise(nextLikeNum);
            actionType = 0; // 赞
        }
        // 显示喜欢的数
        setPraiseNum();
        PraiseUtils.showToastAfterPraise(this, orgLikeNum, mTopicInfo.getObjectCount().getPraise());

        //当任务没启动或者已经停止
        if (mLikeTask == null
                || mLikeTask.getStatus() != AsyncTask.Status.RUNNING) {
            // A new request starts only when none is running. A tap during a running request still
            // changes the local state and sends the broadcast, but sends no new request.
            mLikeTask = new LikeAsyncTask(mTopicInfo,
                    actionType, this, mHandler);
            WbAsyncTask.executeOnExecutor(mLikeTask, new Void[0]);
        }

        //发送 赞/取消赞 广播
        BroadcastHelper.sendRefreshMicroblogLikeBroadcast(this, mTopicInfo.getId(), mTopicInfo.getObjectCount().isPraised());

    }

    /**
     * <p>
     * Title: setPraiseNum
     * <p>
     * Description: 设置赞的数量
     *
     * <p> void
     */
    public void setPraiseNum() {
        //如果赞则高亮显示，否则灰色显示
        if (mTopicInfo.getObjectCount().isPraised()) {
            // This needs both the praise button and a post, so it is only reached in the
            // non-delete mode.
            mPraiseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hp_praise_press, 0, 0, 0);
        } else {
            mPraiseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hp_praise_normal, 0, 0, 0);
        }
        //显示赞的数量
        mPraiseBtn.setText(String.valueOf(mTopicInfo.getObjectCount().getPraise()));
    }

    /**
     * <p>
     * Title: isTweetLike
     * <p>
     * Description: 是否已经赞了
     *
     * <p>
     *
     * @return boolean
     */
    public boolean isTweetLike() {
        // Without a post the like state reads as false.
        if (mTopicInfo != null) {
            return this.mTopicInfo.getObjectCount().isPraised();
        }
        return false;
    }
}
