package com.nd.module_im.appFactoryComponent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.activity.ForceOfflineActivity;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.singleton.CommonConfig;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.common.singleton.IMConfig;
import com.nd.module_im.common.singleton.NotificationMsg;
import com.nd.module_im.im.activity.ChatActivity_OtherModule;
import com.nd.module_im.im.activity.ComCfgActivity;
import com.nd.module_im.im.activity.RecentContactActivity;
import com.nd.module_im.im.bean.RecentConversation;
import com.nd.module_im.im.bean.RecentConversation_FriendAgent;
import com.nd.module_im.im.bean.RecentConversation_Group;
import com.nd.module_im.im.bean.RecentConversation_GroupAgent;
import com.nd.module_im.im.bean.RecentConversation_Person;
import com.nd.module_im.im.widget.chat_listitem.DefaultMessageViewCreator;
import com.nd.module_im.im.widget.chat_listitem.MessageViewFactory;
import com.nd.module_im.psp.IMRelevant.ContactDisplayItem_Psp;
import com.nd.module_im.psp.IMRelevant.MessageViewCreator_Psp;
import com.nd.module_im.psp.IMRelevant.RecentConversation_Psp;
import com.nd.module_im.psp.IMRelevant.PspAvatarManager;
import com.nd.module_im.search.SearchManager;
import com.nd.module_im.search.provider.OrgSearchProvider;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction_Assignment;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction_Camera;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction_File;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction_Photo;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction_SendFlower;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction_Video;
import com.nd.module_im.viewInterface.chat.bottomMenu.ChatBottomFunctionFactory;
import com.nd.module_im.viewInterface.chat.longClick.MenuItemAssign;
import com.nd.module_im.viewInterface.chat.longClick.MenuItemCopy;
import com.nd.module_im.viewInterface.chat.longClick.MenuItemDelete;
import com.nd.module_im.viewInterface.chat.longClick.MenuItemForward;
import com.nd.module_im.viewInterface.chat.longClick.MenuItemShare;
import com.nd.module_im.viewInterface.chat.longClick.MessageLongClickMenuFactory;
import com.nd.module_im.viewInterface.common.AgentAvatarManager;
import com.nd.module_im.viewInterface.contact.ContactDisplayItemFactory;
import com.nd.module_im.viewInterface.contact.ContactDisplayItem_BlackList;
import com.nd.module_im.viewInterface.contact.ContactDisplayItem_Group;
import com.nd.module_im.viewInterface.contact.ContactDisplayItem_GroupAssistance;
import com.nd.module_im.viewInterface.contact.ContactDisplayItem_NewFriend;
import com.nd.module_im.viewInterface.contact.ContactDisplayItem_Org;
import com.nd.module_im.viewInterface.common.FriendAvatarManager;
import com.nd.module_im.viewInterface.common.GroupAvatarManager;
import com.nd.module_im.viewInterface.common.SystemAvatarManager;
import com.nd.module_im.viewInterface.recentConversation.conversation.IRecentConversationCreator;
import com.nd.module_im.viewInterface.recentConversation.conversation.RecentConversationFactory;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.component.IBadgetChangeListener;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.frame.AppDelegate;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import nd.sdp.android.im.contact.psp.MyOfficialAccounts;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.observer.IIMObserver;

/**
 * The IM component (com.nd.social.im): starts the IM SDK for the signed-in user and stops it on
 * sign-out, serves the IM pages (the conversations tab "chat", "contact", "chatWith" a person or
 * group, "choosePerson", "setting"), shows the unread count on the conversations tab, posts the
 * notification of a message arriving outside its chat, shows the forced-offline notice, and
 * registers the chat's bottom-menu functions, long-press items, message views, conversation
 * entries and avatars.
 */
public class IMComponent extends ComponentBase implements IBadget {
    private static final String TAG = "IMComponent";

    public static final String PAGE_CHAT = "chat";
    public static final String PAGE_CONTACT = "contact";
    public static final String PAGE_CHAT_WITH = "chatWith";
    public static final String PAGE_CHOOSE_PERSON = "choosePerson";
    public static final String PAGE_SETTING = "setting";

    /** Fired with uid, name and the message text when a person is to be given an ERP order. */
    public static final String EVENT_PLACE_ERP_ORDER = "im_place_erp_order";
    /** Fired with uid when flowers are to be sent to a person. */
    public static final String EVENT_SEND_FLOWER = "im_send_flower";
    /** Fired with uid when an avatar in the chat is tapped; without a handler the person's home opens. */
    public static final String EVENT_CLICK_PORTRAIT = "im_click_portrait";

    private static final String CONTACT_ACTIVITY = "com.nd.module_im.common.activity.ContactActivity";
    private static final String CHOOSE_PERSON_ACTIVITY = "com.nd.module_im.common.activity.ContactActivity_ChoosePerson";
    private static final String PERSON_HOME_PAGE = "cmp://com.nd.social.personhome/personHomePage?uid=";

    /** Told when the network comes or goes. */
    public interface onNetworkChangedListener {
        void onNetworkChanged(boolean pIsConnect);
    }

    private static IMComponent sInstance;
    private static final CopyOnWriteArrayList<onNetworkChangedListener> sNetworkListeners = new CopyOnWriteArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<IBadgetChangeListener> mBadgeListeners = new CopyOnWriteArrayList<>();
    private boolean mSdkInited;
    private boolean mStarted;
    private BroadcastReceiver mNetworkReceiver;

    private final IIMObserver mImObserver = new IIMObserver() {
        @Override
        public void onIMConnectionStatusChanged(IMConnectionStatus status) {
        }

        @Override
        public void onForceOffLine() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showForceOffline();
                }
            });
        }

        @Override
        public void onMessageSend(SDPMessage msg) {
            notifyBadge();
        }

        @Override
        public void onMessageReceived(SDPMessage msg) {
            notifyMessage(msg);
            notifyBadge();
        }

        @Override
        public void onFileTransmitStatusChanged(SDPMessage msg, SDPFile file) {
        }

        @Override
        public void onMessageDeleted(SDPMessage msg, String taskID) {
            notifyBadge();
        }
    };

    @Override
    public void onInit() {
        // a component made again (AppFactory set up anew) takes over the IM session of the last one
        if (sInstance != null && sInstance != this) {
            sInstance.stopIM();
        }
        sInstance = this;
        Context context = getContext();
        IMGlobalVariable.setContext(context);
        IMGlobalVariable.CHAT_FLOWER = getPropertyBool("chatFlower", false);
        registerViews();

        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean connected = isConnected(context);
                for (onNetworkChangedListener listener : sNetworkListeners) {
                    listener.onNetworkChanged(connected);
                }
            }
        };
        context.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** What the chat screens look up: functions, menus, message views, list entries, avatars. */
    private void registerViews() {
        ChatBottomFunctionFactory functions = ChatBottomFunctionFactory.getInstance();
        functions.addListGridItem(new BottomFunction_Photo());
        functions.addListGridItem(new BottomFunction_Camera());
        functions.addListGridItem(new BottomFunction_File());
        functions.addListGridItem(new BottomFunction_Video());
        if (isErpOrderEnable()) {
            functions.addListGridItem(new BottomFunction_Assignment());
        }
        if (IMGlobalVariable.CHAT_FLOWER) {
            functions.addListGridItem(new BottomFunction_SendFlower());
        }

        MessageLongClickMenuFactory menus = MessageLongClickMenuFactory.getInstance();
        menus.addMenuItem(new MenuItemCopy());
        menus.addMenuItem(new MenuItemForward());
        menus.addMenuItem(new MenuItemShare());
        menus.addMenuItem(new MenuItemDelete());
        if (isErpOrderEnable()) {
            menus.addMenuItem(new MenuItemAssign());
        }

        DefaultMessageViewCreator viewCreator = new DefaultMessageViewCreator();
        for (String type : new String[]{"text/plain", "text/xml", "audio/xml", "image/xml", "img/xml",
                "file/xml", "ntf/json", "box/xml"}) {
            MessageViewFactory.instance.registerMessageViewCreator(type, viewCreator);
        }
        MessageViewFactory.instance.registerMessageViewCreator(ContentType.ARTICLE_XML, new MessageViewCreator_Psp());

        ContactDisplayItemFactory items = ContactDisplayItemFactory.instance;
        items.registerDisplayItem(new ContactDisplayItem_NewFriend());
        items.registerDisplayItem(new ContactDisplayItem_Group());
        items.registerDisplayItem(new ContactDisplayItem_GroupAssistance());
        items.registerDisplayItem(new ContactDisplayItem_BlackList());
        items.registerDisplayItem(new ContactDisplayItem_Org());
        items.registerDisplayItem(new ContactDisplayItem_Psp());
        SearchManager.getInstance().registerProvider(OrgSearchProvider.class);

        RecentConversationFactory conversations = RecentConversationFactory.instance;
        conversations.registerCreator(MessageEntity.PERSON, new IRecentConversationCreator() {
            @Override
            public RecentConversation createConversation() {
                return new RecentConversation_Person();
            }
        });
        conversations.registerCreator(MessageEntity.GROUP, new IRecentConversationCreator() {
            @Override
            public RecentConversation createConversation() {
                return new RecentConversation_Group();
            }
        });
        conversations.registerCreator(MessageEntity.FRIEND_AGENT, new IRecentConversationCreator() {
            @Override
            public RecentConversation createConversation() {
                return new RecentConversation_FriendAgent();
            }
        });
        conversations.registerCreator(MessageEntity.GROUP_AGENT, new IRecentConversationCreator() {
            @Override
            public RecentConversation createConversation() {
                return new RecentConversation_GroupAgent();
            }
        });
        conversations.registerCreator(MessageEntity.PUBLIC_NUMBER, new IRecentConversationCreator() {
            @Override
            public RecentConversation createConversation() {
                return new RecentConversation_Psp();
            }
        });

        AvatarManger avatars = AvatarManger.instance;
        avatars.registerAvatarManager(MessageEntity.PERSON, new FriendAvatarManager(R.drawable.chat_face1));
        avatars.registerAvatarManager(MessageEntity.GROUP, new GroupAvatarManager(R.drawable.chat_default_face_square));
        avatars.registerAvatarManager(MessageEntity.FRIEND_AGENT, new AgentAvatarManager(R.drawable.chat_face1));
        avatars.registerAvatarManager(MessageEntity.GROUP_AGENT, new AgentAvatarManager(R.drawable.chat_face1));
        avatars.registerAvatarManager(MessageEntity.PSP_AGENT, new PspAvatarManager(R.drawable.chat_face1));
        avatars.registerAvatarManager(MessageEntity.APP_AGENT, new SystemAvatarManager(R.drawable.chat_face1));
    }

    private boolean isErpOrderEnable() {
        return getPropertyBool("erpOrder", false);
    }

    @Override
    public void onDestroy() {
        if (mNetworkReceiver != null) {
            getContext().unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
        stopIM();
    }

    // ---- sign-in and sign-out

    @Override
    public void loginInEvent(MapScriptable param) {
        Object uid = param == null ? null : param.get("uid");
        if (uid != null) {
            startIM(Long.parseLong(uid.toString()));
        }
    }

    @Override
    public void logOutEvent(MapScriptable param) {
        stopIM();
    }

    /** The IM SDK for this user: set up, connected, official accounts loaded. */
    private void startIM(long uid) {
        if (mStarted) {
            stopIM();
        }
        Context context = getContext();
        IMGlobalVariable.setUid(uid);
        AppDelegate.registerSendInterceptorStatus("offline_interceptor", false);
        if (!mSdkInited) {
            _IMManager.instance.init(context);
            mSdkInited = true;
        }
        _IMManager.instance.setIMManager(uid, context);
        _IMManager.instance.addIMObserver(mImObserver);
        _IMManager.instance.startIM();
        MyOfficialAccounts.INSTANCE.initMyOfficialAccounts(uid, new MyOfficialAccounts.OnInitResultListener() {
            @Override
            public void OnLogoChange(String uri) {
                AvatarManger.instance.removeCache(MessageEntity.PUBLIC_NUMBER, uri);
            }
        });
        mStarted = true;
        Log.d(TAG, "IM started for " + uid);
        notifyBadge();
    }

    private void stopIM() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        _IMManager.instance.removeIMObserver(mImObserver);
        _IMManager.instance.stopIM(true);
        NotificationMsg.getInstance().cancelNotify();
        ConversationUtils.clear();
        RecentConversationFactory.instance.clear();
        IMConfig.getInstance().close();
        IMGlobalVariable.setUid(0);
        notifyBadge();
    }

    // ---- what the SDK tells

    /** The other device took the account: no more requests; the user is told and signed out. */
    private void showForceOffline() {
        AppDelegate.registerSendInterceptorStatus("offline_interceptor", true);
        Context context = getContext();
        Class<?> page = IMGlobalVariable.offlineDialogActivity != null ? IMGlobalVariable.offlineDialogActivity
                : ForceOfflineActivity.class;
        Intent intent = new Intent(context, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A message that arrives outside its open chat is notified, as the settings say (notices on,
     * the conversation not set to no-disturb).
     */
    private void notifyMessage(SDPMessage msg) {
        if (msg == null || CommonConfig.getInstance().getNewMsgNotify() != CommonConfig.NOTICE_NEW_MESSAGE
                || msg.getConversationId() == null
                || msg.getConversationId().equals(IMGlobalVariable.currChatConversationId)
                || ConversationUtils.isNoDisturb(msg.getConversationId())
                || IMGlobalVariable.getCurrentUri().equals(msg.getSender())) {
            return;
        }
        RecentConversation conversation = RecentConversationFactory.instance
                .createRecentConversation(_IMManager.instance.getConversation(msg.getConversationId()));
        if (conversation == null) {
            return;
        }
        NotificationMsg.PendingNotification pending = new NotificationMsg.PendingNotification();
        pending.message = msg;
        pending.conversation = conversation;
        NotificationMsg.getInstance().showNotify(getContext(), pending);
    }

    // ---- pages

    @Override
    public void goPage(Context context, PageUri pageUri) {
        Intent intent = getIntent(context, pageUri);
        if (intent == null) {
            Log.w(TAG, "no IM page " + pageUri);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        Activity activity = callBackListener.getActivityContext();
        Intent intent = getIntent(activity, pageUri);
        if (intent != null) {
            activity.startActivityForResult(intent, callBackListener.getRequestCode());
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        String page = pageUri.getPageName();
        PageWrapper wrapper = null;
        if (PAGE_CHAT.equals(page)) {
            wrapper = new PageWrapper(RecentContactActivity.class.getName());
        } else if (PAGE_CONTACT.equals(page)) {
            wrapper = new PageWrapper(CONTACT_ACTIVITY);
        } else if (PAGE_SETTING.equals(page)) {
            wrapper = new PageWrapper(ComCfgActivity.class.getName());
        }
        if (wrapper != null && pageUri.getParam() != null) {
            for (Map.Entry<String, String> param : pageUri.getParam().entrySet()) {
                wrapper.setParam(param.getKey(), param.getValue());
            }
        }
        return wrapper;
    }

    private Intent getIntent(Context context, PageUri pageUri) {
        String page = pageUri.getPageName();
        Map<String, String> params = pageUri.getParam();
        Intent intent = new Intent();
        if (PAGE_CHAT.equals(page)) {
            intent.setClass(context, RecentContactActivity.class);
        } else if (PAGE_CONTACT.equals(page)) {
            intent.setClassName(context, CONTACT_ACTIVITY);
            intent.putExtra("KEY_SHOW_BACK_BTN", true);
        } else if (PAGE_SETTING.equals(page)) {
            intent.setClass(context, ComCfgActivity.class);
        } else if (PAGE_CHOOSE_PERSON.equals(page)) {
            intent.setClassName(context, CHOOSE_PERSON_ACTIVITY);
        } else if (PAGE_CHAT_WITH.equals(page)) {
            // type: 0 a person (id: uid), 1 a group (id: gid)
            intent.setClass(context, ChatActivity_OtherModule.class);
            intent.putExtra("type", Integer.parseInt(params.get("type")));
            intent.putExtra("id", params.get("id"));
            return intent;
        } else {
            return null;
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                intent.putExtra(param.getKey(), param.getValue());
            }
        }
        return intent;
    }

    // ---- the conversations tab's badge

    @Override
    public BadgetStatus queryBadget(String pageName) {
        BadgetStatus status = new BadgetStatus();
        status.setType(ProtocolConstant.TYPE_BADGET.HAVE_MSG);
        int unread = PAGE_CHAT.equals(pageName) && mStarted ? ConversationUtils.getUnreadMessageCount() : 0;
        status.setIsVisible(unread > 0);
        status.setMessage(unread > 99 ? "99+" : String.valueOf(unread));
        return status;
    }

    @Override
    public void registerBadgetChange(String pageName, IBadgetChangeListener listener) {
        if (PAGE_CHAT.equals(pageName) && !mBadgeListeners.contains(listener)) {
            mBadgeListeners.add(listener);
        }
    }

    @Override
    public void unRegisterBadgetChange(String pageName, IBadgetChangeListener listener) {
        mBadgeListeners.remove(listener);
    }

    /** The conversations tab shows its unread count again (messages came, went or were read). */
    public static void notifyBadge() {
        final IMComponent component = sInstance;
        if (component == null || component.mBadgeListeners.isEmpty()) {
            return;
        }
        component.mHandler.post(new Runnable() {
            @Override
            public void run() {
                BadgetStatus status = component.queryBadget(PAGE_CHAT);
                for (IBadgetChangeListener listener : component.mBadgeListeners) {
                    listener.onChange(PAGE_CHAT, status);
                }
            }
        });
    }

    // ---- what the IM screens ask

    public static void registerOnNetworkChangedListener(onNetworkChangedListener listener) {
        if (!sNetworkListeners.contains(listener)) {
            sNetworkListeners.add(listener);
        }
    }

    public static void removeOnNetworkChangedListener(onNetworkChangedListener listener) {
        sNetworkListeners.remove(listener);
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the history of the old messaging service can be looked at. */
    public static boolean isOld99UMessageEnable() {
        return sInstance != null && sInstance.getPropertyBool("old99UMessageEnable", false);
    }

    /** Whether choosing people offers the organisation tree. */
    public static boolean isOrgTreeVisable() {
        return sInstance == null || sInstance.getPropertyBool("orgTreeVisable", true);
    }

    /** The hint of the field where a contact to add is searched; null for the default one. */
    public static String getAddContactSearchHint() {
        return sInstance == null ? null : sInstance.getProperty("addContactSearchHint");
    }

    public static void notifyClickPortrait(Context context, String uri) {
        MapScriptable<String, Object> param = new MapScriptable<>();
        param.put("uid", uri);
        MapScriptable[] handled = AppFactory.instance().triggerEventSync(context, EVENT_CLICK_PORTRAIT, param);
        if (handled == null || handled.length == 0) {
            AppFactory.instance().goPage(context, PERSON_HOME_PAGE + uri);
        }
    }

    public static void notifyPlaceErpOrder(Context context, String uri, String name, String message) {
        MapScriptable<String, Object> param = new MapScriptable<>();
        param.put("uid", uri);
        param.put("name", name);
        param.put("message", TextUtils.isEmpty(message) ? "" : message);
        AppFactory.instance().triggerEvent(context, EVENT_PLACE_ERP_ORDER, param);
    }

    public static void notifyClickSendFlower(Context context, String uri) {
        MapScriptable<String, Object> param = new MapScriptable<>();
        param.put("uid", uri);
        AppFactory.instance().triggerEvent(context, EVENT_SEND_FLOWER, param);
    }
}
