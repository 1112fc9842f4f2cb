/*
 * Builds the byte body of outgoing IM frames that expect no reply, choosing a command builder by
 * the frame's InnerMessageType. Each constructor fills only the data its types read: a long and an
 * int for the inbox fetch, a conversation ID list for the batch read-cursor query, or a message
 * for acks and per-conversation requests. sendMessage hands the finished frame to the chat
 * service's send client.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import android.text.TextUtils;

import java.util.List;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.AssemblyIMSCmd;
import nd.sdp.android.im.core.im.imCore.codec.IMSLoginUtilImpl;
import nd.sdp.android.im.core.im.imCore.codec.manager.AssemblyConvIMSCmd;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * <p>Title:UnNeedFbFrame.java<／p>
 * <p>Description: 不需要反馈的数据包<／p>
 */
public class UnNeedFbFrame extends IMSPFrame {
	
	/** 消息类型 */
	private InnerMessageType msgType;
	/** 长整型参数 */
	private long mLongParam;
	/** int型参数 */
	private int mIntParam;
	/** 会话id列表 */
	private List<String> listConvID = null;

	public UnNeedFbFrame(InnerMessageType type, long lParam, int iParam) {
		msgType = type;
		mLongParam = lParam;
		mIntParam = iParam;
	}
	
	/**
	 * Rejects a null list up front because SEND_GET_CONV_READ_CURSOR_BATCH passes it straight to
	 * the batch builder.
	 */
	public UnNeedFbFrame(InnerMessageType type, List<String> listConvID) {
		if (listConvID == null) {
			throw new RuntimeException("conv id list cann't be null");
		}
		msgType = type;
		this.listConvID = listConvID;
	}
	
	/**
	 * The message goes into the msg field inherited from IMSPFrame, which the ack, mark-read,
	 * max-read-id and conversation-fetch cases read.
	 */
	public UnNeedFbFrame(InnerMessageType type,SDPMessage msg){
		msgType = type;
		this.msg = msg;
	}

	@Override
	public byte[] getBody() {
		byte[] bs = null;
		// Types with no case here leave bs null, so getBody returns null for them.
		switch (msgType) {
		case HEARTBEATACK:
			// 心跳应答
			bs = AssemblyIMSCmd.heartbeaAck();
			break;
		case SENDHEARTBEAT:
			// 心跳
			bs = AssemblyIMSCmd.U_CMD_17();
			break;
		case CHAT_MSG_ACK:
			// 回复接收包
			String mUid = String.valueOf(IMSDKGlobalVariable.getCurrentUid());
			if (mUid != null) {
				bs = AssemblyIMSCmd.ackInboxMsgRequest(mUid, MessageOperator.getInBoxMsgid(msg));
			}		
			break;
		case SEND_LOGOUT:
			// 发送退出包
			bs = AssemblyIMSCmd.getLogoutRequest();
			break;		
		case SEND_MARK_READ_CONV_MSG:
			// 标记该会话已读
			bs = AssemblyConvIMSCmd.markreadConvMsg(msg.getConversationId(), MessageOperator.getMsgid(msg));
			break;
		case SEND_GET_MAX_READ_CONV_MSGID:
			// 获得最大已读消息ID
			bs = AssemblyConvIMSCmd.getMaxReadConvMsgID(msg.getConversationId());
			break;
		// Asks for up to 15 messages of the message's conversation, positioned by its wseq and
		// message id.
		case SEND_GET_CONV_MSG:
			// 获取会话消息
			bs = AssemblyConvIMSCmd.getConvMsgRequest(MessageOperator.getWseq(msg), msg.getConversationId(),
					MessageOperator.getMsgid(msg), 15);
			break;
		case SEND_AUTH:
			// 登入验证
			bs = IMSLoginUtilImpl.authRequest();
			break;
		case SEND_GET_CONV_READ_CURSOR_BATCH:
			// 批量获取会话已读位置
			bs = AssemblyConvIMSCmd.getConvReadCursorBatch(listConvID);	
			break;
		case SEND_GET_INBOX_MSG:
			// 获取离线消息
			String uid = String.valueOf(IMSDKGlobalVariable.getCurrentUid());
			// The inbox fetch uses the long and int constructor arguments, and it is skipped,
			// leaving a null body, when the uid string is empty.
			if (!TextUtils.isEmpty(uid)) {
				bs = AssemblyConvIMSCmd.getInboxMsg(uid, mLongParam, mIntParam);
			}
			break;
		}
		return bs;
	}

	@Override
	public void sendMessage() {
		// With no send client the frame is dropped without any error.
		if( SDPChatService.getMessageSendClient() != null){
			SDPChatService.getMessageSendClient().sendMsg(this);
		}
	}

	@Override
	public int getValue() {
		return msgType.getValue();
	}

}
