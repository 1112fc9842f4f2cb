/*
 * Decodes protobuf payloads of one-to-one chat commands and forwards the results to IMCoreManager
 * and MessageACKManager. parseMessage picks a handler by command code. Each handler parses
 * MsgData.mData and, for some commands, reads the conversation id from the packet's sender URI.
 * Inbox sync, pushed messages and history replies all end in processingMessage, which sets
 * delivery flags before handing each SDPMessage on. The static flag hasReceiveFirstInboxMsgBatch
 * carries state across batch pushes and decides whether an empty first batch ends message
 * completion at once.
 */
package nd.sdp.android.im.core.im.imCore.codec;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.Common;
import com.nd.sdp.im.protobuf.rpc.Dispatch;
import com.nd.sdp.im.protobuf.rpc.Persistence;
import com.nd.sdp.im.protobuf.rpc.Sync;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;
import nd.sdp.android.im.core.im.imCore.codec.manager.MessageACKManager;
import nd.sdp.android.im.core.im.imCore.socketConnection.MsgData;
import nd.sdp.android.im.core.im.imUtils.PubFunction;
import nd.sdp.android.im.core.im.messageCodec.MessageDecoder;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 人人直连通信CMD消息解码器，负责解析收到的数据包
 */
public class PersonMessageParser implements IMessageParserInterface
{
    // 时候已接受到第一条点对点inbox消息批消息。
    static public boolean hasReceiveFirstInboxMsgBatch = false;

    /**
     * Every log call in this class uses this tag, either directly or as IMSDKConst.LOG_TAG.
     */
    private final String TAG = IMSDKConst.LOG_TAG;

    /**
     * Entry point for one decoded packet. Unknown command codes fall to the default branch and are
     * ignored. A protobuf error thrown by a handler is caught and printed here, so one bad packet
     * never reaches the caller.
     */
    public void parseMessage(int wCmd, MsgData msgData)
    {
        // A null payload is logged with its command code and dropped before any handler can
        // dereference it.
        if (msgData == null)
        {
            LogUtils.d(TAG, "-->"+wCmd+"-->null");
            return;
        }
        try
        {
            switch (wCmd)
            {
                case 20500:
                {
                    parseGetInboxMsg(msgData);
                    break;
                }

                case 20501:
                {
                    parseAckChatMsg(msgData);
                    break;
                }

                case -20486:
                {
                    parseChatMsgArrived(msgData);
                    break;
                }

                case -20487:
                {
                    parseChatMsgArrivedBatch(msgData);
                    break;
                }

                case 28724:
                {
                    getConvMsg(msgData);
                    break;
                }

                case 28720:
                {
                    parseSendChatMsgFeedback(msgData);
                    break;
                }

                case 28722:
                {
                    getMaxReadConvMsgId(msgData);
                    break;
                }

                case 28721:
                {
                    parseMarkreadConvMsg(msgData);
                    break;
                }

                case 28725:
                {
                    parseGetConvReadCursorBatch(msgData);
                    break;
                }
                case -28720:
                {
                    parseConvMsgRead(msgData);
                    break;
                }

                default:
                    break;
            }
        } catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 解析获取INBOX消息包
     */
    private void parseGetInboxMsg(MsgData msgData) {
        // Parse failures are caught inside this handler, so a malformed reply ends the sync round
        // without calling continueMessageComplete.
        try {
            Sync.GetInboxMsgResponse getInboxMsgResponse = Sync.GetInboxMsgResponse
                    .parseFrom(msgData.mData);
            // Every message in the reply is passed in with isFromMessageComplete set to true. Only
            // the message at index size-1 is marked as the last of the batch.
            int size = getInboxMsgResponse.getMsgCount();

            // 找出size大于0的消息中，最小的inboxId值与最小的值的消息时间
            long minInboxId = Long.MAX_VALUE;
            long minMsgTime = 0;
            for (int i = 0; i < size; i++) {
                Sync.InboxMsgArrivedNotify chatmsg = getInboxMsgResponse.getMsg(i);
                final String conversationId = chatmsg.getConvid();
                parseMessageFromMsgData(chatmsg, conversationId, i == (size - 1), true);

                // Tracks the smallest inbox id and the time of that message. A message without an
                // inbox id counts as 0 and so becomes the minimum. For ids 15, 12 and 20, the
                // result is 12 together with the time of the message whose id is 12.
                final long inbox_msgId = chatmsg.hasInboxMsgId() ? chatmsg.getInboxMsgId() : 0;
                final long msgTime = chatmsg.getMsgTime();
                if (minInboxId > inbox_msgId) {
                    minInboxId = inbox_msgId;
                    minMsgTime = msgTime;
                }
            }

            // With an empty reply the loop never runs, so Long.MAX_VALUE and a time of 0 are
            // reported.
            IMCoreManager.getInstance().continueMessageComplete(minInboxId, minMsgTime);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by inbox sync, single pushes and batch pushes. It turns one InboxMsgArrivedNotify
     * into an SDPMessage and then passes that message to processingMessage.
     */
    private void parseMessageFromMsgData(Sync.InboxMsgArrivedNotify chatmsg, String conversationId, boolean isLast, boolean isFromMessageComplete) {
        com.nd.sdp.im.protobuf.rpc.Package.Uri uri = chatmsg.getSenderUaUri();
        String sender = null;
        try {
            // If the sender URI cannot be resolved, sender stays null. The message is still
            // decoded, but it is not treated as self-sent.
            sender = PubFunction.conVerS2CUid(ParseCommonRes.parseResourceUserPointUri(uri));
        } catch (Exception e) {
            e.printStackTrace();
            IMErrorLogger.log(IMSDKConst.LOG_TAG, "parseResourceUserPointUri:" + e.getMessage());
        }
        // A missing inbox id is stored as 0, the same default that parseGetInboxMsg uses.
        final long inbox_msgId = chatmsg.hasInboxMsgId() ? chatmsg.getInboxMsgId() : 0;
        final int convtype = chatmsg.getConvtype();
        final long convMsgId = chatmsg.getConvMsgId();
        final long msgTime = chatmsg.getMsgTime();
        final boolean read = chatmsg.getRead();
        final boolean ack = chatmsg.getAck();
        final boolean listen = chatmsg.getListen();
        final String content = chatmsg.getContent().toStringUtf8();

        LogUtils.d(TAG, "receive Msg:sender ="
                + sender + ",msgId= " + convMsgId + ",inboxMsgid=" + inbox_msgId + ",\ncontent=" + content);
        // An empty conversation id drops the message before decoding. This also covers the "" that
        // getConversationId returns when the sender URI has no resource data.
        if(TextUtils.isEmpty(conversationId)){
            IMErrorLogger.log(IMSDKConst.LOG_TAG, "receive a message witch conversationId is null");
            return;
        }
        SDPMessage message = MessageDecoder.parseChatContent(content, sender,
                convMsgId, msgTime, inbox_msgId, conversationId, read, convtype);

        // The ack and listen flags come from the notify itself, unlike history messages, which
        // force both to false.
        processingMessage(message, sender, ack, listen, isLast, isFromMessageComplete);
    }

    private void parseMarkreadConvMsg(MsgData msgData)
            throws InvalidProtocolBufferException
    {
        // Only status 200 is logged. Other statuses pass silently because the reply has no body to
        // act on.
        if (msgData.getwStatusCode() == 200)
        {
            // 无返回内容
            LogUtils.d(TAG, "MarkreadConvMsg sucess");
        }
    }

    private void parseConvMsgRead(MsgData msgData) throws InvalidProtocolBufferException {
        // The conversation comes from the packet's sender URI, not from the notify body. An empty
        // id is still forwarded as a read cursor.
        final String conversationId  = getConversationId(msgData);
        Dispatch.ConvMsgReadNotify cmrNotify = Dispatch.ConvMsgReadNotify.parseFrom(msgData.mData);

        long msgId = cmrNotify.getConvMsgId();
        IMCoreManager.CONV_READ_CURSOR convReadCursor = new IMCoreManager.CONV_READ_CURSOR();
        convReadCursor.conversationId = conversationId;
        convReadCursor.msgId = msgId;
        ArrayList<IMCoreManager.CONV_READ_CURSOR> convReadCursors = new ArrayList<IMCoreManager.CONV_READ_CURSOR>();
        convReadCursors.add(convReadCursor);

        // A single-element list is built so that pushed read notices share the onMessageRead path
        // with batch cursor replies.
        IMCoreManager.getInstance().onMessageRead(convReadCursors);
    }

    private void parseAckChatMsg(MsgData msgData)
            throws InvalidProtocolBufferException
    {
        // Only the status is checked. There is no payload to parse.
        if (msgData.getwStatusCode() != 200) {
            IMErrorLogger.log(TAG, "AckChatMsg Fail：");
        }else
        {
            // 无返回内容
            LogUtils.d(TAG, "AckChatMsg sucess");
        }
    }

    /**
     * 解析发送消息的反馈消息
     */
    private void parseSendChatMsgFeedback(MsgData msgData) {
        // The id and time stay 0 unless a status-200 reply carries those fields.
        long msgid = 0;
        long msgTime = 0;
        boolean isSuccess = true;
        boolean hasPermission = true;

        // Status 200 is success, -32604 is reported as failure without permission, and any other
        // code is a plain failure.
        if (msgData.getwStatusCode() == 200) {
            try {
                Dispatch.SendConvMsgResponse chatmsgrsp = Dispatch.SendConvMsgResponse
                        .parseFrom(msgData.mData);
                if (chatmsgrsp.hasMsgId()) {
                    msgid = chatmsgrsp.getMsgId();
                }
                if (chatmsgrsp.hasMsgTime())
                {
                    msgTime = chatmsgrsp.getMsgTime();
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            LogUtils.d(
                    IMSDKConst.LOG_TAG,
                    "message send feed back success stautscode:"
                            + msgData.getwStatusCode());


        } else if(msgData.getwStatusCode() == -32604){
            hasPermission = false;
            isSuccess = false;
            LogUtils.d(IMSDKConst.LOG_TAG, "message send feed back no permission");
        }else {
            isSuccess = false;
            LogUtils.d(
                    IMSDKConst.LOG_TAG,
                    "message send feed back fail stautscode 32:"
                            + msgData.getwStatusCode());
        }
        // The request sequence number is passed so MessageACKManager can match this feedback to
        // the message that was sent.
        MessageACKManager.getInstance().ackMessage(msgData.getDwSeq(), msgid, msgTime, isSuccess, hasPermission);
    }

    /**
     * 解析收到消息的推送解析
     */
    private void parseChatMsgArrived(MsgData msgData) {
        try {
            // The conversation id comes from the sender URI. It is resolved before the body is
            // parsed, and a protobuf error in either step aborts the push.
            final String conversationId = getConversationId(msgData);

            Sync.InboxMsgArrivedNotify 
            		chatmsg = Sync.InboxMsgArrivedNotify.parseFrom(msgData.mData);
            
            // A single push is always marked last, and it is never marked as part of message
            // completion.
            parseMessageFromMsgData(chatmsg, conversationId, true, false);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    private void parseChatMsgArrivedBatch(MsgData msgData) {
        try {
            Sync.InboxMsgArrivedNotifyBatch inboxMsgArrivedNotifyBatch = Sync.InboxMsgArrivedNotifyBatch
                    .parseFrom(msgData.mData);

            int size = inboxMsgArrivedNotifyBatch.getMsgCount();
            // maxInboxId is read before the early return so that an empty first batch can report
            // it.
            final long maxInboxId = inboxMsgArrivedNotifyBatch.getMaxInboxId();
            
            // The static flag is set on the first batch whatever its size. Only that first batch,
            // when it is also empty, ends completion early; an empty later batch skips the loop
            // and falls through to the remain check.
            if(!hasReceiveFirstInboxMsgBatch){
       
                hasReceiveFirstInboxMsgBatch = true;
                // 没有消息需要拉取。直接调用消息拉取完成事件。
                if(size == 0){
                    IMCoreManager.getInstance().startMessageComplete(maxInboxId);
                    return;
                }
            }

            for (int i = 0; i < size; i++) {
                Sync.InboxMsgArrivedNotify chatmsg = inboxMsgArrivedNotifyBatch
                        .getMsg(i);
                
                // 消息中的会话id
                String conversationId = chatmsg.getConvid();
                // Here the conversation id comes from each message body rather than from the
                // packet URI, so one batch can span several conversations.
                parseMessageFromMsgData(chatmsg, conversationId, (i == (size - 1)), false);
            }
            
            // 服务端告知剩余消息数
            if (inboxMsgArrivedNotifyBatch.hasRemain()) {
            	// Completion is signalled only when the server sends remain and it equals 0. When
            	// remain is absent or non-zero, nothing further happens for this batch.
            	int remain = inboxMsgArrivedNotifyBatch.getRemain();
            	
                if (remain == 0) {
                    // 没有剩余消息。 整个消息同步完成
                    if (maxInboxId > 0) {
                        IMCoreManager.getInstance().startMessageComplete(maxInboxId);
                    }
                    else
                    {
                        // A non-positive maxInboxId is replaced by Long.MAX_VALUE. For example,
                        // maxInboxId 0 with remain 0 reports Long.MAX_VALUE.
                        IMCoreManager.getInstance().startMessageComplete(Long.MAX_VALUE);
                    }
                    return; 
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 人人直连拉取历史消息
     */
    private void getConvMsg(MsgData msg) throws InvalidProtocolBufferException
    {
    	// History replies take one conversation id from the packet for all messages, and parse
    	// errors propagate to parseMessage.
    	final String conversationId = getConversationId(msg);
    	
        Dispatch.GetConvMsgResponse response =
        		Dispatch.GetConvMsgResponse.parseFrom(msg.mData);
        List<Persistence.ConvMsg> list = response.getMsgsList();
    	
        int size = list.size();
    	for (int i = 0; i < size; i++) 
    	{
    		Persistence.ConvMsg chatmsgRsp = list.get(i);
    	
			boolean isLastMsg = (i == (size - 1)) ? true : false;
			String conMsg = chatmsgRsp.getContent();
			String senderUid = chatmsgRsp.getSenderUid();

			String sender = senderUid;

			// History entries have no inbox id, count as unread, use conversation type 0 and are
			// never acknowledged or flagged as listened. The sender may still mark a message as
			// read in processingMessage.
			long inbox_msgId = 0;
			long convMsgId = chatmsgRsp.getConvMsgId();
			long msgTime = chatmsgRsp.getMsgTime();
			boolean read = false;
			int convtype = 0;
			SDPMessage messageEntry = MessageDecoder.parseChatContent(conMsg, sender, convMsgId, 
					msgTime, inbox_msgId, conversationId, read, convtype);
			boolean needAck = false;
			boolean bIsListen = false;
			// Only the final list entry gets the last flag. An empty list produces no call at all.
			processingMessage(messageEntry, senderUid, needAck, bIsListen, isLastMsg, false);
    	}
    }

    /**
     * 获取会话id
     */
    private String getConversationId(MsgData msg)
            throws InvalidProtocolBufferException
    {
        // The conversation id is nested inside the resource data of the sender URI as a
        // UriResourceConversation.
        com.nd.sdp.im.protobuf.rpc.Package.Uri sendUri = msg.from;
        String convid = "";
        if (sendUri.hasResourceData())
        {
            Common.UriResourceConversation uriConv = Common.UriResourceConversation
                    .parseFrom(sendUri.getResourceData());
            convid = uriConv.getConvid();
        }
        // Returns "" when the URI has no resource data. A corrupt resource block throws instead.
        return convid;
    }
    
    /**
     * 获取点到点消息的最新阅读消息id
     */
    private void getMaxReadConvMsgId(MsgData msg)
            throws InvalidProtocolBufferException
    {
    	// A failure only logs the current user URI. IMCoreManager gets no response for that
    	// conversation.
    	if (msg.getwStatusCode() != 200)
        {
            IMErrorLogger.log(IMSDKConst.LOG_TAG, "getMaxReadConvMsgId Fail "+IMSDKGlobalVariable.getCurrentUri());
        }else 
        {
        	String conversationId = getConversationId(msg);
 
		Dispatch.GetMaxReadConvMsgIDResponse response = Dispatch.GetMaxReadConvMsgIDResponse
					.parseFrom(msg.mData);
		long rtMaxMsgId = response.getConvMsgId();
            IMCoreManager.getInstance().getMaxReadConvMsgIDResponse(conversationId, rtMaxMsgId);
        }        
    }

    /**
     * A null message, for example one the decoder could not build, is dropped without any
     * callback.
     */
    private void processingMessage(SDPMessage message, String sender, boolean ack, boolean listen, boolean isLast, boolean isFromComplete) {
        if (message != null) {
            // 如果是发件箱的消息，就认为是已读的
            if (sender != null && sender.equals(IMSDKGlobalVariable.getCurrentUri())) {
                // A message whose sender equals the current user's URI was sent by this account,
                // so it is marked read whatever the server flag says.
                message.setRead(true);
            }
            // All flags are applied before onMessageReceived so that receivers see the final state
            // of the message.
            MessageOperator.setNeedAck(message, ack);
            if (isLast) {
                MessageOperator.setLast(message);
            }
            MessageOperator.setIsListen(listen, message);
            MessageOperator.setFromMessageComplete(isFromComplete, message);
            IMCoreManager.getInstance().onMessageReceived(message);
        }
    }

    private void parseGetConvReadCursorBatch(MsgData msgData) throws InvalidProtocolBufferException {
        Dispatch.GetConvReadCursorBatchResponse getConvReadCursorBatchResponse =
                Dispatch.GetConvReadCursorBatchResponse.parseFrom(msgData.mData);
        List<Dispatch.ConvReadCursor> listResp = getConvReadCursorBatchResponse.getCursorsList();
        // An empty cursor list produces no onMessageRead call.
        if (listResp != null && listResp.size() > 0) {
            onGetConvReadCursorResponse(listResp);
        }
    }

    /**
     * Converts each server cursor into a CONV_READ_CURSOR holding the conversation id and the
     * cursor value. The whole list is then delivered in one onMessageRead call.
     */
    private void onGetConvReadCursorResponse(List<Dispatch.ConvReadCursor> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList<IMCoreManager.CONV_READ_CURSOR> convReadCursorList = new ArrayList<IMCoreManager.CONV_READ_CURSOR>();
            for (Dispatch.ConvReadCursor convReadCursor : list) {
                IMCoreManager.CONV_READ_CURSOR readCursor = new IMCoreManager.CONV_READ_CURSOR();
                readCursor.conversationId = convReadCursor.getConv().getConvid();
                readCursor.msgId = convReadCursor.getCursor();
                convReadCursorList.add(readCursor);
            }
            IMCoreManager.getInstance().onMessageRead(convReadCursorList);
        }
    }
}
