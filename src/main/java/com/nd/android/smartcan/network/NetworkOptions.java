/*
 * Keeps one process-wide IUrlConverter in a static field, which callers read through
 * getUrlConverter before using a URL.
 */
package com.nd.android.smartcan.network;

/**
 * 网络层的全局设置
 *
 * 目前只有地址转换器：设置后，请求的地址（以及 IM 的连接地址）先经它转换再使用。
 */
public final class NetworkOptions {
    /**
     * Volatile so a converter set on one thread is seen by requests on other threads; it is null
     * until set, and setting null removes it.
     */
    private static volatile IUrlConverter sUrlConverter;

    private NetworkOptions() {
    }

    /**
     * 地址转换器
     */
    public interface IUrlConverter {
        /**
         * 转换地址
         *
         * @param url 原地址（或主机名）
         * @return 转换后的地址，无法转换时返回原地址或空串
         */
        String convertUrl(String url);
    }

    public static IUrlConverter getUrlConverter() {
        return sUrlConverter;
    }

    public static void setUrlConverter(IUrlConverter converter) {
        sUrlConverter = converter;
    }
}
