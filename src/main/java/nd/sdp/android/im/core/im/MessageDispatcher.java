/*
 * Fans IM events out to registered IIMObserver instances on the Android main thread. Each public
 * on* method first does caller-side work, such as picture-key table updates or refreshing the
 * given conversation. It then posts a Message tagged with an event code to a Handler bound to the
 * main looper. The handler's handleMessage walks the observer list under its lock and calls the
 * matching callback. File transmit events take an extra step: ON_FILE leads to
 * dispatchMessageTransmitStatusChanged, which drops events for deleted groups and also notifies
 * the message's conversation. clear() discards both pending posts and observers.
 */
package nd.sdp.android.im.core.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.conversation.ConversationImpl;
import nd.sdp.android.im.core.im.httpCom.FileTransmitManager;
import nd.sdp.android.im.core.orm.messageDb.PictureKeyTableOperator;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.ControlMessage;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.observer.IIMObserver;

/**
 * Used for dispatch receive message event to the observers
 */
public enum MessageDispatcher {

    instance;

    /**
     * Event codes stored in Message.what; each on* method posts exactly one of them and
     * DispatchHandler switches on it.
     */
    private static final int ON_RECEIVE= 1;
    private static final int ON_SEND = 2;
    private static final int ON_FILE = 3;
    private static final int ON_DELETE = 4;
    private static final int ON_NETWORK = 5;
    private static final int ON_OFFLINE = 6;

    /**
     * Every add, remove and iteration locks the list itself, so an observer registered during a
     * fan-out waits instead of disturbing the loop.
     */
    private Vector<IIMObserver> mIimObservers = new Vector<IIMObserver>();
    private DispatchHandler mDispatchHandler;

    MessageDispatcher() {
        // Binding to the main looper means observer callbacks run on the UI thread whichever
        // thread reported the event.
        mDispatchHandler = new DispatchHandler(Looper.getMainLooper());
    }

    public void clear() {
        if (mDispatchHandler != null) {
            // A null token removes every pending post, so events queued before clear() never reach
            // observers.
            mDispatchHandler.removeCallbacksAndMessages(null);
        }
        synchronized (mIimObservers) {
            mIimObservers.clear();
        }
    }

    public void addIMObserver(IIMObserver pObserver){
        synchronized (mIimObservers) {
            // The contains check keeps an observer from being registered twice and receiving each
            // event twice.
            if(!mIimObservers.contains(pObserver))
                mIimObservers.add(pObserver);
        }
    }

    public void removeIMObserver(IIMObserver pObserver){
        synchronized (mIimObservers) {
            mIimObservers.remove(pObserver);
        }
    }

    /**
     * Reached from the handler, so it runs on the main thread. Observers are told first, then the
     * message's conversation object. A NullPointerException from the conversation lookup or its
     * callback is printed and does not stop the handler.
     */
    public void dispatchMessageTransmitStatusChanged(SDPMessage pImMessage , SDPFile pImFile) {
        if(isGroupNull(pImMessage, pImFile)){
            return;
        }

        synchronized (mIimObservers) {
            for (IIMObserver observer : mIimObservers) {
                observer.onFileTransmitStatusChanged(pImMessage, pImFile);
            }
        }

        try {
            Conversation conversation = _IMManager.instance.getConversation(pImMessage.getConversationId());

            ((ConversationImpl)conversation).onMessageTransmitStatusChanged(pImMessage , pImFile);
        } catch (NullPointerException e) {
           e.printStackTrace();
        }
    }


    /**
     * Returns true only when the message's entity group type is GROUP and MyGroups has no group
     * for its conversation id. In that case any attached file transfer is force-stopped and
     * removed from FileTransmitManager. P2P messages, or a null type, always give false.
     */
    private boolean isGroupNull(SDPMessage pImMessage, SDPFile pImFile) {
        EntityGroupType entityGroupType = MessageOperator.getEntityGroupType(pImMessage);
        if (entityGroupType !=null && entityGroupType.equals(EntityGroupType.GROUP)) {
            Group groupById = MyGroups.getInstance().getGroupByConversationId(pImMessage.getConversationId());
            if (groupById ==null){
                //群已经被删了
                if(pImFile!=null) {
                    FileOperator.forceStop(pImFile);
                    FileTransmitManager.instance.remove(pImFile);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 连接状态改变后调用
     * @param pIMConnectionStatus
     */
    public void onIMConnectionStatusChanged(IMConnectionStatus pIMConnectionStatus) {
        // Posting instead of calling observers directly moves the callbacks onto the main thread
        // and keeps them in the order events were reported.
        Message message = mDispatchHandler.obtainMessage(ON_NETWORK);
        message.obj = pIMConnectionStatus;
        mDispatchHandler.sendMessage(message);
    }

    /**
     * 收到IM消息时调用
     * @param pImMessage 接收到的IM消息
     */
    public void onMessageReceived(SDPMessage pImMessage, Conversation pConversation) {
        // The picture-key record and the conversation refresh happen at once on the caller's
        // thread; observers are told later, when the handler runs.
        PictureKeyTableOperator.createPictureKeyMessage(pImMessage);
        if(pConversation!=null){
            //刷新自己的会话
            ((ConversationImpl)pConversation).onMessageReceived(pImMessage);
        }
        Message message = mDispatchHandler.obtainMessage(ON_RECEIVE);
        message.obj = pImMessage;
        mDispatchHandler.sendMessage(message);
    }

    /**
     * Mirrors onMessageReceived for outgoing messages; a null conversation skips only the
     * conversation refresh.
     */
    public void onMessageSend(SDPMessage pImMessage, Conversation pConversation) {
        PictureKeyTableOperator.createPictureKeyMessage(pImMessage);
        if(pConversation!=null){
            //刷新自己的会话
            ((ConversationImpl)pConversation).onMessageSend(pImMessage);
        }
        Message message = mDispatchHandler.obtainMessage(ON_SEND);
        message.obj = pImMessage;
        mDispatchHandler.sendMessage(message);
    }

    public void onMessageDeleted(SDPMessage pImMessage,String pConversationId){
        PictureKeyTableOperator.deletePictureKey(pImMessage, pConversationId, true);
        // Message.obj holds one object, so the message and conversation id are packed as index 0
        // and index 1 for the ON_DELETE case to unpack.
        Object[] obArray = new Object[2];
        obArray[0] = pImMessage;
        obArray[1] = pConversationId;
        Message message = mDispatchHandler.obtainMessage(ON_DELETE);
        message.obj = obArray;
        mDispatchHandler.sendMessage(message);
    }

    public void onMessageTransmitStatusChanged( SDPMessage pImMessage , SDPFile pImFile) {
        if (pImMessage != null) {

            // Messages already marked deleted are only logged and never posted, so observers get
            // no transmit updates for them.
            if (MessageOperator.isMessageDeleted(pImMessage)) {
                LogUtils.d(IMSDKConst.LOG_TAG, "message is deleted:" + pImMessage.getRawMessage());
            }else{
                // Index 0 is the message and index 1 the file; the ON_FILE case reads them back in
                // that order.
                Object[] obArray = new Object[2];
                obArray[0] = pImMessage;
                obArray[1] = pImFile;
                Message message = mDispatchHandler.obtainMessage(ON_FILE);
                message.obj = obArray;
                mDispatchHandler.sendMessage(message);
            }
        }
    }

    public void onForceOffLine(){
        Message message = mDispatchHandler.obtainMessage(ON_OFFLINE);
        mDispatchHandler.sendMessage(message);
    }

    public void dispatchRefreshUIMessage() {
        // Builds a synthetic REFRESH_UI control message and sends it down the receive path with a
        // null conversation, so no conversation changes; the handler later forces it past the
        // display filter.
        ControlMessage controlMessage = (ControlMessage) MessageOperator.getMessage(ContentType.CONTROL);
        controlMessage.setControlTyp(ControlType.REFRESH_UI);
        onMessageReceived(controlMessage, null);
    }


    private class DispatchHandler extends Handler {

        public DispatchHandler(Looper pLooper) {
            super(pLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Events handled while no observer is registered are dropped, not kept. This includes
            // ON_FILE, so its conversation callback is skipped too.
            if (mIimObservers == null || mIimObservers.isEmpty()) {
                return;
            }

            switch (msg.what) {

                case ON_RECEIVE:

                    SDPMessage imMessage = (SDPMessage) msg.obj;

                    boolean shouldShowInConversation = MessageOperator.isNeedShowInConversation(imMessage);
                    // REFRESH_UI control messages are delivered even when isNeedShowInConversation
                    // rejects them.
                    if (imMessage instanceof ControlMessage && ((ControlMessage) imMessage).getControlType().equals(ControlType.REFRESH_UI)) {
                        shouldShowInConversation = true;
                    }
                    if (shouldShowInConversation) {
                        synchronized (mIimObservers) {
                            for (IIMObserver observer : mIimObservers) {
                                observer.onMessageReceived(imMessage);
                            }
                        }
                    }
                        break;

                case ON_SEND:
                    SDPMessage sendImMessage = (SDPMessage) msg.obj;
                    // Send events use the same display filter but have no REFRESH_UI override.
                    if(MessageOperator.isNeedShowInConversation(sendImMessage)) {
                        synchronized (mIimObservers) {
                            for (IIMObserver observer : mIimObservers) {
                                observer.onMessageSend(sendImMessage);
                            }
                        }
                    }
                    break;

                case ON_FILE:
                    Object[] data = (Object[])msg.obj;
                    SDPMessage imMessage_4file = (SDPMessage) data[0];
                    SDPFile imFile = (SDPFile) data[1];
                    // The deleted-group check and all callbacks for file status run here on the
                    // main thread.
                    dispatchMessageTransmitStatusChanged(imMessage_4file, imFile);
                    break;

                case ON_DELETE:
                    Object[] deletedInfo = (Object[])msg.obj;
                    synchronized (mIimObservers){
                        for(IIMObserver observer : mIimObservers){
                            observer.onMessageDeleted((SDPMessage)deletedInfo[0], (String)deletedInfo[1]);
                        }
                    }
                    break;

                case ON_NETWORK:
                    IMConnectionStatus imConnectionStatus = (IMConnectionStatus) msg.obj;
                    synchronized (mIimObservers){
                        for(IIMObserver observer : mIimObservers){
                            observer.onIMConnectionStatusChanged(imConnectionStatus);
                        }
                    }
                    break;

                case ON_OFFLINE:
                    synchronized (mIimObservers){
                        for(IIMObserver observer : mIimObservers){
                            observer.onForceOffLine();
                        }
                    }
                    break;

                default:

                    break;
            }
        }
    }


}
