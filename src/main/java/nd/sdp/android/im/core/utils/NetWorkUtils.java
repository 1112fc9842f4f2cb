/*
 * Reports whether a network is connected and describes the active one for logging. Both go through
 * activeNetwork, which yields null when the context or the ConnectivityManager is missing or
 * nothing is active, and both read null as no network.
 */
package nd.sdp.android.im.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import nd.sdp.android.im.core.IMSDKGlobalVariable;

/**
 * 网络状态
 */
public final class NetWorkUtils {

    private NetWorkUtils() {
    }

    public static boolean isNetworkAvaiable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is only connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络的描述，用于日志
     */
    public static String getNetworkInfo() {
        NetworkInfo info = activeNetwork(IMSDKGlobalVariable.getContext());
        return info == null ? "no network" : info.getTypeName() + ":" + info.getState();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
