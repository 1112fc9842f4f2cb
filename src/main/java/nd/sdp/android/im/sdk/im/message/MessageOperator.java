/*
 * Static bridge that lets code outside this package read and write the package-private and
 * protected state of SDPMessage and its subclasses, and create an empty message object for a
 * content type. Many accessors tolerate a null message and return 0, false or null. Others
 * dereference the message directly and need a non-null argument.
 */
package nd.sdp.android.im.sdk.im.message;

import java.util.ArrayList;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.file.PictureFile;
import nd.sdp.android.im.sdk.im.file.SDPFile;

@SuppressWarnings("unused")
public final class MessageOperator {
	/**
	 * Private constructor: the class has only static members and is never instantiated.
	 */
	private MessageOperator() {
		
	}

	/**
	 * No null check here or in the neighbouring setters; the message must be non-null.
	 */
	public static int getWseq(SDPMessage msg) {
		return msg.wseq;
	}

	public static void setWseq(SDPMessage msg, int wsq) {
		msg.wseq = wsq;
	}

	public static void setMsgid(SDPMessage msg, long id) {
		msg.msgId = id;
	}

	public static void setInBoxMsgid(SDPMessage msg, long id) {
		msg.inBoxMsgId = id;
	}

	public static void setResend(SDPMessage msg, int isResend) {
		msg.isResend = isResend;
	}
	/**
	 * A null message reads as not resent, giving 0.
	 */
	public static int getIsResend(SDPMessage msg) {
		return msg==null ? 0 : msg.isResend;
	}



	public static long getMsgid(SDPMessage msg) {
		return msg==null ? 0 : msg.msgId;
	}

	public static long getInBoxMsgid(SDPMessage msg) {
		return msg==null ? 0 : msg.inBoxMsgId;
	}



	public static void setExtValues(SDPMessage msg, String extValue) {
		msg.setExtValue(extValue);
	}

	public static String getExtValueString(SDPMessage msg) {
		return msg.getExtValueString();
	}

	public static void setSystemNotify(SystemMessage msg, String systemNotify){
		msg.setSystemNotify(systemNotify);
	}
	
	public static void packMessage(SDPMessage msg) {
		msg.packMessage();
	}

	/**
	 * Returns null for a null message, otherwise whatever the message's own unpacking returns.
	 */
	public static SDPMessage unpackMessage(SDPMessage msg) {
		return msg==null ? null : msg.unpackMessage();
	}
	
	
	public static String getLocalMsgId(SDPMessage msg){
		return msg.localMsgId;
	}
	
	public static String getFilePath(SDPMessage msg){
		return msg.localPath;
	}
	
	public static void setFilePath(SDPMessage msg,String path){
		 msg.setFilePath(path);
	}
	
	public static void setFile(SDPMessage msg,SDPFile msgFile) {
		msg.setFile(msgFile);
	}
	
	/**
	 * Stores the picture as the message's thumbnail and flags that file as a thumbnail; both
	 * arguments must be non-null.
	 */
	public static void setThumb(PictureFile pictureFile, PictureMessage pictureMessage) {
		pictureMessage.thumb = pictureFile;
		pictureMessage.thumb.setIsthumb(true);
	}
	
	public static boolean isSaveToDb(SDPMessage msg){
		return msg.isSaveDb();
	}
	
	public static void setSaveDb(SDPMessage msg,boolean isSave){
		msg.setSaveDb(isSave);
	}
	
	public static SDPFile getUploadFile(SDPMessage msg){
		return msg.getUploadFile();
	}
	
	/**
	 * Marks the message deleted in memory only; this method touches no storage.
	 */
	public static void setMessageDeleted(SDPMessage msg){
		msg.isDeleted = true;
	}
	
	public static boolean isMessageDeleted(SDPMessage msg){
		return msg.isDeleted;
	}
	
	public static void setText(TextMessage textMessage, String text) {
		textMessage.setText(text);
	}
	
	/**
	 * Maps a content type to a fresh, empty message subclass; a null or unlisted type falls back
	 * to CustomMessage. For example, AUDIO yields an AudioMessage, whose constructor sets its own
	 * content type string.
	 */
	public static SDPMessage getMessage(ContentType type){
		SDPMessage msg;
		if (null == type) {
			msg = new CustomMessage();			
		}else{
			switch (type) {
			case TEXT:
				msg = new TextMessage();
				break;
			case AUDIO:
				msg = new AudioMessage();
				break;
			case VIDEO:
				msg = new VideoMessage();
				break;
			case FILE:
				msg = new FileMessage();
				break;
			case PICTURE:
				msg = new PictureMessage();
				break;
			case SYSTEM:
				msg = new SystemMessage();
				break;
			case CONTROL:
				msg = new ControlMessage();
				break;
			case ARTICLE:
				msg = new ArticleMessage();
				break;
			case EVENT:
				msg = new EventMessage();
				break;
			case MODULE_EVENT:
			    msg = new ModuleEventMessage();
			    break;
			case BOX:
			    msg=new BoxMessage();
			    	break;
			default:
				msg = new CustomMessage();
				break;
			}			
		}
		
		return msg;
	}
	
	public static void setConversationId(SDPMessage msg , String conversationId){
		msg.setConversationId(conversationId);
	}
	
	public static EntityGroupType getEntityGroupType(SDPMessage msg){
		return msg.getEntityGroupType();
	}
	
	public static void setEntityGroupType(SDPMessage msg,EntityGroupType type){
		msg.setEntityGroupType(type);
	}
	
	/**
	 * Null-tolerant: a missing message counts as not acknowledged, and setIsAck ignores it.
	 */
	public static boolean isAck(SDPMessage msg){
		return msg==null ? false : msg.isAck();
	}
	
	public static void setIsAck(SDPMessage msg, boolean isAck){
		if (null != msg) {
			msg.setIsAck(isAck);
		}
		
	}

	public static void setContactId(SDPMessage msg, String contactId) {
		if (null != msg) {
			msg.contactId = contactId;
		}
	}

	public static String getContactId(SDPMessage msg) {
		return msg==null ? null : msg.contactId;
	}

	public static void setNeedAck(SDPMessage msg, boolean isNeedAck) {
		if (null != msg) {
			msg.isNeedAck = isNeedAck;
		}
	}

	public static boolean isNeedAck(SDPMessage msg){
		return msg==null ? false : msg.isNeedAck;
	}

	/**
	 * Returns the same value as getIsResend, with 0 for a null message.
	 */
	public static int isResend(SDPMessage msg){
		return msg==null ? 0 : msg.isResend;
	}

	/**
	 * Exposes the package-private item setter of ArticleMessage; a null message is ignored.
	 */
	public static void setArticleItems(ArrayList<ArticleItem> pItems, ArticleMessage pMessage) {
		if (null != pMessage) {
			pMessage.setItems(pItems);
		}
	}

	public static boolean isForwardMsg(SDPMessage msg) {
		return msg == null ? false : msg.isForwardMsg();
	}

	public static boolean isNeedShowInConversation(SDPMessage msg) {
        return (msg == null )? false : msg.isNeedShowInConversation;
    }

	public static boolean isNeedFeedback(SDPMessage msg){
		return (msg == null) ? false : msg.isNeedFeedback;
	}

	public static void setMessageEncoding(SDPMessage msg,String encoding)
	{
		if (null != msg) {
			msg.contentEncoding = encoding;
		}
	}

    public static void setReplaceId(SDPMessage message, String replaceId) {
        if (null != message) {
            message.replaceId = replaceId;
        }
    }
    
    /**
     * 连续消息，标识为最后一次完成消息
     */
    public static void setLast(SDPMessage message) {
    	if (null != message) {
    		message.isLast = true;
    	}
    }

    /**
     * A null message gives an empty string rather than null.
     */
    public static String getDebugString(SDPMessage message){
		return message == null ? "" : message.getDebugString();
	}

	public static boolean isFromMessageComplete(SDPMessage message){
		return message == null ? false : message.isFromMessageComplete;
	}

	/**
	 * The flag comes before the message in the argument order, as in setIsListen.
	 */
	public static void setFromMessageComplete(boolean isComplete,SDPMessage message){
		if (message!=null){
			message.isFromMessageComplete = isComplete;
		}

	}

	public static void setIsListen(boolean isListener,SDPMessage message)
	{
		if (null != message){
			message.isListen=isListener;
		}
	}
	public static boolean isListen(SDPMessage message)
	{
	 return  message==null?false:message.isListen;
	}
}
