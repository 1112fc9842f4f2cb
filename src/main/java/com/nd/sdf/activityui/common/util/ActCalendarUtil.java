/*
 * Formats epoch milliseconds and Date values as text, turns a past instant into a relative label
 * such as minutes or hours ago, and turns the span between two dates into hours and minutes.
 * Relative labels and duration text come from the component's string resources, filled in with
 * String.format. The class keeps no state: each call builds its own formatter or Calendar, using
 * the default locale and time zone.
 */
package com.nd.sdf.activityui.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdf.activityui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 参加活动UI组件 : 时间辅助工具类
 * 
 */
public final class ActCalendarUtil {

    private ActCalendarUtil(){
        
    }
    
    /**
     * 时间格式化
     * @param times 要格式化的时间
     * @param dateformat 格式
     * @return 格式化后的时间字符串
     */
    public static String getFormatDate(long times,String dateformat) {

        // A zero timestamp counts as "no time" and gives an empty string, not the 1970 epoch date.
        if (times == 0) {
            return "";
        }

        // A null or empty pattern falls back to the default pattern below, so callers may pass
        // null.
        if (TextUtils.isEmpty(dateformat)) {
            dateformat = "yyyy-MM-dd HH:mm";
         }
        
        Date resultTimes = new Date(times);
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // callers.
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
        String temp = sdf.format(resultTimes);

        return temp;
    }
    
    /**
     * 时间格式化
     * @param date 要格式化的时间
     * @param dateformat 格式
     * @return 格式化后的时间字符串
     */
    public static String getFormatDate(Date date,String dateformat){
        
        String temp = "";
        
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException; it is caught here and "-" is returned instead.
        try {
            if (TextUtils.isEmpty(dateformat)) {
                dateformat = "yyyy-MM-dd HH:mm";
             }
            SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
             temp = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            temp = "-";
        }
        
        return temp;
    }
    
    /*
     * 毫秒转化时间格式
     */
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * 60 * 1000;
    private static final long DAY = HOUR * 24;
    /**
     * Tolerance for clock skew: an instant up to 5 seconds in the future still counts as "a moment
     * ago" and not as a future date.
     */
    private static final long OFFSET = 5 * 1000;

    /**
     * 通用！message列表显示的友好时间格式
     * 
     * @param time
     *            Unix时间戳
     * @return 显示的友好时间
     */
    public static String getFriendTime(Context context, long time) {

        long curTime = System.currentTimeMillis();
        // Negative when the given time lies in the future.
        long period = curTime - time;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // From here on c holds the current time, and the day-of-month check in the two-day branch
        // reads it.
        c.setTimeInMillis(curTime);
        int curYear = c.get(Calendar.YEAR);

        // Checks run in order, so each branch only sees periods that failed the earlier ones. For
        // example, a period of 150000 ms fails the first two checks and gives 150000 / 60000 = 2
        // minutes, rounded down.
        if (period < -OFFSET) {
            String strTime = context.getString(R.string.act_str_time_year_month_day);
            return String.format(strTime, year, month, day);
        } else if (period < MINUTE) {
            return context.getString(R.string.act_str_amomentago);
        } else if (period < HOUR) {
            String strTime = context.getString(R.string.act_str_time_minute);
            return String.format(strTime, period / MINUTE);
        } else if (period < DAY) {
            String strTime = context.getString(R.string.act_str_time_hour);
            return String.format(strTime, period / HOUR);
        } else if (period < DAY * 2) {
            String strTime = null;
            int curDay = c.get(Calendar.DAY_OF_MONTH);
            if ((curDay - day) < 2) {
                strTime = context.getString(R.string.act_str_time_hour_minute_yesterday);
            } else {
                strTime = context.getString(R.string.act_str_time_hour_minute_before_yesterday);
            }

            return String.format(strTime, hour, minute);
        } else if (year != curYear) {
            String strTime = context.getString(R.string.act_str_time_year_month_day);
            return String.format(strTime, year, month, day);
        } else { // period > DAY*2)
            String strTime = context.getString(R.string.act_str_time_month_day);
            return String.format(strTime, month, day);
        }
    }
    
    /**
     * @Description : 计算时间到时、分
     * @param context Activity context
     * @param fromDate 签入时间
     * @param toDate 签出时间
     * @return
     */
    public static String calcActivityTime(Context context, Date fromDate, Date toDate) {

        long toT = toDate.getTime();
        long fromT = fromDate.getTime();

        long sub = toT - fromT;
        String content = "";
        // A zero or negative span shows 0.0 hours.
        if (sub > 0) {

            // Whole hours come from integer division, and the minutes are the rest. Minutes round
            // to a half or whole hour: 90 min gives 1 h 30 min, so 1.5; 100 min gives 1 h 40 min,
            // so 2.0; an exact hour count adds nothing.
            int hour = (int) sub / (60 * 60 * 1000);
            int minute = (int) (sub - hour * 1000 * 60 * 60) / (60 * 1000);

            float finalTime = hour;
            if (minute > 0 && minute <= 30) {
                finalTime += 0.5;
            } else if (minute > 30) {
                finalTime += 1;
            }
            content = String.format(context.getString(R.string.act_str_activity_sign_out_title),finalTime);
        } else {
            content = String.format(context.getString(R.string.act_str_activity_sign_out_title),0.0f);
        }
        return content;
    }
    
    /**
     * Splits the span between two dates into whole hours and leftover minutes the same way as
     * calcActivityTime, without rounding, and fills both into the time-content string. 90 minutes
     * gives 1 and 30; a zero or negative span gives 0 and 0.
     */
    public static String getMinTime(Context context, Date fromDate, Date toDate) {

        long toT = toDate.getTime();
        long fromT = fromDate.getTime();

        long sub = toT - fromT;
        String content = "";
        if (sub > 0) {

            int hour = (int) sub / (60 * 60 * 1000);
            int minute = (int) (sub - hour * 1000 * 60 * 60) / (60 * 1000);

            content = String.format(context.getString(R.string.act_str_activity_sign_out_title_time_content),hour,minute);
        } else {
            content = String.format(context.getString(R.string.act_str_activity_sign_out_title_time_content),0,0);
        }
        return content;
    }
}
