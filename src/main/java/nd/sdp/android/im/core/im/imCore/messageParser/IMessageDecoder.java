/*
 * Contract for decoding raw message content into an SDPMessage.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import nd.sdp.android.im.sdk.im.message.SDPMessage;

public interface IMessageDecoder {
	/**
	 * 格式化消息
	 * @param content
	 */
	public SDPMessage parseMessage(String content);
}
