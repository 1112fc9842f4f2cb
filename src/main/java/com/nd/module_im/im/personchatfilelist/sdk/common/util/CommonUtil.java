/*
 * Turns bytes into a lower-case hex string.
 */
package com.nd.module_im.im.personchatfilelist.sdk.common.util;

/**
 * Helpers of the person-chat file list.
 */
public final class CommonUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CommonUtil() {
    }

    /** The bytes as lower-case hex, two digits each. */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops the sign bits. Example: byte -91 gives -91>>4 = -6, and -6 & 0xf =
            // 10, which is 'a'; the low half gives 5, so the result is "a5".
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }
}
