/*
 * Turns a received raw IM string into an SDPMessage. Leading header lines, each ended by CRLF, set
 * the content type, encoding and receiver list; a blank line ends them. The rest is the body,
 * handed to the decoder that MessageDecoderFactory picks for the content type. Messages meant for
 * other receivers, or of a type no decoder handles, are acknowledged and inboxed through
 * IMCoreChat and yield null. MessageEncoder writes the same header and separator format.
 */
package nd.sdp.android.im.core.im.messageCodec;

import android.text.TextUtils;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreChat;
import nd.sdp.android.im.core.im.imCore.messageParser.IMessageDecoder;
import nd.sdp.android.im.core.im.imCore.messageParser.MessageDecoderFactory;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk.im.enumConst.ContentEncoding;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 消息接收内容处理类，消息解析工厂
 *
 */
public final class MessageDecoder {
	
	// "\r\n"
	public static final String LINE_SEPARATOR = "\r\n";	
	public static final String CONTENT_TYPE = "Content-Type:";
	public static final String CONTENT_ENCODING = "Content-Encoding:";
	public static final String CONTENT_RECEIVERS = "Content-Receivers:";

	public static final String NAME = "name";
	public static final String SIZE = "size";
	public static final String DURA = "dura";
	
	public static final String IMAGE = "image";
	public static final String IMG = "img";
	public static final String SRC = "src";
	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	public static final String THUMB = "thumb";
	public static final String MD5 = "md5";
	public static final String AUDIO = "audio";
	public static final String FILE = "file";
	public static final String FOLDER = "folder";
	public static final String STREAM = "stream";
	
	public static final String ALT = "alt";
	public static final String TYPE = "type";
	public static final String ACTION = "action";
	public static final String VIDEO = "video";
	public static final String MIME = "mime";
	
	private MessageDecoder() {
	}

	/**
	 * 解析接收到的消息内容
	 */
	public static SDPMessage parseChatContent(String imMsg, String sender, long msgId, long receiveTime,
											  long inbox_msgId, String entityId, boolean isRead, int entityGroupType) {
		
		if(imMsg == null) {
			return null;
		}
		
		// These defaults apply when a header is absent, or when the message has no CRLF at all and
		// the whole string is the body.
		String contentType = "text/plain";
		String contentEncoding = ContentEncoding.IDENTITY.getValue();
		int lineSepLen = LINE_SEPARATOR.length();
		
		String data = imMsg;
		String contentRecvs = null;
		
		int headEndPos = data.indexOf(LINE_SEPARATOR);
		
		// Headers are read only when the first CRLF is past position zero; a message that starts
		// with CRLF keeps it in the body.
		if (headEndPos > 0) {
			// 解析出消息类型及消息编码到本地变量内
			do {
				String hdrLine = data.substring(0, headEndPos);
				if (hdrLine.length() > 0) {
					// Matching uses contains, and every space is dropped from the value, so
					// 'Content-Type: text/plain' gives text/plain. Unknown header lines are
					// skipped.
					if (hdrLine.contains(CONTENT_TYPE)) {
						contentType = hdrLine.replace(CONTENT_TYPE, "").replace(" ", "");
					} else if (hdrLine.contains(CONTENT_ENCODING)) {
						contentEncoding = hdrLine.replace(CONTENT_ENCODING, "").replace(" ", "");
					} else if (hdrLine.contains(CONTENT_RECEIVERS)) {
						contentRecvs = hdrLine.replace(CONTENT_RECEIVERS, "").replace(" ", "");
					}

					data = data.substring(headEndPos + lineSepLen);
					headEndPos = data.indexOf(LINE_SEPARATOR);
				} else {
					data = data.substring(headEndPos + lineSepLen);
					break;
				}
			} while (headEndPos != -1);
		}
		
		if (!TextUtils.isEmpty(contentRecvs)) {
			// ,qw8,dsfs,
			contentRecvs = "," + contentRecvs + ",";
			String currentUID = "," + IMSDKGlobalVariable.getCurrentUri() + ",";
			if (!contentRecvs.contains(currentUID)) {
				//ack it
				SDPMessage dummy = new SDPMessage();
				MessageOperator.setInBoxMsgid(dummy, inbox_msgId);
				dummy.setTime(receiveTime);
				IMCoreChat.ackAndAddToInbox(dummy);
				return null;
			}
		}
		

		// 解析数据
		IMessageDecoder messageDeocder = MessageDecoderFactory.instance.getDecoder(contentType);
		SDPMessage tmpMessage = null;
		if (messageDeocder != null) {
			tmpMessage = messageDeocder.parseMessage(data);
			MessageOperator.setMessageEncoding(tmpMessage, contentEncoding);
			// 初始化额外的有用的属性
			initMessageData(tmpMessage, data, sender, msgId,
					receiveTime, EntityGroupType.getType(entityGroupType), entityId, inbox_msgId, isRead);
		} else{
			// 不识别的消息类型
			
			IMErrorLogger.log(IMSDKConst.LOG_TAG, "received a unknown message:" + entityId + ",data=" + data);

			SDPMessage _tmpMessage = new SDPMessage();
			initMessageData(_tmpMessage, data, sender, msgId,
					receiveTime, EntityGroupType.getType(entityGroupType), entityId, inbox_msgId, isRead);
			//this is a package with unknow type, so just ack and inbox it here.
			IMCoreChat.ackAndAddToInbox(_tmpMessage);
		}
		// Null when no decoder matched the content type.
		return tmpMessage;
	}
	

	private static void initMessageData(SDPMessage message, String data,
			String senderUri, long msgId,
			long msgTime, EntityGroupType entityGroupType, String entityId,
			long inboxMsgId, boolean isRead) {

		if (message != null) {
			// The stored raw message is the body after the headers, not the full received string.
			message.setRawMessage(data);

			MessageOperator.setEntityGroupType(message, entityGroupType);

			MessageOperator.setConversationId(message, entityId);
			message.setSender(senderUri);
			message.setTime(msgTime);
			MessageOperator.setInBoxMsgid(message, inboxMsgId);
			message.setRead(isRead);
			MessageOperator.setMsgid(message, msgId);
		}

	}
}
