/*
 * Turns engine requests and events into IMSPFrame objects and queues them on SendMessagePool. Each
 * method picks an InnerMessageType, builds the frame through an IMSPFrame factory from an optional
 * SDPMessage, a list of conversation ids or an inbox cursor, may tag it with a priority, and hands
 * it to the pool. Engine state events (disconnect, kick-out, network change, relogin, login) go
 * through setMessageAndNotify, while protocol requests and acks use setMessage. Callers share one
 * instance from getInstance.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

import java.util.List;

import nd.sdp.android.im.core.im.imCore.socketConnection.IMSPFrame;
import nd.sdp.android.im.core.im.imCore.socketConnection.InnerMessageType;
import nd.sdp.android.im.core.im.imCore.socketConnection.SendMessagePool;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public final class INCallPlatformIImpl {
    /**
     * Created on the first getInstance call; every later call returns that same object.
     */
    private static INCallPlatformIImpl instance = null;
    /**
     * The pool reference is read once, when the singleton is built; several methods below read
     * SendMessagePool.instance directly instead of this field.
     */
    private SendMessagePool aPool = SendMessagePool.instance;

    private INCallPlatformIImpl() {
    }

    /**
     * 实例化
     *
     * @return 回调实例
     */
    public static INCallPlatformIImpl getInstance() {
        if (instance == null) {
            instance = new INCallPlatformIImpl();
        }
        return instance;
    }

    /**
     * 发送心跳确认
     */
    public void heartbeatAck() {
        IMSPFrame sf = IMSPFrame.genIMSPFrame(InnerMessageType.HEARTBEATACK, null);
        // The heartbeat ack is tagged high priority, while sendHeartBeat and s_check_heartbeat
        // queue their frames without any priority call.
        sf.setHigPriority();
        aPool.setMessage(sf);
    }

    /**
     * 发送心跳
     */
    public void sendHeartBeat() {
        IMSPFrame sf = IMSPFrame.genIMSPFrame(InnerMessageType.SENDHEARTBEAT, null);
        aPool.setMessage(sf);
    }

    /**
     * 发送会话消息已读标记
     *
     * @param message 事件消息
     */
    public void markreadConvMsg(SDPMessage message) {
        IMSPFrame frame = IMSPFrame.genIMSPFrame(InnerMessageType.SEND_MARK_READ_CONV_MSG, message);
        frame.setHigPriority();
        SendMessagePool.instance.setMessage(frame);
    }

    /**
     * 获取对方已读最大的msgid
     *
     * @param message 消息
     */
    public void getMaxReadConvMsgID(SDPMessage message) {
        IMSPFrame sf = IMSPFrame.genIMSPFrame(InnerMessageType.SEND_GET_MAX_READ_CONV_MSGID, message);
        aPool.setMessage(sf);
    }

    /**
     * 获取历史消息
     *
     * @param message 消息
     */
    public void getConvHistoryMsg(SDPMessage message) {
        IMSPFrame frame = IMSPFrame.genIMSPFrame(InnerMessageType.SEND_GET_CONV_MSG, message);
        SendMessagePool.instance.setMessage(frame);
    }

    /**
     * 收到消息确认
     *
     * @param message 收到的消息
     */
    public void ackInboxMsg(SDPMessage message) {
        // Only a non-null message with a positive inbox msgid that MessageOperator reports as
        // needing an ack is acknowledged; a null message, an inbox id of 0 or less, or a no-ack
        // message sends nothing. The ack is queued at low priority.
        if (message != null && MessageOperator.getInBoxMsgid(message) > 0 && MessageOperator.isNeedAck(message)) {
            IMSPFrame frame = IMSPFrame.genIMSPFrame(InnerMessageType.CHAT_MSG_ACK, message);
            frame.setLowPriority();
            SendMessagePool.instance.setMessage(frame);
        }
    }

    /**
     * 批量获取会话已读游标
     *
     * @param listConvID 查询的会话id列表
     */
    public void getConvReadCursorBatch(List<String> listConvID) {
        // A null list sends nothing, but an empty list is not filtered out and still produces a
        // batch frame.
        if (listConvID != null) {
            IMSPFrame frame = IMSPFrame.genGetConvReadCursorBatchFrame(InnerMessageType.SEND_GET_CONV_READ_CURSOR_BATCH,
                    listConvID);
            aPool.setMessage(frame);
        }
    }

    /**
     * 发送认证请求
     */
    public void sendAuthRequest() {
        IMSPFrame frame = IMSPFrame.genIMSPFrame(InnerMessageType.SEND_AUTH, null);
        frame.setHigPriority();
        SendMessagePool.instance.setMessage(frame);
    }

    /**
     * 强制登出
     * 主动给服务器发送注销包
     */
    public void logout() {
        IMSPFrame frame = IMSPFrame.genIMSPFrame(InnerMessageType.SEND_LOGOUT, null);
        // Logout uses the Upm priority, the same tag given below to the network-available, relogin
        // and login events, rather than the high priority of the other notifications.
        frame.setUpmPriority();
        SendMessagePool.instance.setMessage(frame);
    }

    /**
     * 检测心跳
     */
    public void s_check_heartbeat() {
        IMSPFrame sf = IMSPFrame.genIMSPFrame(InnerMessageType.SCHECKHEARTBEAT, null);
        aPool.setMessage(sf);
    }

    /**
     * 通知引擎断线
     */
    public void notifyException() {
        IMSPFrame sf = IMSPFrame.genIMSPFrame(InnerMessageType.NOTIFYEXCEPTION, null);
        sf.setHigPriority();
        // State events use setMessageAndNotify rather than setMessage; disconnect, kick-out and
        // network loss are tagged high priority, the remaining events Upm.
        aPool.setMessageAndNotify(sf);
    }

    /**
     * 通知引擎帐号被踢下线
     */
    public void notifyLogout() {
        IMSPFrame sf = IMSPFrame.genIMSPFrame(InnerMessageType.NOTIFYLOGOUT, null);
        sf.setHigPriority();
        aPool.setMessageAndNotify(sf);
    }

    /**
     * 通知引擎当前网络不可用
     */
    public void netWorkUnAvailable() {
        IMSPFrame sf = IMSPFrame.genIMSPFrame(InnerMessageType.NETWORKUNAVAILABLE, null);
        sf.setHigPriority();
        aPool.setMessageAndNotify(sf);
    }

    /**
     * 通知引擎现在网络可用
     */
    public void netWorkAvailable() {
        IMSPFrame sf = IMSPFrame.genIMSPFrame(InnerMessageType.NETWORKAVAILABLE, null);
        sf.setUpmPriority();
        aPool.setMessageAndNotify(sf);
    }

    /**
     * 断线重登
     */
    public void loseLineReLogin() {
        IMSPFrame sf = IMSPFrame.genIMSPFrame(InnerMessageType.LOSELINERELOGIN, null);
        sf.setUpmPriority();
        aPool.setMessageAndNotify(sf);
    }

    /**
     * 帐号登录状态
     */
    public void imsLogin() {
        IMSPFrame sf = IMSPFrame.genIMSPFrame(InnerMessageType.IMSLOGIN, null);
        sf.setUpmPriority();
        aPool.setMessageAndNotify(sf);
    }

    /**
     * 按INBOX游标和LIMIT条数拉离线消息
     *
     * @param inboxID 消息msgid
     * @param limit   条数
     */
    public void getInboxMsg(long inboxID, int limit) {
        // A negative cursor or a limit below 1 silently drops the request: inboxID 0 with limit 20
        // is sent, but inboxID 0 with limit 0 is not.
        if (inboxID >= 0 && limit >= 1) {
            IMSPFrame frame = IMSPFrame
                    .genGetInboxMsgFrame(InnerMessageType.SEND_GET_INBOX_MSG, inboxID, limit);
            aPool.setMessage(frame);
        }
    }
}
