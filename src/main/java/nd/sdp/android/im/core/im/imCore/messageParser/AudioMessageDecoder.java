/*
 * Decodes an audio message by reading src, dura, size, name, mime and md5 from its audio tag into
 * an AudioFile attached to the AudioMessage. If the lookup returns null or a different number of
 * values, the message keeps only its raw text and gets no file.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import nd.sdp.android.im.core.im.messageCodec.ChatXmlUtils;
import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.file.AudioFile;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.message.AudioMessage;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class AudioMessageDecoder implements IMessageDecoder {

	@Override
	public SDPMessage parseMessage(String content) {
		AudioMessage message = (AudioMessage) MessageOperator.getMessage(ContentType.AUDIO);
		message.setRawMessage(content);
		decodeAudioMessage(message);
		return message;
	}

	private void decodeAudioMessage(AudioMessage message) {
		String data = message.getRawMessage();
		String[] values = null;
		// The order of this array fixes the indexes read below: 0 is src, 1 is dura, 2 is size, 3
		// is name, 4 is mime and 5 is md5.
		String[] attributes = new String[] { "src", "dura", "size", "name",
				"mime", "md5" };
		values = ChatXmlUtils.getAttributeValueByTag(data, "audio", attributes);
		if (values == null || attributes.length != values.length) {
			// xmpp parse error
			return;
		}

		AudioFile file = new AudioFile();
		FileOperator.setUrl(file, values[0]);
		FileOperator.setFileName(file, values[3]);
		MessageOperator.setFile(message, file);
		// Duration is parsed as an int and size as a long.
		FileOperator.setDuration(file, StringUtils.getInt(values[1])); 
		FileOperator.setFilesize(file, StringUtils.getLong(values[2]));
		FileOperator.setFileMimeType(file, values[4]);
		FileOperator.setMd5(file, values[5]);
		FileOperator.setMessage(file, message);
	}

}
