/*
 * Tracks protocol commands awaiting confirmation by wseq and send time, and drives the periodic
 * ack check for both these commands and chat messages. addToAckList records a command and
 * removeHeartBeatWseq clears the heartbeat record under key 1. checkmsgsuccess runs
 * processBusinessWsqMap first and continues to MessageACKManager.processMessageWsqMap only when
 * the first reports nothing pending. The heartbeat is the only command acted on: if
 * IMSGlobalVariable's timeout flag is set and PubFunction.getSecondTween(sendTime, 20) reports
 * true, IMSUtils.forceLogoutInitAndLogin runs. Going offline drops every recorded command.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.im.imUtils.PubFunction;
import nd.sdp.android.im.core.utils.LogUtils;

/**
 * 协议指令的超时管理
 *
 */
public class InnerMessageACKManager {
    // 单例
    private static InnerMessageACKManager sInstance = new InnerMessageACKManager();

    // 取得单例
    public static InnerMessageACKManager getInstance() {
        return sInstance;
    }

    /**
     * A synchronized TreeMap created on the first addToAckList. Because it is sorted, iteration
     * yields the smallest wseq first, so the heartbeat under key 1 comes first unless a lower key
     * exists. While the map is still null, the readers treat that as nothing pending.
     */
    private Map<Integer, Long> mWsqMap;

    /**
     * 向确认列表中加入新元素
     *
     * @param wseq     wseq属性
     * @param SendTime 时间属性
     */
    public void addToAckList(int wseq, long SendTime) {
        if (mWsqMap == null) {
            mWsqMap = Collections.synchronizedMap(new TreeMap<Integer, Long>());
        }
        mWsqMap.put(wseq, SendTime);
    }

    /**
     * 处理超时的命令
     *
     * @return 是否处理成功
     */
    public boolean checkmsgsuccess() {
        // Returns true only when processBusinessWsqMap and then processMessageWsqMap both report
        // nothing pending; the second call is skipped here when the first returns false.
        boolean isAllSuccess = false;// 是否都发送成功了
        boolean isMessageSuccess = false;
        isMessageSuccess = processBusinessWsqMap();
        if (isMessageSuccess) {
            // 直接处理 消息 队列
            isMessageSuccess = MessageACKManager.getInstance().processMessageWsqMap();
            if (isMessageSuccess) {
                isAllSuccess = true;
            }
        }

        return isAllSuccess;
    }

    /**
     * 处理普通业务指令，不处理消息
     *
     * @return 是否处理成功
     */
    private boolean processBusinessWsqMap() {
        boolean result = false;
        // A map that is null or empty counts as done and returns true.
        if (mWsqMap != null && mWsqMap.size() > 0) {
            Set<Map.Entry<Integer, Long>> set = mWsqMap.entrySet();
            // Iteration happens under the map's own lock, as the synchronized wrapper requires for
            // traversal. Only the first entry is inspected on each call.
            synchronized (mWsqMap) {
                Iterator<Map.Entry<Integer, Long>> it = set.iterator();

                // 在线直接检测消息
                if (IMStateManager.getInstance().isOnline()) {
                    if (it.hasNext()) {
                        Map.Entry<Integer, Long> entry = it.next();
                        int key = entry.getKey();
                        long sendTime = entry.getValue();
                        switch (key) {
                            case 1:// 心跳
                                if (IMSGlobalVariable.getInstance().isheatbeatTimeoutFlag()) {
                                    // When the flag is set but getSecondTween is not yet true, the
                                    // heartbeat record stays in place and checkSecendmsgSuccess
                                    // inspects the next entry instead; that path always returns
                                    // false.
                                    if (!PubFunction.getSecondTween(sendTime, 20)) {
                                        return checkSecendmsgSuccess(1);
                                    }
                                    // 心跳超时，添加心跳已处理过标示
                                    IMSUtils.forceLogoutInitAndLogin();
                                    it.remove();
                                    IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(false);
                                    Logger.e(IMSDKConst.LOG_TAG, "check heartbeat  timeout");
                                } else {
                                    // When the flag is not set, the heartbeat record is discarded
                                    // without any timeout handling.
                                    it.remove();
                                    LogUtils.v(IMSDKConst.LOG_TAG, "receive heatbeat ");
                                }
                                // After the heartbeat record is removed, the whole check runs
                                // again, so the next entry and the message map are handled in the
                                // same pass. The lock is reentrant, and the result is ignored in
                                // favour of returning false.
                                checkmsgsuccess();
                                return false;
                            default:
                                break;
                        }
                    }
                } else {
                    // When offline, every pending command is dropped, so the size check below
                    // yields true.
                    mWsqMap.clear();
                }

            }
            // The result is true only when no command records remain.
            if (mWsqMap.size() > 0) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 再次检测发送成功的消息
     *
     * @param oldKey 已发送的
     * @return 是否发送成功
     */
    private boolean checkSecendmsgSuccess(final int oldKey) {
        // Skips the first entry and inspects only the second; when there is no second entry, the
        // message map is processed instead. The method always returns false.
        boolean isProcessMessageMap = false;
        Set<Map.Entry<Integer, Long>> set = mWsqMap.entrySet();
        synchronized (mWsqMap) {
            Iterator<Map.Entry<Integer, Long>> it = set.iterator();
            if (it.hasNext()) {
                it.next();
            } else {
                isProcessMessageMap = true;
            }
            if (it.hasNext()) {
                Map.Entry<Integer, Long> entry = it.next();
                int key = entry.getKey();
                long sendTime = entry.getValue();
                switch (key) {
                    case 1:// 心跳
                        // Its only caller passes oldKey 1, so this condition is false on that path
                        // and a key-1 entry found here is simply removed.
                        if (oldKey != 1 && IMSGlobalVariable.getInstance().isheatbeatTimeoutFlag()) {
                            if (PubFunction.getSecondTween(sendTime, 20)) {
                                // 心跳超时，添加心跳已处理过标示
                                IMSUtils.forceLogoutInitAndLogin();
                                it.remove();
                                IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(false);
                                Logger.e(IMSDKConst.LOG_TAG, "check heartbeat  timeout");
                            }

                        } else {
                            it.remove();
                            LogUtils.v(IMSDKConst.LOG_TAG, "receive heartbeat");
                        }
                        return false;
                    default:
                        break;
                }
            } else {
                isProcessMessageMap = true;
            }
        }
        if (isProcessMessageMap) {
            // 直接处理 消息 队列
            MessageACKManager.getInstance().processMessageWsqMap();
        }
        return false;
    }

    /**
     * 在确认列表中删除元素。
     *
     * @param wseq wseq属性
     */
    private void removeByWseq(int wseq) {
        if (mWsqMap != null) {

            mWsqMap.remove(wseq);

        }
    }

    /**
     * 移除心跳的确认记录
     */
    public void removeHeartBeatWseq() {
        // Key 1 holds the heartbeat record, matching the case 1 branches above.
        removeByWseq(1);
    }

}
