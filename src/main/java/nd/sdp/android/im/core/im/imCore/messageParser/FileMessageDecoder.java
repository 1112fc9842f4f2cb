/*
 * Decodes a file message by reading src, name, size, mime and md5 from its file tag into an
 * SDPFile attached to the FileMessage. If the lookup returns null or a different number of values,
 * the message keeps only its raw text.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import android.text.TextUtils;

import nd.sdp.android.im.core.im.imUtils.IMFileUtils;
import nd.sdp.android.im.core.im.messageCodec.ChatXmlUtils;
import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.FileMessage;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class FileMessageDecoder implements IMessageDecoder {

	@Override
	public SDPMessage parseMessage(String content) {
		FileMessage message =  (FileMessage)MessageOperator.getMessage(ContentType.FILE);
		message.setRawMessage(content);
		decodeFileMessage(message);
		return message;
	}

	private void decodeFileMessage(FileMessage message){
		String data = message.getRawMessage();
		String[] values = null;
		// The order of this array fixes the indexes below: 0 is src, 1 is name, 2 is size, 3 is
		// mime and 4 is md5.
		String[] attributes = new String[]{"src","name","size","mime","md5"};
		values = ChatXmlUtils.getAttributeValueByTag(data, "file", attributes);
		if(values == null || attributes.length != values.length){//xmpp parse error
			return ;
		}

		SDPFile file = new SDPFile();
		FileOperator.setUrl(file, values[0]);
		FileOperator.setFileName(file, values[1]);
		// An empty or missing mime attribute falls back to the extension IMFileUtils takes from
		// the file name. The mime field can then hold an extension rather than a MIME string.
		if(TextUtils.isEmpty(values[3])){
            FileOperator.setFileMimeType(file, IMFileUtils.getExtensionName(values[1]));
        } else {
            FileOperator.setFileMimeType(file, values[3]);
        }
		MessageOperator.setFile(message, file);
		FileOperator.setFilesize(file,StringUtils.getLong(values[2]));
		FileOperator.setMd5(file, values[4]);
		FileOperator.setMessage(file, message);
	}
}
