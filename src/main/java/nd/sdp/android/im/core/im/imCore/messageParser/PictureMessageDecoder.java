/*
 * Builds a picture message from a raw XML fragment: parseMessage obtains an empty PICTURE message
 * and stores the raw string on it, then decodePictureMessage reads ten attributes from an img tag,
 * or from an image tag as fallback, into a PictureFile. The file and message are then linked to
 * each other. If neither tag yields all ten values, the message is returned holding only its raw
 * text, with no file attached.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import android.text.TextUtils;

import nd.sdp.android.im.core.im.messageCodec.ChatXmlUtils;
import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.PictureFile;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.PictureMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class PictureMessageDecoder implements IMessageDecoder
{
	@Override
	public SDPMessage parseMessage(String content)
	{
		SDPMessage msg = MessageOperator.getMessage(ContentType.PICTURE);
		msg.setRawMessage(content);
		// The cast assumes that getMessage(ContentType.PICTURE) returns a PictureMessage.
		decodePictureMessage((PictureMessage) msg);
		return msg;
	}

	private void decodePictureMessage(PictureMessage message)
	{
		String data = message.getRawMessage();
		// Each name's position here is the index used below into values, so reordering this array
		// shifts every values[n] read.
		String[] attributeNames = { "src", "type", "width", "height", "size",
				"thumb", "name", "mime", "md5", "alt" };
		// 首先匹配<img/>模式，如果失败，匹配<image/>模式，如果再失败，返回。
		String[] values = ChatXmlUtils.getAttributeValueByTag(data, "img", attributeNames);
		// A null result or a length other than ten means the tag was not fully matched; the image
		// fallback is held to the same test.
		if (null == values || attributeNames.length != values.length)
		{
			values = ChatXmlUtils.getAttributeValueByTag(data, "image", attributeNames);
			if (null == values || attributeNames.length != values.length)
				return;
		}
		PictureFile file = new PictureFile();
		int width = StringUtils.getInt(values[2]);
		int height = StringUtils.getInt(values[3]);
		FileOperator.setUrl(file, values[0]);

		// 如果type为空，则将mime当作type用
		if(TextUtils.isEmpty(values[1]))
			FileOperator.setFileMimeType(file, values[7]);
		else
			FileOperator.setFileMimeType(file, values[1]);

		FileOperator.setWidth(file, width);
		FileOperator.setHeight(file, height);
		FileOperator.setFilesize(file, StringUtils.getLong(values[4]));

		// An empty name falls back to the alt attribute at index 9.
		if(TextUtils.isEmpty(values[6]))
			FileOperator.setFileName(file,values[9]);
		else
			FileOperator.setFileName(file, values[6]);
		FileOperator.setMd5(file, values[8]);
		// The link is set both ways so the file can reach its owning message.
		MessageOperator.setFile(message, file);
		FileOperator.setMessage(file, message);
	}
}
