/*
 * Wraps raw content in a MODULE_EVENT message without parsing it, keeping the text only as the raw
 * message.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class ModuleEventMessageDecoder implements IMessageDecoder {

	@Override
	public SDPMessage parseMessage(String content) {
		SDPMessage message = MessageOperator.getMessage(ContentType.MODULE_EVENT);
		message.setRawMessage(content);
		return message;
	}
}
