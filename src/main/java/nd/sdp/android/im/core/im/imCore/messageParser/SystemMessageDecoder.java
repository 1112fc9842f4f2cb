/*
 * Turns a raw string into a SYSTEM-type message by storing it as the raw text; no fields are
 * parsed.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 将数据解析成SystemMessage消息的解析器，直接设置原串即可
 */
public class SystemMessageDecoder implements IMessageDecoder {
    @Override
    public SDPMessage parseMessage(String content)
    {
        SDPMessage msg = MessageOperator.getMessage(ContentType.SYSTEM);
        msg.setRawMessage(content);
        return msg;
    }
}
