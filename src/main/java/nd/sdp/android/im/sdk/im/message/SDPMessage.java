/*
 * Base IM message that maps to one row of the message table and carries the fields shared by every
 * message type. Subclasses override packMessage, getUploadFile, setFile and getTransmitFile to add
 * their content and attachment. unpackMessage turns a stored row into the typed subclass chosen by
 * the decoder for contentType. It then copies the stored fields across and re-derives send and
 * file status. Extension data is kept three ways: mExtValues is the stored JSON text,
 * mExtValueJson its parsed form and mExtValueMap a string map. getExtValues and addExtValue keep
 * these in step. Equality and hashing follow localMsgId, while ordering follows time.
 */
package nd.sdp.android.im.sdk.im.message;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.httpCom.FileTransmitManager;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;
import nd.sdp.android.im.core.im.imCore.messageParser.IMessageDecoder;
import nd.sdp.android.im.core.im.imCore.messageParser.MessageDecoderFactory;
import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.NotNull;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.FileTransmitStatus;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.SDPFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义IM消息基类
 */

@Table(name = "message", execAfterTableCreated = "CREATE INDEX index_name_%s ON %s (msgid)")
public class SDPMessage implements Comparable<SDPMessage> {
	/**
	 * 是否需要被写入到数据库
	 */
	@Transient
	protected boolean isSaveDb = true;
	/**
	 * 是否被删除
	 */
	@Transient
	boolean isDeleted = false;

	/**
	 * 是否需要ACK
	 */
	@Transient
	boolean isNeedAck = true;

	/**
	 * 存放到本地的会话id
	 */
	@Column(column = "conversationId")
	private String mConversationId;

	/**
	 * 发送者
	 */
	@Column(column = "sender")
	protected String sender;

	/**
	 * 时间戳
	 */
	@Column(column = "time")
	protected long time;

	/**
	 * 消息状态
	 */
	@Column(column = "status")
	protected int messageStatus;

	/**
	 * Transient, so not stored in the message row.
	 */
	@Transient
	String contactId;

	/**
	 * 实体组类型
	 */
	@Column(column = "entityGroupType")
	private int mEntityGroupType;

	/**
	 * 内容类型
	 */
	@Column(column = "contentType")
	protected String contentType;

	/**
	 * 内容编码
	 */
	@Column(column = "contentEncoding")
	String contentEncoding;

	/**
	 * 消息的扩展数据
	 */
	@Column(column = "ext_values")
	protected String mExtValues;

	/**
	 * 扩展数据用Json封装
	 */
	@Transient
	protected JSONObject mExtValueJson;

	/**
	 * 消息的扩展数据
	 */
	@Transient
	protected HashMap<String, String> mExtValueMap;

	/**
	 * 消息的数据类型--即原始消息
	 */
	@Column(column = "rawMessage")
	protected String rawMessage;

	/**
	 * 是否是已读的
	 */
	@Column(column = "isRead")
	protected int isRead;

	/**
	 * 本地路径
	 */
	@Column(column = "localPath")
	String localPath;

	/**
	 * 供全文检索使用的字段（text:文本消息；title:多图文消息的第一个有效消息；）
	 */
	@Column(column = "searchText")
	String searchText;

	/**
	 * 供SDK使用的扩展字段
	 */
	@Column(column = "ext1")
	String ext1;

	/**
	 * 供SDK使用的扩展字段
	 */
	@Column(column = "ext2")
	String ext2;

	/**
	 * Stored as 1 or 0 and read back through isAck and setIsAck.
	 */
	@Column(column = "isAck")
	private int mIsAck;

	/**
	 * 服务器ACK给的消息id
	 */
	@Column(column = "msgId")
	@NotNull
	long msgId;

	/**
	 * 收件箱编号
	 */
	@Column(column = "inBoxMsgId")
	long inBoxMsgId = 0L;

	/**
	 * 服务器PUSH过来的序列号
	 */
	@Column(column = "wseq")
	int wseq;

	/**
	 * 本地保存的序列号（时间戳-UUID）
	 */
	@Column(column = "localMsgId")
	@Id
	@NotNull
	@NoAutoIncrement
	String localMsgId = System.currentTimeMillis() + "-" + UUID.randomUUID();

	/**
	 * 重新发送的消息
	 */
	@Column(column = "isResend")
	int isResend = 0;
	/**
	 * 是否为转发消息
	 */
	@Column(column = "isForwardMsg")
	int mIsForwardMsg = 0;

	/**
	 * 是否需要在会话中显示
	 */
	@Transient
	boolean isNeedShowInConversation = true;

	/**
	 * 是否需要反馈
	 */
	@Transient
	boolean isNeedFeedback = true;

	/**
	 * 最后一条消息
	 */
	@Transient
	boolean isLast = false;

	@Transient
	boolean isFromMessageComplete = false;

	/**
	 * 是否是监听消息
	 */
	@Transient
	boolean isListen = false;

	/**
	 * 用于监听消息的id，可能由多条消息组成
	 */
	@Column(column = "replaceId")
	String replaceId = "";

	/**
	 * Starts empty and is set only by parseFromString, which reads the contentEncoding key and
	 * gives an empty string if that key is missing.
	 */
	public String getContentEncoding() {
		return contentEncoding;
	}

	/**
	 * 获取会话Id
	 */
	public String getConversationId() {
		return this.mConversationId;
	}

	/**
	 * 设置会话Id
	 */
	void setConversationId(String conversationId) {
		this.mConversationId = conversationId;
	}

	/**
	 * 消息时间
	 */
	public long getTime() {
		return time;
	}

	/**
	 * 设置消息时间
	 */
	public void setTime(long msgTime) {
		time = msgTime;
	}

	/**
	 * 获取消息发送者
	 */
	public String getSender() {
		return sender;
	}

	/**
	 * 设置消息发送者
	 */
	public void setSender(String msgSender) {
		sender = msgSender;
	}

	/**
	 * 获取信息的状态
	 */
	public MessageStatus getStatus() {
		return MessageStatus.getType(messageStatus);
	}

	/**
	 * 设置信息的状态
	 */
	public void setStatus(MessageStatus status) {
		// A null status is logged with debug details and ignored, so the previous status stays.
		if (status == null) {
			IMErrorLogger.log(IMSDKConst.LOG_TAG, "input status is null："
					+ getDebugString() + "," + IMSDKGlobalVariable.getCurrentUri());
			return;
		}

		messageStatus = status.getValue();

		// A send failure after the attachment already reached TRANSMIT_SUCCESS sets isResend to 1.
		// A failure during upload leaves isResend as it was.
		if (messageStatus == MessageStatus.SEND_FAIL.getValue()) {
			SDPFile file = getUploadFile();

			if (file != null && file.getStatus() != null
					&& file.getStatus().equals(FileTransmitStatus.TRANSMIT_SUCCESS)) {
				isResend = 1;
			}
		}

	}

	/**
	 * 获取原始字符串信息
	 */
	public String getRawMessage() {
		return rawMessage;
	}

	/**
	 * 设置原始字符信息
	 */
	public void setRawMessage(String rawMessage) {
		this.rawMessage = rawMessage;
	}

	/**
	 * 获取是否读取标志
	 */
	public boolean isRead() {
		return isRead == 1 ? true : false;
	}

	/**
	 * 设置是否读取标志
	 */
	public void setRead(boolean read) {
		if (read) {
			isRead = 1;
		} else {
			isRead = 0;
		}
	}

	/**
	 * 是否保存到数据库中
	 */
	boolean isSaveDb() {
		return isSaveDb;
	}

	/**
	 * 设置是否保存到数据库中
	 */
	void setSaveDb(boolean isSaveDb) {
		this.isSaveDb = isSaveDb;
	}

	/**
	 * 获取扩展字段的键值对 {k1:v1, k2:v2}
	 *
	 * @return 扩展字段的键值对
	 */
	public HashMap<String, String> getExtValues() {

		// Parses mExtValues once and caches it. The result is null when there is no extension text
		// or it is not valid JSON.
		if (mExtValueJson == null) {
			if (mExtValues == null) {
				return null;
			}

			try {
				mExtValueJson = new JSONObject(mExtValues);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		Iterator<String> iterator = mExtValueJson.keys();
		// Keys are merged into the cached map and never removed. Repeated calls return the same
		// map instance.
		if (mExtValueMap == null) {
			mExtValueMap = new HashMap<String, String>();
		}

		while (iterator.hasNext()) {
			String key = iterator.next();
			if (key != null) {
				mExtValueMap.put(key, mExtValueJson.optString(key));
			}
		}

		return mExtValueMap;
	}

	/**
	 * 设置扩展字段
	 *
	 * @param key   扩展字段的键
	 * @param value 扩展字段的值
	 */
	public void addExtValue(String key, String value) {
		if (mExtValueMap == null) {
			mExtValueMap = new HashMap<String, String>();
		}

		// The first value for a key wins: adding "a"→"1" then "a"→"2" keeps "1". The check sees
		// only keys already in mExtValueMap, meaning those added here or loaded by getExtValues.
		if (mExtValueMap.containsKey(key)) {
			return;
		}

		mExtValueMap.put(key, value);

		if (mExtValueJson == null) {
			try {
				// Unparseable stored text is replaced by an empty object, so earlier extension
				// data is dropped from mExtValues on the next write.
				mExtValueJson = mExtValues != null ? new JSONObject(mExtValues) : new JSONObject();
			} catch (JSONException e) {
				mExtValueJson = new JSONObject();
			}
		}

		try {
			mExtValueJson.put(key, value);
			// Rewrites the stored JSON text after each addition, so the persisted column stays in
			// step with the map.
			mExtValues = mExtValueJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * SDPMessage的equals方法
	 *
	 * @return true:两个对象相等
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		// Compares localMsgId only, so two objects for the same stored row are equal even if other
		// fields differ.
		if (null != o && o instanceof SDPMessage) {
			SDPMessage message = (SDPMessage) o;
			if (((SDPMessage) o).localMsgId != null && message.localMsgId.equals(this.localMsgId)) {
				isEqual = true;
			}
		}

		return isEqual;
	}

	/**
	 * SDPMessage的hashCode
	 *
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Falls back to msgId, then identity, only if localMsgId is null; with the default
		// initializer localMsgId is set at construction.
		return localMsgId != null ? localMsgId.hashCode() :
                msgId > 0 ? (int) msgId : super.hashCode();
	}

	void setExtValue(String extValue) {
		this.mExtValues = extValue;
	}

	String getExtValueString() {
		return this.mExtValues;
	}

	/**
	 * 打包消息 （填充一些字段）
	 */
	void packMessage() {

	}

	/**
	 * 解包消息
	 */
	SDPMessage unpackMessage() {
		// Returns null for an entity group type other than P2P or GROUP; callers must handle that.
		SDPMessage message = null;
		EntityGroupType entityType = EntityGroupType.getType(mEntityGroupType);
		switch (entityType) {
		case P2P:
		case GROUP:
			// The decoder builds the typed subclass from rawMessage. When no decoder is registered
			// for contentType, a generic message from MessageOperator is used instead.
			IMessageDecoder messageDecoder = MessageDecoderFactory.instance.getDecoder(contentType);
			if (messageDecoder != null) {
				message = messageDecoder.parseMessage(rawMessage);
			} else {
				message = MessageOperator.getMessage(null);
			}

			message.setExtValue(mExtValues);
			message.setRawMessage(rawMessage);
			message.setSender(sender);
			message.setConversationId(mConversationId);
			message.setTime(time);
			message.setEntityGroupType(entityType);
			message.setRead(isRead == 1);
			message.setStatus(getStatus());
			message.inBoxMsgId = inBoxMsgId;
			message.msgId = msgId;
			message.localMsgId = localMsgId;
			message.mExtValues = mExtValues;
			message.isNeedAck = isNeedAck;
			// Runs after the decoder has built the message, so a subclass that has its attachment
			// from parsing also gets its path set on it.
			message.setFilePath(localPath);
			message.setIsForwardMsg(mIsForwardMsg == 1);
			// Status repair runs last because it reads the copied status and the attachment set up
			// above.
			setMessageStatus(message);
			setFileStatus(message);
			break;
		default:
			IMErrorLogger.log(IMSDKConst.LOG_TAG, "unknown entity group type:" + mEntityGroupType);
			break;
		}

		return message;
	}

	/**
	 * 判断消息是否丢失，丢失则置为发送失败
	 */
	private void setMessageStatus(SDPMessage message) {
		// 判断状态
		if (getStatus().equals(MessageStatus.SEND_SENDING)) {
			// 上传文件是否仍在传输
			SDPFile sdpFile = message.getUploadFile();
			boolean isSending = false;

			if (sdpFile != null && FileTransmitManager.instance.contains(sdpFile)) {
				isSending = true;
				// The live transfer object replaces the decoded file so progress keeps updating
				// the same instance; it stays with the message being sent, which gets the result.
				sdpFile = FileTransmitManager.instance.getFile(sdpFile);
				message.setFile(sdpFile);
			}

			if (!isSending) {
				isSending = IMCoreManager.getInstance().isExitMessagePoolById(localMsgId);
			}

			// Only the rebuilt message shows the failure: writing this row back as it was read
			// undid a send result stored since the read, and the message stayed sending for good.
			if (!isSending) {
				message.setStatus(MessageStatus.SEND_FAIL);
			}
		}
	}

	private void setFileStatus(SDPMessage message) {
		// Received messages are skipped. For others, a non-empty URL on the attachment is taken as
		// a finished upload and marked TRANSMIT_SUCCESS.
		if (!message.getStatus().equals(MessageStatus.RECEIVED)) {
			SDPFile file = message.getUploadFile();
			if (file != null) {
				String url = file.getUrl();
				if (!TextUtils.isEmpty(url)) {
					FileOperator.setStatus(file, FileTransmitStatus.TRANSMIT_SUCCESS);
				}
			}
		}
	}

	@Override
	public int compareTo(SDPMessage o) {

		// Orders by time alone, so messages with equal timestamps compare as 0.
		if (this.time > o.time) {
			return 1;
		} else if (this.time == o.time) {
			return 0;
		} else {
			return -1;
		}
	}

	protected SDPFile getUploadFile() {
		return null;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * 设置文件路径
	 */
	void setFilePath(String path) {
		// Subclasses must have their upload file in place before this call for the path to reach
		// it; otherwise only localPath is stored.
		SDPFile file = getUploadFile();
		if (file != null) {
			FileOperator.setPath(file, path);
		}
		this.localPath = path;
	}

	/**
	 * 存文件
	 */
	void setFile(SDPFile file) {

	}

	/**
	 * 获取实体组类型
	 */
	EntityGroupType getEntityGroupType() {
		return EntityGroupType.getType(mEntityGroupType);
	}

	/**
	 * 设置实体组类型
	 */
	void setEntityGroupType(EntityGroupType type) {
		this.mEntityGroupType = type.getValue();
	}

	boolean isAck() {
		return mIsAck == 1;
	}

	void setIsAck(boolean isAck) {
		this.mIsAck = (isAck ? 1 : 0);
	}

	public void setIsForwardMsg(boolean isForward) {
		this.mIsForwardMsg = (isForward ? 1 : 0);
	}

	boolean isForwardMsg() {
		return this.mIsForwardMsg == 1;
	}

	void setIdToFile() {

	}

	@Override
	public String toString() {
		// Writes only the fields parseFromString reads back, plus msgId. localPath prefers the
		// transmit file's absolute path when that file exists.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("rawMessage", rawMessage);
			jsonObject.put("contentType", contentType);
			jsonObject.put("contentEncoding", contentEncoding);
			jsonObject.put("msgId", msgId);
			jsonObject.put("time", time);
			File file = getTransmitFile();
			if (file != null && file.exists()) {
				jsonObject.put("localPath", file.getAbsolutePath());
			} else if (!TextUtils.isEmpty(localPath)) {
				jsonObject.put("localPath", localPath);
			}
			jsonObject.put("messageStatus", messageStatus);
			jsonObject.put("isForwardMsg", mIsForwardMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 获取要传送的文件
	 */
	protected File getTransmitFile() {
		return null;
	}

	/**
	 * 从反序列化字符串中获取SDPMessage 失败则返回null
	 * 
	 * @param serialString 序列化字符串
	 * @return 还原的消息
	 */
	public static SDPMessage parseFromString(String serialString) {
		SDPMessage message = null;
		// Returns null for empty input, invalid JSON, or when unpackMessage returns null.
		// mEntityGroupType is not restored and keeps 0, so unpackMessage's switch decides with
		// that value.
		if (!TextUtils.isEmpty(serialString)) {
			try {
				JSONObject jsonObject = new JSONObject(serialString);
				message = new SDPMessage();
				message.setRawMessage(jsonObject.optString("rawMessage"));
				message.contentEncoding = jsonObject.optString("contentEncoding");
				message.contentType = jsonObject.optString("contentType");
				message.time = jsonObject.optLong("time");
				message.localPath = jsonObject.optString("localPath");
				message.messageStatus = jsonObject.optInt("messageStatus");
				message.mIsForwardMsg = jsonObject.optInt("isForwardMsg");
				message = message.unpackMessage();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return message;
	}

	/**
	 * 是否为最后一条消息
	 */
	public boolean isLast() {
		return isLast;
	}

	/**
	 * 用于监听消息的id，可能由多条消息组成
	 */
	public String getReplaceId() {
		return replaceId;
	}

	String getDebugString() {
		return "msgid=" + msgId + ",conversationId=" + mConversationId + ",localMsgId=" + localMsgId + ",time=" + time;
	}
}
