/*
 * Reads framed packets from a socket channel registered with a selector and hands each decoded
 * message to a parser chosen by its method id. run blocks in select, and for each readable key
 * handleKey reads repeatedly, prepending bytes kept from the previous read. onIOBuffer takes one
 * frame at a time off the buffer, and createMessagebyData answers heartbeats or decodes the
 * protobuf body and dispatches it. When the peer closes or a read fails, run closes the
 * connection, posts a delayed reconnect message at most once per 10 seconds, and parks until
 * notifyMessageReceiveClientThread.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import android.os.Handler;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.DataNarrow;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.IMessageParserInterface;
import nd.sdp.android.im.core.im.imCore.codec.MessageParserFactory;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMStateManager;
import nd.sdp.android.im.core.im.imCore.codec.manager.INCallPlatformIImpl;
import nd.sdp.android.im.core.im.imCore.codec.manager.InnerMessageACKManager;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;

public class MessageReceiveClient implements Runnable {
    /** The selector. */
    private Selector mSelector;
    /** The m socket channel. */
    private SocketChannel mSocketChannel = null;
    /** The isN connect flag. */
    private boolean isNConnectFlag;
    /** Bytes left over from the previous read. */
    private byte[] buffered;
    /** The bufferd size. */
    private int bufferedSize;
    /** The default buffer size. */
    private static final int MAX_BUFFER_SIZE = 65536;
    /** The max buffer limit. */
    private static final int MAX_BUFFER_LIMIT = 256 * 1024;
    /**
     * Capacity of buffer; onIOBuffer checks frame sizes against it, and it grows once to
     * MAX_BUFFER_LIMIT.
     */
    private int mbufferSize = MAX_BUFFER_SIZE;
    /** The buffer. */
    private ByteBuffer buffer = null;

    /** The time between reconnect. */
    private static final long timeBetweenReconnect = 10000;

    /** The last reconnect time. */
    private Date lastReconnectTime;

    /**
     * Header size: the op is read from offset 3 and a 4-byte content length from offset 4, and the
     * body starts at offset 8.
     */
    private static final int PACKETHEADLEN = 8;
    /** Handler that receives the reconnect messages. */
    private Handler myHandler;
    /**
     * When set, run parks after select returns and then skips that round's keys.
     */
    private boolean receiveClientWaitFlag;
    /**
     * Guarded by this object's monitor; set by notifyMessageReceiveClientThread to release
     * waitForNotify.
     */
    private boolean bNoWaitCondition = false;
    /**
     * Checked at the top of each loop pass; when cleared, run also skips parking after an
     * exception.
     */
    private boolean mMessageReceiveRunFlag = true;
    /**
     * Return codes shared by handleKey and onIOBuffer: -1 means the connection is gone, -2 that a
     * frame needs the larger buffer.
     */
    private static final int OFFLINEFLAG = -1;
    private static final int BUFFERSIZEEXCEED = -2;

    /**
     * Instantiates a new message receive client.
     * 
     * @param hadler the hadler
     */
    public MessageReceiveClient(Handler hadler) {
        // buffer receives reads, and buffered keeps an incomplete frame's bytes between reads;
        // both start at 64 KB.
        buffer = ByteBuffer.allocate(MAX_BUFFER_SIZE);
        this.buffered = new byte[MAX_BUFFER_SIZE];
        bufferedSize = 0;
        myHandler = hadler;
    }

    @Override
    public void run() {

        int bytesRead = 0;
        SelectionKey key = null;

        while (true && mMessageReceiveRunFlag) {
            try {
                
                // Returns the number of ready keys, not bytes; after wakeupSelector closes the
                // selector this throws and lands in the catch below.
                bytesRead = mSelector.select();
                
                if(receiveClientWaitFlag) {                    
                    waitForNotify();
                    bytesRead = 0;
                }
                
                // Zero keys, from a wakeup or a parked round, go straight back to select.
                if (bytesRead < 1) {
                    continue;
                }

                Iterator it = mSelector.selectedKeys().iterator();
                while (it.hasNext()) {
                    key = (SelectionKey) it.next();
                    // Removing the key matters: otherwise it stays in the selected set and is
                    // handled again on the next pass.
                    it.remove();

                    if (key.isValid() && key.isReadable()) {
                        if (handleKey(key) == -1) {
                        	// Bytes kept from the dropped connection would corrupt the first frame
                        	// of a new one.
                        	bufferedSize = 0;
                        	
                            Date now = new Date();

                            // Example: with the previous reconnect at t ms, a failure at t+4000
                            // only logs; one at t+11000 closes the send client and posts message
                            // 498 three seconds later.
                            if (isNConnectFlag == false && (lastReconnectTime == null || now.getTime() - lastReconnectTime.getTime() > timeBetweenReconnect)) {
                                lastReconnectTime = now;
                                if(SDPChatService.getMessageSendClient() != null) {
                                	SDPChatService.getMessageSendClient().closeResByException();
                                } else {
                                	IMStateManager.getInstance().setConnectState(IMConnectionStatus.DISCONNECT);
                                }
                                // Pending handler messages are cleared so only one reconnect
                                // message is queued.
                                myHandler.removeCallbacksAndMessages(null);
                                // No reconnect is posted after a forced offline.
                                if(false == IMSGlobalVariable.getInstance().isForceOffline()) {
                                	myHandler.sendEmptyMessageDelayed(498, 3000);
                                }
                            }else {
                            	if(isNConnectFlag == false) {
	                            	Logger
									.e(
											IMSDKConst.LOG_TAG,
											"isNConnectFlag");
                            	}
                            	
                            	if(lastReconnectTime == null) {
	                            	Logger
									.e(
											IMSDKConst.LOG_TAG,
											"lastReconnectTime null");
                            	} else if(now.getTime() - lastReconnectTime.getTime() > timeBetweenReconnect) {
                            		Logger
									.e(
											IMSDKConst.LOG_TAG,
											"timeBetweenReconnect");
                            	}
                            }
                            
                            //如果掉线是通过四次挥手断开的，不在抛出异常，走此处，在循环最前面等待唤醒
                            waitForNotify();
                            
                        }
                    }
                }
            } catch (Exception e) {
                if (e != null) {
                    Logger.e(
                            IMSDKConst.LOG_TAG,
                            "Exception outter:" + e.getMessage());
                }
                e.printStackTrace();
                //如果create消息的时候发现异常，还是在此处取消掉
                if (key != null) {
                    // The key is cancelled so the selector stops reporting a channel whose frame
                    // could not be handled, and the kept bytes are discarded next.
                    key.cancel();
                }
                //生成消息过程中异常，用于处理下条消息是错乱。
                bufferedSize = 0; // buffer left is no good now
                // Parks only while the client should keep running; otherwise the loop condition
                // ends run.
                if(mMessageReceiveRunFlag == true) {
                    waitForNotify();
                }
            }

        }

    }

    /**
     * Handle key.
     * 
     * @param key the key
     * @return the int
     */
    private int handleKey(SelectionKey key) {
        boolean end = false;
        // Reads until a read returns 0 (result 0) or the peer closes or a read throws (channel
        // closed, key cancelled, result -1).
        mSocketChannel = (SocketChannel) key.channel();
        int bytesRead;
        try {
            while (!end) {
                //Fetch incoming message
                buffer.clear();

                // Kept bytes are copied to the front and the position moved past them, so the read
                // appends and offset 0 is always a frame start.
                if (bufferedSize > 0) {
                    LogUtils.i("buffer left last time: " + 
                            bufferedSize);
                    System.arraycopy(buffered, 0, buffer.array(), 
                            0, bufferedSize);
                    buffer.position(bufferedSize); 
                }

                bytesRead = mSocketChannel.read(buffer);

                if (bytesRead < 0) { // server close socket
                    bufferedSize = 0;
                    IMErrorLogger.log(IMSDKConst.LOG_TAG,
                                "receive data fail: " + bytesRead);
                    closeMsocketChannel();
                    key.cancel();
                    return OFFLINEFLAG;
                } else if (bytesRead == 0) {
                    return 0;
                } else {
                    // bytesRead now counts kept plus new bytes, e.g. 5 kept and 100 read gives 105
                    // to parse from offset 0.
                    bytesRead += bufferedSize;
                    bufferedSize = 0; // already used
                    if (bytesRead > 0) {
                        
                        // Fewer than 8 bytes cannot hold a header, so all of them are kept for the
                        // next read.
                        if (bytesRead < PACKETHEADLEN) {
                            //Keep data for next time use.
                            LogUtils.i("keep this data for next use: " + bytesRead);
                            bufferedSize = bytesRead;
                            System.arraycopy(buffer.array(), 0, buffered, 0, bufferedSize);
                        } else {
                            int sized = bytesRead;
                            int start = 0;

                            while (true) {
                                // Each call consumes at most one frame starting at start and
                                // returns the count still unparsed, or a code of 0 or less.
                                sized = onIOBuffer(sized, start);

                                if (sized > 0) {
                                    // Example: 30 bytes holding a 20-byte frame makes onIOBuffer
                                    // return 10, so start becomes 20 and bytesRead 10; if the next
                                    // frame needs 13 bytes it returns 10 again and those 10 are
                                    // kept in buffered.
                                    if (sized != bytesRead) {
                                        start += bytesRead - sized;
                                        bytesRead = sized;
                                    } else { // no action in one loop, left
                                        bufferedSize = bytesRead;
                                        System.arraycopy(buffer.array(),
                                                start, buffered, 0,
                                                bufferedSize);
                                        break;
                                    }
                                } else {
                                    // Only an OFFLINEFLAG from createMessagebyData ends handleKey
                                    // here; a 0 (all bytes consumed, or a frame dropped) breaks
                                    // out to the next read.
                                    if (sized == OFFLINEFLAG) { // offline case
                                        bufferedSize = 0;
                                        return 0;
                                    } else if (sized == BUFFERSIZEEXCEED) {
                                        // Both arrays grow to 256 KB; the kept bytes are copied
                                        // out of the old buffer before buffer is replaced, so the
                                        // next read resumes this frame at offset 0.
                                        buffered = new byte[MAX_BUFFER_LIMIT];
                                        bufferedSize = bytesRead;
                                        System.arraycopy(buffer.array(),
                                                start, buffered, 0,
                                                bufferedSize);
                                        buffer = ByteBuffer
                                                .allocate(MAX_BUFFER_LIMIT);
                                        mbufferSize = MAX_BUFFER_LIMIT;
                                    } 

                                    break;
                                }
                            }
                        }
                    }                   
                }
            }
        } catch (IOException e) {
            // A failed read ends in the same state as a peer close: channel closed, key cancelled,
            // OFFLINEFLAG returned.
            if (e != null) {
                IMErrorLogger.log(IMSDKConst.LOG_TAG,
                        "read Exception:" + e.getMessage());
            }
            // The client disconnect
            closeMsocketChannel();
            key.cancel();
            e.printStackTrace();
            return OFFLINEFLAG;
        }

        return 0;
    }
    
    private void closeMsocketChannel(){
        try {
            if(mSocketChannel != null){
                mSocketChannel.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            mSocketChannel = null;
        }

    }

    /**
     * On io buffer.
     * 
     * @param length the length
     * @param start the start
     * @return the int
     */
    private int onIOBuffer(int length, int start) {

        // Returns length unchanged when the frame is incomplete, which handleKey treats as no
        // progress.
        int ret = length;
        if (length >= PACKETHEADLEN) {
            //fixed params
            byte[] b = buffer.array();
            //框架版本
            int index = 0 + 2;
            //操作码
            index += 1;
            int op = DataNarrow.bytesToByte(b, start + 3);
            //内容长度
            index += 1;
            int contentLength = DataNarrow.bytesToInt(b, start + 4);

            //content部分
            index += 4;
            // A negative length cannot be framed, so the kept bytes are discarded and 0 returned.
            if (contentLength < 0) {
                Logger.e(
                IMSDKConst.LOG_TAG,
                "contentLength<0");
                bufferedSize = 0;
                ret = 0;
            } else if (contentLength > mbufferSize - PACKETHEADLEN) {
            	Logger.e(
                IMSDKConst.LOG_TAG,
                "contentLength>65536");
                // A frame (header plus content) larger than the current buffer but within 256 KB
                // asks the caller to enlarge the buffers; anything larger is dropped.
                if (contentLength <= MAX_BUFFER_LIMIT - PACKETHEADLEN) {
                    // Example: with the 64 KB buffer, a 70000-byte body exceeds 65528 but fits
                    // 262136, so -2 asks handleKey to enlarge; a 300000-byte body is dropped.
                    ret = BUFFERSIZEEXCEED;
                } else {
                    bufferedSize = 0;
                    ret = 0;
                }
            } else {
                // Example: a 12-byte body makes a 20-byte frame; with length 30, the 10 bytes
                // after it are returned.
                int thisMsgLen = PACKETHEADLEN + contentLength;
                if (length < thisMsgLen) {
                    LogUtils.i("no enough content data..");
                } else {
                    byte[] body = new byte[contentLength];
                    System.arraycopy(b, start + PACKETHEADLEN, body, 0,
                            contentLength);
                    MsgData msgdata = new MsgData();
                    msgdata.setOp(op);
                    msgdata.setContentLength(contentLength);
                    msgdata.setBody(body);

                    try {
                        // Parsing errors are logged and the frame still counts as consumed, so
                        // parsing continues at the next frame.
                        if(createMessagebyData(msgdata)==OFFLINEFLAG){
                            return OFFLINEFLAG;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        IMErrorLogger.log(IMSDKConst.LOG_TAG,
                                "Generates an Error Message：" + IMSDKGlobalVariable.getCurrentUri());
                    }
                    int n = length - thisMsgLen;
                    ret = (n > 0) ? n : 0;
                }
            }
        }
        return ret;
    }

    /**
     * Sets the socket channel.
     * 
     * @param selector the new socket channel
     */
    public void setSocketChannel(Selector selector) {
        // Must be called before run, which selects on this selector without a null check.
        mSelector = selector;
    }

    public void setReceiveClientWaitFlag(boolean flag){
        receiveClientWaitFlag = flag;
    }

    /**
     * Sets whether reconnecting after a failed read is suppressed.
     * 
     * @param isNConnectFlag void
     */
    public void setNConnectFlag(boolean isNConnectFlag) {
        // When true, a failed read posts no reconnect message and only logs.
        this.isNConnectFlag = isNConnectFlag;
    }
    
    /**
     * Closes the channel, unblocks select and closes the selector so run's next select throws,
     * then asks the send client to close its selector and discards kept bytes.
     */
    public void wakeupSelector(){
        closeMsocketChannel();
        try {
            if(mSelector!=null){
                //将Selector的阻塞select操作立即返回
                mSelector.wakeup();
            }//if
        } catch (ClosedSelectorException e) {
            e.printStackTrace();
        }
        try {
            if(mSelector!=null){
                mSelector.close();
                mSelector = null;
                LogUtils.v("sub selector.close");
            }//if
        } catch (IOException e) {
            mSelector =null;
            e.printStackTrace();
        }
        //通知发送Thread Selector停止操作
        if(SDPChatService.getMessageSendClient() != null) {
            SDPChatService.getMessageSendClient().closeSelector();
        }
        bufferedSize = 0;
        
    }
    
    private void waitForNotify(){
        LogUtils.v("MessageReceiveClient is wait");
        try { 
            synchronized(this){
                // Clearing the condition on entry means only a notify made after this point
                // releases the thread; the loop waits again on spurious wakeups, and an interrupt
                // returns at once.
                bNoWaitCondition = false;
                while(!bNoWaitCondition){
                    wait(); 
                }
            } 
        }catch (InterruptedException e) { 
        	Logger.e(IMSDKConst.LOG_TAG,
                    "MessageReceiveClient is wait Exception");
        }
        
    }

    public void setmMessageReceiveRunFlag(boolean mMessageReceiveRunFlag) {
        this.mMessageReceiveRunFlag = mMessageReceiveRunFlag;
    }

    /**
     * notify 
     */
    public void notifyMessageReceiveClientThread(){
            // Holds the monitor that notify requires; notify wakes one thread waiting in
            // waitForNotify.
            synchronized(this){
            bNoWaitCondition = true;
            LogUtils.v("startReceiveThread  status is notify");
            notify();
        }
    }
    
    /**
     * Parses a received packet and dispatches its messages.
     * 
     * @param msg the received packet
     * @return 0
     */
    private int createMessagebyData(MsgData msg){
        
        /*Pong*/
        if( msg.getOp() == 4) {
            // A pong clears the missed-heartbeat count and timeout flag, and a ping is answered;
            // neither body is parsed as protobuf.
            IMSGlobalVariable.getInstance().setLoseheartreplycount(0);
            IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(false);
            InnerMessageACKManager.getInstance().removeHeartBeatWseq();
            return 0;
        }else if(msg.getOp() == 3){//Ping
            INCallPlatformIImpl.getInstance().heartbeatAck();
            return 0;
        }
        
       try {
            
            // Other ops carry a Package.Body whose msgs list holds encoded requests (op 1) or
            // responses (op 2).
            com.nd.sdp.im.protobuf.rpc.Package.Body rpcbody = com.nd.sdp.im.protobuf.rpc.Package.Body.parseFrom(msg.getBody());
            
            if(rpcbody.hasFrom()) {
                msg.from = rpcbody.getFrom();
            }
          
            List<ByteString> list = rpcbody.getMsgsList();
            
            // The same MsgData is filled for every entry, so a field absent from a later entry
            // keeps the earlier entry's value.
            for(ByteString bystr : list) {
            
                if(msg.getOp() == 1){//op==1              
                    com.nd.sdp.im.protobuf.rpc.Package.RequestMsg reqmsg = com.nd.sdp.im.protobuf.rpc.Package.RequestMsg.parseFrom(bystr);
                    
                    if(reqmsg.hasMethodId()) {
                        int method_id = reqmsg.getMethodId();
                        msg.mMethodId = method_id;
                    } 
                    
                    if(reqmsg.hasData()) {
                        ByteString databytestr = reqmsg.getData();
                        msg.mData = databytestr;
                    }
                    
                } else if(msg.getOp() == 2){//op==2                   
                    // Response fields are copied in; the method id used for dispatch is not set
                    // here, so it is whatever msg already holds.
                    com.nd.sdp.im.protobuf.rpc.Package.ResponseMsg respmsg = com.nd.sdp.im.protobuf.rpc.Package.ResponseMsg.parseFrom(bystr);
                    
                    int seq = respmsg.getSeq();
                    msg.setmSeq(seq);
                    
                    if(respmsg.hasErrCode()) {
                        int err_code = respmsg.getErrCode();
                        msg.mStatusCode = err_code;
                        IMErrorLogger.log(IMSDKConst.LOG_TAG,
                                "createMessagebyData err_code:"+err_code);
                    }
                    
                    if(respmsg.hasErrMsg()) {
                        String err_msg = respmsg.getErrMsg();
                        msg.errMsg = err_msg;
                        IMErrorLogger.log(IMSDKConst.LOG_TAG,
                                "createMessagebyData err_msg:"+err_msg);
                    }
                                        
                    if(respmsg.hasData()) {
                        ByteString databytestr = respmsg.getData();
                        msg.mData = databytestr;
                    }
                    
                }
                /**
                 * 分发操作
                 */
                int cmd = msg.mMethodId;
                // Method ids with no registered parser are skipped.
                IMessageParserInterface messageParser = MessageParserFactory.INSTANCE.getMessageParserInterface(cmd);
                if(null != messageParser) {
                    messageParser.parseMessage(cmd, msg);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // A malformed body skips the rest of this packet's entries; the frame still counts as
            // consumed.
            e.printStackTrace();
        }
        
        return 0;
    }
    
}
