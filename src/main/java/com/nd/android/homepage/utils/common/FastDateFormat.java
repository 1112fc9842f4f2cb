/*
 * Wraps one SimpleDateFormat built from the given pattern, time zone and locale. getInstance
 * creates a new object on every call and caches nothing.
 */
package com.nd.android.homepage.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 线程安全的日期格式
 */
public class FastDateFormat {
	private final SimpleDateFormat mFormat;

	private FastDateFormat(String pattern, TimeZone timeZone, Locale locale) {
		mFormat = new SimpleDateFormat(pattern, locale != null ? locale : Locale.getDefault());
		mFormat.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
	}

	/**
	 * @param timeZone 为null时用默认时区
	 * @param locale   为null时用默认语言
	 */
	public static FastDateFormat getInstance(String pattern, TimeZone timeZone, Locale locale) {
		return new FastDateFormat(pattern, timeZone, locale);
	}

	public String format(long millis) {
		// SimpleDateFormat is not thread-safe, so each format call locks the instance, and
		// concurrent callers wait for one another.
		synchronized (mFormat) {
			return mFormat.format(new Date(millis));
		}
	}
}
