/*
 * Wraps non-empty raw text in a CONTROL message without parsing it.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import android.text.TextUtils;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class ControlMessageDecoder implements IMessageDecoder {

    @Override
    public SDPMessage parseMessage(String content) {
        SDPMessage message = null;
        // TextUtils.isEmpty covers both null and "", and in both cases null is returned.
        if (TextUtils.isEmpty(content)) {
            return message;
        }
        message = MessageOperator.getMessage(ContentType.CONTROL);
        message.setRawMessage(content);
        return message;
    }
}
