/*
 * Builds a chat input bar that lets the user type text with an emotion panel, open a grid of extra
 * functions, hold a button to record and send voice, pick quick replies from a popup, and swap the
 * whole bar for a custom menu area. Typed text, recordings and quick replies are all sent through
 * the Conversation given to setConversation, which must be called before sending or opening the
 * more panel. The emotion and function panels share the container llMenu, which is sized to the
 * last measured soft-keyboard height so the bar stays in place when the keyboard and a panel trade
 * places. Around each swap, the window's soft-input mode is set to pan and then restored to resize
 * 200 ms later.
 */
package com.nd.module_im.im.widget.chat_bottom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nd.android.common.widget.recorder.library.AudioRecordConfig;
import com.nd.android.common.widget.recorder.library.AudioRecordManager;
import com.nd.android.common.widget.recorder.library.AudioRecordPopWindow;
import com.nd.android.common.widget.recorder.library.DefaultAudioRecordCallback;
import com.nd.android.common.widget.recorder.library.IFileNameGenerator;
import com.nd.android.common.widget.recorder.library.UUIDFileNameGenerator;
import com.nd.android.sdp.im.common.emotion.library.IEmotionEvent;
import com.nd.android.sdp.im.common.emotion.library.view.EmotionEditText;
import com.nd.android.sdp.im.common.emotion.library.view.EmotionView;
import com.nd.android.sdp.im.common.lib.Utils;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.im.adapter.ChatBottomMenuAdapter;
import com.nd.module_im.im.widget.ResizeRelativeLayout;
import com.nd.module_im.im.widget.popView.PopQuickReply;
import com.nd.module_im.viewInterface.chat.bottomMenu.ChatBottomFunctionFactory;
import com.nd.module_im.viewInterface.chat.bottomMenu.IBottomFunction;
import com.nd.module_im.viewInterface.chat.bottomMenu.IBottomFunctionDataSwitcher;
import com.tumblr.remember.Remember;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import nd.sdp.android.im.core.im.imUtils.IMFileUtils;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.message.AudioMessage;
import nd.sdp.android.im.sdk.im.message.ControlMessage;
import nd.sdp.android.im.sdk.im.message.TextMessage;

/**
 * Implements OnClickListener so that one onClick method, branching on view id, handles the send,
 * emoticon, more, voice, keyboard and menu-switch buttons.
 */
public class ChatBottomView extends LinearLayout implements View.OnClickListener{
    /**
     * Remember key under which the measured soft-keyboard height in pixels is stored, so llMenu
     * can take that height on the next setReSizeLayout call.
     */
    private static final String KEYBOARD_HEIGHT = "keyboard_height";
    private View btModeText;
    private View btModeVoice;

    private EmotionEditText mEtText;
    private GridView gvFunction;
    private EmotionView mEmotionView;

    private IFileNameGenerator mAudioFileNameGenerator;
    private Button buttonPressToSpeak;

    /**
     * Time in ms of the last typing tip sent; sendTypingTip sends a new tip only when more than
     * 5000 ms have passed since this value, so 0 lets the next tip go out at once.
     */
    private long mlastSendTypingTipTime;
    /**
     * Target of every outgoing message; it stays null until setConversation is called.
     */
    private Conversation mConversation;

    private ListView lvQuickReply;
    private PopQuickReply popQuickReply;

    private View btSend;
    private ImageView btnMore;

    private LinearLayout rlCommonArea;
    private LinearLayout rlPspMenuArea;
    private ImageView ivPspSwitchIcon;
    private ViewGroup llMenu;
    private RelativeLayout rlPspBottomSwitch;

    /**
     * Animation built only by initMenuView; while it is null, switchBottomShow swaps the two areas
     * instantly.
     */
    private TranslateAnimation mHiddenAction;
    /**
     * Uri handed back by a function item through the data switcher; getCameraFile reads it, and
     * the instance-state methods carry it across activity recreation.
     */
    private Uri mImageUri;
    /**
     * This constructor only inflates the layout; initEvent is not run, so the buttons have no
     * click listeners and the recorder is not configured.
     */
    public ChatBottomView(Context context) {
        super(context);
        initView();
    }

    /**
     * Stores mImageUri as a string under "imageUri" so a picture started before the activity is
     * recreated can still be found afterwards; nothing is written when the Uri is null or its text
     * is empty.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mImageUri != null) {
            String imageUri = mImageUri.toString();
            if (!TextUtils.isEmpty(imageUri)) {
                outState.putString("imageUri", imageUri);
            }
        }
    }

    /**
     * Counterpart of onSaveInstanceState: a null bundle or a missing or empty "imageUri" value
     * leaves mImageUri as it is.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String imageUri =  savedInstanceState.getString("imageUri");
            if (!TextUtils.isEmpty(imageUri)) {
                mImageUri = Uri.parse(imageUri);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Layout-inflation constructor: inflates the children, then wires listeners and the recorder
     * through initEvent.
     */
    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initEvent();
    }

    /**
     * Inflates chat_bottom_view into this vertical layout and looks up its children; every later
     * method relies on these fields being set here.
     */
    private void initView(){
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.chat_bottom_view, this);
        btModeText = findViewById(R.id.btn_set_mode_keyboard);
        btModeVoice = findViewById(R.id.btn_set_mode_voice);
        btSend = findViewById(R.id.btn_send);

        buttonPressToSpeak = (Button) findViewById(R.id.btn_press_to_speak);

        rlPspBottomSwitch = (RelativeLayout) findViewById(R.id.rl_chat_psp_switch);
        rlCommonArea = (LinearLayout)findViewById(R.id.rl_bottom);
        rlPspMenuArea = (LinearLayout)findViewById(R.id.rl_psp_chat_menu);
        ivPspSwitchIcon = (ImageView)findViewById(R.id.iv_psp_switch_icon);

        mEmotionView = (EmotionView) findViewById(R.id.evEmotion);
        mEtText = (EmotionEditText) findViewById(R.id.et_sendmessage);
        // Posted so it runs after layout, when getWidth() returns the measured width of this bar
        // rather than 0.
        mEmotionView.post(new Runnable() {
            @Override
            public void run() {
                mEmotionView.init(6, new IEmotionEvent() {
                    @Override
                    public void onEmotionSend(String emotionEncoded) {
                        Log.e("TEST", emotionEncoded);
                    }
                }, mEtText,getWidth());
            }
        });
        btnMore = (ImageView) findViewById(R.id.btn_more);
        llMenu = (ViewGroup) findViewById(R.id.llMenu);

        gvFunction = ((GridView) findViewById(R.id.gvBottomFunction));
        // On ACTION_DOWN, hides both panels, lets llMenu collapse as the keyboard comes up, and
        // focuses the field; returning false lets the edit text still handle the touch itself
        // (cursor placement, keyboard).
        mEtText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    setMenuForKeyboardShow();
                    mEmotionView.setVisibility(View.GONE);
                    gvFunction.setVisibility(View.GONE);

                    mEtText.requestFocus();
                }
                return false;
            }
        });

        // Shows the send button while the field holds text and the more button while it is empty;
        // each edit also calls sendTypingTip, which limits how often tips go out.
        mEtText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s)){
                    btnMore.setVisibility(View.GONE);
                    btSend.setVisibility(View.VISIBLE);
                }else{
                    btnMore.setVisibility(View.VISIBLE);
                    btSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendTypingTip();
            }
        });
    }


    /**
     * Requires getContext() to be an Activity, because the recorder callback casts it. btSend
     * starts hidden because the field starts empty.
     */
    private void initEvent(){
        mEtText.setOnClickListener(editClick);
        btnMore.setOnClickListener(this);
        btSend.setOnClickListener(this);
        btModeVoice.setOnClickListener(this);
        btModeText.setOnClickListener(this);
        btSend.setVisibility(View.GONE);
        findViewById(R.id.iv_emoticons_normal).setOnClickListener(this);
        rlPspBottomSwitch.setOnClickListener(this);

        String path = getRecordParentPath();

        /*
        录音配置
         */
        mAudioFileNameGenerator = new UUIDFileNameGenerator(path);
        // Recording is capped at 120000 ms (2 minutes), and presses shorter than 1000 ms are
        // rejected. Volume updates arrive every 300 ms, and files are named by the UUID generator
        // under getRecordParentPath().
        AudioRecordConfig audioRecordConfig = new AudioRecordConfig.Builder()
                .setMaxRecordTime(120000)
                .setMinRecordTime(1000)
                .setRecrodPathGenerator(mAudioFileNameGenerator)
                .setVolumeChangeDuration(300)
                .setCallback(new DefaultAudioRecordCallback((Activity)getContext()){
                    // Stops any audio being played before recording starts, then switches the
                    // button to its pressed "release to end" look.
                    @Override
                    public void startRecord() {
                        super.startRecord();
                        AudioRecordManager.stopPlayer();
                        buttonPressToSpeak.setText(R.string.chat_release_to_end);
                        buttonPressToSpeak.setBackgroundResource(R.drawable.chat_btn_record_pressed);
                    }

                    @Override
                    public void recordTooLong(String pRecordPath, TimeoutException pException) {
                        AudioRecordPopWindow rPopWindow = getPopupWindow();
                        if (rPopWindow != null && rPopWindow.isShowing()) {
                            rPopWindow.patchDismiss();
                        }
                        sendAudio(pRecordPath);
                        buttonPressToSpeak.setText(R.string.chat_button_pushtotalk);
                        buttonPressToSpeak.setBackgroundResource(R.drawable.chat_btn_record_normal);

                    }

                    @Override
                    public void recordSuccess(String mPath) {
                        super.recordSuccess(mPath);
                        sendAudio(mPath);
                        buttonPressToSpeak.setText(R.string.chat_button_pushtotalk);
                        buttonPressToSpeak.setBackgroundResource(R.drawable.chat_btn_record_normal);
                    }

                    @Override
                    public void recordError(Throwable t) {
                        super.recordError(t);
                        buttonPressToSpeak.setText(R.string.chat_button_pushtotalk);
                        buttonPressToSpeak.setBackgroundResource(R.drawable.chat_btn_record_normal);
                    }

                    @Override
                    public void tryToCancelRecord() {
                        super.tryToCancelRecord();
                        buttonPressToSpeak.setText(R.string.chat_release_to_cancel_record);
                        buttonPressToSpeak.setBackgroundResource(R.drawable.chat_btn_record_pressed);
                    }

                    @Override
                    public void normalRecord() {
                        super.normalRecord();
                        buttonPressToSpeak.setText(R.string.chat_release_to_end);
                        buttonPressToSpeak.setBackgroundResource(R.drawable.chat_btn_record_pressed);
                    }

                    /**
                     * 发送语音
                     */
                    private void sendAudio(String mPath) {
                        try {
                            if (mConversation != null) {
                                AudioMessage msg = AudioMessage.newInstance(mPath);
                                mConversation.sendMessage(msg);
                            }
                        } catch (IMException e) {
                            e.printStackTrace();
                            CommonUtils.displayToast(ChatBottomView.this.getContext(),e.getMessage());
                        }

                    }
                }).build();
        // The returned touch listener turns press, move and release on the button into the
        // callback calls above.
        buttonPressToSpeak.setOnTouchListener(AudioRecordManager.getTouchListener(audioRecordConfig));

    }


    /**
     * Uses the IM SDK's audio base path; if that throws IMException, it falls back to the app's
     * external "audio" files directory, and any exception there is only printed. A regular file
     * already at the path is deleted so the directory can be made; mkdir creates only the last
     * level, and the path is returned even if creating it fails.
     */
    private String getRecordParentPath() {
        String path = "";
        try {
            path = IMFileUtils.getBasePath("audio") + File.separator + "androidVoice";
        } catch (IMException e) {
            e.printStackTrace();
            try {
                path = getContext().getExternalFilesDir("audio").getAbsolutePath() + File.separator + "androidVoice";
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        File file = new File(path);
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

    /**
     * Must be called before the more button is used, since that path reads mConversation and
     * popQuickReply. The grid items are built per conversation by the factory. The quick-reply
     * list view is looked up in the hosting Activity's layout, not in this view.
     */
    public void setConversation(final Conversation conversation){
        mConversation = conversation;

        List<IBottomFunction> currentApplist = ChatBottomFunctionFactory.getInstance().buildMenuItems(getContext(),mConversation) ;
        ChatBottomMenuAdapter adapter = new ChatBottomMenuAdapter(getContext(),currentApplist);
        gvFunction.setAdapter(adapter);
        gvFunction.setOnItemClickListener(itemClickListener);


        /*
        快捷回复
         */
        lvQuickReply = (ListView) ((Activity)getContext()).findViewById(R.id.lv_quickreply);
        popQuickReply = new PopQuickReply(getContext(), IMGlobalVariable.getCurrentUid());
        popQuickReply.setListView(lvQuickReply);
        popQuickReply.setOnItemSelectListener(itemSelectListener);


    }



    /**
     * Scales the image at mImageUri's path into a new random-named .jpg in the external cache
     * directory. Each call makes a new file. Returns that file only if it exists after scaling,
     * and null when no Uri is set or no file was produced.
     */
    public File getCameraFile(){
        if(mImageUri!=null){
            String path = mImageUri.getPath();
            File externalCacheDir = getContext().getExternalCacheDir();
            File file = new File(externalCacheDir, UUID.randomUUID() + ".jpg");
            String cache_path = file.getAbsolutePath();
            Utils.scaleImageFile(getContext(), path, cache_path);
            if(file.exists()){
                return file;
            }
        }
        return null;
    }


    /**
     * 隐藏 menu, 显示键盘
     */
    public void hideMenuShowInput(){
       llMenu.setVisibility(GONE);
        mEmotionView.setVisibility(GONE);
        gvFunction.setVisibility(GONE);

        mEtText.requestFocus();
        mEtText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtText, 0);
            }
        },100);
    }

    /**
     * 跟随菜单显示的处理
     */
    public void initMenuView(IBottomMenuView pMenuView,boolean pExpandMenu){
        rlPspMenuArea.removeAllViews();
        rlPspMenuArea.addView(pMenuView);
        rlPspBottomSwitch.setVisibility(View.VISIBLE);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(200);

        if(pExpandMenu) {
            rlCommonArea.setVisibility(View.GONE);
            rlPspMenuArea.setVisibility(View.VISIBLE);
            gvFunction.setVisibility(View.GONE);
            mEmotionView.setVisibility(View.GONE);
            ivPspSwitchIcon.setImageResource(R.drawable.chat_switchtokeyboard);
        }
    }

    /**
     * Returns true only for PERSON and GROUP entity types, and false for any other type.
     * conversation must not be null, since its chatter URI is read.
     */
    public boolean isQuickReplyEnable(Conversation conversation){
        boolean result = false;
        boolean isGroup = ConversationUtils.isGroupConversation(conversation);
        MessageEntity entityType = MessageEntity.getType(conversation.getChatterURI(),isGroup);
        if (entityType == MessageEntity.PERSON) {
            //个人快捷回复
            result=true;
        } else if (entityType == MessageEntity.GROUP) {
            //群快捷回复
            result=true;
        }
        return result;

    }

    public boolean isMenuVisible(){
        return llMenu.getVisibility()==VISIBLE;
    }

    /**
     * Sets resize mode and gives llMenu the stored keyboard height if one above 0 was saved. Each
     * size change then measures the keyboard as root height minus layout height minus status bar:
     * with a root of 1920, a layout of 1080 and a top of 60, it is 780. A positive height
     * different from llMenu's current height is stored, applied to llMenu, and the panel is
     * collapsed.
     */
    public void setReSizeLayout(final ResizeRelativeLayout pResizeRelativeLayout){
        this.setSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int lKeyboardHeight = Remember.getInt(KEYBOARD_HEIGHT, 0);
        if(lKeyboardHeight > 0){
            ViewGroup.LayoutParams params = llMenu.getLayoutParams();
            params.height = lKeyboardHeight;
            llMenu.requestLayout();
        }
        pResizeRelativeLayout.setOnSizeChange(new ResizeRelativeLayout.OnSizeChange() {
            @Override
            public void onChange(int h) {
                // 计算出可见屏幕的高度
                android.graphics.Rect r = new Rect();
                Window window = ((Activity)getContext()).getWindow();
                View decorView = window.getDecorView();
                decorView.getWindowVisibleDisplayFrame(r);
                int statusBarHeight = r.top;//状态栏高度
                int keypadHeight = pResizeRelativeLayout.getRootView().getHeight() - pResizeRelativeLayout.getHeight() - statusBarHeight;
                if(keypadHeight > 0) {
                    ViewGroup.LayoutParams params =  llMenu.getLayoutParams();
                    if(params.height!=keypadHeight) {
                        Remember.putInt(KEYBOARD_HEIGHT, keypadHeight);
                        params.height = keypadHeight;
                        llMenu.requestLayout();
                        setMenuForKeyboardShow();
                        mEtText.requestFocus();
                        requestLayout();
                    }
                }

            }
        });
    }

    /**
     * Acts only when the panel is open. Pan mode keeps the window from resizing while the keyboard
     * rises into the space llMenu held; 200 ms later the panel is hidden and resize mode returns.
     */
    private void setMenuForKeyboardShow(){
        if (llMenu.getVisibility() == View.VISIBLE) {
            // 屏蔽变换 软键盘的高度时的 runnable
            setSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            llMenu.setVisibility(View.VISIBLE);
            llMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    llMenu.setVisibility(View.GONE);

                    setSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }, 200);

        }
    }

    private View.OnClickListener editClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(llMenu.getVisibility() == View.VISIBLE){
            }
        }
    };

    /**
     * Opposite swap: in pan mode the panel, as tall as the keyboard, is shown at once in the
     * keyboard's place, and resize mode is restored 200 ms later.
     */
    private void setMenuVisibleForKeyboardHidden(){
        // 屏蔽变换 软键盘的高度时的 runnable
        setSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        llMenu.setVisibility(View.VISIBLE);
        llMenu.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSoftMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }, 200);
    }
    /**
     * If the activity is hosted in a parent activity, the parent's window is the one whose
     * soft-input mode is changed.
     */
    private void setSoftMode(int pMode){
        Activity lActivity = (Activity)getContext();
        if(lActivity.getParent() != null){
            lActivity = lActivity.getParent();
        }
        lActivity.getWindow().setSoftInputMode(pMode);
    }

    /**
     * Toggles between the common input area and the custom menu area, hiding the keyboard first.
     * With an animation, the whole bar slides down and the areas swap only when it ends. The
     * listener is replaced on each call, so only the latest direction applies. Menu children are
     * notified at once, not at animation end.
     */
    private void switchBottomShow(){
        hideKeyboard();
        if (rlCommonArea.getVisibility() == VISIBLE) {
            if(mHiddenAction != null){
                AnimationSet aniSet = new AnimationSet(true);
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation pAnimation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation pAnimation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation pAnimation) {
                        rlCommonArea.setVisibility(View.GONE);
                        rlPspMenuArea.setVisibility(View.VISIBLE);
                    }
                });
                aniSet.addAnimation(mHiddenAction);
                startAnimation(aniSet);
            } else {
                rlCommonArea.setVisibility(View.GONE);
                rlPspMenuArea.setVisibility(View.VISIBLE);
            }
            notifyMenuAreaChange(true);
            gvFunction.setVisibility(View.GONE);
            mEmotionView.setVisibility(View.GONE);
            ivPspSwitchIcon.setImageResource(R.drawable.chat_switchtokeyboard);
        } else {
            if(mHiddenAction != null){
                AnimationSet aniSet = new AnimationSet(true);
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation pAnimation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation pAnimation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation pAnimation) {
                        rlPspMenuArea.setVisibility(View.GONE);
                        rlCommonArea.setVisibility(View.VISIBLE);
                    }
                });
                aniSet.addAnimation(mHiddenAction);
                startAnimation(aniSet);
            } else {
                rlPspMenuArea.setVisibility(View.GONE);
                rlCommonArea.setVisibility(View.VISIBLE);
            }
            notifyMenuAreaChange(false);
            ivPspSwitchIcon.setImageResource(R.drawable.chat_switchtomenu);
        }
    }

    /**
     * Only children that implement IBottomMenuView are told; any other child is skipped.
     */
    private void notifyMenuAreaChange(boolean pIsShow){
        int count = rlPspMenuArea.getChildCount();
        for(int i = 0; i < count; i++){
            View lChild = rlPspMenuArea.getChildAt(i);
            if(lChild instanceof IBottomMenuView){
                if(pIsShow){
                    ((IBottomMenuView)lChild).onMenuAreaShow();
                }else{
                    ((IBottomMenuView)lChild).onMenuAreaHide();
                }
            }
        }
    }
    /**
     * Always closes the quick-reply popup if it exists. Returns true only when the panel was open
     * and has now been hidden.
     */
    public boolean dismiss() {
        if(popQuickReply!=null){
            popQuickReply.dismiss();
        }
        if(llMenu.getVisibility() == View.VISIBLE){
            gvFunction.setVisibility(GONE);
            mEmotionView.setVisibility(GONE);
            llMenu.setVisibility(GONE);
            return true;
        }
        return false;
    }
    private void hideKeyboard(){
        ActivityUtil.hideSoftInput(getContext());
    }
    /**
     * Replaces the edit text with the hold-to-speak button and shows more instead of send whatever
     * the text is; the typed text is kept.
     */
    private void showVoiceMode(){
        btModeVoice.setVisibility(View.GONE);
        btModeText.setVisibility(View.VISIBLE);
        mEtText.setVisibility(View.GONE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        btSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
    }

    /**
     * Sets send or more from the current text, using the same rule as the text watcher.
     */
    private void showTextMode(){
        btModeVoice.setVisibility(View.VISIBLE);
        btModeText.setVisibility(View.GONE);
        mEtText.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.GONE);

        if(TextUtils.isEmpty(mEtText.getText())){
            btnMore.setVisibility(View.VISIBLE);
            btSend.setVisibility(View.GONE);
        }else{
            btnMore.setVisibility(View.GONE);
            btSend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // If sending throws, the exception is only printed, and the text stays in the field
        // because clearing happens after sendMessage.
        if (id == R.id.btn_send) {
            String msg = mEtText.getText().toString();
            try {
                sendText(msg);
            } catch (IMException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_emoticons_normal) {
            showTextMode();
            if(mEmotionView.getVisibility()==View.GONE) {
                hideKeyboard();
                if(llMenu.getVisibility() == GONE){
                    setMenuVisibleForKeyboardHidden();
                }
                gvFunction.setVisibility(View.GONE);
                mEmotionView.setVisibility(View.VISIBLE);
            }else{
                gvFunction.setVisibility(View.GONE);
                mEmotionView.setVisibility(View.GONE);
                setMenuForKeyboardShow();
                mEtText.requestFocus();
                ActivityUtil.showSoftInput(getContext(), mEtText);
            }
        } else if (id == R.id.btn_more) {
            showTextMode();
            if(gvFunction.getVisibility()==View.GONE) {
                hideKeyboard();
                if(llMenu.getVisibility() == GONE){
                    setMenuVisibleForKeyboardHidden();
                }
                gvFunction.setVisibility(View.VISIBLE);
                mEmotionView.setVisibility(View.GONE);
                if(isQuickReplyEnable(mConversation)){
                    popQuickReply.refreshQuickReply();
                    popQuickReply.show(this, 0, getHeight());
                }
            } else {
                gvFunction.setVisibility(View.GONE);
                mEmotionView.setVisibility(View.GONE);
                setMenuForKeyboardShow();
                ActivityUtil.showSoftInput(getContext(), mEtText);
            }
        } else if (id == R.id.btn_set_mode_voice) {
            if(llMenu.getVisibility() == View.VISIBLE){
                gvFunction.setVisibility(View.GONE);
                mEmotionView.setVisibility(View.GONE);
                llMenu.setVisibility(View.GONE);
            }
            hideKeyboard();
            showVoiceMode();
        } else if (id == R.id.btn_set_mode_keyboard) {
            if(llMenu.getVisibility() == View.VISIBLE){
            }
            showTextMode();
        } else if (id == R.id.rl_chat_psp_switch) {
            switchBottomShow();
        }
    }

    /**
     * 发送消息
     */
    private void sendText(String content) throws IMException {
        if ((!TextUtils.isEmpty(content)) && content.length() > 0) {
            TextMessage msg = TextMessage.newInstance(content);
            mConversation.sendMessage(msg);
            mlastSendTypingTipTime = System.currentTimeMillis() + 1000;
            mEtText.setText("");
            mlastSendTypingTipTime = 0;
        }
    }

    /**
     * Sends tips only in non-group conversations, at most once per 5000 ms. With a last tip at
     * 10000 ms, an edit at 14000 ms sends nothing (4000), while one at 15001 ms sends a tip and
     * sets the time to 15001.
     */
    private void sendTypingTip(){
        if(mConversation!=null&&!ConversationUtils.isGroupConversation(mConversation)&&System.currentTimeMillis() - mlastSendTypingTipTime > 5000 ) {
            ControlMessage msg = new ControlMessage();
            msg.setControlTyp(ControlType.TYPING);
            mConversation.sendMessage(msg);
            mlastSendTypingTipTime  = System.currentTimeMillis();
        }
    }

    /*
    点击功能，气泡是需要的图片
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            IBottomFunction function = (IBottomFunction)parent.getAdapter().getItem(position);
            function.onClick(getContext(),new IBottomFunctionDataSwitcher() {
                @Override
                public Object dataSwitch(Object input) {
                    if(input instanceof Uri){
                        mImageUri = (Uri) input;
                    }
                    return null;
                }
            });

        }
    };

    /*
    点击快捷回复处的事件。
    此处的快捷回复不会插入到 textView 编辑框中
     */
    private PopQuickReply.onItemSelectListener itemSelectListener = new PopQuickReply.onItemSelectListener() {

        @Override
        public void onItemSelect(String pItemInfo) {
            if(mConversation!=null){
                TextMessage msg = TextMessage.newInstance(pItemInfo);
                mConversation.sendMessage(msg);
                gvFunction.setVisibility(GONE);
                llMenu.setVisibility(View.GONE);
            }
        }

    };


}
