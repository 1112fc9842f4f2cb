/*
 * Builds outgoing message payloads. getSendIMMsg frames a message as a Content-Type header, an
 * empty line and the raw content, the format MessageDecoder.parseChatContent reads back. The
 * create methods build the content itself: a JSON command for control messages, and XML elements
 * for images, audio, files, events and streams, written with an XmlSerializer into a StringWriter.
 * Each XML builder opens a document, adds tags with attributes or text, closes them and ends the
 * document. getString then strips the declaration, and any serializer error is printed while
 * whatever was written is returned.
 */
package nd.sdp.android.im.core.im.messageCodec;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.file.AudioFile;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.PictureFile;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * 编码消息内容方便发送出去
 *
 */
public final class MessageEncoder {
	public static final String EVENT = "event";
	public static final String EVENT_KEY = "eventkey";
	public static final String MIME = "mime";

	/**
	 * Must match exactly the declaration that startDocument("UTF-8", null) writes, or getString
	 * leaves it in the output.
	 */
	private static final String UTF8_HEAD = "<?xml version='1.0' encoding='UTF-8' ?>";
	private static final String NAME = "name";
	private static final String SIZE = "size";
	private static final String DURA = "dura";
	
	private static final String IMG = "img";
	private static final String SRC = "src";
	private static final String HEIGHT = "height";
	private static final String WIDTH = "width";
	
	private static final String MD5 = "md5";
	private static final String AUDIO = "audio";
	private static final String FILE = "file";
	private static final String COMPRESSED = "compressed";
	private static final String BODY = "body";
	private static final String TYPE = "type";
	
	private static final String FMT = "fmt";
	private static final String FMTSTREAMVALUE = "1";
	private static final String SESSION = "session";
	private static final String EXT ="ext";
	private static final String CONTENT_TYPE = "Content-Type:";

	private static final String CONTENT_ENCODING = "Content-Encoding:";

	private MessageEncoder() {
	}

	public static String getSendIMMsg(final SDPMessage msg) {
		// Example: content type text/plain and raw content hi give
		// 'Content-Type:text/plain\r\n\r\nhi'. The second separator is the empty line that ends
		// the header block for the decoder.
		StringBuffer buff = new StringBuffer();

		buff.append(CONTENT_TYPE);
		buff.append(msg.getContentType());
		buff.append(MessageDecoder.LINE_SEPARATOR);
		
		buff.append(MessageDecoder.LINE_SEPARATOR);
		buff.append(msg.getRawMessage());
		return buff.toString();
	}
	
	public static String createTextXml(final String value) {
		return value;
	}

	/**
	 * TYPING yields {"cmd":"TYPING"}, SHAKING yields {"cmd":"SHAKE_WINDOW"}, and any other type
	 * yields an empty object {}.
	 */
	public static String createControlMsg(final ControlType type) {
		JSONObject object = new JSONObject();
		try{
			if(type == ControlType.TYPING){
				object.put(JsonKeyConst.CMD, "TYPING");
			}else if(type == ControlType.SHAKING){
				object.put(JsonKeyConst.CMD, "SHAKE_WINDOW");
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	public static String createImageXml(PictureFile oriPicture) {
		
		String url = oriPicture.getUrl();
		String md5 = FileOperator.getMd5(oriPicture);
		String mime = oriPicture.getMimeType();
		int width = oriPicture.getWidth();
		int height = oriPicture.getHeight();
		long filesize = oriPicture.getFilesize();
		String filename = oriPicture.getName();
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);
			
			// Keys and values pair by index, so both arrays must keep the same order and length.
			// Numbers are written in decimal, so width 640 becomes width="640".
			String[] keys = {SRC, MIME,WIDTH,HEIGHT,SIZE,NAME,MD5};
			String[] values = {url, mime,String.valueOf(width), String.valueOf(height),
					String.valueOf(filesize),filename, md5};
			injectAttributes(serializer, IMG, keys, values);
			// injectAttributes leaves the tag open, so each builder closes it itself before
			// endDocument.
			serializer.endTag("", IMG);
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String xmlString = getString(writer);
		return xmlString;
		
	}
	
	public static String createEventXml(String eventName, String eventKey) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);
			serializer.startTag("", EVENT);
			// Event name and key are written as text children, not attributes, giving
			// <event><name>…</name><eventkey>…</eventkey></event>.
			injectText(serializer, NAME, eventName);
			injectText(serializer, EVENT_KEY, eventKey);
			serializer.endTag("", EVENT);
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String xml = getString(writer);
		return xml;
	}
	
	public static String createAudioXml(AudioFile audioFile) {
		String url=audioFile.getUrl();
		String md5 = FileOperator.getMd5(audioFile);
		
		int dura= audioFile.getDuration();
		long filesize= audioFile.getFilesize();
		String filename = audioFile.getName();
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);
			String[] keys = {SRC, DURA, SIZE, NAME, MD5};
			String[] values = {url, String.valueOf(dura), String.valueOf(filesize), filename, md5};
			injectAttributes(serializer, AUDIO, keys, values);
			serializer.endTag("", AUDIO);
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String xmlString = getString(writer);
		return xmlString;
	}
	
	public static String createFileXml(SDPFile file) {

		String url=file.getUrl();
		String md5 = FileOperator.getMd5(file);
		String name = file.getName();
		long filesize = file.getFilesize();
		// The compressed attribute is always written, with an empty value.
		String compressed ="";

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);
			String[] keys = {SRC, NAME, SIZE, COMPRESSED, MD5};
			String[] values = {url, name, String.valueOf(filesize),compressed,md5};
			injectAttributes(serializer, FILE, keys, values);
			serializer.endTag("", FILE);
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String xmlString = getString(writer);
		return xmlString;
	}
	
	/**
	 * Writes a complete element that holds only text.
	 */
	private static void injectText(XmlSerializer serializer, String tag, String text) 
	throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", tag);
		serializer.text(text);
		serializer.endTag("", tag);
	}
 
	private static String getString(StringWriter writer) {
		// Returns an empty string for a null writer; otherwise it removes every occurrence of
		// UTF8_HEAD.
		return writer == null ? "" : writer.toString().replace(UTF8_HEAD, "");
	}
	
	/**
	 * Opens the tag with a single attribute and leaves it open for the caller to close.
	 */
	private static void injectAttribute(XmlSerializer serializer, String tag, String attr, String value) 
	throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", tag);
		serializer.attribute("", attr, value);
	}
	/**
	 * Opens the tag and sets attrs[i] to values[i]. A values array shorter than attrs throws
	 * ArrayIndexOutOfBoundsException, which the builders do not catch. The tag stays open so the
	 * caller can add children before endTag.
	 */
	private static void injectAttributes(XmlSerializer serializer, String tag, String[] attrs, String[] values) 
	throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", tag);
		final int valueLength = attrs.length;
		for (int i = 0; i < valueLength; i++)
			serializer.attribute("", attrs[i], values[i]);
	}

	/**
	 * Opens body, then a second body carrying fmt=1, and inside it a stream element with session
	 * and action and a file element with name and size; all values are fixed in the code. The
	 * closing calls end file, stream and one body, and endDocument closes the body still open.
	 */
	public static String createStreamXml()  {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);
			serializer.startTag("", BODY);
			injectAttribute(serializer, BODY, FMT, FMTSTREAMVALUE);
			String[] keys = {SESSION, MessageDecoder.ACTION};
			String[] values = {"xKeDIOsd2a", "request"};
			injectAttributes(serializer, MessageDecoder.STREAM, keys, values);
			String[] fileKeys = {NAME, SIZE};
			String[] fileValues = {"汇报.rar", "1024"};
			injectAttributes(serializer, FILE, fileKeys, fileValues);
			serializer.endTag("", FILE);
			serializer.endTag("", MessageDecoder.STREAM);
			serializer.endTag("", BODY);
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String xml = getString(writer);
		return xml;
	}
	
}
