/*
 * Registry held by a single enum instance that maps content type strings to decoders. Each type
 * can be registered only once. A null or repeated type throws IMException with code 21, and
 * getDecoder returns null for a null or unknown type.
 */
package nd.sdp.android.im.core.im.imCore.messageParser;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.sdk.exception.IMException;

public enum MessageDecoderFactory {
	instance;

	private ArrayList<String> mUsingTypes = new ArrayList<String>();
	ConcurrentHashMap<String, IMessageDecoder> mMessageParsers = new ConcurrentHashMap<String, IMessageDecoder>();

	public void registerMessageParser(String contentType, IMessageDecoder parser) throws IMException {
		boolean res = isValidType(contentType);
		if (!res)
			throw new IMException(21,
					"invalid content type:" + contentType);
		mUsingTypes.add(contentType);
		mMessageParsers.put(contentType, parser);
	}

	private boolean isValidType(String contentType) {
		if (contentType == null)
			return false;
		if (mUsingTypes == null)
			return true;
		if (!mUsingTypes.contains(contentType))
			return true;
		return false;
	}

	public IMessageDecoder getDecoder(String contentType) {
		if (contentType == null)
			return null;
		if (mMessageParsers.containsKey(contentType))
			return mMessageParsers.get(contentType);
		return null;
	}
}
