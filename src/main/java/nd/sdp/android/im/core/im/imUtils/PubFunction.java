/*
 * Small helpers for uid mapping, checking message age against the computed server time, and
 * packing two ids into one long.
 */
package nd.sdp.android.im.core.im.imUtils;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.imCore.codec.IMSGlobalVariable;
import nd.sdp.android.im.core.utils.LogUtils;

public final class PubFunction {
    private PubFunction() {

    }

    /**
     * 服务端转客户端uid
     *
     * @return 客户端uid
     */
    public static String conVerS2CUid(String clientUid) {
        // Returns the uid unchanged, as does conVerC2SUid.
        return clientUid;
    }

    /**
     * 客户端转服务端uid
     *
     * @return 服务端uid
     */
    public static String conVerC2SUid(String clientUid) {
        return clientUid;
    }


    /**
     * 判断当前服务器时间与传入时间之差是否达到超时值
     */
    public static boolean getSecondTween(long sendServerTime, int outtime) {
        long end = IMSGlobalVariable.getInstance().computeServertime();
        LogUtils.v(IMSDKConst.LOG_TAG, "getSecond time:" + (end - sendServerTime));
        // The difference is narrowed to int before the comparison and is in the same units as
        // computeServertime.
        return (int) (end - sendServerTime) >= outtime;
    }

    /**
     * 用于返回消息存活时间，如果超过一段时间未送达跟时间过长 返回类型：0:均未超时，1:超过60秒，2:超过300秒
     *
     */
    public static int getMessageOverType(long sendServerTime) {
        long end = IMSGlobalVariable.getInstance().computeServertime();
        int beTime = (int) (end - sendServerTime);
        // Above 300 gives 2; from 60 to 300 gives 1 only in the first 10 units of each 60, so 125
        // gives 1, 130 gives 0 and 300 gives 1; below 60 gives 0.
        if (beTime > 300) {
            return 2;
        } else if (beTime >= 60) {
            if ((beTime % 60) < 10) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 合并int转换
     */
    public static long combineInt2Long(int lowmsgid, long highid) {
        // The low 32 bits come from lowmsgid, masked so a negative int does not sign-extend, and
        // the high 32 bits come from highid: lowmsgid -1 with highid 0x500000007 gives
        // 0x5FFFFFFFF.
        return ((lowmsgid & 0xFFFFFFFFL) | (highid & 0xFFFFFFFF00000000L));
    }
}
