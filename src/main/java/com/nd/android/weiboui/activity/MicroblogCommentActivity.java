/*
 * Screen for writing a comment on a tweet. onCreate reads an optional prefilled text, the tweet
 * id, its owner id and a from-detail flag from the Intent. It sets up the editor with a length
 * counter, an emotion panel that alternates with the soft keyboard, and @-name and topic pickers
 * whose results onActivityResult inserts into the text. The header's right button runs SendTask,
 * which checks the text off the UI thread and reports a code; on success the text is either
 * returned to the caller or handed to PostTweetService, and the screen closes.
 */
package com.nd.android.weiboui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.sdp.im.common.emotion.library.view.EmotionEditText;
import com.nd.android.sdp.im.common.emotion.library.view.EmotionView;
import com.nd.android.weiboui.IntentExtraKeyConst;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.RequestCode;
import com.nd.android.weiboui.business.PostTweetService;
import com.nd.android.weiboui.filter.CustomCommentFilter;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.InputMethodUtils;
import com.nd.android.weiboui.utils.NetWorkUtils;
import com.nd.android.weiboui.utils.WeiboActivityUtils;
import com.nd.android.weiboui.utils.WeiboUtil;

import utils.ContentUtils;
import utils.wbAtUtils.WbAtView;
import com.nd.android.homepage.activity.HeaderActivity;

public class MicroblogCommentActivity extends HeaderActivity {

    /**
     * Request code for SelectAtActivity; its result carries the picked name under the extra key
     * name.
     */
    private static final int AT_FRIEND_WITH_NAME = 103;

    private static final int BIND_WEIBO = 104;

    /** 普通微博的最大文字的个数 */
    private static final int MAX_SIZE_OF_TWEET = 140;

    /** 普通微博发送的最大文字个数(输入最大长度的@号) */
    private static final int MAX_POST_SIZE_OF_TWEET = 255;

    private TextView mWords;
    private EmotionEditText mEdtContent;
    
    private EmotionView mSmileyView;
    private WbAtView mWbAtView;

    /**
     * Its checked state is sent under COMPOSE_MORE, both in the result for the detail page and to
     * PostTweetService.
     */
    private CheckBox composeMore;

    private String mContent;

    private String mTweetId;
    private long mOwnerId;//微博的发布者的Id

    /**
     * Kept so handleRightButtonClick can refuse to start a second send while one is still running.
     */
    private SendTask sendTask;

    /**
     * Decides, in doSuccess, whether the text is returned to the caller or PostTweetService is
     * started.
     */
    private boolean isFromDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_tweet_compose);
        // content
        mContent = getIntent().getStringExtra(IntentExtraKeyConst.COMMENT);
        // header

        initHeadComponent(R.id.stub_tweet_header);
        setRightButtonBackground(R.drawable.weibo_xy_btn_ensure_bg);
        setHeadTitle(R.string.weibo_post_new_comment);
        setRightButtonVisibility(View.VISIBLE);
        // compose content
        mEdtContent = (EmotionEditText) findViewById(R.id.content);
        mEdtContent.addTextChangedListener(new TextLengthWatcher());
        InputFilter inputFilter = new CustomCommentFilter(this, mEdtContent.getTextSize());
        // setFilters replaces any filters already on the view, so the text length is not capped
        // while typing; the limits are enforced only in SendTask.
        mEdtContent.setFilters(new InputFilter[] { inputFilter });
        mEdtContent.setOnClickListener(this);
        mWords = (TextView) findViewById(R.id.word_length);
        // at
        findViewById(R.id.at).setOnClickListener(this);
        findViewById(R.id.smiley).setOnClickListener(this);
        findViewById(R.id.topic).setOnClickListener(this);

        // The photo button is hidden, so comments carry no images.
        findViewById(R.id.photo).setVisibility(View.GONE);

        composeMore = (CheckBox) findViewById(R.id.composeMore);
        composeMore.setText(R.string.weibo_compose_more_retweet);

        // smiley
        mSmileyView = (EmotionView) findViewById(R.id.commentSmileyView);
        mSmileyView.init(6, null, mEdtContent);

        findViewById(R.id.scroll_view).setOnTouchListener(
                new WeiboUtil.ShowInputTouchListener(this, mEdtContent, mSmileyView));

        // @人自动补全
        mWbAtView = new WbAtView(this, mEdtContent);

        mEdtContent.requestFocus();
        
        // An empty prefill shows the hint and the full 140 counter. Otherwise the text is set, @
        // names are turned into spans, the cursor moves to the end and the counter is recomputed
        // in black or red.
        if (TextUtils.isEmpty(mContent)) {
            mEdtContent.setHint(getResources().getString(R.string.weibo_input_comment_content));
            mWords.setText(String.valueOf(MAX_SIZE_OF_TWEET));
        } else {
            mEdtContent.setText(mContent);
            WbAtView.setSpanAtName(this, mEdtContent.getEditableText(), (int) mEdtContent.getTextSize());
            mEdtContent.setSelection(mContent.length());
            WeiboUtil.judgeLengthIsOutOfRang(this, mContent, MAX_SIZE_OF_TWEET, Color.BLACK, Color.RED,
                    R.string.weibo_words_limit, mWords);
        }
        // Missing extras default to false, null and 0.
        isFromDetail = getIntent().getBooleanExtra(IntentExtraKeyConst.IS_FROM_DETAIL, false);
        mTweetId = getIntent().getStringExtra(IntentExtraKeyConst.TWEET_ID);
        mOwnerId = getIntent().getLongExtra(IntentExtraKeyConst.OWNERID, 0);
        
        // This only warns, and composing stays possible; the network is checked again when
        // sending.
        if (!NetWorkUtils.JudgeNetWorkStatus(this)) {
            Toast.makeText(this, R.string.weibo_net_warn_no_network, Toast.LENGTH_LONG).show();
        }

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // When the emotion panel is open, the keyboard stays hidden so it does not cover the
        // panel; otherwise the keyboard is raised.
        if (mSmileyView != null && mSmileyView.getVisibility() == View.VISIBLE) {

        } else {
            InputMethodUtils.showSoftInputMethod(this, mEdtContent);
        }
    };
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Rebuilds the emoticon images and @ spans from the restored text's plain string.
        mContent = mEdtContent.getText().toString();
        mEdtContent.setText(WeiboUtil.resolveSmiley(this, mContent, (int) mEdtContent.getTextSize()));
        WbAtView.setSpanAtName(this, mEdtContent.getEditableText(), (int) mEdtContent.getTextSize());
        mEdtContent.requestFocus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.at) {
            atFriend();
        } else if (id == R.id.content) {
            mSmileyView.setVisibility(View.GONE);
        } else if (id == R.id.smiley) {
            // The panel and the soft keyboard alternate: opening the panel collapses the keyboard,
            // and closing it shows the keyboard again.
            if (mSmileyView.getVisibility() == View.GONE) {
                mSmileyView.setVisibility(View.VISIBLE);
                // 先隐藏手机软件盘
                InputMethodUtils.collapseSoftInputMethod(this, mEdtContent.getWindowToken());
            } else {
                mSmileyView.setVisibility(View.GONE);
                // 显示文字输入键盘
                InputMethodUtils.showSoftInputMethod(this, mEdtContent);
            }
        } else if (id == R.id.topic) {
            // 话题按钮
            WeiboActivityUtils.toSelectTopicActivity(this);
        }

    }

    @Override
    protected void handleBackButtonClick() {
        InputMethodUtils.hideSoftInput(this, mEdtContent);
        finish();

    }

    @Override
    protected void handleRightButtonClick() {
        InputMethodUtils.hideSoftInput(this, mEdtContent);
        // A new task is created each time, since an AsyncTask instance runs only once; while a
        // task is running, repeat taps cannot send twice.
        if (sendTask == null || sendTask.getStatus() != AsyncTask.Status.RUNNING) {
            sendTask = new SendTask(this, R.string.weibo_wait);
            WbAsyncTask.executeOnExecutor(sendTask);
        }
    }

    private void atFriend() {
        Intent intent = new Intent(this, SelectAtActivity.class);
        startActivityForResult(intent, AT_FRIEND_WITH_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result except RESULT_CANCELED is handled, and only when data is present.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == AT_FRIEND_WITH_NAME && data != null) {
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    WbAtView.insertAtName(this, name, mEdtContent);
                }
            } else if (requestCode == RequestCode.COMPOSE_SELECT_TOPIC && data != null) {
               //选择话题
                String topic = data.getStringExtra(IntentExtraKeyConst.CONTENT);
                // The topic text goes in at the cursor rather than being appended at the end.
                mEdtContent.getText().insert(mEdtContent.getSelectionStart(), topic);
            }

        }
    }

    @Override
    protected void onDestroy() {
        mWbAtView.onDestroy();
        super.onDestroy();
    }

    /**
     * 判断是否显示smileys表情.
     */
    public void showSimplyPopWindow() {
        // Only opens the panel; unlike the smiley button, it leaves the soft keyboard as it is.
        if (mSmileyView.getVisibility() == View.GONE) {
            mSmileyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The panel is closed on pause, so onResume finds it hidden and raises the keyboard.
        if (mSmileyView != null && mSmileyView.getVisibility() == View.VISIBLE) {
            mSmileyView.setVisibility(View.GONE);
        }
    }

    /**
     * 评论发表界面的文本长度监听
     */
    private class TextLengthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing

        };

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recounted after every edit, including the prefill in onCreate and any inserted @
            // names and topics.
            WeiboUtil.judgeLengthIsOutOfRang(MicroblogCommentActivity.this, s.toString(), MAX_SIZE_OF_TWEET,
                    Color.BLACK, Color.RED, R.string.weibo_words_limit, mWords);

        }

    };

    /**
     * 非UI线程发布评论
     */
    private class SendTask extends WbAsyncTask<Void, Void, Integer> {

        private String content;

        public SendTask(Context context, int resId) {
            super(context, resId);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Codes from doInBackground: 0 passed, 1 empty or whitespace only, 2 over 140 as
            // typed, 3 over 255 after mention rewriting.
            if (integer == 0) {
                doSuccess();
            } else {
                doFail(integer);
            }
        }

        protected void doSuccess() {
            // from detail: return the content as result, otherwise post it through the service
            if (isFromDetail) {
                Intent intent = new Intent();
                intent.putExtra(IntentExtraKeyConst.CONTENT, content);// 发表本地微博，更新界面
                // CAN_SEND tells the detail page whether the network was up at this moment; the
                // text is returned even when offline.
                intent.putExtra(IntentExtraKeyConst.CAN_SEND, NetWorkUtils.JudgeNetWorkStatus(MicroblogCommentActivity.this));
                intent.putExtra(IntentExtraKeyConst.COMPOSE_MORE, composeMore.isChecked());
                setResult(RESULT_OK, intent);
            } else {//从微博列表页面的评论进入此Activity的话
                // When offline, the method returns before finish, so the screen stays open with
                // the text for another try.
                if (!isFromDetail && !NetWorkUtils.JudgeNetWorkStatus(MicroblogCommentActivity.this)) {
                    Toast.makeText(MicroblogCommentActivity.this, R.string.weibo_net_warn_no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent localService = new Intent(MicroblogCommentActivity.this,PostTweetService.class);
                localService.putExtra(IntentExtraKeyConst.OWNERID, mOwnerId);
                // The commented tweet's id travels under RETWEET_ID, and content is already the
                // rewritten form from doInBackground.
                localService.putExtra(IntentExtraKeyConst.RETWEET_ID, mTweetId);
                localService.putExtra(IntentExtraKeyConst.COMPOSE_MORE, composeMore.isChecked());
                localService.putExtra(IntentExtraKeyConst.CONTENT, content);
                localService.putExtra(IntentExtraKeyConst.IS_FROM_DETAIL, isFromDetail);
                localService.putExtra(IntentExtraKeyConst.WEIBO_ACTION_TYPE, 2);
                startService(localService);
            }
            finish();

        }

        protected void doFail(int result) {
            switch (result) {
                case 1:
                    // 评论为空
                    Toast.makeText(MicroblogCommentActivity.this, R.string.weibo_comment_content_not_null,
                            Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(
                            MicroblogCommentActivity.this,
                            String.format(getResources().getString(R.string.weibo_content_max),
                                    MAX_SIZE_OF_TWEET), Toast.LENGTH_LONG).show();
                    break;
                case 3:// 服务器最多255 最多字数
                    Toast.makeText(
                            MicroblogCommentActivity.this,
                            String.format(getResources().getString(R.string.weibo_content_max),
                                    MAX_SIZE_OF_TWEET), Toast.LENGTH_LONG).show();
                    // Puts content, which at this point holds the output of replaceAllInputAt,
                    // back into the editor and rebuilds its @ spans.
                    mEdtContent.setText(content);
                    WbAtView.setSpanAtName(MicroblogCommentActivity.this,
                            mEdtContent.getEditableText(), (int) mEdtContent.getTextSize());
                    break;
                default:
                    break;
            }

        }

        @Override
        protected Integer doInBackground(Void... params) {
            Integer integer = 0;
            // Stored in the field so that doSuccess and doFail see the text that was checked.
            content = mEdtContent.getEditableText().toString();
            // Only the first element of the returned counts is compared with the limits. For
            // example, a count of 150 gives code 2, and a count of 130 that grows to 260 after
            // rewriting gives code 3.
            float[] b = WeiboUtil.getWordCount(content.toString(), false);
            // Empty and whitespace-only texts are both rejected before any length check.
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                integer = 1;
            } else if (b[0] > MAX_SIZE_OF_TWEET) {
                // 微博的字数超过最大数字
                integer = 2;
            } else {
                // 输入的微博字数在范围内
                content = ContentUtils.replaceAllInputAt(content);
                // Recounted on the rewritten text, which is also the text that will be sent.
                b = WeiboUtil.getWordCount(content.toString(), false);
                if (b[0] > MAX_POST_SIZE_OF_TWEET) {
                    integer = 3;
                }
            }

            return integer;
        }

    }

}
