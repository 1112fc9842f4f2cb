/*
 * Keeps the official account service base url in one static field and hands out a new operator for
 * each context and uri.
 */
package nd.sdp.android.im.contact.psp.core;

import android.content.Context;

/**
 * 公众号服务地址与操作接口
 */
public final class OAComFactory {
    private static String mBaseUrl = "http://psp.example/";

    private OAComFactory() {
    }

    public static void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public static String getmBaseUrl() {
        return mBaseUrl;
    }

    /**
     * A new instance on each call; nothing is cached.
     */
    public static OfficialAccountOperator getPspOperator(Context context, String uri) {
        return new OfficialAccountOperatorImpl(context, uri);
    }
}
