/*
 * Singleton holding the client's view of the network link and of the server connection. IMSUtils
 * reads and writes the network state as connectivity changes, and setConnectState forwards each
 * real change of connection status to IMCoreManager. isOnline is true only in the CONNECT state,
 * so it starts false because mConnectState begins as null.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

import java.util.Vector;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;
import nd.sdp.android.im.sdk.im.observer.INetworkChangedObserver;

/**
 * IM状态管理器
 *
 */
public class IMStateManager {

    /** 网络状态 */
    enum NETWORK_STATE {
        /**
         * Starting value of mNetworkState; IMSUtils compares against it to tell a first connection
         * from a switch between link types.
         */
        NETWORK_STATE_DISCONNECT, 
        NETWORK_STATE_WIFI, 
        NETWORK_STATE_GPRS, 
        NETWORK_STATE_OTHER
    }

    private static IMStateManager sInstance = new IMStateManager();
    private NETWORK_STATE mNetworkState = NETWORK_STATE.NETWORK_STATE_DISCONNECT;
    private IMConnectionStatus mConnectState;
    /**
     * Plain value set by saveOnlineState; this class never derives it from mConnectState.
     */
    private int mOnlineState;
    /**
     * Vector gives synchronized add and remove; the contains check keeps each observer only once,
     * by equals.
     */
    private Vector<INetworkChangedObserver> mNetworkStateChangedObservers = new Vector<INetworkChangedObserver>();

    public static IMStateManager getInstance() {
        return sInstance;
    }

    /**
     * 添加网络改变监听
     * 
     * @param objObs 网络改变观察者接口
     */
    public void addNetworkStatusChangedListener(INetworkChangedObserver objObs) {
        if (!mNetworkStateChangedObservers.contains(objObs)) {
            mNetworkStateChangedObservers.add(objObs);
        }
    }

    /**
     * 移除网络改变监听
     * 
     * @param objObs 网络改变观察者接口
     */
    public void removeNetworkStatusChangedListener(INetworkChangedObserver objObs) {
        if (mNetworkStateChangedObservers.contains(objObs)) {
            mNetworkStateChangedObservers.remove(objObs);
        }
    }

    /**
     * 改变连服务器状态
     * 
     * @param eConnState 服务器连接状态
     */
    public void setConnectState(IMConnectionStatus eConnState) {
        // Equal statuses are ignored, so setting CONNECT twice logs and notifies only once. Null
        // differs from any status, so passing null after a status is stored notifies once with
        // null, which onIMConnectionStatusChanged does not forward.
        if (mConnectState != eConnState) {
            // 添加状态变化触发上报
            mConnectState = eConnState;

            if (mConnectState == IMConnectionStatus.CONNECT) // 客户端进入上线状态
            {
                LogUtils.v(IMSDKConst.LOG_TAG, "setConnectState ONLINE");
            } else if (mConnectState == IMConnectionStatus.CONNECTING) // 客户端连接中
            {
                LogUtils.v(IMSDKConst.LOG_TAG, "setConnectState LOGINING");
            } else if (mConnectState == IMConnectionStatus.DISCONNECT) // 客户端处于下线状态
            {
                LogUtils.v(IMSDKConst.LOG_TAG, "setConnectState OFFLINE");
            } else
                LogUtils.v(IMSDKConst.LOG_TAG, "setConnectState:" + mConnectState);

            IMCoreManager.getInstance().onIMConnectionStatusChanged(eConnState);
        }
    }

    /** 保存上次连接服务器状态 */
    public void saveOnlineState(int eOnlineState) {
        mOnlineState = eOnlineState;
    }

    /** 获取前一次连接状态 */
    public int getOnlineState() {
        return mOnlineState;
    }

    /** 判断是否在线 */
    public boolean isOnline() {
        // Only CONNECT counts; CONNECTING, DISCONNECT and the initial null all give false.
        if (mConnectState == IMConnectionStatus.CONNECT)
            return true;
        return false;
    }

    /** 改变网络状态 */
    public void setNetworkState(NETWORK_STATE eState) {
        mNetworkState = eState;
    }

    /** 获取当前网络状态 */
    public NETWORK_STATE getNetworkState() {
        return mNetworkState;
    }

    /** 判断网络是否可用 */
    public boolean isNetworkAvailable() {
        // Any link type counts, so this turns true as soon as networkChangeProcess records WIFI,
        // GPRS or OTHER.
        if (mNetworkState != NETWORK_STATE.NETWORK_STATE_DISCONNECT)
            return true;
        return false;
    }

    /**判断是否使用wifi*/
    public boolean isWifi(){
        if (mNetworkState == NETWORK_STATE.NETWORK_STATE_WIFI)
            return true;
        return false;
    }

}
