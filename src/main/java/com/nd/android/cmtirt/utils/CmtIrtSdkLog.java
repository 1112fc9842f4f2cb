/*
 * writeLog measures the time since a start stamp and logs a warning line only when that time
 * reaches MIN_TIME milliseconds. Before logging, the URL resource placeholder is replaced with the
 * configured base URL.
 */
package com.nd.android.cmtirt.utils;

import com.nd.android.cmtirt.CmtIrtConfigManager;
import com.nd.android.cmtirt.common.CmtIrtConstDefine;
import com.nd.smartcan.commons.util.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logs slow requests as warnings, with start time, expanded URL and elapsed milliseconds.
 */
public class CmtIrtSdkLog {
	private static final String LOG_FORMAT = "[%1s] : %2s : 耗时:%3s";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String TAG = "CMTIRTSDK";

	/**
	 * Public, static and mutable: setMinTime changes the threshold for every caller in the
	 * process. The default is 1000 ms.
	 */
	public static long MIN_TIME = 1000;

	public static void setMinTime(long minTime) {
		MIN_TIME = minTime;
	}

	public static void writeLog(String url, long begin) {
		// Any failure while building the line, such as a null url, is printed and dropped, so
		// logging never throws into the caller.
		try {
			long cost = System.currentTimeMillis() - begin;
			if (cost >= MIN_TIME) {
				// A new SimpleDateFormat is made on each call, because instances aren't
				// thread-safe. For example, with the default threshold, a begin 1500 ms ago gives
				// cost 1500 and is logged, while 999 ms is dropped.
				String log = String.format(LOG_FORMAT, new SimpleDateFormat(TIME_FORMAT).format(new Date(begin)),
						url.replace(CmtIrtConstDefine.UrlResourceConst.URL_RESOURCE_CONTENT, CmtIrtConfigManager.INSTANCE.getCmtIrtUrl()),
						String.valueOf(cost));
				Logger.w(TAG, log);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
