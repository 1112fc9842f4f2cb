/*
 * Static helpers that keep the IM socket client, its send queue and the login state in step with
 * the device and the server. networkChangeProcess turns Android connectivity into a NETWORK_STATE,
 * closes the socket when the link type changes and asks INCallPlatformIImpl to reconnect.
 * sendIMSheart counts unanswered heartbeats and escalates to a forced reconnect. Several methods
 * walk a snapshot of SendMessagePool's queue and treat frames whose value is 1 to 99 and that
 * carry a message as user messages; depending on the event, these are kept, failed back through
 * IMCoreManager, or removed. Shared state lives in IMStateManager and IMSGlobalVariable, whose
 * force-offline and logging-in flags gate the automatic reconnects.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Time;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imCore.socketConnection.FIFOEntry;
import nd.sdp.android.im.core.im.imCore.socketConnection.IMSMessageLevel;
import nd.sdp.android.im.core.im.imCore.socketConnection.IMSPFrame;
import nd.sdp.android.im.core.im.imCore.socketConnection.SDPChatService;
import nd.sdp.android.im.core.im.imCore.socketConnection.SendMessagePool;
import nd.sdp.android.im.core.im.imUtils.PubFunction;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * IMS辅助类
 *
 */
public final class IMSUtils {

    /**
     * Delay in milliseconds before netWorkUnAvailable prunes the send queue.
     */
    private static final long SLEAP_TIME = 2000; // 定时器触发

    private IMSUtils() {

    }

    /**
     * 网络状态变化后的处理
     *
     * @param context
     */
    public static void networkChangeProcess(Context context) {

        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 检查网络状态
        NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi is checked before mobile data, and the active network only when neither is
        // connected, so a device with both reports WIFI.
        if (wifiNetInfo != null && wifiNetInfo.isConnected()) // wifi连接
        {
            // While online on a different connected type, the old socket is closed before the
            // switch. For example, if the client is online on GPRS when Wi-Fi connects, GPRS
            // differs from both WIFI and DISCONNECT, so closeResByLoginFail runs and then
            // netWorkAvailable(WIFI).
            if (IMStateManager.getInstance().isOnline()
                    && IMStateManager.getInstance().getNetworkState() != IMStateManager.NETWORK_STATE.NETWORK_STATE_WIFI && IMStateManager.getInstance().getNetworkState() != IMStateManager.NETWORK_STATE.NETWORK_STATE_DISCONNECT) {
                if (SDPChatService.getMessageSendClient() != null) {
                    SDPChatService.getMessageSendClient().closeResByLoginFail();
                }
            }

            netWorkAvailable(IMStateManager.NETWORK_STATE.NETWORK_STATE_WIFI);

        } else if (mobNetInfo != null && mobNetInfo.isConnected()) { // GPRS
            if (IMStateManager.getInstance().isOnline()
                    && IMStateManager.getInstance().getNetworkState() != IMStateManager.NETWORK_STATE.NETWORK_STATE_GPRS && IMStateManager.getInstance().getNetworkState() != IMStateManager.NETWORK_STATE.NETWORK_STATE_DISCONNECT) {
                if (SDPChatService.getMessageSendClient() != null) {
                    SDPChatService.getMessageSendClient().closeResByLoginFail();
                }
            }

            netWorkAvailable(IMStateManager.NETWORK_STATE.NETWORK_STATE_GPRS);

        } else {
            NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();

            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                if (IMStateManager.getInstance().isOnline()
                        && (IMStateManager.getInstance().getNetworkState() != IMStateManager.NETWORK_STATE.NETWORK_STATE_OTHER && IMStateManager.getInstance().getNetworkState() != IMStateManager.NETWORK_STATE.NETWORK_STATE_DISCONNECT)) {
                    if (SDPChatService.getMessageSendClient() != null) {
                        SDPChatService.getMessageSendClient().closeResByLoginFail();
                    }
                }

                netWorkAvailable(IMStateManager.NETWORK_STATE.NETWORK_STATE_OTHER);

            } else {// 没有网络
                // The client is torn down before the state is recorded as DISCONNECT, so
                // netWorkUnAvailable still sees the previous state.
                netWorkUnAvailable();

                IMStateManager.getInstance().setNetworkState(IMStateManager.NETWORK_STATE.NETWORK_STATE_DISCONNECT);
            }
        }
    }

    /**
     * Compares stat with the previously stored state, which is why setNetworkState runs last. A
     * switch between two connected types calls initIsaByNetAvailable on the client. A return while
     * offline, with no forced logout and no login in progress, closes the client and triggers a
     * reconnect through the platform.
     */
    private static void netWorkAvailable(IMStateManager.NETWORK_STATE stat) {

        if (IMStateManager.getInstance().getNetworkState() != IMStateManager.NETWORK_STATE.NETWORK_STATE_DISCONNECT && IMStateManager.getInstance().getNetworkState() != stat && SDPChatService.getMessageSendClient() != null) {
            SDPChatService.getMessageSendClient().initIsaByNetAvailable();
        }

        if (!IMStateManager.getInstance().isOnline() && isReconetBynetNormal()) {
            if (SDPChatService.getMessageSendClient() != null) {
                SDPChatService.getMessageSendClient().closeResByNetAvailable();
            }
            LogUtils.v(IMSDKConst.LOG_TAG, "networkAvailable,reconnect");
            INCallPlatformIImpl.getInstance().netWorkAvailable();
        }

        IMStateManager.getInstance().setNetworkState(stat);
    }

    private static void netWorkUnAvailable() {
        if (SDPChatService.getMessageSendClient() != null) {
            // 添加定时器处理回调超时插入池的等待
            if (IMStateManager.getInstance().isOnline()) {
                // One-shot delay: after SLEAP_TIME, if the connection has not come back, the queue
                // is cut down to user messages and top-priority frames.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (!IMStateManager.getInstance().isOnline()) {
                            dealPoolMsgListWhenNetUnAvailable();// 处理池子里回调中数据
                        }
                    }
                }, SLEAP_TIME);
            }

            LogUtils.v(IMSDKConst.LOG_TAG, "NetUnAvailable closeSocket");
            SDPChatService.getMessageSendClient().initIsaNullValue();
            SDPChatService.getMessageSendClient().closeResByLoginFail();
        } else {

            // Without a client, only the platform layer is told that the network is gone.
            INCallPlatformIImpl.getInstance().netWorkUnAvailable();
        }
    }

    /**
     * 发送心跳包
     */
    public static void sendIMSheart() {
        if (IMStateManager.getInstance().isOnline()) {
            // Counter walk, if nothing else changes it in between: 0 sends a heartbeat and stores
            // 1; 1 sends the short-link check and stores 2; 2 sends a heartbeat and stores 3; 3 or
            // more forces a logout and reconnect without changing the count here. Nothing happens
            // while offline.
            int lostHeartReplyCount = IMSGlobalVariable.getInstance().getLoseheartreplycount();

            // 连续3个心跳不回应认为丢失连接，注册请求
            if (lostHeartReplyCount >= 3) {

                forceLogoutInitAndLogin();
                Logger.e(IMSDKConst.LOG_TAG, "forcelogoutInitAndLogin:" + lostHeartReplyCount);

            }
            // 连续1个心跳不回应认为丢失连接，发送短链接检测包
            else if (lostHeartReplyCount == 1) {
                INCallPlatformIImpl.getInstance().s_check_heartbeat();
                IMSGlobalVariable.getInstance().setLoseheartreplycount(lostHeartReplyCount + 1);
            } else {
                INCallPlatformIImpl.getInstance().sendHeartBeat();
                IMSGlobalVariable.getInstance().setLoseheartreplycount(lostHeartReplyCount + 1);
            }
        }
    }

    /**
     * 登出时调用
     */
    public static void logoutSynInit() {
        // Setting force-offline first makes isReconetByLoseLine and isReconetBynetNormal return
        // false, so network events during logout do not start a reconnect.
        IMSGlobalVariable.getInstance().setForceOffline(true);

        if (IMStateManager.getInstance().isOnline()) {
            INCallPlatformIImpl.getInstance().logout();
        }

        //客户端业务对象不为空，则发送关闭客户端业务处理
        if (SDPChatService.getMessageSendClient() != null) {
            LogUtils.v(IMSDKConst.LOG_TAG, "client send colse socket cmd");
            // Order: close the client, let the ACK manager settle its messages, then fail every
            // queued user message and clear the queue.
            SDPChatService.getMessageSendClient().logOutCloseRes();
            MessageACKManager.getInstance().logOutProcessMessages();
            logOutDealMsgList();
        }
    }

    /**
     * 强制连接，开启新client
     */
    public static void forceLogoutInitAndLogin() {

        LogUtils.e(IMSDKConst.LOG_TAG, "heartbeat check timeout close socket");

        // 释放socket
        if (SDPChatService.getMessageSendClient() != null) {
            // Queue pruning happens only when a client exists; the platform reconnect below is
            // requested in both cases.
            SDPChatService.getMessageSendClient().closeResByLoginFail();

            dealUnMsgPoollist();
        } else {
            IMErrorLogger.log(IMSDKConst.LOG_TAG, "forceLogoutInitAndLogin messageSendClient is null");
        }

        INCallPlatformIImpl.getInstance().netWorkAvailable();
    }

    /**
     * 处理待发消息池和回调插入消息池的数据
     */
    private static void dealPoolMsgListWhenNetUnAvailable() {

        // Loops over a toArray snapshot and removes from the live queue, so frames added during
        // the loop are left alone.
        PriorityBlockingQueue<FIFOEntry<IMSPFrame>> omsMsglist = SendMessagePool.instance.getQueue();

        Object[] omsMsgarr = omsMsglist.toArray();
        if (omsMsgarr != null) {
            int len = omsMsgarr.length;

            for (int i = 0; i < len; i++) {
                @SuppressWarnings("unchecked")
                FIFOEntry<IMSPFrame> obj = (FIFOEntry<IMSPFrame>) omsMsgarr[i];
                IMSPFrame objMsg = obj.getEntry();
                int nValue = objMsg.getValue();
                // Kept: frames valued 1 to 99 and frames at UPMOST priority. Anything else, such
                // as a value of 0 or of 100 and above at a lower priority, is removed.
                if ((nValue < 100 && nValue > 0) || objMsg.getPriority() == IMSMessageLevel.UPMOST) {
                    continue;// 上行注册、发消息及最高优先级的协议保留
                }
                omsMsglist.remove(obj); // 移除不能发送协议
            }
        }
    }

    /**
     * 对回调插入消息池的数据进行处理
     */
    public static void dealUnMsgPoollist() {

        PriorityBlockingQueue<FIFOEntry<IMSPFrame>> omsMsglist = SendMessagePool.instance.getQueue();
        Object[] omsMsgarr = omsMsglist.toArray();
        if (omsMsgarr != null) {
            int len = omsMsgarr.length;
            for (int i = 0; i < len; i++) {
                @SuppressWarnings("unchecked")
                FIFOEntry<IMSPFrame> obj = (FIFOEntry<IMSPFrame>) omsMsgarr[i];
                IMSPFrame msg = obj.getEntry();
                IMSMessageLevel priority = msg.getPriority();
                // Only frames at MIDDLE priority survive; every other priority is removed,
                // whatever its value.
                if (priority.ordinal() != IMSMessageLevel.MIDDLE.ordinal()) {
                    omsMsglist.remove(obj);// 替换通道操作
                }
            }
        }
    }

    /**
     * 提前准备发送消息
     */
    public static void prepareSendMessage() {

        // 当手动登录，且用户要发送消息的时候进行尝试自动登录
        if (!IMStateManager.getInstance().isOnline() && !IMSGlobalVariable.getInstance().isLoginingFlag()) {
            // Skipped while already online or while a login is in progress.
            loginIMS();
        }

    }

    /**
     * 断线后进行重连，网络可用
     *
     * @return
     */
    public static boolean isReconetByLoseLine() {
        // Unlike isReconetBynetNormal, this does not care whether a login is already running.
        return IMSGlobalVariable.getInstance().isForceOffline() == false && NetWorkUtils.isNetworkAvaiable(IMSDKGlobalVariable.getContext());
    }

    /**
     * 网络由断到通时是否可以重连
     *
     * @return
     */
    public static boolean isReconetBynetNormal() {
        return IMSGlobalVariable.getInstance().isForceOffline() == false && IMSGlobalVariable.getInstance().isLoginingFlag() == false && NetWorkUtils.isNetworkAvaiable(IMSDKGlobalVariable.getContext());
    }

    /**
     * 联网IMS
     */
    public static void loginIMS() {

        // Clears force-offline before logging in, so the reconnect checks can pass again after a
        // logout.
        IMSGlobalVariable.getInstance().setForceOffline(false);

        INCallPlatformIImpl.getInstance().imsLogin();
    }

    /**
     * 根据LocalId判断发送池是否存在
     */
    public static boolean isExitMessagePoolById(String strLocalMessageId) {
        boolean isFlag = true;

        PriorityBlockingQueue<FIFOEntry<IMSPFrame>> omsMsglist = SendMessagePool.instance.getQueue();

        // 判断池子是否存在
        Object[] omsMsgarr = omsMsglist.toArray();
        if (omsMsgarr != null) {
            int len = omsMsgarr.length;
            for (int i = 0; i < len; i++) {
                @SuppressWarnings("unchecked")
                FIFOEntry<IMSPFrame> obj = (FIFOEntry<IMSPFrame>) omsMsgarr[i];
                IMSPFrame objMsg = obj.getEntry();
                SDPMessage msg = objMsg.msg;
                int nValue = objMsg.getValue();
                // Only frames valued 1 to 99 that carry a message are compared. A match returns
                // true at once; otherwise the answer comes from MessageACKManager. With a null id
                // no queue frame can match, since equals(null) is false.
                if (nValue < 100 && nValue > 0 && msg != null) {
                    String strLId = MessageOperator.getLocalMsgId(msg);
                    if (strLId != null && strLId.equals(strLocalMessageId)) {
                        return isFlag;
                    }
                }
            }
        }

        if (!MessageACKManager.getInstance().isExitMessagePoolById(strLocalMessageId)) {
            isFlag = false;
        }

        return isFlag;
    }

    /**
     * 根据LocalId删除消息发送池
     */
    public static void delMessageInPoolOrListById(String strLocalMessageId) {

        PriorityBlockingQueue<FIFOEntry<IMSPFrame>> omsMsglist = SendMessagePool.instance.getQueue();

        Object[] omsMsgarr = omsMsglist.toArray();
        if (omsMsgarr != null) {
            int len = omsMsgarr.length;
            for (int i = 0; i < len; i++) {
                @SuppressWarnings("unchecked")
                FIFOEntry<IMSPFrame> obj = (FIFOEntry<IMSPFrame>) omsMsgarr[i];
                IMSPFrame objMsg = obj.getEntry();
                SDPMessage msg = objMsg.msg;
                int nValue = objMsg.getValue();
                if (nValue < 100 && nValue > 0 && msg != null) {
                    String strLId = MessageOperator.getLocalMsgId(msg);
                    // Every matching frame is removed, not just the first, and the ACK manager is
                    // asked to delete the id afterwards even when the queue had no match.
                    if (strLId != null && strLId.equals(strLocalMessageId)) {
                        omsMsglist.remove(obj);
                    }
                }
            }
        }

        MessageACKManager.getInstance().delMessageListById(strLocalMessageId);
    }

    /**
     * 设置正在登录标志
     *
     * @param tag
     */
    public static boolean setLogginingFlag(boolean tag) {
        // Returns false only when asked to set true while the flag is already true; clearing
        // always succeeds. For example, with the flag false, set(true) gives true, a second
        // set(true) gives false, and set(false) gives true.
        if (tag && IMSGlobalVariable.getInstance().isLoginingFlag()) {
            Logger.e(IMSDKConst.LOG_TAG, "Connecting systems now, return connect system cmd unavailable");
            return false;

        } else {
            IMSGlobalVariable.getInstance().setLoginingFlag(tag);
        }
        return true;
    }

    /**
     * 命令帧是否是发送回调之前的命令帧
     *
     * @param objMsg 当前命令帧
     * @return
     */
    public static boolean isRePutPoolCmd(IMSPFrame objMsg) {
        // Any value below 100 counts, including zero and negatives, unlike the 1-to-99 tests
        // elsewhere; null returns false.
        if (objMsg != null && objMsg.getValue() < 100) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 对待发送消息池的数据进行处理
     */
    @SuppressWarnings("unchecked")
    private static void logOutDealMsgList() {

        PriorityBlockingQueue<FIFOEntry<IMSPFrame>> omsMsgList = SendMessagePool.instance.getQueue();

        Object[] omsMsgArr = omsMsgList.toArray();
        if (omsMsgArr != null) {
            int len = omsMsgArr.length;
            for (int i = 0; i < len; i++) {
                FIFOEntry<IMSPFrame> obj = (FIFOEntry<IMSPFrame>) omsMsgArr[i];
                IMSPFrame objMsg = obj.getEntry();
                SDPMessage msg = objMsg.msg;
                int nValue = objMsg.getValue();
                // Each queued user message is marked SEND_FAIL and passed to onMessageSendResult,
                // which saves it and notifies its conversation if one is found.
                if (nValue < 100 && nValue > 0 && msg != null) {
                    msg.setStatus(MessageStatus.SEND_FAIL);
                    IMCoreManager.getInstance().onMessageSendResult(msg);
                }
            }

            // Clears the live queue, so frames of every kind are dropped, including any added
            // after the snapshot.
            omsMsgList.clear();
        }
    }

    /**
     * 处理超时消息
     */
    public static void dealMsglistOuttime() {
        PriorityBlockingQueue<FIFOEntry<IMSPFrame>> omsMsgList = SendMessagePool.instance.getQueue();
        Object[] omsMsgArr = omsMsgList.toArray();

        if (omsMsgArr != null) {
            int len = omsMsgArr.length;

            for (int i = 0; i < len; i++) {
                @SuppressWarnings("unchecked")
                FIFOEntry<IMSPFrame> obj = (FIFOEntry<IMSPFrame>) omsMsgArr[i];
                IMSPFrame objMsg = obj.getEntry();
                SDPMessage msg = objMsg.msg;
                int nValue = objMsg.getValue();
                // Non-message frames are dropped at once. A user message is failed and removed
                // only when PubFunction.getSecondTween returns true for the upper 32 bits of its
                // time and 300; otherwise it stays queued.
                if (nValue < 100 && nValue > 0 && msg != null) {
                    if (PubFunction.getSecondTween(msg.getTime() >> 32, 300)) {
                        msg.setStatus(MessageStatus.SEND_FAIL);
                        IMCoreManager.getInstance().onMessageSendResult(msg);
                        omsMsgList.remove(obj);
                    }
                } else {
                    omsMsgList.remove(obj);
                }
            }
        }
    }

    /**
     * 启动保活定时广播
     *
     * @param context
     */
    public static void startKeepAlives(Context context, Class<?> desClass, String m_action) {
        // A null action or context makes the method a no-op; desClass is not checked.
        if (m_action == null || context == null) {
            return;
        }

        // The PendingIntent is identified by this class, action and request code 0. stopKeepAlives
        // rebuilds the same trio so that cancel finds it, and FLAG_UPDATE_CURRENT reuses an
        // existing one.
        Intent i = new Intent();
        i.setClass(context, desClass);
        i.setAction(m_action);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Time t = new Time();

        long updateTime = System.currentTimeMillis() + 67000;// 延迟67秒
        t.set(updateTime);
        // Round trip through Time.toMillis(true), which ignores the DST flag; the first alarm
        // falls 67000 ms from now.
        updateTime = t.toMillis(true);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device; the repeat interval is 600000 ms, i.e. ten minutes.
        am.setRepeating(AlarmManager.RTC_WAKEUP, updateTime, 10 * 60 * 1000, pi);
    }

    /**
     * 停止保活定时广播
     *
     * @param context
     */
    public static void stopKeepAlives(Context context, Class<?> desClass, String m_action) {
        if (m_action == null || context == null) {
            return;
        }

        Intent i = new Intent();
        i.setClass(context, desClass);
        i.setAction(m_action);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }
}
