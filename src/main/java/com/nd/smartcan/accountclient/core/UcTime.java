/*
 * Parses the account center's timestamp strings into Date.
 */
package com.nd.smartcan.accountclient.core;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 账号中心的时间格式 yyyy-MM-dd'T'HH:mm:ss.SSSZ 的解析.
 */
final class UcTime {
    private UcTime() {
    }

    /**
     * @return 解析出的时间，空串或格式不对时为null
     */
    static Date parse(String text) {
        // Empty or null text gives null without trying to parse.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A new SimpleDateFormat is made for each call because the class is not thread-safe.
            // Locale.US keeps parsing independent of the device locale. Z expects an offset such
            // as +0800.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
