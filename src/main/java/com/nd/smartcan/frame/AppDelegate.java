/*
 * Process-wide set of named send interceptors, kept in a concurrent map so that any thread may
 * register or query them.
 */
package com.nd.smartcan.frame;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用级的设置：发送拦截器的状态
 *
 * 任一拦截器处于开启状态时，ClientResource 不发送请求，而以
 * Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR 结束。
 */
public final class AppDelegate {
    private static final Map<String, Boolean> SEND_INTERCEPTORS = new ConcurrentHashMap<String, Boolean>();

    private AppDelegate() {
    }

    /**
     * 设置一个发送拦截器的状态
     *
     * @param name   拦截器名
     * @param status true 拦截发送，false 放行
     */
    public static void registerSendInterceptorStatus(String name, boolean status) {
        // Setting false keeps the name in the map but stops it from blocking; a null name throws,
        // because ConcurrentHashMap allows no null keys.
        SEND_INTERCEPTORS.put(name, status);
    }

    /**
     * 是否有拦截器要拦截发送
     */
    public static boolean isSendIntercepted() {
        return SEND_INTERCEPTORS.containsValue(Boolean.TRUE);
    }
}
