/*
 * Builds a BOX message from raw text and takes the data-replaceid attribute of its box tag as the
 * replace id.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import nd.sdp.android.im.core.im.messageCodec.ChatXmlUtils;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class BoxMessageDecoder implements IMessageDecoder {

	@Override
	public SDPMessage parseMessage(String content) {
		SDPMessage message = MessageOperator.getMessage(ContentType.BOX);
		message.setRawMessage(content);
		MessageOperator.setReplaceId(message, getReplaceId(content));
		return message;
	}

	private String getReplaceId(String content) {
        String[] values = null;
        String[] attributes = new String[] {"data-replaceid" };
        values = ChatXmlUtils.getAttributeValueByTag(content, "box", attributes);
        // A failed or empty lookup sets a null replace id.
        if (values == null || values.length == 0) {
            return null;
        }
        return values[0];
	}
}
