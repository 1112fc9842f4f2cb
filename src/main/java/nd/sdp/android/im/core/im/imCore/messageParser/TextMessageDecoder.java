/*
 * Builds a TEXT message whose text is the raw content unchanged: parseMessage stores the string as
 * the raw message, then decodeText copies that raw string into the text field.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.TextMessage;

/**
 * 根据源消息，解析成TextMessage消息
 */
public class TextMessageDecoder implements IMessageDecoder
{
    @Override
    public SDPMessage parseMessage(String content) {
        SDPMessage msg = MessageOperator.getMessage(ContentType.TEXT);
        msg.setRawMessage(content);
        // The cast assumes that getMessage(ContentType.TEXT) returns a TextMessage.
        decodeText((TextMessage) msg);
        return  msg;
    }

    private void decodeText(TextMessage message)
    {
        String text = message.getRawMessage();
        MessageOperator.setText(message,text);
    }
}
