/*
 * Holds a process-wide singleton map from conversation id to SDPMessage. ackMessage ignores null
 * messages and messages without a conversation id, and otherwise looks up the conversation id in
 * the map while holding the map's own lock.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

import java.util.HashMap;

import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 待ack消息的记录
 *
 */
public enum IMAckPoster {

    INSTANCE;
    private HashMap<String, SDPMessage> mMessageToAck = new HashMap<String, SDPMessage>();

    /**
     * 检查消息所在会话是否在待ack的记录中
     *
     * @param pMessage
     *            收到的新消息
     */
    public void ackMessage(SDPMessage pMessage) {
        if (pMessage == null || pMessage.getConversationId() == null)
            return;
        String conversationId = pMessage.getConversationId();
        synchronized (mMessageToAck) {
            if (mMessageToAck.containsKey(conversationId)) {
            }
        }
    }

}
