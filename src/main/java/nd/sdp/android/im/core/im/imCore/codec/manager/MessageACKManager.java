/*
 * Holds chat messages that were sent but not yet confirmed by the server, keyed by wseq, and
 * settles each as succeeded, failed or forbidden. addToAckMsgList records a message. ackMessage
 * applies the server's reply, falling back to IMSGlobalVariable's wseq registry and
 * MessageDbOperator for messages no longer in the map. processMessageWsqMap, called from
 * InnerMessageACKManager, resends or expires the oldest entry while online and empties the map
 * while offline. Every final outcome is reported through IMCoreManager.onMessageSendResult,
 * logOutProcessMessages fails all pending messages, and the two local-id lookups scan the map
 * under its lock.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.socketConnection.IMSPFrame;
import nd.sdp.android.im.core.im.imCore.socketConnection.SendMessagePool;
import nd.sdp.android.im.core.im.imUtils.PubFunction;
import nd.sdp.android.im.core.orm.messageDb.MessageDbOperator;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 消息的发送超时管理
 *
 */
public class MessageACKManager {

    /**
     * These values are compared against the result of PubFunction.getMessageOverType; any other
     * result leaves the head entry untouched.
     */
    public static final int MSG_RE_SEND = 1;// 重发
    public static final int MSG_OVER_TIME = 2;// 过期消息，直接返回失败状态
    // 单例
    private static MessageACKManager sInstance = new MessageACKManager();

    // 取得单例
    public static MessageACKManager getInstance() {
        return sInstance;

    }

    /**
     * A synchronized LinkedHashMap, so iteration follows insertion order and the first entry is
     * the earliest message still pending. It stays null until the first add or ack.
     */
    private Map<Integer, SDPMessage> mMessageMap;

    /**
     * 向消息确认列表中添加元素。
     *
     * @param wseq    wseq属性
     * @param message 消息体属性
     */
    public void addToAckMsgList(int wseq, SDPMessage message) {
        if (mMessageMap == null) {
            mMessageMap = Collections.synchronizedMap(new LinkedHashMap<Integer, SDPMessage>());
        }
        mMessageMap.put(wseq, message);
    }

    /**
     * 消息确认。
     *
     * @param wseq wseq属性
     */
    public void ackMessage(int wseq, long msgid, long serverTime, boolean isSuccess, boolean hasPermission) {
        if (mMessageMap == null) {
            // The map is also created here, so a reply arriving before any add does not meet a
            // null map.
            mMessageMap = Collections.synchronizedMap(new LinkedHashMap<Integer, SDPMessage>());
        }
        SDPMessage message = mMessageMap.get(wseq);
        // A wseq missing from the map may still be in IMSGlobalVariable's registry, which holds
        // the two strings registered for that wseq. These are used to reload the message from the
        // database.
        if (message == null) {
            // 数据片拼接成的消息，wseq有多个，根据wseq从被拼数据包中取得消息
            // 数据从被拼数据中取出后。需要从被拼包中移除。
            String[] csmsgid = IMSGlobalVariable.getInstance().getAckMessageMapValue(wseq);
            if (csmsgid != null) {
                message = MessageDbOperator.getMessage(csmsgid[0], csmsgid[1]);
            }
            // The registry entry is removed whether or not the lookup succeeds, so a repeated ack
            // for the same wseq ends at the log below without reporting anything.
            IMSGlobalVariable.getInstance().removeAckMessageMapValue(wseq);
            if (message == null) {// 数据库中没有，说明已删除，或者内存数据有误
                Logger.e(IMSDKConst.LOG_TAG, "ackMessage but message is null ");
                return;
            }
        }

        // Measures the time from message.getTime() to now. At or above
        // IMSDKConst.SLOW_MESSAGE_FLAG, the send is logged together with the current network info.
        long sendMessageUsedTime = System.currentTimeMillis() - message.getTime();
        if (sendMessageUsedTime >= IMSDKConst.SLOW_MESSAGE_FLAG) {
            // 获取当前网络的信息
            String networkInfo = NetWorkUtils.getNetworkInfo();
            IMErrorLogger.log(IMSDKConst.LOG_TAG, "send message used:" + sendMessageUsedTime + ","
                    + MessageOperator.getDebugString(message) + "," + networkInfo);
        }

        // The outcome is mapped as follows: success gives SEND_SUCCESS plus the server msgid and
        // server time; failure with hasPermission false gives SEND_FORBIDDEN; any other failure
        // gives SEND_FAIL.
        MessageOperator.setWseq(message, wseq);
        if (isSuccess) {
            message.setStatus(MessageStatus.SEND_SUCCESS);
            MessageOperator.setMsgid(message, msgid);
            message.setTime(serverTime);
        } else {
            if (!hasPermission) {
                message.setStatus(MessageStatus.SEND_FORBIDDEN);// 无发送权限
            } else {
                message.setStatus(MessageStatus.SEND_FAIL);// 消息发送失败
            }

        }
        // The result is reported before the entry is removed; for a message reloaded from the
        // database, the removal finds nothing.
        IMCoreManager.getInstance().onMessageSendResult(message);

        removeMessageMapByWseq(wseq);

    }


    /**
     * 处理待确认的消息
     *
     * @return true-----无消息需要处理  false-----有消息处理
     */
    public boolean processMessageWsqMap() {
        // Returns true only when the map is null or empty; any pending entry makes the result
        // false.
        boolean isProcessMessageSuccess = false;

        // <key, value> ->  <wseq, SDPMessage>
        if (mMessageMap != null && mMessageMap.size() > 0) {

            // 获取wseq和发送消息的记录
            Set<Map.Entry<Integer, SDPMessage>> set = mMessageMap.entrySet();
            synchronized (mMessageMap) {
                Iterator<Map.Entry<Integer, SDPMessage>> it = set.iterator();
                // While online, only the head entry decides what happens on this call.
                if (IMStateManager.getInstance().isOnline()) {// 在线状态下，重发
                    if (it.hasNext()) {
                        Map.Entry<Integer, SDPMessage> entry = it.next();
                        SDPMessage message = entry.getValue();
                        if (message == null) {
                            it.remove();
                        } else {
                            // dealType is computed from the upper 32 bits of getTime(), the same
                            // shift used for the 120-second check below.
                            int dealType = PubFunction.getMessageOverType(message.getTime() >> 32);
                            // 1分钟,需要重发
                            if (dealType == MSG_RE_SEND) {
                                LogUtils.v(IMSDKConst.LOG_TAG, "1 min no ack ");
                                // The head message is requeued but stays in the map, so the next
                                // pass checks it again. Every later entry is then requeued when
                                // getSecondTween reports 120 seconds for it.
                                SendMessagePool.instance.setMessage(getFrameByMsg(message));
                                while (it.hasNext()) {
                                    Map.Entry<Integer, SDPMessage> entry1 = it.next();
                                    SDPMessage message1 = entry1.getValue();
                                    // 2分钟,需要重发
                                    if (PubFunction.getSecondTween(message1.getTime() >> 32, 120)) {
                                        SendMessagePool.instance.setMessage(getFrameByMsg(message1));
                                    }

                                }
                                // 最大发送时间，需要返回发送失败
                            } else if (dealType == MSG_OVER_TIME) {

                                // Before an expired message is dropped, its wseq is registered
                                // with its conversation id and local id, so a late ackMessage can
                                // still reload it from the database.
                                IMSGlobalVariable.getInstance()
                                        .add2AckMessageMap(MessageOperator.getWseq(message), message.getConversationId(),
                                                MessageOperator.getLocalMsgId(message));
                                dealOverTimeNoAckMsg(message);
                                it.remove();

                            }

                        }


                    }
                } else {// 不在线上状态下，发送失败
                    // While offline, every entry leaves the map; it is requeued only when
                    // IMSUtils.isRePutPoolCmd accepts its frame, which getFrameByMsg may return as
                    // null.
                    while (it.hasNext()) {
                        Map.Entry<Integer, SDPMessage> entry = it.next();
                        SDPMessage message = entry.getValue();
                        IMSPFrame frame = getFrameByMsg(message);// 消息转化成IMSPFrame并放入集合中
                        if (IMSUtils.isRePutPoolCmd(frame)) {// 判断是否进行重新放入集合
                            SendMessagePool.instance.setMessage(frame);//如果合适则重新放入
                        }
                        it.remove();
                    }
                }
                // The result is false whenever the map had entries, even if this pass removed all
                // of them.
                isProcessMessageSuccess = false;
            }

        } else {
            isProcessMessageSuccess = true;
        }
        return isProcessMessageSuccess;
    }

    /**
     * 处理消息(断线清除时用)
     */
    public void logOutProcessMessages() {
        if (mMessageMap != null) {
            // 获取wseq和发送消息的记录
            Set<Map.Entry<Integer, SDPMessage>> set = mMessageMap.entrySet();
            synchronized (mMessageMap) {
                Iterator<Map.Entry<Integer, SDPMessage>> iter = set.iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, SDPMessage> entry = iter.next();
                    SDPMessage message = entry.getValue();
                    // On logout, every non-null pending message is marked SEND_FAIL and reported,
                    // and then each entry is removed.
                    dealOverTimeNoAckMsg(message);
                    iter.remove();
                }
            }
        }
    }

    /**
     * 处理发送超时的消息，标记为发送失败
     *
     * @param message 消息
     */
    private void dealOverTimeNoAckMsg(SDPMessage message) {
        if (message != null) {
            Logger.e(IMSDKConst.LOG_TAG, "send message time expired:"
                    + MessageOperator.getDebugString(message));
            message.setStatus(MessageStatus.SEND_FAIL);
            IMCoreManager.getInstance().onMessageSendResult(message);
        }

    }

    // 创建可发送的协议包
    private IMSPFrame getFrameByMsg(SDPMessage message) {
        IMSPFrame frame = null;
        if (message == null) {
            return frame;
        }
        // The message is marked as a resend before the type checks, so it keeps that flag even
        // when no frame is produced.
        MessageOperator.setResend(message, 1);
        String type = message.getContentType();
        if (type == null) {
            LogUtils.d(IMSDKConst.LOG_TAG, "sendMessage fail:null message type");
            return frame;
        }

        // An unrecognised content type string yields no ContentType, and no frame is built.
        ContentType contentType = ContentType.getTypeByString(type);
        if (contentType == null) {
            LogUtils.d(IMSDKConst.LOG_TAG, "sendMessage fail:unknown message type:" + type);
            return frame;
        }

        frame = IMSPFrame.genIMSPFrame(contentType, message);

        return frame;
    }

    // 根据wseq删除消息
    private void removeMessageMapByWseq(int wseq) {
        if (mMessageMap != null) {
            mMessageMap.remove(wseq);
        }
    }

    /**
     * 检查缓存消息池中消息是否存在
     *
     * @param messageId 消息本地Id
     * @return true -> exist  false -> not exist
     */
    public boolean isExitMessagePoolById(String messageId) {
        // 消息池为空 直接返回false
        if (mMessageMap == null) {
            return false;
        }

        // 获取wseq和发送消息的记录
        Set<Map.Entry<Integer, SDPMessage>> set = mMessageMap.entrySet();
        synchronized (mMessageMap) {
            // 迭代遍历消息池
            Iterator<Map.Entry<Integer, SDPMessage>> iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, SDPMessage> entry = iter.next();
                SDPMessage message = entry.getValue();
                // A stored null local id is skipped. A null messageId never matches either,
                // because equals is called on the stored id.
                String msgId = MessageOperator.getLocalMsgId(message);// 获取消息本地Id
                if (msgId != null) {
                    // 如果消息Id与参数中唯一ID相同 则返回true
                    if (msgId.equals(messageId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 删除缓存消息池中指定消息
     *
     * @param messageId 消息本地Id
     */
    public void delMessageListById(String messageId) {
        // 消息池为空 直接返回
        if (mMessageMap == null) {
            return;
        }
        // 获取wseq和发送消息的记录
        Set<Map.Entry<Integer, SDPMessage>> set = mMessageMap.entrySet();
        synchronized (mMessageMap) {
            // 迭代遍历消息缓存池
            Iterator<Map.Entry<Integer, SDPMessage>> iter = set.iterator();
            // The scan continues after a match, so every entry with that local id is removed, not
            // only the first.
            while (iter.hasNext()) {
                Map.Entry<Integer, SDPMessage> entry = iter.next();
                SDPMessage message = entry.getValue();
                String msgId = MessageOperator.getLocalMsgId(message);// 获取消息本地Id
                if (msgId != null) {
                    // 如果消息ID 与唯一ID相同 则移除该消息
                    if (msgId.equals(messageId)) {
                        iter.remove();
                    }
                }
            }
        }

    }

}
