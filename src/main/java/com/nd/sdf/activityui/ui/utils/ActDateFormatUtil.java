/*
 * Formats activity times as year-month-day hours:minutes in the default locale, creating a new
 * formatter on each call.
 */
package com.nd.sdf.activityui.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 活动时间的显示格式
 */
public final class ActDateFormatUtil {

    private ActDateFormatUtil() {
    }

    /**
     * 如 2015-06-01 09:30
     */
    public static String formatActTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
