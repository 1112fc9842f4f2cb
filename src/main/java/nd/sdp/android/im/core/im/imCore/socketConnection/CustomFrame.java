/*
 * A queue frame for internal control events, whose sendMessage acts on the event type according to
 * the online state. When offline, login, network-available and lost-line relogin events run a
 * login through the message send client behind a shared in-progress flag, and an exception notice
 * runs handleException. When online, network loss and logout close resources. A heartbeat check
 * records an ACK entry, wakes the success checker and sends this frame, which is the only type
 * given a body.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.AssemblyIMSCmd;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMSUtils;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMStateManager;
import nd.sdp.android.im.core.im.imCore.codec.manager.InnerMessageACKManager;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public class CustomFrame extends IMSPFrame
{
    private InnerMessageType msgType;
    /**
     * genIMSPFrame creates this class for InnerMessageType codes of 11000 and above.
     */
    public  CustomFrame(InnerMessageType type,SDPMessage msg)
    {
        msgType = type;
        super.msg = msg;
    }
    /**
     * Returns null for every type except SCHECKHEARTBEAT, and only that type reaches sendMsg
     * below.
     */
    public byte[] getBody() {
        byte[] value = null;
        if(msgType == InnerMessageType.SCHECKHEARTBEAT)
        {
           value = AssemblyIMSCmd.U_CMD_17();
        }
        return value;
    }
    public void sendMessage()
    {
        // A type not handled in the current state falls to default and does nothing; for example,
        // SCHECKHEARTBEAT while offline is dropped.
        if(!IMStateManager.getInstance().isOnline())
        {
          switch (msgType)
          {
              case IMSLOGIN:
              case NETWORKAVAILABLE:
                  // 设置信令进行中标志，如果一帧处理还没结束的话，不进行其他帧的处理
                  if(IMSUtils.setLogginingFlag(true)) {
                      if (!SDPChatService.getMessageSendClient().loginIMByMessageType(msgType)) {
                          // 登陆过程出现异常，需要进行资源关闭处理
                          SDPChatService.getMessageSendClient().closeResByLoginFail();
                          SDPChatService.getMessageSendClient().messageTimer.startLoseLineTimer();
                      } else {
                          SDPChatService.getMessageSendClient().messageTimer.stopLoseLineTimer();
                      }
                      // 信令处理结束后，修改线程状态
                      IMSUtils.setLogginingFlag(false);
                  }
                  break;
              case LOSELINERELOGIN:
                  // 设置信令进行中标志，如果一帧处理还没结束的话，不进行其他帧的处理
                  if(IMSUtils.setLogginingFlag(true)) {

                      if (SDPChatService.getMessageSendClient().loginIMByMessageType(msgType))
                      {
                          LogUtils.v(IMSDKConst.LOG_TAG, "loseLine reLogin success,loseLineTimer is waiting");
                          SDPChatService.getMessageSendClient().messageTimer.stopLoseLineTimer();
                      } else {
                          // 登陆过程出现异常，需要进行资源关闭处理
                          SDPChatService.getMessageSendClient().closeResByLoginFail();

                          // On relogin failure the lost-line timer is left as it is, and queued
                          // messages are treated as timed out only when isDealPoolMsglist reports
                          // true.
                          if (SDPChatService.getMessageSendClient().messageTimer.isDealPoolMsglist()) {
                              IMSUtils.dealMsglistOuttime();
                          }
                      }
                      IMSUtils.setLogginingFlag(false);
                  }

                  break;
              case NOTIFYEXCEPTION:
                  // Exception handling uses the same in-progress flag, so it is skipped while a
                  // login holds it.
                  if(IMSUtils.setLogginingFlag(true)) {
                      SDPChatService.getMessageSendClient().handleException();
                      IMSUtils.setLogginingFlag(false);
                  }
                  break;
              default:
                  break;
          }
        }
        else
        {
            switch (msgType)
            {
                case NETWORKUNAVAILABLE:
                case NOTIFYLOGOUT:
                    // 需要进行资源关闭处理
                    SDPChatService.getMessageSendClient().closeResByLoginFail();
                    break;
                case SCHECKHEARTBEAT:
                    // The timeout flag and an ACK entry stamped with computed server time are
                    // recorded before the checker is woken and the frame sent, so the entry exists
                    // when the checker looks.
                    IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(true);
                    InnerMessageACKManager.getInstance().addToAckList(1,IMSGlobalVariable.getInstance().computeServertime());
                    SDPChatService.getMessageSendClient().messageTimer.starCheckmsgsuccessTimer();
                    SDPChatService.getMessageSendClient().sendMsg(this);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Returns the numeric event code, for example 11001 for SCHECKHEARTBEAT.
     */
    public int getValue() {
        return msgType.getValue();
    }
}
