/*
 * Converts message content kinds between enum constants, int codes and MIME-like tag strings.
 * getType resolves a code, getTypeByString resolves a tag case-insensitively, and getStringValue
 * turns a constant back into a tag. The mapping is not symmetric: PICTURE reads both image/xml and
 * img/xml but writes img/xml, and TEXT reads text/plain or text/xml but writes text/plain.
 */
package nd.sdp.android.im.sdk.im.enumConst;

import android.text.TextUtils;

/**
* @ClassName: ContentType 
* @Description: 会话内容的类型标志
*/ 
public enum ContentType {

	TEXT(1),
	AUDIO(2),
	VIDEO(3),
	FILE(4),
	PICTURE(5),
	ARTICLE(6),
	SYSTEM(7),
	SYSTEM_P2P(8),
	BOX(9),
	MEDIA(10),
	
	/**
	 * Codes jump from 10 to 50 here, so getType returns null for an unlisted value such as 11.
	 */
	CONTROL(50),
	EVENT(51),
	MODULE_EVENT(52),
	;
	
	private int mValue;
	
	private ContentType(int value) {
    	mValue = value;
    }
	
	public int getValue(){
		return this.mValue;
	}
	
	public static ContentType getType(int value) {

		for(ContentType type : ContentType.values()) {
			if(type.mValue == value)
				return type;
		}
		
		// Unknown codes return null rather than throwing, so callers must check the result.
		return null;
	}
	
	public static final String TEXT_PLAIN = "text/plain";
	public static final String TEXT_XML = "text/xml";
	public static final String IMAGE_XML = "image/xml";
	public static final String IMG_XML = "img/xml";
	public static final String FILE_XML = "file/xml";
	public static final String AUDIO_XML = "audio/xml";
	public static final String VIDEO_XML = "video/xml";
	public static final String ARTICLE_XML = "article/xml";
	public static final String MEDIA_XML = "media/xml";
	public static final String NTF_JSON = "ntf/json";
	public static final String CTL_JSON = "ctl/json";
	public static final String EVENT_XML = "event/xml";
	public static final String EVENT_JSON = "event/json";
	public static final String BOX_XML = "box/xml";
	
	/**
	 * A null or empty tag returns null, and matching ignores case, so "TEXT/XML" gives TEXT.
	 */
	public static ContentType getTypeByString(String tag) {
		if(!TextUtils.isEmpty(tag)) {
			if (tag.equalsIgnoreCase(TEXT_PLAIN) || tag.equalsIgnoreCase(TEXT_XML)) {
				return ContentType.TEXT;
			} else if (tag.equalsIgnoreCase(IMAGE_XML) || tag.equalsIgnoreCase(IMG_XML)) {
				return ContentType.PICTURE;
			} else if (tag.equalsIgnoreCase(FILE_XML)) {
				return ContentType.FILE;
			} else if (tag.equalsIgnoreCase(AUDIO_XML)) {
				return ContentType.AUDIO;
			} else if (tag.equalsIgnoreCase(VIDEO_XML)) {
				return ContentType.VIDEO;
			} else if (tag.equalsIgnoreCase(ARTICLE_XML)) {
				return ContentType.ARTICLE;
			} else if (tag.equalsIgnoreCase(MEDIA_XML)) {
				return ContentType.MEDIA;
			} else if (tag.equalsIgnoreCase(NTF_JSON)) {
				return ContentType.SYSTEM;
			} else if (tag.equalsIgnoreCase(CTL_JSON)) {
				return ContentType.CONTROL;
			} else if (tag.equalsIgnoreCase(EVENT_XML)) {
				return ContentType.EVENT;
			} else if (tag.equalsIgnoreCase(EVENT_JSON)) {
				return ContentType.MODULE_EVENT;
			} else if (tag.equalsIgnoreCase(BOX_XML)) {
				return ContentType.BOX;
			}
		}

		return null;
	}

	public String getStringValue() {
		String value;
        // Codes are unique, so this lookup returns this constant itself and type is never null; a
        // switch on null would throw NullPointerException.
        ContentType type = ContentType.getType(mValue);
        switch (type) {
			case TEXT:
				value = TEXT_PLAIN;
				break;
			case PICTURE:
				value = IMG_XML;
				break;
			case FILE:
				value = FILE_XML;
				break;

			case AUDIO:
				value = AUDIO_XML;
				break;
			case VIDEO:
				value = VIDEO_XML;
				break;

			case ARTICLE:
				value = ARTICLE_XML;
				break;
			case MEDIA:
				value = MEDIA_XML;
				break;

			case CONTROL:
				value = CTL_JSON;
				break;
			case SYSTEM:
				value = NTF_JSON;
				break;

			case EVENT:
				value = EVENT_XML;
				break;

			case MODULE_EVENT:
				value = EVENT_JSON;
				break;

			case BOX:
				value = BOX_XML;
				break;
            // Only SYSTEM_P2P reaches here and gets "custom", which getTypeByString does not map
            // back, returning null for it.
            default:
                value = "custom";
                break;
		}

		return value;
	}
}
