/*
 * Checks dotted IPv4 text with one precompiled regex.
 */
package com.nd.android.smartcan.network.util;

import java.util.regex.Pattern;

/**
 * IP 地址的辅助方法
 */
public final class IpUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private IpUtils() {
    }

    /**
     * 判断字符串是否是点分十进制的 IPv4 地址
     *
     * @param address 地址
     * @return 是 IP 返回 true，域名、null 或空串返回 false
     */
    public static boolean isIpFormat(String address) {
        return address != null && IPV4.matcher(address.trim()).matches();
    }
}
