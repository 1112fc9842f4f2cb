/*
 * Logs slow requests as warnings. writeLog measures the time elapsed since begin and, when it
 * reaches MIN_TIME milliseconds, writes the start time, the URL with its ${MicroBlogUrl}
 * placeholder filled from MicroblogConfigManager, and the cost. Exceptions from formatting or
 * logging are printed and swallowed, so they do not reach the caller.
 */
package com.nd.android.weibo.util;

import com.nd.android.weibo.MicroblogConfigManager;
import com.nd.smartcan.commons.util.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeiboSdkLog {
	private static final String LOG_FORMAT = "[%1s] : %2s : 耗时:%3s";
	private static final String TIME_FORMAT = "yyyy-MM-dd hh:mm:ss";
	public static SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
	private static final String TAG = "WEIBOSDK";

	/**
	 * The threshold is in milliseconds. With the default 1000, a request that started 1500 ms ago
	 * is logged and one that took 999 ms is not. setMinTime(0) logs every call.
	 */
	public static long MIN_TIME = 1000;
	
	public static void setMinTime(long MIN_TIME) {
		WeiboSdkLog.MIN_TIME = MIN_TIME;
	}
	
	private static String formatTime(long time) {
		String tString = "";
		try {
			tString = sdf.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tString;
	}
	
	public static void writeLog(String url, long begin) {
		try {
			long cost = System.currentTimeMillis() - begin;
			if (cost >= MIN_TIME) {
				String log = String.format(LOG_FORMAT, formatTime(begin), url.replace("${MicroBlogUrl}", MicroblogConfigManager.INSTANCE.getMicroblogUrl()), String.valueOf(cost));
				Logger.w(TAG, log);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
