/*
 * Frame for conversation messages that expect a reply. getBody encodes the wrapped SDPMessage into
 * a conversation-send request carrying a flag, the sequence number and a unique id. sendMessage
 * parks the frame in SendMessagePool while offline; when online it first registers messages
 * needing feedback for ACK tracking, then hands the frame to the send client. getValue maps
 * CONTROL content to the internal CONTROL type.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import com.nd.smartcan.commons.util.logger.Logger;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.manager.AssemblyConvIMSCmd;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMStateManager;
import nd.sdp.android.im.core.im.imCore.codec.manager.MessageACKManager;
import nd.sdp.android.im.core.im.imUtils.PubFunction;
import nd.sdp.android.im.core.im.messageCodec.MessageEncoder;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 需要回复的消息帧
 * 
 */
public class NeedFbFrame extends IMSPFrame {

	/**
	 * Chooses both the flag written into the body and the value returned by getValue.
	 */
	private ContentType msgType;
	private static final int NORMAL_MSG = 0x0000;
	
	private static final int CONTROL_MSG = 0x0001;
	
	
	private static final int NORMAL_SEND  = 0x0000;
	
	public final static int RE_SEND = 0x0001;
	

	public NeedFbFrame(ContentType contentType, SDPMessage objMessage) {
		this.msgType = contentType;
		// msg is the field inherited from IMSPFrame; getBody and sendMessage both read it.
		msg = objMessage;
	}
	
	@Override
	public byte[] getBody() {
		byte[] bbody = null;
		if (msg != null) {

			String sendMsgTxt = MessageEncoder.getSendIMMsg(msg);
			String strConvId = msg.getConversationId();
			// Flag is 0 for ordinary content and 1 for CONTROL content.
			int flag = NORMAL_MSG;
			if (msgType == ContentType.CONTROL) {
				flag = CONTROL_MSG;
			}
			int wseq = MessageOperator.getWseq(msg);
			
			// The unique id packs the sequence number and the message time into one long.
			long uniqueId = PubFunction.combineInt2Long(wseq, msg.getTime());

			int isResend = MessageOperator.getIsResend(msg);

			try {
				// Any exception is logged and swallowed, so getBody returns null; it also returns
				// null when msg is null.
				bbody = AssemblyConvIMSCmd.sendConvMsgRequest(MessageOperator.getWseq(msg),  strConvId,sendMsgTxt, flag, uniqueId,
						isResend);
			} catch (Exception e) {
				Logger.e(IMSDKConst.LOG_TAG,"AssemblyConvIMSCmd byte exception");
			}
		}
		return bbody;
	}

	@Override
	public void sendMessage() {
		// Offline frames go to the pool without notifying its signal. Online, ACK registration
		// runs before sendMsg, so the entry is already listed when the frame goes out.
		if (!IMStateManager.getInstance().isOnline()) {
			SendMessagePool.instance.setMessage(this);
		} else {
	    	if (MessageOperator.isNeedFeedback(msg)) {
	    		int wSeq=MessageOperator.getWseq(msg);
	    		// Only positive sequence numbers are tracked; a zero or negative one is sent
	    		// without ACK registration.
	    		if (0<wSeq) { //保存到发送成功链表中
	    			MessageACKManager.getInstance().addToAckMsgList(wSeq, this.msg);
	    			if(SDPChatService.getMessageSendClient() !=null ){
	    				SDPChatService.getMessageSendClient().messageTimer.starCheckmsgsuccessTimer();
	    			}
	    		}
	    	}
			SDPChatService.getMessageSendClient().sendMsg(this);
		}

	}


	@Override
	public int getValue() {
		
		// CONTROL maps to InnerMessageType.CONTROL's value; every other type uses its own enum
		// value.
		if(msgType == ContentType.CONTROL){
			return InnerMessageType.CONTROL.getValue();
		}else{
			return msgType.getValue();
		}
	}

}
