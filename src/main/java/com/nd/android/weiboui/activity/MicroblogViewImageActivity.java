/*
 * Shows a swipeable full-screen view of a post's pictures, or of a plain list of picture paths,
 * with a bottom bar chosen by where the pictures come from. initTweetValue fills imageList,
 * position and isLocalUri from the intent or saved state before the inherited setup runs.
 * initEvent then adds either a delete button with an "n/total" counter, or a save button with a
 * praise counter. Deleting pictures and toggling praise change local data and set flags, and
 * finish turns those flags into an OK result carrying the remaining picture paths and the current
 * praise state. A single tap on a picture closes the screen.
 */
package com.nd.android.weiboui.activity;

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

import com.nd.android.sdp.im.common.lib.pictureviewer.PhotoViewPager;
import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.R;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.business.UiBusinessHelper;
import com.nd.android.weiboui.task.LikeAsyncTask;
import com.nd.android.weiboui.task.SaveTweetImageTask;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.BroadcastHelper;
import com.nd.android.weiboui.utils.PraiseUtils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MicroblogViewImageActivity extends ViewImageActivity implements View.OnClickListener {


    /**
     * Saved-state key for mIsDel; the same flag is what makes finish return the remaining picture
     * list.
     */
    public static final String IS_DEL = "IS_DEL";

    private MicroblogInfoExt mTopicInfo = null; //消息对象
    private boolean mIsDel = false;    //是否从本地删除图片
    private boolean mIsLike = false;   //是否赞过
    //微博转发或者草稿箱按钮
    private ImageButton mImgDelBtn = null;
    /**
     * Shown only in the delete layout; the page listener and the delete dialog keep it at the
     * 1-based position over the list size.
     */
    private TextView mImgIndexTv = null;

    //普通微博下部按钮，保存，赞：
    private ImageButton mImgSaveBtn = null;
    private Button mPraiseBtn=null;

    /**
     * Built on the first delete tap and reused afterwards, so its listeners act on whatever
     * position and imageList hold when a button is pressed.
     */
    private Dialog mDelDialog;


    /**
     * Last like request sent; doLike starts a new one only when this is null or not running.
     */
    private LikeAsyncTask mLikeTask;
    /**
     * Created with the activity on the main thread; it stores the LikeAsyncTask passed back in
     * msg.obj as the current request.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            mLikeTask = (LikeAsyncTask) msg.obj;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Values are read before super.onCreate so imageList, position and isLocalUri are already
        // set when the inherited setup runs; initEvent uses the inherited rel_image_bottom and
        // viewPager, so it comes after.
        initTweetValue(savedInstanceState);
        super.onCreate(savedInstanceState);
        initEvent();
    }

    protected void initTweetValue(Bundle savedState) {
        // On restore only the three values written by onSaveInstanceState are read back;
        // imageList, position and isLocalUri are not set here.
        if (savedState != null && savedState.containsKey("ImageList")) { //恢复数据状态
            mTopicInfo = (MicroblogInfoExt)savedState.getSerializable("topicinfo");
            mIsDel = savedState.getBoolean(IS_DEL);
            mIsLike = savedState.getBoolean("is_like");
        } else {
            boolean hasTopic = getIntent().hasExtra("topicinfo");
            if (hasTopic) {
                mTopicInfo = (MicroblogInfoExt) getIntent().getSerializableExtra("topicinfo");
                // A post without a positive id is treated as holding local file paths, e.g. mid 0
                // gives isLocalUri true.
                isLocalUri = mTopicInfo.getMid() <= 0;
            } else {
                isLocalUri = true;
            }
            ArrayList<String> urlSources = getIntent().getStringArrayListExtra("urls");
            position = getIntent().getIntExtra("position", 0);
            imageList = new ArrayList<MicroblogImage>();
            //解析图片来源
            if (mTopicInfo != null && mTopicInfo.getMid() > 0 && UiBusinessHelper.checkHasMicroblogImage(mTopicInfo)) {
                ArrayList<MicroblogImage> images = mTopicInfo.getMicroblogImages();
                int size = images.size();
                for (int i = 0; i < size; i++) {
                    MicroblogImage image = images.get(i);
                    imageList.add(image);
                }
            } else {  //为查看大图准备数据
                for (int i = 0; i < urlSources.size(); i++) {
                    MicroblogImage image = new MicroblogImage();
                    image.setImageOriginal(urlSources.get(i));
                    image.setImageThumb(image.getImageOriginal());
                    imageList.add(image);
                }
            }
        }
        // Set on both a fresh start and a restore.
        displayImageOpt = GlobalSetting.getWeiboNoCacheOpt(this);
    }

    public void initEvent() {
        /*增加底部微博浏览*/
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout tweet_rel = (RelativeLayout) inflater.inflate(R.layout.weibo_tweet_flow_image_activity, null);
        rel_image_bottom.addView(tweet_rel,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // Local pictures without a post get delete and counter controls; every other case gets
        // save and praise controls.
        if (isLocalUri && mTopicInfo == null) {
            mImgDelBtn = (ImageButton) tweet_rel.findViewById(R.id.img_delete);
            mImgDelBtn.setVisibility(View.VISIBLE);
            mImgDelBtn.setOnClickListener(this);

            mImgIndexTv = (TextView) tweet_rel.findViewById(R.id.img_index);
            // The counter is 1-based: position 0 of 3 pictures reads "1/3".
            mImgIndexTv.setText((position + 1) + "/" + imageList.size());
            mImgIndexTv.setVisibility(View.VISIBLE);
        } else {
            mImgSaveBtn = (ImageButton) tweet_rel.findViewById(R.id.save_pic);
            mImgSaveBtn.setVisibility(View.VISIBLE);
            mImgSaveBtn.setOnClickListener(this);
            /*点赞按钮*/
            mPraiseBtn = (Button)tweet_rel.findViewById(R.id.praise_num);
            mPraiseBtn.setVisibility(View.VISIBLE);
            // setPraiseNum needs both mPraiseBtn and mTopicInfo, and in initEvent it is only
            // reached from this branch.
            setPraiseNum();
            mPraiseBtn.setOnClickListener(this);

        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
               /*空*/
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps position in step with the pager so a delete removes the picture on screen.
                position = i;
                if (mImgIndexTv != null) {
                    mImgIndexTv.setText(position + 1 + "/" + imageList.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
               /*空*/
            }
        });
        viewPager.setOnPhotoViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v2) {
                // Closing here also runs the result logic in finish.
                MicroblogViewImageActivity.this.finish();
            }
        });
        viewPager.setOnPhotoLongClickListener(PhotoViewPager.getJumpWebViewLongClickListener(viewPager));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super runs first, then this class adds its keys; topicinfo is skipped when there is no
        // post, and the restore path then reads it back as null.
        super.onSaveInstanceState(outState);
        if (mTopicInfo != null) {
            outState.putSerializable("topicinfo",mTopicInfo);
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
        // A result is set only when pictures were deleted or praise was tapped; otherwise finish
        // sets nothing.
        if (mIsDel || mIsLike) {
            Intent intent = new Intent();
            if (mIsDel) {
                // After a delete the caller gets the original paths of the pictures that remain,
                // an empty list when the last one was removed.
                ArrayList<String> urlSources = new ArrayList<String>();
                for (int i = 0; i < imageList.size(); i++) {
                    MicroblogImage image = imageList.get(i);
                    urlSources.add(image.getImageOriginal());
                }
                intent.putStringArrayListExtra("RESULT_SELECTED_IMG", urlSources);
                // Flags are cleared so a second call to finish does not build the result again.
                mIsDel = false;
            }
            if (mIsLike) {
                // The extra carries the post's current praised state, not the flag, so two taps
                // that cancel out report the final state.
                intent.putExtra("is_like",isTweetLike());
                mIsLike = false;
            }

            setResult(RESULT_OK, intent);
        }



        super.finish();
    }

    public void onClick(View v) {
        long id = v.getId();
        if (R.id.img_delete == id) {
                // The dialog is created once; its confirm handler reads position and imageList at
                // the moment it is pressed.
                if (mDelDialog == null)
                mDelDialog = new AlertDialog.Builder(this).setTitle(R.string.weibo_prompt_title)
                            .setMessage(R.string.weibo_sure_delete_picture)
                            .setPositiveButton(R.string.weibo_confirm,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mDelDialog.dismiss();
                                    mIsDel = true;
                                    // The current picture is removed from imageList and, unless
                                    // the list is now empty, from the pager; an empty list closes
                                    // the viewer and finish returns an empty path list.
                                    MicroblogImage image = imageList.get(position);
                                    imageList.remove(position);
                                    if (imageList.isEmpty()) {
                                        finish();
                                    } else {
                                        if (isLocalUri) {
                                            viewPager.removePictureFromView("file://" + image.getImageOriginal());
                                        } else {
                                            viewPager.removePictureFromView(image.getImageOriginal());
                                        }
                                        // Clamps after deleting the last page: with 3 pictures at
                                        // position 2 the list shrinks to 2 and position becomes 1,
                                        // showing "2/2"; deleting at position 0 keeps 0 and shows
                                        // "1/2".
                                        position = position > imageList.size() -1 ? imageList.size() -1 : position;
                                        mImgIndexTv.setText((position + 1) + "/" + imageList.size());
                                    }
                                }
                            }).setNegativeButton(R.string.weibo_cancel, new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int whichButton) {
                                 mDelDialog.dismiss();
                                 }
                             }).create();
                    if (mDelDialog != null && !mDelDialog.isShowing()) {
                        mDelDialog.show();
                    }
        } else if (R.id.save_pic == id) {
                viewPager.saveCurrentPhoto();
        } else if (R.id.praise_num == id) {
                // Any praise tap marks the result for finish, whether it adds or removes praise.
                mIsLike=true;
                doLike(v);
        }
    }

    /**
     * Starts a SaveTweetImageTask for the given source and extension on the shared WbAsyncTask
     * executor.
     */
    private void  doSave(String sourceUrl,String imageExt ) {

        SaveTweetImageTask task = new SaveTweetImageTask(sourceUrl,imageExt,this, GlobalSetting.getWeiboNoCacheOpt(this));
        WbAsyncTask.executeOnExecutor(task);
    }

    private void doLike(View v)
    {
        int actionType;
        // Praise changes locally at once: a praised post with 5 praises becomes unpraised with 4
        // and actionType 1; an unpraised one with 5 becomes praised with 6 and actionType 0.
        int oldPraiseCnt =mTopicInfo.getObjectCount().getPraise();
        if(mTopicInfo.getObjectCount().isPraised())
        {
            mTopicInfo.getObjectCount().setPraised(false);
            mTopicInfo.getObjectCount().setPraise(oldPraiseCnt-1);
            actionType = 1;
        }else
        {
            mTopicInfo.getObjectCount().setPraised(true);
            mTopicInfo.getObjectCount().setPraise(oldPraiseCnt+1);
            actionType = 0;
        }
        /*更新赞的点赞状态*/
        setPraiseNum();
        /*显示赞成功*/
        PraiseUtils.showToastAfterPraise(MicroblogViewImageActivity.this, oldPraiseCnt, mTopicInfo.getObjectCount().getPraise());

        // A request is sent only when none is running; a tap during a running request still
        // changes local state and sends the broadcast, but sends no new request.
        if(mLikeTask==null||mLikeTask.getStatus()!= AsyncTask.Status.RUNNING)
        {
            mLikeTask = new LikeAsyncTask(mTopicInfo,actionType,MicroblogViewImageActivity.this,mHandler);
            WbAsyncTask.executeOnExecutor(mLikeTask);
        }

        /*发送广播*/
        BroadcastHelper.sendRefreshMicroblogLikeBroadcast(MicroblogViewImageActivity.this, mTopicInfo.getId(),mTopicInfo.getObjectCount().isPraised());
    }

    /**
     * Shows the pressed or normal praise icon and the count from mTopicInfo; both mTopicInfo and
     * mPraiseBtn must be non-null.
     */
    public void setPraiseNum()
    {
        if(mTopicInfo.getObjectCount().isPraised())
        {
            mPraiseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weibo_praise_press, 0, 0, 0);
        }else {
            mPraiseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weibo_praise_normal, 0, 0, 0);
        }
        mPraiseBtn.setText(String.valueOf(mTopicInfo.getObjectCount().getPraise()));
    }


    public boolean isTweetLike(){
        // Returns false when there is no post.
        return mTopicInfo!=null?mTopicInfo.getObjectCount().isPraised():false;
    }
}
