package nd.sdp.android.im.core.policy.messageFilter;

import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * <pre>
 * 消息过滤，根据消息内容过滤
 * </pre>
 *
 */
public interface IMessageFilter {

    /**
     * 消息过滤
     * @param pMessage         消息内容
     * @return                 消息计数+1：true, 不计数：false
     */
    boolean filterMessage(SDPMessage pMessage);
}
