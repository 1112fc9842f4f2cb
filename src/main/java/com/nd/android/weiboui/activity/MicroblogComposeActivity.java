/*
 * Screen for writing a new microblog post or reposting one, picked by whether the "topicinfo"
 * extra holds a post. onCreate sets the length limit, wires the editor, its counter, input filter
 * and @ helper, and takes starting text and images from the intent; initValue then pushes mContent
 * and mUploadImgPaths into the editor and image grid. Camera, album, preview, @ and topic pickers
 * all come back through onActivityResult, which rebuilds the shared mUploadImgPaths list that the
 * grid adapter also holds. The confirm button runs SendTask, which checks the text and returns a
 * code from 0 to 5; on 0 it builds a local post, may broadcast it, passes it to the posting
 * service and finishes the screen.
 */
package com.nd.android.weiboui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.sdp.im.common.emotion.library.view.EmotionEditText;
import com.nd.android.sdp.im.common.emotion.library.view.EmotionView;
import com.nd.android.sdp.im.common.lib.imagechooser.ActivityConfig;
import com.nd.android.sdp.im.common.lib.imagechooser.LocalAlbumMultiSelect;
import com.nd.android.weiboui.GlobalSetting;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.RequestCode;
import com.nd.android.homepage.bean.MicroblogImage;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.PostParam;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.android.weiboui.filter.CustomCommentFilter;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.BroadcastHelper;
import com.nd.android.weiboui.utils.ImageUtils;
import com.nd.android.weiboui.utils.InputMethodUtils;
import com.nd.android.weiboui.utils.NetWorkUtils;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.android.weiboui.utils.WeiboUtil;
import com.nd.android.weiboui.widget.WrapContentGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.RotateBitmapProcessor;

import java.io.File;
import java.util.ArrayList;

import utils.ContentUtils;
import utils.wbAtUtils.WbAtView;
import com.nd.android.homepage.activity.HeaderActivity;

/**
 * 写微博 转发微博
 */
public class MicroblogComposeActivity extends HeaderActivity
{

    /**
     * Upper bound on attached images. mMaxSelectCount starts from it and decides both whether the
     * grid shows a trailing add tile and whether the photo button skips the camera/album dialog.
     */
    public final int MAX_NORMAL_PIC_NUM = 9;

    private EmotionEditText mEdtContent;

    private ScrollView mScrollView;

    private TextView mWords;

    private EmotionView mSmileyView;

    private CheckBox composeMore;

    private WrapContentGridView mGridView;

    private UploadImageAdapter mAdapter;

  

    /**
     * Local file paths of attached images, null until the first image arrives. The adapter keeps
     * this same list, so changes made in place (clear and add in onActivityResult) appear after
     * notifyDataSetChanged.
     */
    private ArrayList<String> mUploadImgPaths;

    /**
     * Limit for a new post, as counted by WeiboUtil.getWordCount. It is also the bound given to
     * ContentUtils.processLongTweet for starting text that did not arrive by ACTION_SEND.
     */
    private static final int MAX_SIZE_OF_TWEET = 2000;
    
    /**
     * Limit on the raw text typed for a repost; the counter and the first length check in SendTask
     * use it.
     */
    private static final int MAX_SIZE_OF_RETWEET = 140;
    
    /**
     * Repost limit checked only after ContentUtils.replaceAllInputAt has rewritten the text, which
     * is 255. Text within 140 can still fail with code 5 if the rewritten form passes 255.
     */
    private static final int MAX_POST_SIZE_OF_RETWEET = 140 + 115;
    
    /**
     * Bundle key for the camera file path, so a photo taken while the process is recreated can
     * still be found in afterCameraPick.
     */
    private static final String PHOTO_FILE_PATH = "tempPhotoFilePath";

    /**
     * Bundle key for the attached image list across recreation.
     */
    private static final String IMG_LIST = "img_list";
    
    private WbAtView mWbAtView;

    /**
     * File the camera app writes into. It is set before the camera starts and saved in the Bundle
     * so it is known again when the result comes back.
     */
    private File tempPhotoFile;

    /**
     * Text to prefill into the editor, set in onCreate or read back from the editor on restore;
     * only initValue consumes it.
     */
    private String mContent = null;

    /**
     * Active limit, either MAX_SIZE_OF_TWEET or MAX_SIZE_OF_RETWEET, set in onCreate. The watcher,
     * initValue and SendTask read it.
     */
    private int max_content_length;
    
    private int mMaxSelectCount = MAX_NORMAL_PIC_NUM;


    /**
     * Action string forwarded to every local broadcast and to PostParam for the posting service.
     */
    private String mLocalBroadcastAction;
    /**
     * Non-empty only when reposting. SendTask uses it to choose the fallback text for empty input
     * and which limit to check after mentions are rewritten.
     */
    private String mRetweetId;
    private long mOwnerId;

    /**
     * Post being reposted, from the "topicinfo" extra; null means a new post. A nonzero
     * getRootStatus marks it as itself a repost.
     */
    private MicroblogInfoExt mRootMicroBlog;

    private boolean mIsNeedLocalForwardBroadcast = false;  //是否转发本地广播.默认不发送

    /**
     * Last started send task; kept so the confirm button does not start a second task while one is
     * still RUNNING.
     */
    private SendTask sendTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_tweet_compose);
        // Views must be bound first, since the lines below use composeMore, mWords and
        // mEdtContent.
        initComponent();
        Intent intent = getIntent();
        mLocalBroadcastAction = intent.getStringExtra("localBroadcastAction");
        mRootMicroBlog = (MicroblogInfoExt) intent.getSerializableExtra("topicinfo");
        if (mRootMicroBlog != null)
        {
            mIsNeedLocalForwardBroadcast = intent.getBooleanExtra("isNeedForwardBroadcast", false);
            mRetweetId = mRootMicroBlog.getId();
            mOwnerId = mRootMicroBlog.getUid();
            // When the target is itself a repost, the editor starts with "//", an @ tag for its
            // author, ":" and its text, so the chain of comments carries on. For an original post
            // nothing is prefilled here.
            if (mRootMicroBlog.getRootStatus() != 0)
            {
                StringBuilder content = new StringBuilder();
                content.append("//")
                       .append(WbAtView.getMTagString(mRootMicroBlog.getUser().getNickname(), mRootMicroBlog.getUid()))
                       .append(":")
                       .append(mRootMicroBlog.getContent());
                mContent = content.toString();
            }
            max_content_length = MAX_SIZE_OF_RETWEET;
            setHeadTitle(R.string.weibo_repost_new_tweet);
            // Reposts cannot carry images: the photo button is hidden and never gets a click
            // listener.
            findViewById(R.id.photo).setVisibility(View.GONE);
            String tweetOwner = intent.getStringExtra("owner");
            // The composeMore checkbox label uses the "owner" extra when present, otherwise the
            // generic string for the author.
            if (!TextUtils.isEmpty(tweetOwner)) {
				tweetOwner = String.format(
						getResources().getString(
								R.string.weibo_compose_more_comment),
						tweetOwner);
            } else {
				tweetOwner = getResources().getString(
						R.string.weibo_compose_more_comment_to_author);
            }
            composeMore.setText(tweetOwner);
        }
        else
        {
            max_content_length = MAX_SIZE_OF_TWEET;
            setHeadTitle(R.string.weibo_post_new_tweet);
            composeMore.setVisibility(View.GONE);
            // Only a new post registers the photo button listener and shows the @ button.
            findViewById(R.id.photo).setOnClickListener(this);
            findViewById(R.id.at).setVisibility(View.VISIBLE);
        }

        // The counter starts at the full limit. TextLengthWatcher and initValue update it
        // afterwards through judgeLengthIsOutOfRang.
        mWords.setText(String.valueOf(max_content_length));
        mEdtContent.addTextChangedListener(new TextLengthWatcher());

        CustomCommentFilter customCommentFilter = new CustomCommentFilter(this, mEdtContent.getTextSize());
        // setFilters replaces any filters on the editor with this single one, built with the
        // editor's text size.
        mEdtContent.setFilters(new InputFilter[]{customCommentFilter});
        // Helper bound to the editor for @ names; it is released in onDestroy.
        mWbAtView = new WbAtView(this, mEdtContent);

        // Intent extras are applied only on first creation. After recreation,
        // onRestoreInstanceState restores the images and calls initValue with the editor's current
        // text, so the extras are not applied twice.
        if (savedInstanceState == null)
        {
            String action = intent.getAction();
            // Share from another app: a "content" extra wins over EXTRA_TEXT, and a shared image
            // Uri is resolved to a local path and becomes the first attachment. In this branch the
            // text is not passed through processLongTweet.
            if (Intent.ACTION_SEND.equals(action))
            {
                if (intent.hasExtra("content"))
                {
                    mContent = intent.getStringExtra("content");
                }
                else
                {
                    mContent = intent.getStringExtra(Intent.EXTRA_TEXT);
                }
                Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null)
                {
                    String path = ImageUtils.getImgLocalPathByUri(this, imageUri);
                    if (mUploadImgPaths == null)
                    {
                        mUploadImgPaths = new ArrayList<String>();
                    }
                    mUploadImgPaths.add(path);
                }
            }
            else
            {
                // Without a "content" extra, mContent keeps the repost prefix built above or stays
                // null.
                if (intent.hasExtra("content"))
                {
                    mContent = intent.getStringExtra("content");
                }
                // Only text that did not come from ACTION_SEND is passed through processLongTweet
                // with the MAX_SIZE_OF_TWEET limit.
                mContent = ContentUtils.processLongTweet(mContent,MAX_SIZE_OF_TWEET);
            }
            // Runs here only for a first creation; the restore path calls it from
            // onRestoreInstanceState.
            initValue();
        }

    }

    /**
     * Binds the header, editor, counter, buttons, emotion panel and image grid, and wires their
     * listeners. It must run before anything reads these fields.
     */
    private void initComponent()
    {
        initHeadComponent(R.id.stub_tweet_header);
        setRightButtonBackground(R.drawable.weibo_xy_btn_ensure_bg);
        setRightButtonVisibility(View.VISIBLE);
        mEdtContent = (EmotionEditText) findViewById(R.id.content);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mEdtContent.setOnClickListener(this);
        // Hides the emotion panel when a finger goes down on the editor. It returns false so the
        // editor still handles the touch for the cursor and keyboard.
        mEdtContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSmileyView != null && mSmileyView.getVisibility() == View.VISIBLE) {
                        mSmileyView.setVisibility(View.GONE);
                    }
                }
                return false;
            }

        });
        mWords = (TextView) findViewById(R.id.word_length);
        composeMore = (CheckBox) findViewById(R.id.composeMore);
        findViewById(R.id.at).setOnClickListener(this);
        findViewById(R.id.smiley).setOnClickListener(this);
        findViewById(R.id.topic).setOnClickListener(this);
        mSmileyView = (EmotionView) findViewById(R.id.commentSmileyView);
        mSmileyView.init(6, null, mEdtContent);
        // Touches on the scroll area are handled by WeiboUtil.ShowInputTouchListener, which is
        // given the editor and the emotion panel.
        mScrollView.setOnTouchListener(new WeiboUtil.ShowInputTouchListener(this, mEdtContent, mSmileyView));

        mGridView = (WrapContentGridView) findViewById(R.id.img_grid_view);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last cell is the add tile only while fewer than mMaxSelectCount images are
				// attached. With 3 images the count is 4, so position 3 opens the album; with 9
				// images the count is 9, so position 8 opens the preview.
				if (mUploadImgPaths.size() < mMaxSelectCount
						&& mAdapter.getCount() == (position + 1)) {
					startPickFromAlbum();
				} else {
					startTweetFlowImageActivity(mUploadImgPaths, position);
				}
            }
        });
    }

    /**
     * Copies mContent and mUploadImgPaths into the editor and grid. It is called after first
     * creation and after restore.
     */
    private void initValue()
    {
        if (mContent != null)
        {
            // The counter is set from the raw text before smiley codes and @ names are turned into
            // spans.
            WeiboUtil.judgeLengthIsOutOfRang(this, mContent, max_content_length, Color.BLACK, Color.RED, R.string.weibo_words_limit, mWords);
            mEdtContent.setText(WeiboUtil.resolveSmiley(this, mContent,(int)mEdtContent.getTextSize()));
            WbAtView.setSpanAtName(this, mEdtContent.getEditableText(),(int)mEdtContent.getTextSize());
            mEdtContent.requestFocus();
            // A repost puts the cursor at the start, so the new comment goes before the "//"
            // chain; a new post puts it at the end.
            if(mRootMicroBlog!=null)
            {
                mEdtContent.setSelection(0);
            }
            else
            {
                mEdtContent.setSelection(mEdtContent.getEditableText().length());
            }
        }
        if (mUploadImgPaths != null && !mUploadImgPaths.isEmpty()) {
            mGridView.setVisibility(View.VISIBLE);
            if (mAdapter == null) {
                mAdapter = new UploadImageAdapter(this, mUploadImgPaths);
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.setData(mUploadImgPaths);
                mAdapter.notifyDataSetChanged();
            }
            // Posted so the scroll runs after the grid has been laid out; scrolling to the bottom
            // brings the images into view.
            mScrollView.post(new Runnable() {

                @Override
                public void run() {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        } else {
            mGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int viewId = v.getId();
        if( viewId == R.id.at )
        {
            atFriend();
            InputMethodUtils.hideSoftInput(this, mEdtContent);
        }
        else if(viewId == R.id.content )
        {
            mSmileyView.setVisibility(View.GONE);
        }
        else if(viewId == R.id.smiley )
        {
            // Toggles between emotion panel and soft keyboard, so only one input surface shows at
            // a time.
            if (mSmileyView.getVisibility() == View.GONE)
            {
                mSmileyView.setVisibility(View.VISIBLE);
                InputMethodUtils.hideSoftInput(this, mEdtContent);
            }
            else
            {
                mSmileyView.setVisibility(View.GONE);
                InputMethodUtils.showSoftInputMethod(this, mEdtContent);
            }
        }
        else if(viewId == R.id.photo )
        {
            InputMethodUtils.hideSoftInput(this, mEdtContent);
            photoPick();
        }
        else if(viewId == R.id.topic )
        {
            WeiboActivityUtils.toSelectTopicActivity(this);
        }
    }

    @Override
    protected void handleBackButtonClick()
    {
        // A cancel result tells the caller that nothing was posted.
        InputMethodUtils.hideSoftInput(this, mEdtContent);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void handleRightButtonClick()
    {
        InputMethodUtils.hideSoftInput(this, mEdtContent);

        // Without a network only a toast is shown and no task starts.
        if (!NetWorkUtils.JudgeNetWorkStatus(this))
        {
            Toast.makeText(this, R.string.weibo_net_warn_no_network, Toast.LENGTH_LONG).show();
        }
        else if (sendTask == null || sendTask.getStatus() != AsyncTask.Status.RUNNING)
        {
            sendTask = new SendTask(this,R.string.weibo_wait);
            WbAsyncTask.executeOnExecutor(sendTask);
        }
    }

    /**
     * Used after result codes 4 and 5 to show the rewritten text in the editor and rebuild its @
     * name spans.
     */
    private void setTextAfterReplace(String content) {
        mEdtContent.setText(content);
        WbAtView.setSpanAtName(this, mEdtContent.getEditableText(), (int) mEdtContent.getTextSize());
    }

    private void atFriend()
    {
        Intent intent = new Intent(this, SelectAtActivity.class);
        startActivityForResult(intent, RequestCode.COMPOSE_SELECT_AT);
    }

    private void photoPick()
    {
		// When the list is already full, the camera/album dialog is skipped and the album opens
		// directly with the current selection. Otherwise item 0 opens the camera and item 1 the
		// album.
		if (mUploadImgPaths != null
				&& mUploadImgPaths.size() >= mMaxSelectCount) {
			startPickFromAlbum();
        }
        else
        {
			String[] items = { getResources().getString(R.string.weibo_take_photo),
					getResources().getString(R.string.weibo_get_photo_from_album) };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.weibo_pic).setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
					{
						startPickFromCamera();
						break;
					}
					case 1: {
						startPickFromAlbum();
						break;
					}
					}
				}
			});
			builder.create().show();
        }
    }

    /**
     * 选择照片，使用系统相机应用
     */
    private void startPickFromCamera()
    {
        // The camera writes the full image to tempPhotoFile through EXTRA_OUTPUT. The result
        // intent is not read; afterCameraPick only checks that the file exists.
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        tempPhotoFile = getCameraTmpFile(); // 存放照片的文件
        Uri photoUri = Uri.fromFile(tempPhotoFile);// 生成路径
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 50);
        startActivityForResult(cameraIntent, RequestCode.COMPOSE_CAMERA_PICK);
    }

   

    private void startPickFromAlbum()
    {
        // The keyboard is hidden only when a focused view with a window token exists.
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null)
        {
            InputMethodManager manage = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manage.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The current list goes to the album chooser. Its result replaces the list as a whole in
        // onActivityResult under COMPOSE_ALBUM_PICK.
        ActivityConfig config = new ActivityConfig.ActivityConfigBuilder()
                .setImages(mUploadImgPaths)
                .setRequestCode(RequestCode.COMPOSE_ALBUM_PICK)
                .build();
        LocalAlbumMultiSelect.startLocalAlbumMultiSelect(this, config);
    }


    private void afterCameraPick()
    {
        // The path is added only if the camera actually wrote the file. A cancelled capture
        // returns earlier, in onActivityResult.
        if (tempPhotoFile.exists())
        {
            if (mUploadImgPaths == null)
            {
                mUploadImgPaths = new ArrayList<String>();
            }
            mUploadImgPaths.add(tempPhotoFile.getPath());

        }
    }


    private File getCameraTmpFile()
    {
        String tmpFilePath = getSotrePath();
        File tmpFile = new File(tmpFilePath);
        return tmpFile;
    }

    /**
     * Builds a path under external storage DCIM/Camera named IMG_ plus a
     * year-month-day_hour-minute-second stamp and .jpg, and creates the folder if it is missing.
     * Two calls within the same second give the same name.
     */
    private String getSotrePath() {
        Time time = new Time();
        time.setToNow();
        String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        File dir = new File(strDir);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        String strPath = strDir + "IMG_" + time.format("%Y%m%d_%H%M%S") + ".jpg";
        return strPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancel from any picker leaves the text and images as they were.
        if (resultCode == Activity.RESULT_CANCELED)
        {
            return;
        }
        boolean isImageRequest = false;
        // COMPOSE_ALBUM_PICK: 相册选图, COMPOSE_CAMERA_PICK: 相机拍照
        if (requestCode == RequestCode.COMPOSE_ALBUM_PICK
              || requestCode == RequestCode.COMPOSE_CAMERA_PICK)
        {
            isImageRequest = true;
        }
        // A non-OK, non-cancel result from the camera or album shows a failure toast and stops.
        // For other request codes it falls through to the branches below.
        if (resultCode != Activity.RESULT_OK && isImageRequest)
        {
            Toast.makeText(this, R.string.weibo_get_pic_file_fail, Toast.LENGTH_SHORT).show();
        }
        // COMPOSE_PICTURE_PREVIEW: 浏览已选图片后返回
        else if ( requestCode == RequestCode.COMPOSE_ALBUM_PICK
                  || requestCode == RequestCode.COMPOSE_PICTURE_PREVIEW)
        {
            // Album and preview both return the full remaining selection under
            // RESULT_SELECTED_IMG. The list is cleared and refilled in place so the adapter's
            // reference stays valid.
            ArrayList<String> paths = data.getStringArrayListExtra("RESULT_SELECTED_IMG");
            if (mUploadImgPaths == null)
            {
                mUploadImgPaths = new ArrayList<String>();
            }
            else
            {
                mUploadImgPaths.clear();
            }
            if (paths != null){
                // 5 * 1024 * 1024 is 5,242,880 bytes. Each GIF larger than that is dropped with a
                // toast, while other formats pass unchecked; for example a 6 MB GIF is dropped but
                // a 6 MB JPEG is kept.
                long maxGifSize = 5*1024*1024;
                for (String path : paths) {
                    File file = new File(path);
                    if (ImageUtils.isGifPicture(path) && file.length() > maxGifSize) {//gif文件大小超出5MB
                        ToastUtils.display(this, R.string.weibo_gif_file_exceed_limit);
                    }else {
                        mUploadImgPaths.add(path) ;
                    }
                }
            }
            
            // If every selected file was dropped or the preview removed all images, the grid is
            // hidden.
            if (!mUploadImgPaths.isEmpty())
            {
                mGridView.setVisibility(View.VISIBLE);
                if (mAdapter == null)
                {
                    mAdapter = new UploadImageAdapter(this, mUploadImgPaths);
                    mGridView.setAdapter(mAdapter);
                }
                else
                {
                    mAdapter.setData(mUploadImgPaths);
                    mAdapter.notifyDataSetChanged();
                }
                mScrollView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
            else
            {
                mGridView.setVisibility(View.GONE);
            }
        }
        else if( requestCode == RequestCode.COMPOSE_CAMERA_PICK )
        {
            // The camera result is appended to the existing list, unlike the album branch, which
            // replaces it.
            afterCameraPick();
            if (mUploadImgPaths != null && !mUploadImgPaths.isEmpty())
            {
                mGridView.setVisibility(View.VISIBLE);
                if (mAdapter == null)
                {
                    mAdapter = new UploadImageAdapter(this, mUploadImgPaths);
                    mGridView.setAdapter(mAdapter);
                }
                else
                {
                    mAdapter.setData(mUploadImgPaths);
                    mAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                mGridView.setVisibility(View.GONE);
            }
        }
        // COMPOSE_SELECT_AT: @好友
        else if( requestCode == RequestCode.COMPOSE_SELECT_AT )
        {
            if (data != null)
            {
                String atName = data.getStringExtra("name");
                if (!TextUtils.isEmpty(atName))
                {
                    // Only a non-empty name from the @ picker is inserted, through WbAtView so it
                    // gets its tag span.
                    WbAtView.insertAtName(this, atName, mEdtContent);
                }
            }
        }
        // COMPOSE_SELECT_TOPIC: 选择话题
        else if (requestCode == RequestCode.COMPOSE_SELECT_TOPIC)
        {
            if ((data != null))
            {
                String topic = data.getStringExtra("content");
                // The chosen topic text goes in at the selection start, or at the cursor when
                // nothing is selected.
                this.mEdtContent.getText().insert(this.mEdtContent.getSelectionStart(), topic);
            }
        }
    }
    /**
     * 启动一个imageviewer显示已选图片
     * @param urls 图片的路径
     * @param position 起始浏览图片的下标
     */
    private void startTweetFlowImageActivity(ArrayList<String> urls, int position)
    {
        if(urls!=null)
        {
            Intent intent = new Intent();
            intent.setClass(this, MicroblogViewImageActivity.class);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("urls", urls);
            // One scale of 1.0 per image, one for each URL passed to the viewer.
            float[] scales = new float[urls.size()];
            for(int i =0; i< urls.size();i++) scales[i]=1.0f;
            intent.putExtra("scales", scales);
            // The viewer returns under COMPOSE_PICTURE_PREVIEW, which rebuilds the list the same
            // way an album result does.
            startActivityForResult(intent, RequestCode.COMPOSE_PICTURE_PREVIEW);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Ensures a path is always stored. If no photo has been taken yet, a fresh stamped path is
        // made, which also creates the DCIM folder.
        if (tempPhotoFile == null)
        {
            String tmpFilePath = getSotrePath();
            tempPhotoFile = new File(tmpFilePath);
        }
        outState.putString(PHOTO_FILE_PATH, tempPhotoFile.getPath());
        // The list may be null here; the restore side then sets mUploadImgPaths back to null and
        // initValue hides the grid.
        outState.putStringArrayList(IMG_LIST, mUploadImgPaths);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The field is still set when the same instance survives, so only a recreated activity
        // reads the path back from the Bundle.
        if (tempPhotoFile == null)
        {
            String tmpFilePath = savedInstanceState.getString(PHOTO_FILE_PATH);
            tempPhotoFile = new File(tmpFilePath);
        }
        mUploadImgPaths = savedInstanceState.getStringArrayList(IMG_LIST);
        // The editor's current text becomes mContent, so initValue reapplies smiley images and @
        // spans to it.
        mContent = mEdtContent.getText().toString();
        initValue();
    }

    /**
     * Feeds the grid: one cell per attached path, plus a trailing add tile while fewer than
     * mMaxSelectCount images are attached.
     */
    class UploadImageAdapter extends BaseAdapter
    {
        private ArrayList<String> mPaths;

        private Context mContext;

        private int mImgWidth = 0;

        public UploadImageAdapter(Context context, ArrayList<String> paths)
        {
            this.mPaths = paths;
            this.mContext = context;
            
            float thumb_spac = mContext.getResources().getDimension(R.dimen.weibo_thumbnail_spacing);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            // Each thumbnail is a third of the screen width minus the thumbnail spacing. On a 1080
            // px wide screen with 12 px spacing, that is 360 - 12 = 348 px square.
            mImgWidth = (int) ((1.0f * displayMetrics.widthPixels ) / 3 - thumb_spac);
            
        }

        /**
         * Swaps the list reference; the caller must call notifyDataSetChanged afterwards.
         */
        public void setData(ArrayList<String> paths)
        {
            this.mPaths = paths;
        }

        @Override
        public int getCount()
        {
            // Returns 0 for no paths, size + 1 while under the limit (the extra cell is the add
            // tile), and size once full. For example 3 paths give 4 and 9 paths give 9.
            return mPaths != null && !mPaths.isEmpty() ? (mPaths.size()<mMaxSelectCount ? mPaths.size()+1 : mPaths.size()) : 0;
        }

        @Override
        public Object getItem(int position)
        {
            // getView asks only for image positions, so the add tile position is never passed in
            // here.
            return mPaths != null && !mPaths.isEmpty() ? mPaths.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	// Every call inflates a fresh cell; convertView is not reused.
        	View view = LayoutInflater.from(mContext).inflate(R.layout.weibo_tweet_image_item, null);
        	ImageView ivImg = (ImageView) view.findViewById(R.id.album_img);
		ivImg.getLayoutParams().width = ivImg.getLayoutParams().height = mImgWidth;
		ivImg.setBackgroundResource(R.drawable.weibo_photo_frame);
		// Same rule as getCount: the last cell is the add tile only while under the limit.
		if (mPaths.size() < mMaxSelectCount && getCount() == position + 1) {
			ivImg.setImageResource(R.drawable.weibo_add_photo_selector);
		} else {
			String path = (String) getItem(position);
			if (!TextUtils.isEmpty(path)) {
				path = "file://" + path;
				ImageLoader.getInstance().displayImage(path, ivImg, mAvoidOOMOptions);
			}
		}
        	return view ;
        }
      
    }

    /**
     * Checks the editor text and returns a code for onPostExecute: 0 success, 1 nothing to send, 2
     * or 3 raw text over the new-post or repost limit, 4 or 5 rewritten text over the new-post or
     * repost posting limit.
     */
    private class SendTask extends WbAsyncTask<Void, Void, Integer>
    {
        private String content;
        private int bRetCode = 0;

        public SendTask(Context context,int msgResId)
        {
            super(context,msgResId);
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            content = mEdtContent.getEditableText().toString();
            // Element 0 of the returned array is the count compared against the limits below.
            float[] strLength = WeiboUtil.getWordCount(content.toString(), false);
            // Blank text is sent with a stock string when images are attached or when reposting;
            // otherwise code 1. Blank input never reaches the rewrite or length checks.
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim()))
            {
                if (mUploadImgPaths != null && !mUploadImgPaths.isEmpty())
                {
                    content = getResources().getString(R.string.weibo_just_share_images);
                }
                else if (!TextUtils.isEmpty(mRetweetId))
                {
                    content = getResources().getString(R.string.weibo_transmit_content);
                }
                else
                {
                    bRetCode = 1;
                }
            }
            else if (strLength[0] > max_content_length)
            {
                // Only a new tweet uses MAX_SIZE_OF_TWEET as its limit, so this check tells a tweet from a
                // retweet.
                if(max_content_length == MAX_SIZE_OF_TWEET)
                {
                    bRetCode = 2;
                }
                else
                {
                    bRetCode = 3;
                }
            }
            else
            {
                // Mentions are rewritten before the second count. The content field keeps this
                // rewritten form for doSuccess, or for the editor when code 4 or 5 is returned.
                content = ContentUtils.replaceAllInputAt(content);
                strLength = WeiboUtil.getWordCount(content,false);
                if( !TextUtils.isEmpty(mRetweetId) && strLength[0] > MAX_POST_SIZE_OF_RETWEET )
                {
                    bRetCode = 5;
                }
                else if(TextUtils.isEmpty(mRetweetId) && strLength[0] > MAX_SIZE_OF_TWEET)
                {
                    bRetCode = 4;
                }
            }
            return bRetCode;
        }

        @Override
        protected void onPostExecute(Integer integer)
        {
            super.onPostExecute(integer);
            // Code 0 builds and sends the post; any other code only gives feedback.
            if( integer == 0 )
            {
                doSuccess();
            }
            else
            {
                doFail(integer);
            }
        }

        /**
         * Codes 1 to 3 leave the editor as it was. Codes 4 and 5 also replace the editor text with
         * the rewritten content.
         */
        protected void doFail(int result)
        {
            switch (result)
            {
            case 1:
                ToastUtils.display(MicroblogComposeActivity.this, R.string.weibo_content_not_null);
                break;
            case 2:
                ToastUtils.display(MicroblogComposeActivity.this, String.format(getResources().getString(R.string.weibo_content_max), MAX_SIZE_OF_TWEET));
                break;
            case 3:
                ToastUtils.display(MicroblogComposeActivity.this, String.format(getResources().getString(R.string.weibo_retweet_content_max), MAX_SIZE_OF_RETWEET));
                break;
            case 4:
                ToastUtils.display(MicroblogComposeActivity.this, String.format(getResources().getString(R.string.weibo_content_max), MAX_SIZE_OF_TWEET));
                setTextAfterReplace(content);
                break;
            case 5:
                ToastUtils.display(MicroblogComposeActivity.this, String.format(getResources().getString(R.string.weibo_retweet_content_max), MAX_SIZE_OF_RETWEET));
                setTextAfterReplace(content);
            }
        }

        protected void doSuccess()
        {
            // Builds a local copy of the post: article holds the full text, content its
            // processLongTweet form, with the current time, user and uid.
            MicroblogInfoExt info = new MicroblogInfoExt();
            info.setArticle(content);
            info.setContent(WeiboUtil.processLongTweet(content));
            info.setLocalCreateAt(System.currentTimeMillis());
            info.setUser(ObjectExtProxy.getCurMicroblogUser());
            info.setUid(GlobalSetting.getUid());
            if (mUploadImgPaths != null && !mUploadImgPaths.isEmpty())
            {
                ArrayList<MicroblogImage> imageList = new ArrayList<MicroblogImage>();
                for (String path : mUploadImgPaths)
                {
                    MicroblogImage image = new MicroblogImage();
                    image.setImageOriginal(path);
                    imageList.add(image);
                }
                info.setMicroblogImages(imageList);
            }
            // Root status 0 marks a new post and 1 a repost. A repost of a repost takes the
            // original's root, so every repost points at the first post.
            info.setRootStatus(0);
            if (mRootMicroBlog != null)
            {
                info.setRootStatus(1);
                MicroblogInfoExt root = (mRootMicroBlog.getRootStatus() == 0) ? mRootMicroBlog : mRootMicroBlog.getMicroblogRootExt();
                info.setMicroblogRootExt(root);
                // A repost is broadcast locally only when the caller asked for it; a new post is
                // always broadcast.
                if (mIsNeedLocalForwardBroadcast)
                {
                    BroadcastHelper.sendAddLocalMicroblogBroadcast(mContext, info, mLocalBroadcastAction);
                }
            }
            else
            {
                BroadcastHelper.sendAddLocalMicroblogBroadcast(mContext, info, mLocalBroadcastAction);
            }

            // Flags and the action string travel with the post to the service.
            PostParam postParam = new PostParam();
            postParam.isNeedForwardBroadcast = mIsNeedLocalForwardBroadcast;
            postParam.isComposeMore = composeMore.isChecked();
            postParam.localBroadcastAction = mLocalBroadcastAction;
            // 发送到Service层。
            WeiboUtil.startPostMicroblogService(mContext.getApplicationContext(), info,postParam);
            // The screen closes right away; posting continues in the service started above.
            MicroblogComposeActivity.this.finish();
        }
    }

    /**
     * Recolors and refreshes the counter after every edit against the active limit.
     */
    private class TextLengthWatcher implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            WeiboUtil.judgeLengthIsOutOfRang(MicroblogComposeActivity.this, s.toString(), max_content_length, Color.BLACK, Color.RED, R.string.weibo_words_limit, mWords);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The keyboard comes back on resume unless the emotion panel is showing.
        if (mSmileyView == null || mSmileyView.getVisibility() != View.VISIBLE)
        {
            InputMethodUtils.showSoftInputMethod(this, mEdtContent);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hiding the panel on pause lets onResume bring the keyboard back.
        if (mSmileyView != null && mSmileyView.getVisibility() == View.VISIBLE)
        {
            mSmileyView.setVisibility(View.GONE);
        }
    }

	@Override
	protected void onDestroy() {
		// The @ helper is released before the activity is torn down.
		mWbAtView.onDestroy();
		super.onDestroy();
	}
	
  //中间的gridview加载本地图片用
    public DisplayImageOptions mAvoidOOMOptions =  new DisplayImageOptions.Builder() 
    . showStubImage(R.drawable.weibo_local_image_default)
    . showImageForEmptyUri(R.drawable.weibo_local_image_default)
     . showImageOnFail(R.drawable.weibo_local_image_default)
    .  bitmapConfig(Bitmap.Config.RGB_565)
    . imageScaleType(ImageScaleType.EXACTLY)
    . resetViewBeforeLoading()
    .  postProcessor( new RotateBitmapProcessor())
    
    . considerExifParams( true )
     . build();
  
}
