/*
 * Holds process-wide IM connection state behind one eagerly created instance: a
 * sequence-to-method-id map, a sequence-to-{contactId, localMsgId} map, flags for login, heartbeat
 * and forced offline, session values and a server clock. Both maps are created lazily as
 * synchronized HashMaps on first add or get. clearIMSMemory empties them without touching the
 * flags or the clock. setCwrokTime sets the clock and persists it to SharedPreferences, and
 * computeServertime reads it, extrapolating from the last update with the device clock.
 */
package nd.sdp.android.im.core.im.imCore.codec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 *全局变量
 */
public class IMSGlobalVariable {

    private static final String SERVERTIMEKEY = "serverTimekey";
    private static final String SERVERTIMESP = "serverTimeSp";
    /**
     * computeServertime divides elapsed milliseconds by this to get seconds.
     */
    private static final long MIL2SEC = 1000;//毫秒转秒
    /**
     * Created when the class loads, so the null check in getInstance normally finds it already
     * set.
     */
    private static IMSGlobalVariable instance = new IMSGlobalVariable();
    private static final String STARTUPDATETIMEKEY = "StartUpdateTimeKey";
    private String packageName = null;
    private Map<Integer, Integer> mMethIdMap;
    private int loseheartreplycount = 0; // 丢心跳包次数
    private boolean isLoginingFlag = false; // 正在登录
    private boolean isForceOffline = false; // 被T下线
    private int mGetGrouplistErrorCount = 0; // 未拉取到，重试次数
    private String mUid = null;
    /**
     * Zero means the server time was not set in this process, and computeServertime then falls
     * back to the persisted value.
     */
    private long mServerTime = 0;
    private boolean isheatbeatTimeoutFlag;//是否是心跳超时
    private Map<Integer, String[]> mAckMessageMap;
    /**
     * 用于存放测试消息数据的列表
     */
    public List<SDPMessage> mUnitTestList;
    /** loginthread**/
    public String mSession = null;
    public String mNonce = null;
    public long mPointId = -1L;
    public boolean needRefreshToken = false;

    /**
     * 长连接开始时间
     */
    private long mStartUpdatetime;

    /**
     * 单例
     *
     * @return 单例对象
     */
    public static IMSGlobalVariable getInstance() {
        if (instance == null) {
            instance = new IMSGlobalVariable();
        }
        return instance;
    }

    /**
     * 添加一个值提供给map
     *
     * @param wseq   map key
     * @param methId map value
     */
    public void add2MethIdMap(int wseq, int methId) {
        // The map is created lazily and wrapped in Collections.synchronizedMap. A later put with
        // the same wseq overwrites the earlier method id.
        if (mMethIdMap == null) {
            mMethIdMap = Collections.synchronizedMap(new HashMap<Integer,
                    Integer>());
        }
        mMethIdMap.put(wseq, methId);
    }

    /**
     * 从map中取值
     *
     * @param wseq map key
     * @return map value，不存在时返回0
     */
    public int getMethIdMapValue(int wseq) {
        if (mMethIdMap == null) {
            mMethIdMap = Collections.synchronizedMap(new HashMap<Integer,
                    Integer>());
        }
        // Returns 0 rather than null for an unknown sequence, so callers must treat 0 as absent.
        return mMethIdMap.containsKey(wseq) ? mMethIdMap.get(wseq) : 0;
    }

    /**
     * 根据wqeq从mMethIdMap 删除
     *
     * @param wseq .
     */
    public void removeMethIdMapValue(int wseq) {
        if (mMethIdMap != null && mMethIdMap.containsKey(wseq)) {
            mMethIdMap.remove(wseq);
        }
    }

    /**
     * 添加一个值提供给map
     *
     * @param contactId  联系人id
     * @param localMsgId 本地消息id
     */
    public void add2AckMessageMap(int wseq, String contactId, String localMsgId) {
        if (mAckMessageMap == null) {
            mAckMessageMap = Collections.synchronizedMap(new HashMap<Integer,
                    String[]>());
        }
        // The pair is stored as a two-element array in the fixed order contactId, localMsgId, and
        // getAckMessageMapValue returns it in that order.
        String[] msgAry = {contactId, localMsgId};
        mAckMessageMap.put(wseq, msgAry);
    }

    /**
     * 取联系人id和本地消息id
     *
     * @param wseq map key
     * @return {contactId, localMsgId}
     */
    public String[] getAckMessageMapValue(int wseq) {
        if (mAckMessageMap == null) {
            mAckMessageMap = Collections.synchronizedMap(new HashMap<Integer,
                    String[]>());
        }
        // Returns null for an unknown sequence.
        return mAckMessageMap.containsKey(wseq) ? mAckMessageMap.get(wseq) : null;
    }

    /**
     * 根据wqeq从mAckMessageMap 删除
     *
     * @param wseq .
     */
    public void removeAckMessageMapValue(int wseq) {
        if (mAckMessageMap != null && mAckMessageMap.containsKey(wseq)) {
            mAckMessageMap.remove(wseq);
        }
    }

    /**
     * 清除服务器全局变量
     */
    public void clearIMSMemory() {
        // Only the two maps and the test list are emptied. Flags, session fields and the server
        // clock keep their values.
        if (mMethIdMap != null) {
            mMethIdMap.clear();
        }
        if (mUnitTestList != null) {
            mUnitTestList.clear();
        }
        if (mAckMessageMap != null) {
            mAckMessageMap.clear();
        }
    }

    /**
     * 判断是否正在登录
     *
     * @return 是否正在登录
     */
    public boolean isLoginingFlag() {
        return isLoginingFlag;
    }

    /**
     * 标识是否正在登录
     *
     * @param isLoginingFlag 是否正在登录
     */
    public void setLoginingFlag(boolean isLoginingFlag) {
        this.isLoginingFlag = isLoginingFlag;

    }

    /**
     * 获取客户端丢心跳次数
     *
     * @return .
     */
    public int getLoseheartreplycount() {
        return loseheartreplycount;
    }

    /**
     * @param losereplycount 丢心跳次数
     */
    public void setLoseheartreplycount(int losereplycount) {
        this.loseheartreplycount = losereplycount;
    }

    /**
     * 判断是否是心跳超时的
     *
     * @return .
     */
    public boolean isheatbeatTimeoutFlag() {
        return isheatbeatTimeoutFlag;
    }

    /**
     * @param heatbeatTimeoutFlag 是否超时
     */
    public void setIsheatbeatTimeoutFlag(boolean heatbeatTimeoutFlag) {
        this.isheatbeatTimeoutFlag = heatbeatTimeoutFlag;
    }

    /**
     * 判断是否被T下线
     *
     * @return .
     */
    public boolean isForceOffline() {
        return isForceOffline;
    }

    /**
     * @param forceOffline 是否被T下线
     */
    public void setForceOffline(boolean forceOffline) {
        this.isForceOffline = forceOffline;
    }

    /**
     * 刷新当前服务器时间，并记录本地更新时间
     * @param cwrokTime 服务器时间
     */
    public void setCwrokTime(long cwrokTime) {
        this.mServerTime = cwrokTime;
        // Records the device time at which the server time arrived, so computeServertime can add
        // the time elapsed since then.
        mStartUpdatetime = System.currentTimeMillis();

        Log.v("DEBUG", "cwrokTime:" + cwrokTime);
        Log.v("DEBUG", "mStartUpdatetime:" + mStartUpdatetime);

        SharedPreferences mSettings = IMSDKGlobalVariable.getContext()
                .getSharedPreferences(SERVERTIMESP, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSettings.edit();
        mEditor.putLong(SERVERTIMEKEY, mServerTime);
        mEditor.putLong(STARTUPDATETIMEKEY, mStartUpdatetime);
        // commit writes synchronously, so both values are stored when this returns and are
        // available to computeServertime after a restart.
        mEditor.commit();
    }

    /**
     * 获取服务端当前时间
     * @return long
     */
    public long computeServertime() {

        long standardTime = mServerTime;
        // When no server time was set in this process, the persisted pair is used instead. If
        // nothing was persisted, the base defaults to the current seconds and the start to now, so
        // the result is roughly device time in seconds.
        if (mServerTime == 0) {
            SharedPreferences mSettings = IMSDKGlobalVariable.getContext()
                    .getSharedPreferences(SERVERTIMESP, Context.MODE_PRIVATE);
            standardTime = mSettings.getLong(SERVERTIMEKEY, System.currentTimeMillis()/
                    MIL2SEC);
            mStartUpdatetime = mSettings.getLong(STARTUPDATETIMEKEY,
                    System
                            .currentTimeMillis());
            Log.v("DEBUG", "standardTime2:" + standardTime);
            Log.v("DEBUG", "mStartUpdatetime2:" + mStartUpdatetime);
        }
        long nowUpdatetime = System.currentTimeMillis();
        // Elapsed device milliseconds are floored to whole seconds and added to the base. For
        // example, base 1000, start 10000 ms and now 15500 ms give 5500 / 1000 = 5, so the result
        // is 1005.
        return (nowUpdatetime - mStartUpdatetime) / MIL2SEC + standardTime;
    }

    /**
     * 获取cmd.keepalive 包名
     *
     * @param ctx 上下文
     * @return keepalive action
     */
    public String getActionKeepalive(Context ctx) {
        // The action string is built once from the first non-null context and cached, so later
        // contexts are ignored. A call with a null context before that returns null.
        if (packageName == null && ctx != null) {
            packageName = ctx.getPackageName() + ".action.ACTION_KEEPALIVE";
        }
        return packageName;
    }
}
