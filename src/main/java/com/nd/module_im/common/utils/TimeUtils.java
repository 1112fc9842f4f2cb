/*
 * Turns a timestamp into a short chat label relative to the current clock: the time of day for
 * today, the yesterday word for yesterday, a weekday name for the five days before that, month and
 * day for other dates in this year, and year, month and day otherwise. The long overload wraps its
 * value in a Date and passes it to the Date overload, which gets weekday names from
 * getWeekDescription; all text comes from string resources read through IMGlobalVariable's
 * context.
 */
package com.nd.module_im.common.utils;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	public static String getVTLastTime(long time, boolean isShow) {
		Date date = new Date(time);
		return getVTLastTime(date,isShow);
	}

	/**
	 * Expects Monday as 1 through Saturday as 6. A value of 7, or any value outside 1..6 including
	 * 0, keeps the default Sunday resource, so Calendar's Sunday (1, minus one gives 0) still maps
	 * to Sunday.
	 */
	public static String getWeekDescription(int nDayofWeek) {
		int resId = R.string.chat_sunday;
		switch (nDayofWeek) {
			case 1:
				resId = R.string.chat_monday;
				break;
			case 2:
				resId = R.string.chat_tuesday;
				break;
			case 3:
				resId = R.string.chat_wednesday;
				break;
			case 4:
				resId = R.string.chat_thursday;
				break;
			case 5:
				resId = R.string.chat_friday;
				break;
			case 6:
				resId = R.string.chat_saturday;
				break;
			case 7:
				resId = R.string.chat_sunday;
				break;
		}
		return IMGlobalVariable.getContext().getString(resId);
	}

	public static String getVTLastTime(Date date, boolean isShow) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		StringBuilder builder = new StringBuilder();
		long curTime = System.currentTimeMillis();
		Calendar calnow = Calendar.getInstance();
		calnow.setTimeInMillis(curTime);

		// Today is matched on the year, month and day fields, not on elapsed time, so any moment
		// since midnight counts as today.
		if (cal.get(Calendar.YEAR) == (calnow.get(Calendar.YEAR)) && cal.get(Calendar.MONTH) == (calnow.get(Calendar.MONTH)) && cal.get(Calendar.DAY_OF_MONTH) == (calnow.get(Calendar.DAY_OF_MONTH))) {

			builder.append(String.format(IMGlobalVariable.getContext().getString(R.string.chat_hhmm), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
		} else {
			// yesterday_b and yesterday_e bracket yesterday, from 00:00:00 to 23:59:59, both taken
			// from the same curTime as calnow.
			Calendar yesterday_b = Calendar.getInstance();
			yesterday_b.setTimeInMillis(curTime);
			yesterday_b.set(Calendar.HOUR_OF_DAY, 0);
			yesterday_b.set(Calendar.MINUTE, 0);
			yesterday_b.set(Calendar.SECOND, 0);
			yesterday_b.add(Calendar.DAY_OF_YEAR, -1);

			Calendar yesterday_e = Calendar.getInstance();
			yesterday_e.setTimeInMillis(curTime);
			yesterday_e.set(Calendar.HOUR_OF_DAY, 23);
			yesterday_e.set(Calendar.MINUTE, 59);
			yesterday_e.set(Calendar.SECOND, 59);
			yesterday_e.add(Calendar.DAY_OF_YEAR, -1);
			if (cal.getTimeInMillis() >= yesterday_b.getTimeInMillis() && cal.getTimeInMillis() < yesterday_e.getTimeInMillis()) {
				builder.append(IMGlobalVariable.getContext().getString(R.string.chat_yesterday));
			} else {
				// widen the range to the last six days before today
				yesterday_b.add(Calendar.DAY_OF_YEAR, -5);
				if (cal.getTimeInMillis() >= yesterday_b.getTimeInMillis() && cal.getTimeInMillis() < yesterday_e.getTimeInMillis()) {
					// Subtracting one turns Calendar's Sunday-first numbering into
					// getWeekDescription's: a Wednesday has DAY_OF_WEEK 4, passes 3 and gets
					// chat_wednesday.
					builder.append(getWeekDescription(cal.get(Calendar.DAY_OF_WEEK)-1));
				} else if (cal.get(Calendar.YEAR) == (calnow.get(Calendar.YEAR))) {
					// Calendar.MONTH counts from 0, so March reads 2 and prints as 3.
					builder.append(String.format(IMGlobalVariable.getContext().getString(R.string.chat_mmdd), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
				} else {
					builder.append(String.format(IMGlobalVariable.getContext().getString(R.string.chat_yymmdd), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
				}
			}
			// Only labels other than today's get the time appended, since today's label already is
			// the time.
			if (isShow) {
				builder.append(" ").append(String.format(IMGlobalVariable.getContext().getString(R.string.chat_hhmm), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
			}
		}
		return builder.toString();
	}
}
