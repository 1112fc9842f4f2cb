/*
 * Turns a protobuf Uri into an id string by decoding its resource data according to its resource
 * type.
 */
package nd.sdp.android.im.core.im.imCore.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Common;

public class ParseCommonRes {
	public static String parseResourceUserPointUri(com.nd.sdp.im.protobuf.rpc.Package.Uri uri)
			throws InvalidProtocolBufferException {
		// An empty string is returned when the type is absent or is not 1, 2 or 4; decoding errors
		// reach the caller as InvalidProtocolBufferException.
		String guid = "";
		if (uri.hasResourceType()) {
			int resType = uri.getResourceType();
			switch (resType) {
				// Types 1 and 2 both yield a uid, taken from a user-point message and a user
				// message respectively, while type 4 yields a conversation id.
				case 1:
					Common.UriResourceUserPoint uripoint = Common.UriResourceUserPoint
							.parseFrom(uri.getResourceData());
					guid = uripoint.getUid();
					break;
				case 2:
					Common.UriResourceUser uriUser = Common.UriResourceUser
							.parseFrom(uri.getResourceData());
					guid = uriUser.getUid();
					break;
				case 4:
					Common.UriResourceConversation uriconV = Common.UriResourceConversation
							.parseFrom(uri.getResourceData());
					guid = uriconV.getConvid();
					break;
				default:
					break;
			}
		}
		return guid;
	}
}
