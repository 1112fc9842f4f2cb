/*
 * Builds the authentication frame for the current uid. It reads the uid and the refresh flag, asks
 * SecurityDelegate for a MAC token over the path "/id=<uid>" under "uc.im", and passes both to
 * AssemblyIMSCmd.authRequest.
 */
package nd.sdp.android.im.core.im.imCore.codec;

import com.nd.smartcan.core.security.SecurityDelegate;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.LogUtils;

/**
 * IM服务--登陆--组装秘钥为key的协议包
 */
public class IMSLoginUtilImpl {

    private static final int OFFLINE_MSG_MAX_COUNT_PER_SENDE = 20;

    /**
     * 发送认证请求
     *
     * @return 组装二进制参数，uid为0时返回null
     */
    public static byte[] authRequest() {
        long uid = IMSDKGlobalVariable.getCurrentUid();
        boolean refresh = IMSGlobalVariable.getInstance().needRefreshToken;
        String url = "/id=" + uid;
        String token = SecurityDelegate.getInstance().calculateMACContent(1, "uc.im", url, refresh);

        LogUtils.d(IMSDKConst.LOG_TAG, " uid:" + uid);
        // A uid of 0 yields null instead of a frame, although the token above is still computed
        // first.
        if (uid==0) {
            IMErrorLogger.log(IMSDKConst.LOG_TAG, "uid=0,return ");
            return null;
        }
        return AssemblyIMSCmd.authRequest(String.valueOf(uid), token);
    }

}
