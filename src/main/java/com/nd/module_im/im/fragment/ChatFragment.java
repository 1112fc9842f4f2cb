/*
 * Base screen for a single chat: it shows one conversation's messages in a list, loads older pages
 * on pull-to-refresh, and applies live conversation events to the list. A subclass's
 * initConversation must set mConversation and then call afterInitConversation. That call builds
 * sdpMessages and hands the same list to the adapter and to the audio player helper, so every
 * later change to the list is followed by notifying both. Observer callbacks are wrapped as
 * MessageOperation objects and pushed into two RxJava subjects: one goes straight to the main
 * thread, the other is debounced first. One subscriber on the main thread then edits the list.
 * Activity results turn camera shots, picked images and chosen files into outgoing messages, or
 * repackage a forward target for the host activity.
 */
package com.nd.module_im.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nd.android.common.widget.recorder.library.AudioRecordManager;
import com.nd.android.sdp.im.common.lib.Utils;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.fragment.BaseIMHeaderFragment;
import com.nd.module_im.common.helper.MultiAudioPlayerHelper;
import com.nd.module_im.common.singleton.NotificationMsg;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.common.utils.DisplayUtil;
import com.nd.module_im.common.utils.MessageUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.adapter.SDPMessageAdapter;
import com.nd.module_im.im.widget.ResizeRelativeLayout;
import com.nd.module_im.im.widget.ScrollListView;
import com.nd.module_im.im.widget.chat_bottom.ChatBottomView;
import com.nd.module_im.im.widget.chat_listitem.ChatListItemView_Audio;
import com.nd.module_im.im.widget.popView.ChatPopNewMessage;
import com.nd.module_im.viewInterface.chat.bottomMenu.ChatBottomFunctionFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.FileMessage;
import nd.sdp.android.im.sdk.im.message.PictureMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.observer.IConversationObserver;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 聊天界面基类
 */
public abstract class ChatFragment extends BaseIMHeaderFragment
    implements ChatListItemView_Audio.OnAudioClick, MultiAudioPlayerHelper.PlayListener {

    /**
     * Argument and extra keys. CHAT_TYPE, CHAT_CONTACT_ID and CHAT_CONVID are also read or written
     * when a forward result is repackaged in onActivityResult.
     */
    public static final String CHAT_CONTACT_ID = "contactId";
    public static final String CHAT_CONVID = "conversationId";
    public static final String CHAT_NAME = "name";
    public static final String CHAT_TYPE = "chatType";
    public static final String CHAT_GID = "groupId";

    /**
     * REPOST_DATA and REPOST_TYPE are read from the fragment arguments in afterInitConversation.
     * The stored string is parsed and sent only when both values are non-empty.
     */
    public static final String REPOST_DATA = "repost_data";
    public static final String REPOST_TYPE= "repost_type";
    public static final String REPOST_FILE= "repost_file";

    // 请求CODE
    public static final int REQUEST_CODE_CAMERA = 18;
    /**
     * REQUEST_CODE_CAMERA, REQUEST_CODE_LOCAL and REQUEST_CODE_MESSAGE_FORWARD are the request
     * codes this class matches in onActivityResult.
     */
    public static final int REQUEST_CODE_LOCAL = 19;
    public static final int REQUEST_CODE_SELECT_FILE = 24;
    public static final int REQUEST_CODE_MESSAGE_FORWARD = 25;
    public static final int REQUEST_CODE_TRANSFER = 1002;
    /**
     * Operation codes carried by MessageOperation and dispatched by the switch in initSubscriber.
     * Any other value is ignored there.
     */
    private static final int ON_MESSAGE_RECEIVED = 0;
    private static final int ON_STATUS_CHANGED = 1;
    private static final int ON_MESSAGE_DELETE = 2;
    private static final int ON_MESSAGE_SEND = 3;
    // 是否是群聊
    protected boolean isGroup = false;

    // 聊天消息列表
    List<SDPMessage> sdpMessages;

    // 当前聊天人id
    protected String mContactId;

    // sdk会话
    protected Conversation mConversation;

    public ChatBottomView mBottomView;

    // 适配器
    private SDPMessageAdapter adapter;

    /**
     * Created in afterInitConversation over the same list instance the adapter shows, so it must
     * be told about each add, remove or clear of sdpMessages.
     */
    private MultiAudioPlayerHelper mMultiAudioPlayerHelper;

    /**
     * Both subscriptions are kept only so onDestroy can unsubscribe them, which stops queued
     * operations from reaching the view after teardown.
     */
    private Subscription mPostDelaySubscribeOnReceive;
    private Subscription mSubscribeOnReceive;
    /**
     * Received messages not flagged as last go through this subject and are debounced. Last
     * messages and every other event go through mPublishSubject without delay.
     */
    private PublishSubject<MessageOperation> mPostDelayRefreshSubject = PublishSubject.create();
    private PublishSubject<MessageOperation> mPublishSubject = PublishSubject.create();
    /**
     * Buffer between the observer callback and the main-thread flush in doReceiveMessage. Both the
     * add and the drain lock on this list.
     */
    private ArrayList<SDPMessage> mRefreshMessageCache = new ArrayList<>();

    // 聊天用户名
    private String toChatUsername;

    // 消息列表
    private ScrollListView listView;
    /**
     * Banner that signals unseen new messages below the visible rows. Its getCount value is used
     * to compute scroll targets and when to hide it.
     */
    private ChatPopNewMessage tv_new_message;
    private ListView mLvQuickReply;   //快捷回复

    /**
     * Pairs a message with one of the ON_ codes so a single subscriber can handle every event kind
     * in arrival order.
     */
    class MessageOperation {
        public SDPMessage message;
        public int operation;
        public MessageOperation(SDPMessage pMessage, int pOperation) {
            message = pMessage;
            operation = pOperation;
        }
    }
    /**
     * 承载聊天界面的Activity需实现的接口
     */
    public interface ChatUIInterface {
        /**
         * 返回按钮状态变化回调
         *
         * @param pBackButton 返回按钮
         */
        void setBackButton(View pBackButton);

        /**
         * 转发消息
         *
         * @param bundle bundle
         */
        void onTransmitMsg(Bundle bundle, Class<? extends ChatFragment> aClass);

        /**
         * Called when the conversation cannot be set up or forwarded data cannot be parsed; the
         * host activity decides how to react.
         */
        void onChatError();
    }

    // 删除聊天历史的listener
    private View.OnClickListener deleteHistory = new View.OnClickListener() {

        // Asks for confirmation; on OK the whole history is removed from the conversation store
        // and from the shown list.
        @Override
        public void onClick(View v) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(ChatFragment.this.getActivity());
            mBuilder.setTitle(ChatFragment.this
                .getString(R.string.chat_clear_chat_history));
            mBuilder.setMessage(ChatFragment.this
                .getString(R.string.chat_sure_clear_chat_history));
            mBuilder.setPositiveButton(
                ChatFragment.this.getString(R.string.chat_ok),
                new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Playback is stopped first, then the store and the shared list are emptied,
                    // and the helper and adapter are notified so neither keeps positions into the
                    // old contents.
                    AudioRecordManager.stopPlayer();
                    mConversation.deleteAllMessages();
                    sdpMessages.clear();
                    mMultiAudioPlayerHelper.notifyDataChanged();
                    adapter.notifyDataSetChanged();
                }
            });
            mBuilder.setNeutralButton(
                ChatFragment.this.getString(R.string.chat_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityUtil.DismissDialog(dialog, getActivity());
                    }
                });
            // The dialog is shown through ActivityUtil with the current activity rather than by
            // calling show() directly.
            ActivityUtil.showDialog(mBuilder.create(),getActivity());
        }
    };

    private View.OnClickListener toDetail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoDetail();
        }
    };

    /**
     * Implemented by each chat type; it is reached from the header button wired in initView.
     */
    abstract protected void gotoDetail();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.chat_activity_chat, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Components and views are set up before initConversation because afterInitConversation
        // uses listView and mBottomView. When initConversation throws, the user sees a toast and
        // the host gets onChatError, yet initSubscriber still runs.
        super.onActivityCreated(savedInstanceState);
        initComponent();
        initView();
        try {
            initConversation();
            initActivityEvent();
        }
        catch (IMException e) {
            e.printStackTrace();
            ToastUtils.display(getActivity().getApplicationContext(), e.getMessage());
            ((ChatUIInterface)getActivity()).onChatError();
        }
        initSubscriber();

        // Restores the bottom input state that onSaveInstanceState stored.
        if (savedInstanceState != null) {
            mBottomView.onRestoreInstanceState(savedInstanceState);
        }
    }

    protected void initComponent() {
        super.initComponent();
        tv_new_message = (ChatPopNewMessage) findViewById(R.id.tv_new_message);
    }

    /**
     * On a press outside the visible quick-reply list, the list is hidden; otherwise, if the
     * bottom menu is open and the press falls outside it, the menu is dismissed. A release inside
     * the message list hides the soft keyboard. The method always returns false and so never
     * consumes the event.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        Rect rect = new Rect();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mLvQuickReply.getVisibility() == View.VISIBLE) {
                mLvQuickReply.getGlobalVisibleRect(rect);
                if(!rect.contains(x, y)){
                    mLvQuickReply.setVisibility(View.GONE);
                }
            }else if(mBottomView.isMenuVisible())
            {
                mBottomView.getGlobalVisibleRect(rect);
                if(!rect.contains(x, y)){
                    mBottomView.dismiss();
                }
            }
        }
        else if (ev.getAction() == MotionEvent.ACTION_UP) {
            listView.getGlobalVisibleRect(rect);
            if(rect.contains(x, y)) {
                ActivityUtil.hideSoftInput(getActivity());
            }
        }
        return false;
    }

    private void initSubscriber() {
        // One subscriber serves both subjects, so debounced and immediate operations share the
        // same handling. Errors are forwarded to CrashReportManager.
        Subscriber<MessageOperation>  subscriberOnReceive = Subscribers.create(new Action1<MessageOperation>() {
                    @Override
                    public void call(MessageOperation pOperation) {
                        // Null operations are skipped.
                        if (pOperation != null) {
                            SDPMessage message = pOperation.message;
                            switch (pOperation.operation) {
                                case ON_MESSAGE_RECEIVED:
                                    // The operation's own message is not used here;
                                    // doReceiveMessage flushes everything in mRefreshMessageCache.
                                    doReceiveMessage();
                                    break;
                                case ON_STATUS_CHANGED:
                                    doStatusChanged(message);
                                    break;
                                case ON_MESSAGE_DELETE:
                                    doDeleteMessage(message);
                                    break;
                                case ON_MESSAGE_SEND:
                                    doSendMessage(message);
                                    break;
                                default:
                                    break;
                            }
                        }
                                    }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    CrashReportManager.postException(throwable);
                                }
                            });

        // debounce(500 ms) emits only after 500 ms pass with no new item. For example, three
        // non-last messages arriving 100 ms apart cause a single flush about 500 ms after the
        // third. observeOn then moves that flush to the main thread.
        mPostDelaySubscribeOnReceive = mPostDelayRefreshSubject
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnReceive);

        // Undelayed path, used for send, status, delete and last-message events.
        mSubscribeOnReceive = mPublishSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberOnReceive);
    }

    /**
     * The popup check runs against the first cached message before any cached message is appended,
     * so it compares the last visible row with the list as the user currently sees it. The cache
     * can already be empty when an earlier flush has drained it, and then nothing happens.
     */
    private void doReceiveMessage() {
        if (!mRefreshMessageCache.isEmpty()) {
            boolean showPop = checkShowPopMessage(mRefreshMessageCache.get(0));

            synchronized (mRefreshMessageCache) {
                for (SDPMessage message : mRefreshMessageCache) {
                    addMessage(message);
                }
                mRefreshMessageCache.clear();
            }

            // Appended messages are re-sorted by SDPMessage's natural ordering, because arrival
            // order may differ from it.
            Collections.sort(sdpMessages);
            mMultiAudioPlayerHelper.notifyDataChanged();
            adapter.notifyDataSetChanged();

            // Jumps to the bottom only when no new-message banner was shown. setSelection(size) is
            // one past the last index, which the list treats as the end.
            if (!showPop) {
                listView.setSelection(sdpMessages.size());
            }
            // 收到消息设置所有消息已读
            mConversation.setAllMessagesRead();
        }
    }

    /**
     * Forbidden sends trigger the showForbiddenString hook, and the message is still placed in the
     * list. A message already in the list (by equals) only has its status copied onto the existing
     * instance; otherwise it is appended with time-header handling.
     */
    private void doSendMessage(SDPMessage message) {
        if (MessageStatus.SEND_FORBIDDEN.equals(message.getStatus())) {
            showForbiddenString();
        }
        if (sdpMessages.contains(message)) {
            int index = sdpMessages.indexOf(message);
            sdpMessages.get(index).setStatus(message.getStatus());
        }
        else {
            addMessage(message);
        }
        Collections.sort(sdpMessages);
        adapter.notifyDataSetChanged();
        mMultiAudioPlayerHelper.notifyDataChanged();
    }

    /**
     * A null message means the whole conversation was cleared; the observer forwards null only
     * when a conversation id came with it.
     */
    private void doDeleteMessage(SDPMessage message) {
        if (message == null) {
            sdpMessages.clear();
        }
        else {
            sdpMessages.remove(message);
        }
        mMultiAudioPlayerHelper.notifyDataChanged();
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the stored instance with the new one at the same index. Messages not in the list
     * are ignored, and the audio helper is not notified because the list size is unchanged.
     */
    private void doStatusChanged(SDPMessage message) {
        int index = sdpMessages.indexOf(message);
        if (index >= 0) {
            sdpMessages.set(index, message);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bottom view writes its state before super, so both end up in the same bundle.
        mBottomView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 获得聊天对象名
     *
     * @return
     */
    protected String getChatName() {
        // Title comes from NameCache, keyed by the contact id and whether this is a group chat.
        return NameCache.instance.getName(getActivity(), mContactId, isGroup);
    }

    /**
     * 初始化控件
     */
    protected void initView() {
        // Base-class event setup runs before the header buttons are reassigned here.
        super.initEvent();

        mIvHeaderBack.setVisibility(View.VISIBLE);
        ((ChatUIInterface)getActivity()).setBackButton(mIvHeaderBack);

        // The header add button is repurposed as clear-history, and the blacklist button opens
        // details through gotoDetail.
        mIvHeaderAdd.setImageResource(R.drawable.chat_delete_history_over);
        mIvHeaderAdd.setOnClickListener(deleteHistory);

        mIvHeaderBlacklist.setVisibility(View.VISIBLE);
        mIvHeaderBlacklist.setOnClickListener(toDetail);
        mIvHeaderBlacklist.setImageResource(R.drawable.chat_header_refresh_btn_right);

        // 聊天消息列表
        listView = (ScrollListView) findViewById(R.id.list);
        mBottomView = (ChatBottomView) findViewById(R.id.chatBottomView);
        mBottomView.setReSizeLayout((ResizeRelativeLayout) findViewById(R.id.root_layout));

        listView.setOnScrollListener(onScrollListener);
        // Any touch on the list hides the keyboard. Returning false lets the list still scroll and
        // handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtil.hideSoftInput(getActivity());
                return false;
            }
        });
        // Caps the title width at two thirds of the screen, for example 720 px on a 1080 px wide
        // screen.
        mTvTitle.setMaxWidth(DisplayUtil.getScreenWidth(getActivity()) * 2 / 3);

        // The quick-reply list starts hidden; dispatchTouchEvent hides it again after outside
        // presses.
        mLvQuickReply = (ListView) findViewById(R.id.lv_quickreply);
        mLvQuickReply.setVisibility(View.GONE);

        listView.setStatusTitles(getResources().getStringArray(R.array.chat_get_msg_type));
    }

    /**
     * Contract: the implementation sets mConversation and then calls afterInitConversation, and it
     * may throw IMException, which onActivityCreated reports.
     */
    protected abstract void initConversation() throws IMException;

    /**
     * 初始化会话，子类需要在之后调用这个函数
     */
    protected void afterInitConversation() {
        // Without a conversation, nothing below runs, so sdpMessages, the adapter and the audio
        // helper stay null.
        if (mConversation == null) {
            ToastUtils.display(getActivity(), R.string.chat_conversation_init_id_fail);
            ((ChatUIInterface)getActivity()).onChatError();
        } else {
            // 添加消息监听器
            mConversation.addConversationObserver(observer);

            // Assumes the fragment was given arguments; getArguments is dereferenced without a
            // null check.
            String reportData = null;
            String reportType = null;
            Bundle bundle = getArguments();
            if (bundle.containsKey(REPOST_DATA)) {
                reportData = bundle.getString(REPOST_DATA);
            }
            if (bundle.containsKey(REPOST_TYPE)) {
                reportType = bundle.getString(REPOST_TYPE);
            }
            if (!TextUtils.isEmpty(reportData) && !TextUtils.isEmpty(reportType)) {
                // On a parse failure, setup stops here before the list is loaded, so the adapter
                // is never created.
                SDPMessage message = SDPMessage.parseFromString(reportData);
                if (null == message) {
                    ToastUtils.display(getActivity(),"forward message error:"+reportData);
                    ((ChatUIInterface)getActivity()).onChatError();
                    return;
                }
                mConversation.sendMessage(message);
            }

            // Passing null as the anchor loads the newest page of IMGlobalVariable.CHAT_PAGE
            // messages. It is reversed into oldest-first order for display, and read-marking
            // happens only when the page is non-empty.
            sdpMessages = mConversation.getMessagesBefore(null, IMGlobalVariable.CHAT_PAGE);
            if (sdpMessages == null) {
                sdpMessages = new ArrayList<>();
            }
            else if (!sdpMessages.isEmpty()) {
                mConversation.setAllMessagesRead();
                Collections.reverse(sdpMessages);
            }

            // The helper and the adapter share this exact list instance.
            mMultiAudioPlayerHelper = new MultiAudioPlayerHelper(sdpMessages);
            mMultiAudioPlayerHelper.setPlayListener(this);

            adapter = new SDPMessageAdapter(getActivity(), sdpMessages);
            adapter.setOnAudioClick(this);
            listView.setAdapter(adapter);
            // Starts scrolled to the newest message.
            int count = listView.getCount();
            if (count > 0) {
                listView.setSelection(count - 1);
            }
            mBottomView.setConversation(mConversation);

            // Headers are computed in display order starting from 0, so the first message gets one
            // whenever its normalized time exceeds 300.
            long lastTime = 0;
            for (SDPMessage message : sdpMessages) {
                lastTime  = setTimeExtraValue(message, lastTime);
            }
        }

    }

    /**
     * Normalizes the message time, drops any old "time" extra, and adds a formatted header only
     * when the time is more than 300 past lastTime. It returns the time of the last header.
     * Example: with lastTime 1000, a message at 1200 gets no header and 1000 is returned; a
     * message at 1400 gets one and 1400 is returned. Gaps are therefore measured from the last
     * header, not from the previous message.
     */
    private long setTimeExtraValue(SDPMessage message, long lastTime) {
        long time = message.getTime();
        // Values above 10,000,000,000 keep only their upper 32 bits, so (5 << 32) | 7 becomes 5.
        if (time > 10000000000L) {
            time = time >> 32;
        }
        HashMap<String, String> extra = message.getExtValues();
        if (extra != null) {
            extra.remove("time");
        }
        if (time - lastTime > 300) {
            String sTime = MessageUtils.getMessageTime(time);
            message.addExtValue("time", sTime);
            lastTime = time;
        }
        return lastTime;
    }

    /**
     * 初始化界面的相关事件
     */
    private void initActivityEvent() {
        // Runs only when initConversation succeeded. The name listener registered here is removed
        // in onDestroy, and the refresh listener loads older pages.
        resetName();
        NameCache.instance.addNameChangedListener(nameChangerListener);
        listView.setonRefreshListener(refreshListener);
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are matched against request codes; the file branch below keys on
        // resultCode 1 alone.
        if (resultCode == Activity.RESULT_OK) {

            // 拍照
            if (requestCode == REQUEST_CODE_CAMERA) {
                // The camera writes to the file the bottom view prepared. A missing file is
                // ignored, and an IMException is only printed.
                File cameraFile = mBottomView.getCameraFile();
                if (cameraFile != null && cameraFile.exists()) {
                    try {
                        // 返回的是图片原路径
                        PictureMessage message = PictureMessage.newInstance(cameraFile
                            .getAbsolutePath());
                        mConversation.sendMessage(message);
                    }
                    catch (IMException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                    // Image paths come back under the "RESULT_SELECTED_IMG" extra.
                    ArrayList<String> selectedImage = data.getStringArrayListExtra("RESULT_SELECTED_IMG");
                    sendSelectedPictures(selectedImage);
                }
            }
            else if (requestCode == REQUEST_CODE_MESSAGE_FORWARD) {
                // 转发消息
                Bundle bundle = data.getExtras();
                // The picker result is repackaged for a new chat screen. A group target gets its
                // contact id from the Group's gid, a P2P target from "uid" plus "conversation_id".
                // Any other chat type returns without forwarding.
                String chatType = bundle.getString(CHAT_TYPE);
                Class<? extends ChatFragment> aClass = null;

                if (chatType.equals(EntityGroupType.GROUP.getTypeString())) {
                    bundle.putString(CHAT_CONTACT_ID, ((Group) bundle.get("group")).getGid() + "");
                    aClass = ChatFragment_Group.class;
                }
                else if (chatType.equals(EntityGroupType.P2P.getTypeString())) {
                    bundle.putString(CHAT_CONTACT_ID, bundle.getString("uid"));
                    bundle.putString(CHAT_CONVID, bundle.getString("conversation_id"));
                    aClass = ChatFragment_P2P.class;
                }
                else {
                    return;
                }

                ((ChatUIInterface)getActivity()).onTransmitMsg(bundle, aClass);
            }
        }
        else if (resultCode == 1) {// 发送文件
            // Each path that exists is sent as a file message. Each missing path shows its own
            // toast, and send failures are only printed.
            List<String> pathList = data.getStringArrayListExtra("paths");
            if (pathList != null && pathList.size() != 0) {
                for (String path : pathList) {
                    File file = new File(path);
                    if (file.exists()) {
                        try {
                            FileMessage message = FileMessage.newInstance(file
                                .getAbsolutePath());
                            mConversation.sendMessage(message);
                        }
                        catch (IMException e) {
                            e.printStackTrace();
                        }

                    }
                    else {
                        ToastUtils.display(getActivity(), R.string.chat_file_not_exist);
                    }
                }
            }

        }
    }

    /**
     * All work runs on the io scheduler, one path after another. A GIF is sent from its own path;
     * any other image is scaled into a new .jpg with a random UUID name in the external cache and
     * sent from there. Each inner Observable signals only on IMException. That error ends the
     * whole stream, so paths after a failing one are not processed, and the empty error handler
     * swallows it.
     */
    private void sendSelectedPictures(ArrayList<String> pSelectedImage) {
        if (pSelectedImage != null && !pSelectedImage.isEmpty()) {
            Observable.from(pSelectedImage)
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String path) {
                            String cache_path;
                            if (Utils.isGifFile(path)) {
                                cache_path = path;
                            }
                            else {
                                File cacheDir = getActivity().getExternalCacheDir();
                                File file = new File(cacheDir, UUID.randomUUID() + ".jpg");
                                cache_path = file.getAbsolutePath();
                                Utils.scaleImageFile(getActivity(), path, cache_path);
                            }
                            return cache_path;
                        }
                    })
                    .flatMap(new Func1<String, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(final String cache_path) {
                            return Observable.create(new Observable.OnSubscribe<Void>() {
                                @Override
                                public void call(Subscriber<? super Void> t1) {
                                    try {
                                        PictureMessage pictureMessage = PictureMessage.newInstance(cache_path);
                                        mConversation.sendMessage(pictureMessage);
                                    } catch (IMException e) {
                                        e.printStackTrace();
                                        t1.onError(e);
                                    }
                                }
                            });
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // nothing to do
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Detaches everything registered during setup: the conversation observer, the name
        // listener, playback, the bottom-function factory and both Rx pipelines.
        super.onDestroy();
        if (mConversation != null) {
            mConversation.removeConversationObserver(observer);
        }
        NameCache.instance.removeNameChangedListener(nameChangerListener);
        AudioRecordManager.stopPlayer();
        ChatBottomFunctionFactory.getInstance().onActivityDestroy(getActivity());
        if (mPostDelaySubscribeOnReceive != null) {
            mPostDelaySubscribeOnReceive.unsubscribe();
        }
        if (mSubscribeOnReceive != null) {
            mSubscribeOnReceive.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        // Refreshes the title and adapter, and cancels the system notification if it belongs to
        // this conversation. It then records this conversation as the current chat in
        // IMGlobalVariable, which onPause clears, and finally closes the bottom panel.
        super.onResume();
        resetName();

        if (adapter != null) {
            adapter.refresh();
        }
        // 如果在当前通知中，则取消通知
        if (mConversation != null && mConversation.getConversationId().equals(NotificationMsg.getInstance().getCurrentConversationId())) {
            NotificationMsg.getInstance().cancelNotify();
        }
        if (mConversation != null) {
            IMGlobalVariable.currChatConversationId = mConversation.getConversationId();
        } else{
            IMGlobalVariable.currChatConversationId = "";
        }
        ChatBottomFunctionFactory.getInstance().onActivityResume(getActivity());
        mBottomView.dismiss();
    }

    /**
     * 重新设置标题
     */
    protected void resetName() {
        toChatUsername = getChatName();
        setActivityTitle(toChatUsername);
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioRecordManager.stopPlayer();
        // Clearing the global id marks that no chat screen is in front while this one is paused.
        IMGlobalVariable.currChatConversationId = "";

    }

    public boolean onBackPressed() {
        return mBottomView.dismiss();
    }

    // 刷新监听
    ScrollListView.OnRefreshListener refreshListener = new ScrollListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Loads up to 10 messages older than the oldest one shown and reverses them to
            // oldest-first. Their headers are computed from 0, independent of the messages already
            // shown, and they are prepended. With 10 loaded, setSelection(11) keeps the view near
            // the rows that were on top. onRefreshComplete runs even when nothing was loaded.
            if (sdpMessages != null && !sdpMessages.isEmpty()) {
                List<SDPMessage> sdpMessagesBefore = mConversation
                    .getMessagesBefore(sdpMessages.get(0),
                        10);
                if (sdpMessagesBefore != null && !sdpMessagesBefore.isEmpty()) {
                    Collections.reverse(sdpMessagesBefore);
                    long lastTime = 0;
                    for (SDPMessage message : sdpMessagesBefore) {
                        lastTime  = setTimeExtraValue(message, lastTime);
                    }
                    sdpMessages.addAll(0, sdpMessagesBefore);
                    mMultiAudioPlayerHelper.notifyDataChanged();
                    adapter.notifyDataSetChanged();
                    listView.setSelection(sdpMessagesBefore.size() + 1);
                }

            }
            listView.onRefreshComplete();
        }
    };

    /**
     * 消息监听
     * */
    IConversationObserver observer = new IConversationObserver() {

        @Override
        public void onMessageSend(SDPMessage message) {
            // Messages claimed by specialProcess never reach the list.
            if (message != null && !specialProcess(message)) {
                MessageOperation operator = new MessageOperation(message, ON_MESSAGE_SEND);
                mPublishSubject.onNext(operator);
            }
        }

        @Override
        public void onMessageReceived(SDPMessage message) {
            // The message is buffered under the cache lock before its signal is sent. A last
            // message triggers an immediate flush that also drains any messages still waiting on
            // the debounce; the later debounced signal then finds the cache empty.
            if (message != null && !specialProcess(message)) {
                synchronized (mRefreshMessageCache) {
                    mRefreshMessageCache.add(message);
                }
                MessageOperation operator = new MessageOperation(message, ON_MESSAGE_RECEIVED);
                if (message.isLast()) {
                    mPublishSubject.onNext(operator);
                } else {
                    mPostDelayRefreshSubject.onNext(operator);
                }
            }
        }

        @Override
        public void onFileTransmitStatusChanged(SDPMessage message, SDPFile file) {
            if (message != null && !specialProcess(message)) {
                MessageOperation operator = new MessageOperation(message, ON_STATUS_CHANGED);
                mPublishSubject.onNext(operator);
            }
        }

        @Override
        public void onMessageDeleted(SDPMessage message,String conversationId) {
            // A delete with neither a message nor a conversation id is only logged. A null message
            // that comes with an id is forwarded and clears the whole list.
            if (message == null && TextUtils.isEmpty(conversationId)) {
                Log.e("chat", "notify delete message error:empty message and conversationId");
            } else {
                MessageOperation operator = new MessageOperation(message, ON_MESSAGE_DELETE);
                mPublishSubject.onNext(operator);
            }
        }
    };

    /**
     * 不发送到adapter显示的消息
     * @param message
     */
    protected boolean specialProcess(SDPMessage message) {
        // Hook for subclasses: returning true keeps a message out of the list. The default shows
        // every message.
        return false;
    }

    private NameCache.INameChangerListener nameChangerListener = new NameCache.INameChangerListener() {
        @Override
        public void onNameChanged(String id, String name) {
            // The callback may arrive off the main thread, so the UI work is posted to it. The
            // adapter is refreshed only when there are messages whose displayed names could
            // change.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetName();

                    if (sdpMessages != null && !sdpMessages.isEmpty()) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    //消息发送提示（被禁言时）
    protected void showForbiddenString() {

    }

    /*设置监听*/
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // lastVisible is one past the last visible row. The banner hides once getCount plus
            // lastVisible exceeds totalItemCount. Example: total 50, count 3, first visible 40,
            // visible 8 gives 48 + 3 = 51 > 50, so it hides.
            if (tv_new_message.getVisibility() == View.VISIBLE) {
                int lastVisible = listView.getFirstVisiblePosition() + visibleItemCount;
                if (tv_new_message.getCount() + lastVisible > totalItemCount) {
                    tv_new_message.setVisibility(View.GONE);
                }
            }
        }
    };

    private View.OnClickListener onTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Jumps to the first of the unseen messages, clamped at 0. Example: 50 messages with a
            // count of 3 selects position 47.
            int last = sdpMessages.size() - tv_new_message.getCount();
            if (last < 0) {
                last = 0;
            }
            listView.setSelection(last);
            tv_new_message.setVisibility(View.GONE);
        }
    };

    /**
     * 新消息点击显示检查
     *
     * @param message 消息
     * @return true为需要显示提醒
     */
    private boolean checkShowPopMessage(SDPMessage message) {
        // Shows the banner only when the user is scrolled above the last message and the message
        // is RECEIVED and unread. The click listener is attached each time the banner is shown.
        boolean isShowPop = false;
        if (listView.getLastVisiblePosition() < sdpMessages.size() - 1 && listView instanceof ScrollListView){
            if (message.getStatus() != null &&  message.getStatus().equals(MessageStatus.RECEIVED)) {
                if (!message.isRead()) {
                    tv_new_message.setOnClickListener(onTextClick);
                    tv_new_message.setVisibility(View.VISIBLE);
                    isShowPop = true;
                }
            }
        }
        return isShowPop;
    }

    /**
     * Looks backward for the newest listed message that carries a "time" header and uses its
     * normalized time as the reference. Example: with the last header at 1000, a new message at
     * 1250 gets no header, and one at 1400 gets one. If no listed message has a header, the new
     * message's extras are left untouched. An empty list uses 0 as the reference. The message is
     * always appended at the end.
     */
    private void addMessage(SDPMessage message) {
        int size = sdpMessages.size();
        if (size != 0) {
            for (int i = size - 1; i > -1; i--) {
                if (i < 0) {
                    break;
                }
                SDPMessage last = sdpMessages.get(i);
                Map<String, String> extra = last.getExtValues();
                if (extra != null && !extra.isEmpty()
                        && extra.containsKey("time")) {
                    long time = last.getTime();
                    if (time > 10000000000L) {
                        time = time >> 32;
                    }
                    setTimeExtraValue(message, time);
                    break;
                }
            }
        }else {
            setTimeExtraValue(message, 0);
        }
        sdpMessages.add(message);
    }

    @Override
    public void onAudioClick(String path) {
        // Clicking the path that is already playing stops it; any other path starts through the
        // helper. The adapter repaints through the PlayListener callbacks below.
        if (path.equals(mMultiAudioPlayerHelper.getPlayingPath())) {
            AudioRecordManager.stopPlayer();
        }
        else {
            mMultiAudioPlayerHelper.play(getActivity(), path);
        }
    }

    /**
     * 提供回话给快捷回复
     * */
    public Conversation getConversationForQuickReply() {
        // Exposes the same conversation the bottom view sends through; it stays null if setup
        // failed.
        return mConversation;
    }

    @Override
    public void onStartPlay() {
        // Each playback state change re-renders the rows so the play indicators stay in step with
        // the helper.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStopPlay() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletePlay() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement ChatUIInterface because several methods cast getActivity() to
        // it; other hosts fail here with IllegalArgumentException.
        if (!(activity instanceof ChatUIInterface)) {
            throw new IllegalArgumentException();
        }
        ActivityUtil.hideSoftInput(getActivity());
    }

}
