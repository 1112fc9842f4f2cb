/*
 * Handles the login-related socket commands. A kick command stops the IM core and sends the
 * offline notice. An auth reply can record the point id and server time and mark success, start
 * token or clock recovery on a -32000 error, or mark failure. Every outcome other than a recovery
 * retry ends in businessAuthServiceProcess, which sets checkResult on the send client and wakes
 * its thread. On success it first polls until that thread is WAITING, then resets heartbeat and
 * offline state, sets CONNECT, requests read cursors for all conversations and flushes the pending
 * send pool.
 */
package nd.sdp.android.im.core.im.imCore.codec;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.sdp.im.protobuf.rpc.UserAccess;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMCoreManager;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMStateManager;
import nd.sdp.android.im.core.im.imCore.messageComplete.MessageCompleteManager;
import nd.sdp.android.im.core.im.imCore.socketConnection.MsgData;
import nd.sdp.android.im.core.im.imCore.socketConnection.SDPChatService;
import nd.sdp.android.im.core.im.imCore.socketConnection.SendMessagePool;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbManager;

public class LoginMessageParser implements IMessageParserInterface {

    /**
     * With SLEEP_TIME at 600 ms, the wait for the send thread to reach WAITING allows at most 33
     * sleeps, about 19.8 s, before the success path gives up and reports failure instead.
     */
    private static final int TRY_TIME = 33;
    private static final int SLEEP_TIME = 600;


    @Override
    public void parseMessage(int cmd, MsgData msg) {
        // Commands that match no case below fall through to default and do nothing.
        switch (cmd) {
            case -16386:
                businessKickPointOffline();
                break;
            case 12288: {
                int wStatusCode = msg.getwStatusCode();
                // 200 is the only status treated as success; -32000 carries an error text that
                // selects a recovery path, and every other status is a plain failure.
                if (wStatusCode == 200) {
                    long pointId;
                    try {
                        UserAccess.AuthResponse authres = UserAccess.AuthResponse.parseFrom(msg.mData);

                        // The point id and server time go into shared global state and the message
                        // completion manager, so code that reads them later sees this session's
                        // values.
                        pointId = authres.getPointId();
                        int curtime = authres.getServerTime();

                        IMSGlobalVariable.getInstance().mPointId = pointId;
                        IMSGlobalVariable.getInstance().setCwrokTime(curtime);
                        MessageCompleteManager.INSTANCE.setLoginTime(curtime);
                        //同步一下免打扰配置信息
                        NoDisturbManager.INSTANCE.sync();
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    businessAuthServiceProcess(true);
                } else if (wStatusCode == -32000) {
                    String errMsg = msg.getErrMsg();
                    IMErrorLogger.log(getClass().getSimpleName(), IMSDKConst.LOG_TAG + "auth exception, errMsg = " + errMsg);
                    LogUtils.w(IMSDKConst.LOG_TAG + "auth exception, errMsg = " + errMsg);
                    businessAuthException(errMsg);
                } else {
                    IMErrorLogger.log("LoginMessageParser", "bind failed:" + wStatusCode);
                    businessAuthServiceProcess(false);
                }
                break;
            }
            default:
                break;
        }
    }

    private void businessKickPointOffline() {
        IMCoreManager.getInstance().stopIM();
        IMCoreManager.getInstance().kickPointOfflineNotify();
    }

    /**
     * Chooses recovery by the exact error text; an empty text or any unlisted text is marked as
     * auth failure.
     */
    private void businessAuthException(String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            // An invalid timestamp is not treated as failure: the server time is updated and the
            // send client is flagged and woken to retry login. Only an AccountException from the
            // update falls back to failure.
            if ("UC/AUTH_INVALID_TIMESTAMP".equals(errMsg)) {
                try {
                    LogUtils.w(IMSDKConst.LOG_TAG + "invalid timestamp, uc updateServerTime");
                    UCManager.getInstance().updateServerTime();

                    SDPChatService.getMessageSendClient().isNeedReTryLogin = true;
                    SDPChatService.getMessageSendClient().notifyMessageSendClientThread();
                    //重连

                } catch (AccountException e1) {
                    e1.printStackTrace();
                    LogUtils.e(IMSDKConst.LOG_TAG + "uc updateServerTime failed, AccountException  = " + e1.getMessage());
                    businessAuthServiceProcess(false);
                }
            } else if ("UC/AUTH_TOKEN_EXPIRED".equals(errMsg) || "UC/AUTH_INVALID_TOKEN".equals(errMsg)) {
                String refreshToken = UCManager.getInstance().getCurrentUser().getMacToken().getRefreshToken();
                LogUtils.w(IMSDKConst.LOG_TAG + "getRefreshToken");
                try {
                    LogUtils.w(IMSDKConst.LOG_TAG + "set refreshToken");
                    UCManager.getInstance().refreshToken(refreshToken);

                    SDPChatService.getMessageSendClient().isNeedReTryLogin = true;
                    SDPChatService.getMessageSendClient().notifyMessageSendClientThread();
                } catch (AccountException e) {
                    e.printStackTrace();
                    LogUtils.e(IMSDKConst.LOG_TAG + "set refreshToken failed, AccountException  = " + e.getMessage());
                    businessAuthServiceProcess(false);
                }
            } else {
                businessAuthServiceProcess(false);
            }
        } else {
            LogUtils.w(IMSDKConst.LOG_TAG + "auth exception and errmsg = null, mark auth failed");
            businessAuthServiceProcess(false);
        }

    }

    /**
     * 接受鉴权回复后对状态进行相应改变
     */
    private void businessAuthServiceProcess(boolean issuccess) {

        // checkResult is set true up front, and only the failure paths below reset it to false
        // before waking the send client, so the woken thread reads the final outcome.
        if(SDPChatService.getMessageSendClient()!=null)
        SDPChatService.getMessageSendClient().checkResult = true;
        if (issuccess) {
            int count = 0;
            while (true) {
                if (SDPChatService.getMessageSendThread() != null && SDPChatService.getMessageSendClient() != null) {
                    // The notify is sent only once the send thread is parked in WAITING, so the
                    // wake-up does not arrive before the thread waits; after the notify, the
                    // client's messages are removed.
                    if (SDPChatService.getMessageSendThread().getState() == Thread.State.WAITING) {
                        LogUtils.v(IMSDKConst.LOG_TAG, "messageSendClient notify");
                        SDPChatService.getMessageSendClient().notifyMessageSendClientThread();
                        SDPChatService.getMessageSendClient().removeMessages();
                        LogUtils.v(IMSDKConst.LOG_TAG, "MessageReceiveClient  notify MessageSend ");
                        break;
                    } else {
                        // count++ compares before incrementing, so the sleeps happen at counts 0
                        // to 32; the 34th failed check gives up and logs a count of 34.
                        if (count++ < TRY_TIME) {
                            try {
                                LogUtils.v(IMSDKConst.LOG_TAG, "AuthService's count: " + count);
                                Thread.sleep(SLEEP_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Logger.e(IMSDKConst.LOG_TAG, "AuthService's fail count: " + count);
                            SDPChatService.getMessageSendClient().checkResult = false;
                            SDPChatService.getMessageSendClient().notifyMessageSendClientThread();
                            return;
                        }
                    }
                } else {
                    IMErrorLogger.log(IMSDKConst.LOG_TAG, "messageSendClient and messageSendThread is null");
                    if(SDPChatService.getMessageSendClient()!=null){
                        SDPChatService.getMessageSendClient().checkResult = false;
                        SDPChatService.getMessageSendClient().notifyMessageSendClientThread();
                    }
                    // Leaving here when either object is missing skips the success updates
                    // below.
                    return;
                }
            }
            // These resets run only after the send thread was woken. They clear the force-offline
            // and heartbeat-timeout bookkeeping before the state becomes CONNECT.
            IMSGlobalVariable.getInstance().setForceOffline(false);
            IMSGlobalVariable.getInstance().setLoseheartreplycount(0);
            IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(false);
            IMStateManager.getInstance().setConnectState(IMConnectionStatus.CONNECT);
            //登录成功后同步各会话的已读位置
            List<Conversation> allConversations = _IMManager.instance.getAllConversations();
            // The ids of every known conversation are gathered so that a single batch request
            // fetches their read cursors.
            List<String> list = new ArrayList<String>();
            for (Conversation conv : allConversations) {
                list.add(conv.getConversationId());
            }
            IMCoreManager.getInstance().getConvReadCursorBatch(list);
            PersonMessageParser.hasReceiveFirstInboxMsgBatch = false;
            //发送缓存消息
            SendMessagePool.instance.notifytMessagePool();
        } else {
            // Failure wakes the send client with checkResult false; if no client exists, nothing
            // is signalled.
            if(SDPChatService.getMessageSendClient() != null) {
                SDPChatService.getMessageSendClient().checkResult = false;
                SDPChatService.getMessageSendClient().notifyMessageSendClientThread();
            }
        }
    }
}
