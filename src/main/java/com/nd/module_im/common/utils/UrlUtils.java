/*
 * Holds the regular expressions used to find links and phone numbers in message text. It also
 * offers whole-string checks for each kind and a helper that adds a missing scheme to an address.
 */
package com.nd.module_im.common.utils;

import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Links and phone numbers in message texts.
 */
public final class UrlUtils {
    /** Web addresses (with or without their scheme). */
    public static final Pattern WEB_URL = Pattern.compile(
            "((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-.,@?^=%&:/~+#]*[\\w\\-@?^=%&/~+#])?",
            Pattern.CASE_INSENSITIVE);
    /** Phone numbers: 7 to 12 digits, a dash allowed after an area code. */
    public static final Pattern PHONE = Pattern.compile("(\\d{3,4}-)?\\d{7,8}|1\\d{10}");
    /** Either. */
    public static final Pattern ALL_PATTERN_URL = Pattern.compile(WEB_URL.pattern() + "|" + PHONE.pattern(),
            Pattern.CASE_INSENSITIVE);
    /**
     * Ten digits in all: a leading 0 followed by nine more, as in "0123456789".
     */
    private static final Pattern TEL_PHONE = Pattern.compile("0\\d{9}");

    private UrlUtils() {
    }

    public static boolean isUrl(String text) {
        return WEB_URL.matcher(text).matches();
    }

    public static boolean isPhone(String text) {
        // Tries the local pattern first, such as "1234567" or "0123-12345678", then falls back to
        // the platform's Patterns.PHONE for other formats.
        return PHONE.matcher(text).matches() || Patterns.PHONE.matcher(text).matches();
    }

    /** A fixed-line number with its area code and no dash (ten digits starting with 0). */
    public static boolean isTelPhone(String text) {
        return TEL_PHONE.matcher(text).matches();
    }

    /** The address with a scheme: "www.a.com" gives "http://www.a.com". */
    public static String makeUrl(String url) {
        String lower = url.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("ftp://")) {
            return url;
        }
        return "http://" + url;
    }
}
