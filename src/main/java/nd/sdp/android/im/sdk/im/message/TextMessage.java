/*
 * Plain text message. newInstance turns a null text into an empty string, stores the text as
 * searchText for full-text search and marks the message as read. packMessage encodes the text into
 * rawMessage.
 */
package nd.sdp.android.im.sdk.im.message;

import nd.sdp.android.im.core.im.messageCodec.MessageEncoder;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;

/**
 * @文件名称: TextMessage.java
 * @文件描述: 文字消息
 */

@Table(name = "message", execAfterTableCreated = "CREATE INDEX index_name ON message (msgid)")
public class TextMessage extends SDPMessage {
	@Transient
	private String mText;

	TextMessage() {
		contentType = "text/plain";
	}

	public String getText() {
		return this.mText;
	}

	void setText(String text) {
		this.mText = text;
		// Keeps the searchable column equal to the text on every change.
		this.searchText = text;
	}

	/**
	 * 获取文本消息对象
	 *
	 * @param text 文本内容，为null时按空字符串处理
	 * @return 消息对象 不为null
	 */
	public static TextMessage newInstance(String text) {

		if (text == null) {
			text = "";
		}

		TextMessage message = new TextMessage();
		message.setText(text);
		message.setRead(true);
		return message;
	}

	@Override
	void packMessage() {
		this.rawMessage = MessageEncoder.createTextXml(mText);
	}

}
