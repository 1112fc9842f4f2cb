/*
 * Runs the chat message pipeline in both directions, plus thin wrappers that forward cursor,
 * history and inbox requests to INCallPlatformIImpl. Inbound, onMessageReceived takes a message
 * through module-event handling, entity resolution, filtering, system-message handling,
 * conversation lookup, storage and dispatch, stopping at the first step that consumes it. Many of
 * those stops call ackAndAddToInbox, which advances the inbox cursor and then acks the message to
 * the server. Messages whose entity or conversation is not yet known go instead to
 * UnknownMessagePool. Outbound, sendMessage stamps a wseq, turns the message into an IMSPFrame,
 * queues it in SendMessagePool and starts SDPChatService.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.conversation.ConversationDbOperator;
import nd.sdp.android.im.core.im.conversation.ConversationImpl;
import nd.sdp.android.im.core.im.conversation.ConversationManager;
import nd.sdp.android.im.core.im.imCore.businessProcessor.BusinessProcessorFactory;
import nd.sdp.android.im.core.im.imCore.businessProcessor.IBusinessProcessor;
import nd.sdp.android.im.core.im.imCore.messageComplete.MessageCompleteManager;
import nd.sdp.android.im.core.im.imCore.socketConnection.IMSPFrame;
import nd.sdp.android.im.core.im.imCore.socketConnection.SDPChatService;
import nd.sdp.android.im.core.im.imCore.socketConnection.SendMessagePool;
import nd.sdp.android.im.core.im.imCore.socketConnection.SynWseq;
import nd.sdp.android.im.core.im.messagePool.UnknownMessagePool;
import nd.sdp.android.im.core.orm.messageDb.MessageDbOperator;
import nd.sdp.android.im.core.policy.messageFilter.MessageFilter;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.exception.InvalidConversationException;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.ModuleEventMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.SystemMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和聊天相关的逻辑
 *
 */
public final class IMCoreChat {

    private IMCoreChat() {

    }

    /**
     * 接收聊天消息
     *
     * @param message 接收到的聊天消息
     */
    static void onMessageReceived(SDPMessage message) {
        if (message == null) {
            return;
        }

        // The unit-test observer sees every non-null message before any filtering, so it also sees
        // messages that are later dropped.
        if (IMSDKGlobalVariable.unitTestObserver != null) {
            IMSDKGlobalVariable.unitTestObserver.onMessageReceived(message);
        }

        // Any exception from the pipeline is printed and swallowed, so one bad message neither
        // reaches dispatch nor stops later ones.
        try {
            // ModuleEventMessage
            if (processModuleEventMessage(message)) {
                return;
            }

            MessageEntity entity = getMessageEntity(message);
            // A null entity means the entity helpers have already parked the message in
            // UnknownMessagePool, by conversation or by URI, so nothing is acked here.
            if (entity == null) {
                return;
            }

            // isFilterMessage acks filtered messages itself, so this branch only logs and returns.
            if (isFilterMessage(entity, message)) {
                // 过滤(处理)掉消息
                LogUtils.d(IMSDKConst.LOG_TAG, "filter Message by message filter:"
                        + message.getRawMessage());
                return;
            }
            message.setStatus(MessageStatus.RECEIVED);

            Conversation conversation = null;

            // System Message
            if (message instanceof SystemMessage) {

                // A true result means the system message was consumed, and in most of those paths
                // acked. With false, an NTF-type command may yield a conversation here; otherwise
                // the normal lookup below runs.
                if (processSystemMessage(message)) {
                    //系统消息已经处理
                    return;
                } else {
                    conversation = getSystemMessageConversation((SystemMessage) message);
                }
            }

            // A null conversation at this point has already been parked in the unknown pool or
            // acked as invalid, so the message is simply dropped.
            if (conversation == null) {
                conversation = getConversationOnReceived(message);
                if (conversation == null) {
                    return;
                }
            }

            //set isListen. 判断并设置是否是监听消息，在SDPMessage#isMonitor()会用到。
            ((ConversationImpl) conversation).setIsListener(MessageOperator.isListen(message));
            // 保存接收到的消息
            try {
                // A true save result acks the message, and a false one skips the ack but still
                // dispatches. An IMException acks the message and then returns without dispatching
                // it.
                if (MessageDbOperator.saveMessageOnReceived(message)) {
                    // 给服务器发送 ack 回执消息
                    ackAndAddToInbox(message);
                }
            } catch (IMException e) {
                // 发送ack 回执消息
                ackAndAddToInbox(message);
                LogUtils.d(IMSDKConst.LOG_TAG, e.getMessage());
                return;
            }

            // 收到消息，分发消息
            MessageDispatcher.instance.onMessageReceived(message, conversation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Conversation getConversationOnReceived(SDPMessage pMessage) {
        Conversation conversation = null;
        // Messages pulled through message completion resolve their conversation differently. An
        // InvalidConversationException acks the message and leaves the result null.
        if (MessageOperator.isFromMessageComplete(pMessage)) {
            try {
                conversation = ConversationManager.instance
                    .getConversationOnMessageComplete(pMessage);
            } catch (InvalidConversationException e) {
                // 发送ack 回执消息
                ackAndAddToInbox(pMessage);
                e.printStackTrace();
            }
        } else {
            // A live message without a resolvable conversation is logged and parked, and the
            // method returns null to its caller.
            conversation = ConversationManager.instance.getConversationOnReceived(pMessage);
            if (conversation == null) {
                LogUtils.w(IMSDKConst.LOG_TAG,
                    "received message but get conversation fail:" + pMessage.getConversationId()
                            + ",send = " + pMessage.getSender());
                // 消息放入未知消息池，等新会话完成之后，重新接收这消息
                UnknownMessagePool.instance.addMessage(pMessage);
            }
        }

        return conversation;
    }

    /**
     * Returns true when the caller must stop and false when the message should continue into
     * conversation lookup and dispatch. Each path that returns true before the business processor
     * runs, and each true branch after it, acks the message first.
     */
    private static boolean processSystemMessage(SDPMessage pMessage) {
        boolean result;

        // 获取系统消息类型
        SystemNotify notify = ((SystemMessage) pMessage).getSystemNotify();
        if (notify == null) {
            // 未知类型
            // 发送ack 回执消息
            ackAndAddToInbox(pMessage);
            LogUtils.w(IMSDKConst.LOG_TAG,
                    "receive an unknown system message:" + pMessage.getRawMessage());

            return true;
        }

        // Messages from message completion skip both processors below but still go through the ack
        // and return-value decisions.
        boolean isFromMessageComplete = MessageOperator.isFromMessageComplete(pMessage);

        // 获取消息内容
        JSONObject data;
        try {
            data = new JSONObject(pMessage.getRawMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            // 未知类型
            // 发送ack 回执消息
            ackAndAddToInbox(pMessage);
            IMErrorLogger.log(IMSDKConst.LOG_TAG, "system message content is not a json:"
                + pMessage.getRawMessage());

            return true;
        }

        // 先分发给IM处理器
        if (!isFromMessageComplete) {
            BusinessProcessorFactory.instance.getIMProcessor().processBusiness(pMessage, data);
        }

        // 分发给业务处理器，根据业务来下处理方式
        IBusinessProcessor processor = BusinessProcessorFactory.instance
            .getBusinessProcessor(notify);
        if (processor == null) {
            // 发送ack 回执消息
            ackAndAddToInbox(pMessage);
            LogUtils.w(IMSDKConst.LOG_TAG,
                    "receive an unknown business processor system message:"
                            + pMessage.getRawMessage());

            result = true;
        } else {

            if (!isFromMessageComplete) {
                // 非离线拉取消息的，分发给业务处理
                processor.processBusiness(pMessage, data);
            }

            // 是否提交给应用层，如果不提交，则直接发ack回执
            if (!notify.getValue()) {
                // 直接发送ack 回执消息
                ackAndAddToInbox(pMessage);
                result = true;
            } else {
                // A dismissed-group notice is consumed only when info.tag is 1. For example,
                // {"info":{"tag":1}} is acked and returns true, while tag 2 or a missing info
                // returns false and is delivered. optInt reads a missing tag as 0.
                if (notify == SystemNotify.GROUP_DISMISSED) {// 解散群的特别处理
                    JSONObject info = data.optJSONObject("info");
                    if (info == null) {
                        result = false;
                    } else {
                        int tag = info.optInt("tag");
                        if (1 == tag) {
                            ackAndAddToInbox(pMessage);
                            result = true;
                        } else {
                            result = false;
                        }
                    }

                } else {
                    result = false;
                }

            }
        }

        return result;
    }

    /**
     * 如果是过滤消息则返回true，否则返回false 过滤消息
     *
     * @param pEntity 消息类型
     * @param pMessage 消息
     * @return filter 是否过滤
     */
    private static boolean isFilterMessage(MessageEntity pEntity, SDPMessage pMessage) {

        // filterMessage returns true for messages to keep, so its negation is true for messages to
        // drop.
        boolean filter = !MessageFilter.instance.filterMessage(pEntity, pMessage);
        if (filter) {
            /** 对过滤的消息进行ack操作 */
            ackAndAddToInbox(pMessage);
        }

        return filter;
    }

    private static MessageEntity getMessageEntity(SDPMessage pMessage) {
        // Group messages are classified by group type alone. A null sender never equals the
        // current URI, so it falls to the other-sender branch.
        boolean isGroup = MessageOperator.getEntityGroupType(pMessage) == EntityGroupType.GROUP;
        MessageEntity entity;
        if (isGroup) {
            entity = MessageEntity.GROUP;
        } else {
            String sender = pMessage.getSender();
            if (null != sender && sender.equals(IMSDKGlobalVariable.getCurrentUri())) {
                //当前登录自己的消息
                entity = getMessageEntityFromSelf(pMessage);
            } else {
                //来自于他人的消息
                entity = getMessageEntityFromOther(pMessage);
            }
        }

        return entity;
    }

    /**
     * The sender of one's own message is the current user, so the entity comes from the
     * conversation's chatter URI instead. Without a conversation, a P2P entity-group request is
     * issued and the message is parked, giving null.
     */
    private static MessageEntity getMessageEntityFromSelf(SDPMessage pMessage) {
        //Use Conversation to getMessageEntity
        Conversation conversation = ConversationManager.instance.getConversation(pMessage
            .getConversationId());
        MessageEntity entity;
        if (conversation == null) {
            // 消息放入未知消息池，等新会话完成之后，重新接收这消息
            ConversationManager.instance.doRequestP2PEntityGroup(pMessage.getConversationId());
            UnknownMessagePool.instance.addMessage(pMessage);
            entity = null;
        } else {
            entity = MessageEntity.getType(conversation.getChatterURI(), false);
        }
        return entity;
    }

    private static MessageEntity getMessageEntityFromOther(SDPMessage pMessage) {
        MessageEntity entity;
        entity = MessageEntity.getType(pMessage.getSender(), false);
        if (entity == null) {
            // 放入未知消息池
            UnknownMessagePool.instance.addMessageByUri(pMessage);
        } else {
            // Agent entities also need an existing conversation, and are parked with a P2P
            // entity-group request when it is missing. Every other entity type is returned as
            // resolved.
            switch (entity) {
                case FRIEND_AGENT:
                case APP_AGENT:
                case PSP_AGENT:
                    Conversation conversation = ConversationManager.instance
                        .getConversation(pMessage.getConversationId());
                    if (conversation == null) {
                        // 消息放入未知消息池，等新会话完成之后，重新接收这消息
                        ConversationManager.instance.doRequestP2PEntityGroup(pMessage
                            .getConversationId());
                        UnknownMessagePool.instance.addMessage(pMessage);
                        entity = null;
                    }
                    break;

                default:
                    break;
            }

        }
        return entity;
    }

    /**
     * 处理一个ModuleEventMessage
     *
     * @param message 接收到的消息
     * @return 是否为ModuleEventMessage并已处理
     */

    private static boolean processModuleEventMessage(SDPMessage message) {
        boolean result = false;
        // Module events are acked before the event is triggered and are never saved or dispatched
        // as chat messages.
        if (message instanceof ModuleEventMessage) {
            ackAndAddToInbox(message);

            String event = ((ModuleEventMessage) message).getEventName();
            MapScriptable<String, String> param = ((ModuleEventMessage) message).getParam();
            AppFactory.instance().triggerEvent(IMSDKGlobalVariable.getContext(), event, param);

            result = true;
        }
        return result;
    }

    /**
     * 发送消息
     *
     * @param message 待发送的消息
     */
    static void sendMessage(SDPMessage message) {
        // 分配消息序号
        MessageOperator.setWseq(message, SynWseq.getWseq());

        String type = message.getContentType();
        if (type == null) {
            LogUtils.d(IMSDKConst.LOG_TAG, "sendMessage fail:null message type");
            return;
        }

        ContentType contentType = ContentType.getTypeByString(type);
        if (contentType == null) {
            LogUtils.d(IMSDKConst.LOG_TAG, "sendMessage fail:unknown message type:" + type);
            return;
        }

        // Only a known content type reaches frame creation, so a null or unrecognised type never
        // enters the send pool.
        IMSPFrame frame = IMSPFrame.genIMSPFrame(contentType, message);
        // 把消息加入待发送队列
        SendMessagePool.instance.setMessage(frame);

        // Without a context the frame stays queued in the pool and no service start is attempted.
        if (IMSDKGlobalVariable.getContext() != null) {
            Intent iStartor = new Intent(IMSDKGlobalVariable.getContext(), SDPChatService.class);
            IMSDKGlobalVariable.getContext().startService(iStartor);
        }
    }

    /**
     * 发送消息回执并将消息写入收件箱
     *
     * @param message 消息实例
     */
    public static void ackAndAddToInbox(SDPMessage message) {
        // The inbox cursor is written before the ack is sent to the server.
        addToInBox(message);
        INCallPlatformIImpl.getInstance().ackInboxMsg(message);
    }

    /**
     * 收件箱更新当前收到的InboxMsgId
     *
     * @param pMessage 消息实例
     */
    static void addToInBox(SDPMessage pMessage) {
        long inboxId = MessageOperator.getInBoxMsgid(pMessage);

        // Inbox ids of zero or below are not written, so such messages are only acked.
        if (inboxId > 0) {
            // 调用写游标接口
            MessageCompleteManager.INSTANCE.saveInboxData(inboxId, pMessage.getTime());
        }
    }

    /**
     * 登录IMS 登录逻辑包括：启动IM 服务、发起IMS socket 连接
     */
    static void loginIMS() {
        Context context = IMSDKGlobalVariable.getContext();
        if (context != null) {
            // 启动im 服务
            Intent serviceIntent = new Intent(context, SDPChatService.class);
            // The service is started before IMSUtils.loginIMS, and with a null context neither
            // step runs, leaving only an error log.
            context.startService(serviceIntent);
            IMSUtils.loginIMS();
        } else {
            Logger.e(IMSDKConst.LOG_TAG, "context is null");
        }
    }

    /**停止ims逻辑**/
    static void stopIMS() {
        // 断开、关闭ims 连接、登出ims
        IMSUtils.logoutSynInit();
    }

    /**停止service**/
    static void stopService() {
        // 停止im 服务
        IMCoreManager.getInstance().imoptions.setNeedStopService(true);
        // The needStopService flag on the manager's options is set before stopService is
        // requested.
        Context context = IMSDKGlobalVariable.getContext();
        Intent serviceIntent = new Intent(context, SDPChatService.class);
        context.stopService(serviceIntent);
    }

    /**
     * 更新会话的已读游标
     *
     * @param message 接收到的消息
     */
    static void markreadConvMsg(SDPMessage message) {
        INCallPlatformIImpl.getInstance().markreadConvMsg(message);
    }

    /**拉取历史信息**/
    static void getConvHistoryMsg(SDPMessage message) {
        INCallPlatformIImpl.getInstance().getConvHistoryMsg(message);
    }

    /**获取已读游标**/
    static void getMaxReadConvMsgID(SDPMessage message) {
        INCallPlatformIImpl.getInstance().getMaxReadConvMsgID(message);
    }

    /**批量获取会话已读游标**/
    static void getConvReadCursorBatch(List<String> listConvID) {
        // Null or empty lists are dropped here, so INCallPlatformIImpl only sees a non-empty list.
        if (listConvID != null && listConvID.size() > 0) {
            INCallPlatformIImpl.getInstance().getConvReadCursorBatch(listConvID);
        }

    }

    /**
     * 处理SystemMessage
     *
     * @param message 根据结果的JSON进行分系统消息的会话合并功能
     */

    static private Conversation getSystemMessageConversation(final SystemMessage message) {
        // Returns null when the raw message is null, is not JSON, or has an empty cmd, when the
        // sender has no entity type, or when cmd does not start with NTF.
        Conversation conversation = null;
        if (message != null && message.getRawMessage() != null) {

            String cmd = null;
            try {
                JSONObject jsonObj = new JSONObject(message.getRawMessage());
                // optString yields an empty string for a missing cmd, which the emptiness check
                // below rejects.
                cmd = jsonObj.optString("cmd");
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.e(IMSDKConst.LOG_TAG, "message error while processSystemMessage ");
                return conversation;
            }
            if (!TextUtils.isEmpty(cmd)) {
                EntityGroupType type = MessageOperator.getEntityGroupType(message);
                boolean isgroup = EntityGroupType.GROUP.equals(type);
                MessageEntity messageEntity = MessageEntity
                        .getType(message.getSender(), isgroup);

                if (messageEntity != null) {

                    // For an NTF command, an unknown conversation is created from the sender and
                    // group type, given the message's conversation id, and stored in the database
                    // so later messages find it.
                    if (cmd.startsWith("NTF")) {
                        conversation = ConversationManager.instance
                                .getConversation(message
                                        .getConversationId());
                        if (conversation == null) {
                            // 这里获取不了conv对象就新建一个
                            conversation = new ConversationImpl(
                                    message.getSender(),
                                    MessageOperator.getEntityGroupType(message));
                            ((ConversationImpl) conversation)
                                    .setConversationId(message
                                            .getConversationId());

                            ConversationDbOperator
                                    .addConversation(conversation);

                        }
                    }

                }
            }

        } else {
            IMErrorLogger.log(IMSDKConst.LOG_TAG,
                    "message null while processSystemMessage ");
        }
        return conversation;
    }

    /**
     * 拉取离线消息 (20500)
     *
     */
    public static void getInboxMsg(long inboxID, int limit) {
        // Uses the same bounds as the packet builder, inboxID 0 or above and limit 1 or above;
        // calls outside them do nothing.
        if (inboxID >= 0 && limit >= 1) {
            INCallPlatformIImpl.getInstance().getInboxMsg(inboxID, limit);

        }
    }

}
