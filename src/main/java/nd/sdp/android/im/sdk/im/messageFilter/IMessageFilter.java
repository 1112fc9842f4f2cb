package nd.sdp.android.im.sdk.im.messageFilter;

import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 消息过滤接口
 */
public interface IMessageFilter {
    /**
     * 实现此方法  方法说明消息是否被过滤
     */
    boolean filterMessage(SDPMessage message);
}
