/*
 * Looks up values in small XML snippets with a pull parser. Each lookup wraps the string's UTF-8
 * bytes in a fresh parser and walks events until the first start tag whose name equals the
 * requested tag, ignoring case. It reads from that tag and stops. No parser state is kept between
 * calls, so the methods can be called in any order. Parse and I/O errors are printed and turn into
 * a null result instead of an exception.
 */
package nd.sdp.android.im.core.im.messageCodec;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import nd.sdp.android.im.sdk.im.message.SDPMessage;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取xml tag所对应的值
 *
 */
public final class ChatXmlUtils {

	private ChatXmlUtils() {
	}

	/**
	 * 根据 tag 取得多个属性
	 *
	 * @param xmlStr
	 *            xml 字串
	 * @param tag
	 *            查找的某属性所属的tag值
	 * @param attributes
	 *            查找的某属性名称构成的字符数组
	 * @return 该属性对应的值
	 */
	public static String[] getAttributeValueByTag(String xmlStr, String tag, String[] attributes) {
		String[] results = null;
		// Null or empty xml, an empty tag or an empty attribute list returns null without parsing.
		if (TextUtils.isEmpty(xmlStr) || TextUtils.isEmpty(tag)
				|| attributes == null || attributes.length == 0) {
			return results;
		}

		try {
			XmlPullParserFactory factory  = XmlPullParserFactory.newInstance();
			XmlPullParser aXmlPullParser = factory.newPullParser();

			InputStream aInputStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
			aXmlPullParser.setInput(aInputStream, "UTF-8");

			int eventType = aXmlPullParser.getEventType();
			parseloop: while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						String tagName = aXmlPullParser.getName();

						// Only the first matching element is read; the labelled break skips later
						// elements with the same name.
						if (tagName.equalsIgnoreCase(tag)) {
							//get attribute values;
							final int attributeLength = attributes.length;
							// The result keeps the order of the requested attributes, and a
							// missing attribute gives a null entry. For example, tag IMG with
							// {src, height} on <img src='a'/> yields {a, null}.
							results = new String[attributes.length];

							for (int i = 0; i < attributeLength; i++)
								results[i] = aXmlPullParser.getAttributeValue("", attributes[i]);

							break parseloop;
						}
						break;
					default:
						break;
				}

				eventType = aXmlPullParser.next();

			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Still null here when no element matched or parsing failed part way.
		return results;
	}
	
	public static void getExtValues(SDPMessage msg, String tag) {
		// Returns at once for an empty tag, a null message or a message without raw content.
		if (TextUtils.isEmpty(tag) || msg == null 
				|| msg.getRawMessage() == null) return;
		
		try {
			XmlPullParserFactory factory  = XmlPullParserFactory.newInstance();
			XmlPullParser aXmlPullParser = factory.newPullParser();

			InputStream aInputStream = new ByteArrayInputStream(msg.getRawMessage().getBytes("UTF-8"));
			aXmlPullParser.setInput(aInputStream, "UTF-8");

			int eventType = aXmlPullParser.getEventType();
			parseloop: while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						String tagName = aXmlPullParser.getName();
						if (tagName.equalsIgnoreCase(tag)) {
							final int attributeLength = aXmlPullParser.getAttributeCount();
							for (int i = 0; i < attributeLength; i++) {
							}

							break parseloop;
						}
						break;
					default:
						break;
				}

				eventType = aXmlPullParser.next();

			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据 tag 取得 tag 的值，如根据<body></body>得到<body></body>这个tag中的值
	 *
	 * @param xmlStr
	 *            xml 字串
	 */
	public static String getValueByTag(String xmlStr, String tag) {
		if (TextUtils.isEmpty(xmlStr) || TextUtils.isEmpty(tag))
			return null;

		try {
			XmlPullParserFactory factory  = XmlPullParserFactory.newInstance();
			XmlPullParser aXmlPullParser = factory.newPullParser();

			InputStream aInputStream = 
				new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
			
			aXmlPullParser.setInput(aInputStream, "UTF-8");

			int eventType = aXmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						String nodeName = aXmlPullParser.getName();

						// After the matching start tag, next() moves to the following event and
						// that event's text is returned, so <body>hi</body> gives hi. Only that
						// one event is read, not text that comes after a nested child.
						if (nodeName.equalsIgnoreCase(tag)) {
							aXmlPullParser.next();
							return aXmlPullParser.getText();
						}
						break;
					default:
						break;
				}

				eventType = aXmlPullParser.next();

			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached when the tag never appears or parsing failed.
		return null;
	}
}
