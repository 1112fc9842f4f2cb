/*
 * Synchronized counter that hands out 1, 2 and so on up to Integer.MAX_VALUE, then starts again at
 * 1.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

/**
 * 请求序列号，每次取一个新的正数
 */
public final class SynWseq {
    private static int sWseq = 0;

    private SynWseq() {
    }

    public static synchronized int getWseq() {
        if (sWseq == Integer.MAX_VALUE) {
            sWseq = 0;
        }
        return ++sWseq;
    }
}
