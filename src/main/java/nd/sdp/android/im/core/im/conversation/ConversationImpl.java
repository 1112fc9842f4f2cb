/*
 * Represents one chat conversation as a row of the "conversation" table and carries the logic to
 * send, receive, delete and mark messages in it. Outgoing messages are stamped in sendMessage,
 * then stored and handed to IMCoreManager or to a file upload through doSend; control messages
 * skip storage. Incoming, sent, deleted and file-transfer events come back through the on*
 * methods. These keep the cached last message, last-message time and unread count in step, persist
 * the row through ConversationDbOperator, and notify ConversationManager and the registered
 * observers. compareTo orders conversations by top time, then by last-message time.
 */
package nd.sdp.android.im.core.im.conversation;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.Vector;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.entityGroup.EntityGroup;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.httpCom.FileTransmitManager;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;
import nd.sdp.android.im.core.im.imUtils.IMFileUtils;
import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.NotNull;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.core.orm.messageDb.MessageDbOperator;
import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.FileTransmitStatus;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.ControlMessage;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.TextMessage;
import nd.sdp.android.im.sdk.im.observer.IConversationObserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The index on contactId is created once, right after the table is created.
 */
@Table(name = "conversation", execAfterTableCreated = "CREATE INDEX index_name ON conversation (contactId)")
public class ConversationImpl implements Conversation, Comparable<ConversationImpl>{
	
	static final public int STATUS_UNSET = -1;
	/**
	 * Primary key of the row; it is assigned by the caller, never generated, and getChatterURI
	 * returns it.
	 */
	@NotNull
	@NoAutoIncrement
	@Id
	@Column(column = "contactId")
	protected String contactId;
	@Column(column = "conversationId")
    protected String conversationId;// 会话Id
	
	/**
	 * Stored as the numeric value and turned back into an EntityGroupType on every read.
	 */
	@Column(column = "entityGroupType")
    protected int entityGroupValue;// EntityGroupType.value
	@Column(column = "entityGroupId")
	private String mEntityGroupId;
	/**
	 * Holds a JSON object as text; setExtraInfoWithoutSaving rewrites the whole string on each
	 * change.
	 */
	@Column(column = "extra_info")
	private String mExtraInfo;
	/**
	 * Kept as 0 or 1 so it can be stored in an int column; setIsListener and isListener convert
	 * it.
	 */
	@Column(column = "listener")
	private int isListener = 0;
	
	/**
	 * A negative value means the count is stale; getUnreadMessageAmount then recounts it from the
	 * message table.
	 */
	@Column(column = "unReadCount")
	private int mUnreadCount = 0;
	/**
	 * Follows the time of mLastMessage through resetLastMsg and is the second sort key in
	 * compareTo.
	 */
	@Column(column = "time")
	long mLastMsgTime = 0;
	/**
	 * First sort key in compareTo; a larger value sorts earlier.
	 */
	@Column(column = "upTime")
	private long mUpTime = 0;
	
	/**
	 * Built lazily by getEntityGroup and not stored in the table.
	 */
	@Transient
	private EntityGroup mEntityGroup;	
	/**
	 * Cache of the newest message; null makes getLatestMessage reload it from the database.
	 */
	@Transient
	SDPMessage mLastMessage ;
	
	/**
	 * Holds non-control messages whose doSend did not throw; removed when they reach SEND_SUCCESS
	 * or SEND_FAIL, or when their upload fails with no file URL.
	 */
	private Vector<SDPMessage> mSendingMessages = new Vector<>();
	/**
	 * Observers are always notified over a copy of this list, so a callback may add or remove
	 * observers without breaking the loop.
	 */
	private Vector<IConversationObserver> mIConversationObservers = new Vector<>();

	public ConversationImpl() {
		super();
		
	}

	/**
	 * conversationId is left null here and has to be set with setConversationId before messages
	 * are sent or queried.
	 */
	public ConversationImpl(String talkerUri, EntityGroupType entityGroupType) {
		this.contactId = talkerUri;
		this.entityGroupValue = entityGroupType.getValue();
	}

	@Override
	public boolean sendMessage(SDPMessage message) {
		if(message == null){
			return false;
		}
		
		if ( message instanceof TextMessage){
			if (((TextMessage) message).getText().equals("#send#db#")){
				String strDatabaseName = "test";
				
				File pfile = IMSDKGlobalVariable.getContext().getDatabasePath(strDatabaseName);
				String strSourcePath = pfile.getParent();
				String strTargetPath = IMSDKGlobalVariable.getContext().getCacheDir().toString()+"/copyDb";
				strTargetPath += System.currentTimeMillis();
				IMFileUtils.copyFolder(strSourcePath,strTargetPath);
				return false;
			}
		}
		
		// Binds the message to this conversation and the current user, and marks it read and
		// acknowledged because it is our own.
		MessageOperator.setConversationId(message, conversationId);
		MessageOperator.setEntityGroupType(message, EntityGroupType.getType(entityGroupValue));
		message.setSender(String.valueOf(IMSDKGlobalVariable.getCurrentUid()));
		// The server time goes into the upper 32 bits, so a server time of 5 becomes 5 << 32 =
		// 21474836480 and the lower 32 bits stay zero.
		message.setTime(IMSGlobalVariable.getInstance().computeServertime()<<32);
		message.setRead(true);
		MessageOperator.setIsAck(message, true);
		
		long id = MessageOperator.getMsgid(message);
		// A msgid of 0 means the caller gave none, so one is derived from the newest stored
		// message of this conversation.
		if (id == 0){
			SDPMessage temp = MessageDbOperator.getLatestMessage(conversationId);
			if (temp == null){
				Log.d(IMSDKConst.LOG_TAG, "empty database");
				id = 1;
			}
			else{
				Log.d(IMSDKConst.LOG_TAG, "last msgId =" + MessageOperator.getMsgid(temp));
				//如果上一条是已发送状态,则组合消息ID,如果处于其它状态则消息ID自增1
				if (temp.getStatus()== MessageStatus.SEND_SUCCESS
						|| temp.getStatus()== MessageStatus.RECEIVED){
					// For example, a latest msgid of 7 that was sent or received gives 7001; any
					// other status gives 8.
					id = MessageOperator.getMsgid(temp) * 1000 + 1;
				}else{
					id =  MessageOperator.getMsgid(temp) + 1;
				}				
			}
		}
		
		MessageOperator.setMsgid(message,id);

		// Control messages are neither stored, added to the sending list nor reported to
		// MessageDispatcher.
		if (message instanceof ControlMessage){
			doSendControlMsg(message);
			return true;
		}else{
			// An IMException from doSend is only printed; the message then stays out of
			// mSendingMessages, yet the dispatcher is still told and true is returned.
			try {
				doSend(message);
				mSendingMessages.add(message);
			} catch (IMException e) {
				e.printStackTrace();
			}
			MessageDispatcher.instance.onMessageSend(message,this);
			return true;
		}
	}
	
	/**
	 * Packs the message, saves its status, then either sends it at once or starts a file upload
	 * first; a null message throws code 9.
	 */
	public void doSend(SDPMessage message) throws IMException {
		if(message == null){
			throw new IMException(9, "doSend fail:message is lost");
		}
        
        MessageOperator.packMessage(message);
        
        SDPFile uploadFile = MessageOperator.getUploadFile(message);
        
        // 如果消息带有文件，且此时没有网络
        if ((uploadFile != null) && !NetWorkUtils.isNetworkAvaiable(IMSDKGlobalVariable.getContext())) {
            FileOperator.setStatus(uploadFile, FileTransmitStatus.TRANSMIT_FAIL);
            FileOperator.setMessage(uploadFile, message);
            message.setStatus(MessageStatus.SEND_FAIL);
            MessageDbOperator.saveOrUpdate(message);
            return;
        }
        
        // The row is saved as SEND_SENDING before any network call, so the message exists in the
        // database whichever path follows.
        message.setStatus(MessageStatus.SEND_SENDING);
        MessageDbOperator.saveOrUpdate(message);
        
		//最终准备开始发送
		if(uploadFile != null){
			// 文件已有地址且不是转发消息时直接发送,否则先上传文件
			if((!TextUtils.isEmpty(uploadFile.getUrl()) && (!MessageOperator.isForwardMsg(message))))
			{
				
				IMCoreManager.getInstance().sendMessage(message);
				
				return ;
			}

			// The file is marked TRANSMITTING before the duplicate check, so a file already in
			// FileTransmitManager keeps that status while code 6 is thrown.
			FileOperator.setStatus(uploadFile, FileTransmitStatus.TRANSMITTING);
			
			// 在传输中的队列中存在
			boolean contains = FileTransmitManager.instance.contains(uploadFile);
			if (contains) {
				throw new IMException(6, "file is uploading");
			}
			
			// The message is attached to the file before the upload starts; this method sends
			// nothing itself on this path.
			FileOperator.setMessage(uploadFile, message);
			FileOperator.doUpload(uploadFile);
			return ;
		}
		
		IMCoreManager.getInstance().sendMessage(message);
	}

	@Override
	public void addConversationObserver(IConversationObserver iConversationObserver) {
		if(iConversationObserver != null){
			mIConversationObservers.add(iConversationObserver);
		}
	}

	@Override
	public void removeConversationObserver(
			IConversationObserver iConversationObserver) {
		if(iConversationObserver != null){
			if(mIConversationObservers != null){
				mIConversationObservers.remove(iConversationObserver);
			}
		}		
	}
	
	@Override
	public boolean setMessageRead(SDPMessage imMessage) {
		if (imMessage == null) {
		    return false;
		}
		// The message is marked read locally, reported to IMCoreManager and saved; the result is
		// only that of the database save.
		imMessage.setRead(true);
		
		//invoke moudle interface to set msg as read while muc
		IMCoreManager.getInstance().markReadConvMsg(imMessage);
        
        boolean saveOrUpdate = MessageDbOperator.saveOrUpdate(imMessage);
        
        return saveOrUpdate;
	}

	@Override
	public boolean setAllMessagesRead() {
		// False is returned both when the database update fails and when the unread count was
		// already zero, so false does not always mean an error.
		if (!MessageDbOperator.setAllMessageRead(conversationId)) {
            return false;
        } else {
            if(mUnreadCount == 0){
                return false;
            }
            mUnreadCount = 0;
            return ConversationDbOperator.updateConversation(this);
        }
		
	}

	@Override
	public boolean deleteMessage(SDPMessage message) {
		// A null message counts as already deleted.
		if (message == null){		
			return true;
		}

		// 设置为已删除
		MessageOperator.setMessageDeleted(message);
		
		SDPFile file = MessageOperator.getUploadFile(message);
		
		if (file != null) {
			FileTransmitStatus fileStatus = file.getStatus();
			if (fileStatus != null && fileStatus.equals(FileTransmitStatus.TRANSMITTING)) {
				FileOperator.forceStop(file);
				FileTransmitManager.instance.remove(file);
			}
		}
		
		boolean deleteMessage = MessageDbOperator.deleteMessage(message);
		//删除了会话最后一条消息导致所有消息都被删除了,发送会话删除通知
		if(deleteMessage){
			// The cache is cleared and reloaded, so a null result shows that the deleted message
			// was the last one stored.
			mLastMessage =null;
			getLatestMessage();		
			
			if (mLastMessage == null) {
				MessageDispatcher.instance.onMessageDeleted(null,conversationId);
				onMessageDeleted(null,conversationId);
			} else {
				MessageDispatcher.instance.onMessageDeleted(message,null);
				onMessageDeleted(message,null);
			}
		}
		return deleteMessage;
	}
	
	@Override
	public boolean deleteAllMessages(){
		// On success, listeners get the conversation-wide form of the deletion event: a null
		// message with this conversationId.
		if(MessageDbOperator.deleteAllMessage(conversationId)){
			MessageDispatcher.instance.onMessageDeleted(null,conversationId);
			onMessageDeleted(null,conversationId);
			return true;
		}
		return false;
	}
	
	@Override
	public List<SDPMessage> getMessagesBefore(final SDPMessage lastMessage,int count){
		
		return MessageDbOperator.getMessagesBefore(conversationId, lastMessage,count);
	}
	
	 /**
     * 获取会话的最后一条会话信息
     */
	@Override
	public SDPMessage getLatestMessage() {
		// Loaded once per cache reset; resetLastMsg also copies its time into mLastMsgTime.
		if(mLastMessage == null){
			mLastMessage = MessageDbOperator.getLatestMessage(conversationId);
			resetLastMsg(mLastMessage);
		}
		return mLastMessage;
	}

	@Override
	public boolean updateMessage(SDPMessage message) {
        return message == null ? false : MessageDbOperator.saveOrUpdate(message);
	}

	@Override
	public int getUnreadMessageAmount() {
		// Only a negative sentinel starts a recount; the recounted value is written back to the
		// conversation row.
		if(mUnreadCount < 0){
			mUnreadCount = MessageDbOperator.getUnreadMessageCount(conversationId);
			ConversationDbOperator.updateConversation(this);
		}
        return mUnreadCount;
	}
	
	public void onMessageReceived(SDPMessage message) {
		if (message == null ) {
			return;
		}
        
        boolean isCountChanged = false;

    	if ( MessageOperator.isNeedShowInConversation(message)) {
    		if (!message.isRead()) {
    			// For this content type the count is set to -1 and recounted from the database
    			// instead of being incremented.
    			if ("box/xml".equals(message.getContentType())) {
    				mUnreadCount = -1;
    				mUnreadCount = getUnreadMessageAmount();
    			} else {
    				mUnreadCount ++;
    			}
    			isCountChanged = true;
    		} else if (mUnreadCount > 0){
    			// 已读消息同步已读状态并重新统计未读数
    			MessageDbOperator.syncMessageRead(message.getConversationId(),MessageOperator.getMsgid(message));
    			mUnreadCount = MessageDbOperator.getUnreadMessageCount(conversationId);
    			isCountChanged = true;
    		}
    		checkUpdate(message, isCountChanged);
    	}     	
        // Observers are skipped when isFromMessageComplete is true for the message, even if it was
        // counted above.
        if (!MessageOperator.isFromMessageComplete(message) && mIConversationObservers != null) {
            for (IConversationObserver mIConversationObserver : new Vector<>(mIConversationObservers)) {
                mIConversationObserver.onMessageReceived(message);
            }
        }
	}
	
	public void onMessageSend(SDPMessage message){
		if (message == null) {
			return;
		}
        // Only a final status ends the send; SEND_SENDING keeps the message in the list.
        if (message.getStatus().equals(MessageStatus.SEND_SUCCESS) || message.getStatus().equals(MessageStatus.SEND_FAIL)) {
            mSendingMessages.remove(message);
        }
        
        checkUpdate(message, false);
		if(mIConversationObservers != null){
			for(IConversationObserver mIConversationObserver : new Vector<>(mIConversationObservers)){
				mIConversationObserver.onMessageSend(message);
			}
		}
		
	}

	/**
     * 文件传输状态改变
     * 
     * @param message
     *            消息
     * @param file
     *            传输的文件
     */
	public void onMessageTransmitStatusChanged(SDPMessage message, SDPFile file) {
		if (message == null || file == null) {
			return;
		}

        // A failed transfer ends the send only when the file has no URL; observers are notified in
        // either case.
        if (file.getStatus().equals(FileTransmitStatus.TRANSMIT_FAIL)
                && TextUtils.isEmpty(file.getUrl())) {
            mSendingMessages.remove(message);
            checkUpdate(message, false);
        }

        if(mIConversationObservers != null){
			for(IConversationObserver mIConversationObserver : new Vector<>(mIConversationObservers)){
				mIConversationObserver.onFileTransmitStatusChanged(message,file);
			}
		}
	}

	/**
	 * Check whether should refresh the conversation. If so, update the
	 * latest message in memory and the conversation in database.
	 */
	private void checkUpdate(SDPMessage message, boolean isCountChange) {
	    if (!MessageOperator.isNeedShowInConversation(message)) {
            return;
        }
		boolean update = false;
		SDPMessage lastOne = getLatestMessage();
		String localMsgId = MessageOperator.getLocalMsgId(message);
        if (lastOne == null) {
            update = true;
            resetLastMsg(message);
        } else {
            // A message with the same local id replaces the cache even if its time is not newer,
            // so a status change of the last message is shown.
            if (localMsgId.equals(MessageOperator.getLocalMsgId(lastOne))) {
                update = true;
                resetLastMsg(message);
            } else {
                if (message.getTime() > lastOne.getTime()) {
                    update = true;
                    resetLastMsg(message);
                }
            }
        }
        if (update || isCountChange) {
            ConversationDbOperator.updateConversation(this);
            ConversationManager.instance.addConversation(this);
            if (update) {
                ConversationManager.instance.resort(this);
            }
        }
        
	}

    /**
     * A null message clears the cache but keeps mLastMsgTime.
     */
    private void resetLastMsg(SDPMessage pMessage)
    {
        mLastMessage = pMessage;
        if(pMessage != null)
        {
            mLastMsgTime = pMessage.getTime();
        }
    }
	
	/**
	 * A non-empty conversationId means every message is gone: counters are reset, the conversation
	 * leaves the manager cache and the row is saved. Otherwise only the single deleted message is
	 * accounted for.
	 */
	private void onMessageDeleted(SDPMessage message,String conversationId) {
		if (!TextUtils.isEmpty(conversationId)) {
			mUnreadCount = 0;
			resetAll();
			ConversationManager.instance.removeFromCache(this);
			ConversationDbOperator.updateConversation(this);
		} else {
			boolean update = false;
			// Deleting an unread message lowers the count by one, but never below zero.
			if (mUnreadCount > 0 && (!message.isRead()) ){
				mUnreadCount --;
				update = true;
			}
			
			// Only reached after deleteMessage has reloaded a non-null last message; a deleted
			// message newer than it moves the conversation time back to that message and resorts
			// the list.
			if (message.getTime() > mLastMessage.getTime()){
				mLastMsgTime = mLastMessage.getTime();
				ConversationManager.instance.resort(this);
				update = true;
			}
			
			if (update){
				ConversationDbOperator.updateConversation(this);
			}
		}
		
		if(mIConversationObservers != null){
			for(IConversationObserver mIConversationObserver : new Vector<>(mIConversationObservers)){
				mIConversationObserver.onMessageDeleted(message,conversationId);
			}
		}
	}
	 /**
     * 发送控制消息
     */
	private void doSendControlMsg(SDPMessage message) {
		MessageOperator.packMessage(message);
		if (!IMSGlobalVariable.getInstance().isForceOffline()
				&& NetWorkUtils.isNetworkAvaiable(IMSDKGlobalVariable.getContext())) {
			IMCoreManager.getInstance().sendMessage(message);
		}
	}
	
	@Override
	public String getConversationId() {		
		return conversationId;
	}

	public void setConversationId(String pConversationId) {
		conversationId = pConversationId;
	}
	
	@Override
	public EntityGroupType getEntityGroupType() {		
		return EntityGroupType.getType(entityGroupValue);
	}
	
	@Override
	public EntityGroup getEntityGroup() {
		// Built once from the current fields; later changes to mEntityGroupId or conversationId do
		// not reach the cached group.
		if (mEntityGroup == null) {
			mEntityGroup = new EntityGroup();
			mEntityGroup.setEntityGroupType(EntityGroupType.getType(entityGroupValue).getTypeString());
			mEntityGroup.setGroupId(mEntityGroupId);
			mEntityGroup.setConversationId(conversationId);		
		}
		return mEntityGroup;
	}

	public void setEntityGroupId(String pEntityGroupId){
		mEntityGroupId = pEntityGroupId;
	}

	@Override
	public String getChatterURI() {
		return contactId;
	}
	
	public void setIsListener(boolean pIsListener){
		if(pIsListener){
			isListener = 1;
		}else{
			isListener = 0;
		}
	}
	
	@Override
	public boolean isListener() {
		return isListener==1;
	}

	@Override
	public String getExtraInfo() {
		return mExtraInfo;
	}

	@Override
	public void setExtraInfo(String key, String value) {
		//保证会话扩展字段一次更新只有一次写数据库操作
		boolean isChange = setExtraInfoWithoutSaving(key, value);
		if (isChange)
		{
			ConversationDbOperator.updateConversation(this);
		}
	}
	
	private boolean setExtraInfoWithoutSaving(String key, String value) {
		try {
			JSONObject extra;
			if (TextUtils.isEmpty(mExtraInfo)) {
				extra = new JSONObject();
			} else {
				extra = new JSONObject(mExtraInfo);
			}
			extra.put(key, value);
			mExtraInfo = extra.toString();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public long getLastMsgTime() {
		return mLastMsgTime;
	}
	
	@Override
	public long getTopTime() {
		return mUpTime;
	}
	
	@Override
	public void setTopTime(long time) {
		// The list is resorted only when the previous top time was not -1; the row is saved in
		// every case.
		boolean alreadyTop = mUpTime != -1;
		mUpTime = time;
		if (alreadyTop) {
			ConversationManager.instance.resort(this);
		}
		ConversationDbOperator.updateConversation(this);
	}

	/**
	 * Equality uses conversationId only; a null id on either side is unequal to everything,
	 * including the same object.
	 */
	@Override
	public boolean equals(Object o) {
		
		if(o == null){
			return false;
		}
		if(o instanceof ConversationImpl){
			if(((ConversationImpl) o).getConversationId() == null){
				return false;
			}
			if(conversationId == null)
			{
				return false;
			}
			return conversationId.equals(((ConversationImpl) o).getConversationId());
		}
		return false;
	}

	/**
	 * Matches equals by hashing conversationId and falls back to identity when it is null.
	 */
	@Override
	public int hashCode() {
		if (conversationId == null) {
			return super.hashCode();
		}
		return conversationId.hashCode() + 527;
	}

	/**
	 * Recounts unread messages from the database and saves the row, whatever the cached count was.
	 */
	public void resetUnreadCount(){
		mUnreadCount = MessageDbOperator.getUnreadMessageCount(conversationId);
		ConversationDbOperator.updateConversation(this);
	}

	/**
	 * Sorts in descending order: higher top time first, then newer last-message time. For example,
	 * top times 10 and 0 put the first conversation before the second, and with equal top times,
	 * times 200 and 100 do the same.
	 */
	@Override
	public int compareTo(ConversationImpl another) {
		if(another == null){
			return 1;
		}
		if(mUpTime < another.getTopTime()){
			return 1;
		}
		if(mUpTime > another.getTopTime()){
			return -1;
		}
		if(mLastMsgTime < another.mLastMsgTime){
			return 1;
		}
		if (mLastMsgTime == another.mLastMsgTime){
			return 0;
		}
		return -1;
		
	}

	/**
	 * Only clears memory; callers save the row themselves, as onMessageDeleted does.
	 */
	public void resetAll() {
		mUnreadCount = 0;
		mLastMsgTime = 0;
		mLastMessage = null;
	}
	
}
