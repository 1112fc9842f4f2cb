/*
 * Single enum instance that is the entry point of the IM SDK. init stores the application context
 * and maps each message content type to a decoder, and setIMManager binds a user id and prepares
 * friend, group, system-message and message-filter state. startIM and stopIM drive the core
 * connection, and the other methods pass straight through to shared singletons such as
 * ConversationManager, MessageDispatcher, MyFriendsImpl and MyGroups. stopIM empties the
 * conversation, session, dispatcher, no-disturb and unknown-message caches, and setIMManager
 * clears conversations again, so one user's session state is not read by the next.
 */
package nd.sdp.android.im.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.friend.BlacklistFilter;
import nd.sdp.android.im.contact.group.DisableGroupMsgFilter;
import nd.sdp.android.im.contact.group.GroupInnerUtil;
import nd.sdp.android.im.contact.psp.observer.IMSysMsgListener;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.conversation.ConversationManager;
import nd.sdp.android.im.core.im.httpCom.SessionProvider;
import nd.sdp.android.im.core.im.imCore.codec.IMSConfiguration;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;
import nd.sdp.android.im.core.im.imCore.messageParser.ArticleMessageDecoder;
import nd.sdp.android.im.core.im.imCore.messageParser.AudioMessageDecoder;
import nd.sdp.android.im.core.im.imCore.messageParser.BoxMessageDecoder;
import nd.sdp.android.im.core.im.imCore.messageParser.ControlMessageDecoder;
import nd.sdp.android.im.core.im.imCore.messageParser.FileMessageDecoder;
import nd.sdp.android.im.core.im.imCore.messageParser.MessageDecoderFactory;
import nd.sdp.android.im.core.im.imCore.messageParser.ModuleEventMessageDecoder;
import nd.sdp.android.im.core.im.imCore.messageParser.PictureMessageDecoder;
import nd.sdp.android.im.core.im.imCore.messageParser.SystemMessageDecoder;
import nd.sdp.android.im.core.im.imCore.messageParser.TextMessageDecoder;
import nd.sdp.android.im.core.im.messagePool.UnknownMessagePool;
import nd.sdp.android.im.core.policy.messageFilter.MessageFilter;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.friend.MyFriends;
import nd.sdp.android.im.sdk.friend.impl.MyFriendsImpl;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbManager;
import nd.sdp.android.im.sdk.im.observer.IIMObserver;

/**
 * IM SDK主程序控制入口,所有接口都在该类实现. 客户端接入IM SDK入口：<br>
 * 1. 从IMManager获取Conversation<br>
 * 2. 从Conversation获取MessageFacade<br>
 * 3. 从MessageFacade可以获取消息等<br>
 */

public enum _IMManager {
    /**
     * The single enum constant gives one process-wide manager, created by the JVM on first use of
     * the class.
     */
    instance;
    /**
     * 上下文环境
     */
    Context context;
    long currentUid;
    int tentId;

    _IMManager() {
    }


    /**
     * 设置IM上下文环境并注册消息解析器
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // The application context is stored instead of the caller's, so an Activity passed in is
        // not held by the global state.
        IMSDKGlobalVariable.setContext(context.getApplicationContext());
        // All registrations share one try block: if one throws IMException, the ones after it are
        // skipped, the error is only printed, and init still returns normally.
        try {
            // 注册文本
            MessageDecoderFactory.instance.registerMessageParser("text/plain", new TextMessageDecoder());
            // XML text is decoded by the same decoder type as plain text, each content type
            // getting its own decoder instance.
            MessageDecoderFactory.instance.registerMessageParser("text/xml", new TextMessageDecoder());

            // 注册语音
            MessageDecoderFactory.instance.registerMessageParser("audio/xml", new AudioMessageDecoder());

            // 注册图片
            MessageDecoderFactory.instance.registerMessageParser("image/xml", new PictureMessageDecoder());
            // Both "image/xml" and "img/xml" map to picture decoding, so messages using either
            // spelling are decoded as images.
            MessageDecoderFactory.instance.registerMessageParser("img/xml", new PictureMessageDecoder());

            // 注册文件
            MessageDecoderFactory.instance.registerMessageParser("file/xml", new FileMessageDecoder());

            // 注册小灰条
            MessageDecoderFactory.instance.registerMessageParser("ntf/json", new SystemMessageDecoder());
            // 注册控制消息
            MessageDecoderFactory.instance.registerMessageParser("ctl/json", new ControlMessageDecoder());

            // 注册Article
            MessageDecoderFactory.instance.registerMessageParser("article/xml", new ArticleMessageDecoder());

            // 注册Event
            MessageDecoderFactory.instance.registerMessageParser("event/json", new ModuleEventMessageDecoder());

            //注册box
            MessageDecoderFactory.instance.registerMessageParser("box/xml",new BoxMessageDecoder());

        } catch (IMException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the SDK to a user: the uid and context go into both this instance and
     * IMSDKGlobalVariable, then user-scoped state is prepared. Always returns true.
     */
    public Boolean setIMManager(long pCurrentUid, Context pContext) {
        currentUid = pCurrentUid;
        context = pContext;
        IMSDKGlobalVariable.setUid(pCurrentUid);
        IMSDKGlobalVariable.setContext(pContext);
        // Work of the last session that ended after its stopIM (its group sync) may have loaded
        // that user's conversations again: they go, and the next load reads this user's.
        ConversationManager.instance.clear();

        // Friend state is prepared here, before any message filters are registered.
        MyFriendsImpl.getInstance().initFriends();

        //注册PSP系统消息监听器
        IMSysMsgListener.getInstance().regIMSysMsgObserver();

        // 缓存当前用户所在的群；MyGroups构造时注册群通知的处理器
        MyGroups.getInstance();
        // Runs after MyGroups.getInstance(), so the group notification handlers exist before the
        // group cache is loaded.
        GroupInnerUtil.INSTANCE.load();

        //注册消息过滤器
        MessageFilter.instance.registerMessageFilter(MessageEntity.PERSON, new BlacklistFilter());
        MessageFilter.instance.registerMessageFilter(MessageEntity.GROUP, new DisableGroupMsgFilter());

        return true;
    }

    /**
     * @param uri
     * @return 如果找不到Conversation，在线创建一个
     * @throws IMException
     */
    public Conversation getConversationByEntity(final String uri) throws IMException {
        // The local conversation is tried first; only on null is the server asked, whose
        // IMException reaches the caller.
        Conversation conversation = ConversationManager.instance.getConversationByEntity(uri);
        if (conversation == null) {
            conversation = ConversationManager.instance.getConversationByEntityFromServer(uri);
        }
        return conversation;
    }

    /**
     * @param gid
     * @return 如果找不到Conversation，在线创建一个
     * @throws IMException
     */
    public Conversation getConversationByGroup(final String gid) throws IMException {
        // Unlike getConversationByEntity, the local-then-server choice is left entirely to
        // ConversationManager.
        return ConversationManager.instance.getConversationByGroup(gid);
    }

    /**
     * @param uri
     * @return 如果找不到Conversation，在线创建一个
     * @throws IMException
     */
    public Conversation getConversationByPsp(final String uri, final String spaceName) throws IMException {
        return ConversationManager.instance.getConversationByPsp(uri, spaceName);
    }

    /**
     * @param cid
     * @return 本地获取Conversation
     */
    public Conversation getConversation(final String cid) {
        return ConversationManager.instance.getConversation(cid);
    }

    /**
     * 本地删除Conversation
     *
     * @param cid
     */
    public void removeConversation(final String cid) {
        ConversationManager.instance.removeConversation(cid);
    }

    /**
     * @return 本地获取所有Conversation
     */
    public List<Conversation> getAllConversations() {
        // The result is a new list, so callers can add or remove items without changing the
        // manager's own collection; the Conversation objects themselves are shared.
        List<Conversation> ret = new ArrayList<Conversation>();
        ret.addAll(ConversationManager.instance.getAllConversations());
        return ret;
    }

    /**
     * @return 返回好友管理器
     */
    public MyFriends getMyFriends() {
        return MyFriendsImpl.getInstance();
    }

    /**
     * @return 返回群组管理器
     */
    public MyGroups getMyGroups() {
        return MyGroups.getInstance();
    }

    /**
     * 启动IM
     *
     * @return 始终返回true
     */
    public Boolean startIM() {
        // The start time and the token-refresh flag are set before the core starts, so they are in
        // place when startIM runs.
        IMSConfiguration.startIMSTime = System.currentTimeMillis();
        IMSGlobalVariable.getInstance().needRefreshToken = false;
        IMCoreManager.getInstance().startIM();
        return true;
    }

    /**
     * 停止IM
     *
     * @param isNeedStopService 是否需要停止后台服务
     * @return 始终返回true
     */
    public Boolean stopIM(boolean isNeedStopService) {
        // The core connection is stopped before the caches are cleared; the background service is
        // stopped only when the caller asks.
        IMCoreManager.getInstance().stopIM();
        if (isNeedStopService) {
            IMCoreManager.getInstance().exitStopService();
        }

        ConversationManager.instance.clear();
        SessionProvider.instance.clear();
        MessageDispatcher.instance.clear();
        NoDisturbManager.INSTANCE.clear();
        UnknownMessagePool.instance.clear();
        return true;
    }


    /**
     * Observers are held by MessageDispatcher, the same dispatcher stopIM clears.
     */
    public void addIMObserver(IIMObserver iimObserver) {
        MessageDispatcher.instance.addIMObserver(iimObserver);
    }

    public void removeIMObserver(IIMObserver iimObserver) {
        MessageDispatcher.instance.removeIMObserver(iimObserver);
    }

}
