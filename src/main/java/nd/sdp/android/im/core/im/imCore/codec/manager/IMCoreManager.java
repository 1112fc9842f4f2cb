/*
 * Gives the rest of the SDK one singleton entry point to the IM core. Outbound calls (login, stop,
 * send, read acks, inbox and history pulls) are passed straight to IMCoreChat, send-pool queries
 * go to IMSUtils, and message completion goes to MessageCompleteManager. Inbound callbacks from
 * the core run the other way: they write results to the message database first and then notify
 * MessageDispatcher and the UI. Besides the instance, the class holds only the public imoptions
 * object; the token flag it sets lives in IMSGlobalVariable.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

import java.util.List;

import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.conversation.ConversationImpl;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.messageComplete.MessageCompleteManager;
import nd.sdp.android.im.core.orm.messageDb.MessageDbOperator;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public final class IMCoreManager {

    private static IMCoreManager instance = new IMCoreManager();

    public IMCoreChatOptions imoptions = new IMCoreChatOptions();


    //会话已读指针
    public static class CONV_READ_CURSOR {
        public String conversationId;
        public long msgId;
    }

    private IMCoreManager() {

    }

    public static IMCoreManager getInstance() {
        // The instance is already created when the class loads, so this branch only matters if the
        // field is ever null, in which case a new one is built.
        if (instance == null) {
            instance = new IMCoreManager();
        }
        return instance;
    }

    /**
     * 设置服务器地址及端口
     *
     * @param strAddr
     * @param port
     */
    public void setServerAddrAndPort(String strAddr, int port) {
        IMCoreConfig.getInstance().setAddrAndPort(strAddr, port);
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    public void sendMessage(SDPMessage msg) {
        IMCoreChat.sendMessage(msg);
    }

    /**
     * 开启IM服务
     */
    public void startIM() {
        IMCoreChat.loginIMS();
    }

    /**
     * 停止IM服务
     */
    public void stopIM() {
        IMCoreChat.stopIMS();
    }

    /**
     * 通知im core 退出，停止服务
     */
    public void exitStopService() {
        IMCoreChat.stopService();
    }

    /**
     * 判断消息是否还在消息发送池，根据LocalId
     *
     * @param strLocalId 模拟消息id或消息id
     */
    public boolean isExitMessagePoolById(String strLocalId) {
        return IMSUtils.isExitMessagePoolById(strLocalId);
    }

    /**
     * 根据LocalId删除消息池里消息
     *
     * @param strLocalId 模拟消息id或消息id
     */
    public void delMessagePoolById(String strLocalId) {
        IMSUtils.delMessageInPoolOrListById(strLocalId);
    }

    /**
     * 会话消息更新ACK到IM
     */
    public void markReadConvMsg(SDPMessage msg) {
        IMCoreChat.markreadConvMsg(msg);
    }

    /**
     * 取对端读取指针
     *
     * @param listConvID 会话ID(当前消息ID)
     */
    public void getConvReadCursorBatch(List<String> listConvID) {
        // A null or empty list is ignored, so no request goes to IMCoreChat.
        if (listConvID != null && listConvID.size() > 0) {
            IMCoreChat.getConvReadCursorBatch(listConvID);
        }
    }

    /**
     * 主动拉取离线消息
     *
     * @param ullMaxInboxID 当前消息ID
     * @param nMaxCount     拉取最大数量
     */
    public void getInboxMsg(long ullMaxInboxID, int nMaxCount) {
        // Requests with a negative start id or a count below one are silently dropped; for
        // example, (0, 20) is forwarded while (5, 0) is not.
        if ((ullMaxInboxID >= 0) && (nMaxCount >= 1)) {
            IMCoreChat.getInboxMsg(ullMaxInboxID, nMaxCount);
        }
    }

    /**
     * 主动拉取某个会话中的消息
     *
     * @param objMsg
     */
    public void getConvHistoryMsg(SDPMessage objMsg) {
        IMCoreChat.getConvHistoryMsg(objMsg);
    }

    /**
     * 获取最大已读消息ID
     *
     * @param objMsg
     */
    public void getMaxReadConvMsgID(SDPMessage objMsg) {
        IMCoreChat.getMaxReadConvMsgID(objMsg);
    }

    /**
     * iMS获取最大已读消息ID应答回调
     *
     * @param strConvID 会话ID
     * @param ullMsgID  最大已读消息ID
     */
    public void getMaxReadConvMsgIDResponse(String strConvID, long ullMsgID) {

    }

    /**
     * 由于用户名密码错误,或者token非法通知im core重新获取
     */
    public void notifyInvalidRequest() {
        // Only raises the flag in IMSGlobalVariable; no request is made here.
        IMSGlobalVariable.getInstance().needRefreshToken = true;
    }

    /**
     * 生成的模拟消息发送到服务器应答回调
     *
     * @param objMsg
     */
    public void onMessageSendResult(SDPMessage objMsg) {
        /** handle sending result */
        if (objMsg != null) {
            // The message is saved even when its conversation cannot be found; the dispatcher is
            // told only if the conversation exists.
            MessageDbOperator.saveOrUpdate(objMsg);
            Conversation conversation = _IMManager.instance.getConversation(objMsg.getConversationId());
            if (conversation != null) {
                MessageDispatcher.instance.onMessageSend(objMsg, conversation);
            }
        }
    }

    /**
     * 接收到一条消息
     *
     * @param objMsg
     */

    public void onMessageReceived(SDPMessage objMsg) {
        IMCoreChat.onMessageReceived(objMsg);
    }

    /**
     * 对端已读ACK到来的回调
     *
     * @param arrCursorList
     */
    public void onMessageRead(final List<CONV_READ_CURSOR> arrCursorList) {
        // Each cursor marks messages read in the database and resets its conversation's unread
        // count. The UI refresh is sent once after the loop, and only if at least one conversation
        // was found. For example, with cursors for A (loaded) and B (not loaded), both are written
        // to the database, A is reset, and one refresh follows.
        if (arrCursorList != null && !arrCursorList.isEmpty()) {
            boolean bHaveResetUnreadCount = false;
            ConversationImpl conversationImpl = null;
            for (CONV_READ_CURSOR cursor : arrCursorList) {
                MessageDbOperator.syncMessageRead(cursor.conversationId, cursor.msgId);
                conversationImpl = (ConversationImpl) _IMManager.instance.getConversation(cursor.conversationId);
                if (conversationImpl != null) {
                    conversationImpl.resetUnreadCount();
                    bHaveResetUnreadCount = true;
                }
            }
            if (bHaveResetUnreadCount) {
                MessageDispatcher.instance.dispatchRefreshUIMessage();
            }
        }
    }

    /**
     * 被踢通知
     */
    public void kickPointOfflineNotify() {
        MessageDispatcher.instance.onForceOffLine();
    }

    public void onIMConnectionStatusChanged(IMConnectionStatus eConnStatus) {
        // A null status is not forwarded.
        if (eConnStatus != null) {
            MessageDispatcher.instance.onIMConnectionStatusChanged(eConnStatus);
        }
    }

    /**
     * 继续补全消息
     *
     * @param inboxId      inboxId
     * @param time         时间
     */
    public void continueMessageComplete(long inboxId, long time) {
        MessageCompleteManager.INSTANCE.continueCompleteMessages(inboxId, time);
    }


    /**
     * 开始补全消息
     *
     * @param inboxId      inboxId
     */
    public void startMessageComplete(long inboxId) {
        MessageCompleteManager.INSTANCE.startCompleteMessages(inboxId);
    }
}
