/*
 * Wraps TextUtils.isEmpty and parses trimmed numbers.
 */
package nd.sdp.android.im.core.utils;

import android.text.TextUtils;

/**
 * 字符串转换，格式不对时为0
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static int getInt(String str) {
        try {
            // Null, non-numeric or out-of-range input gives 0, e.g. " 42 " gives 42 but
            // "3000000000" gives 0.
            return Integer.parseInt(str.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long getLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
