/*
 * Holds the string keys used in JSON message content, such as the cmd key that
 * MessageEncoder.createControlMsg writes. It also holds the acktype key with its group and person
 * values.
 */
package nd.sdp.android.im.core.im.messageCodec;

/**
 * 消息内容中与JSON结构有关的key
 * 
 */
public final class JsonKeyConst {

	public static final String	CMD			= "cmd";
	public static final String	UIDKEY		= "uid";
	public static final String	OPUIDKEY	= "opUid";
	public static final String	CONTENTKEY	= "content";
	public static final String	GIDKEY		= "gid";
	public static final String	ROLE		= "role";
	public static final String	JSONARRAYKEY= "jsonArray";

	// Ack type
	public static final String ACK_TYPE = "acktype";
	public static final String ACK_TYPE_GROUP = "group";
	public static final String ACK_TYPE_PERSON = "person";
}
