/*
 * Static helpers that fill activity views: start and end time labels, a status background,
 * null-safe text and a join-count string. Times are formatted by ActDateFormatUtil.formatActTime
 * and placed into string resources.
 */
package com.nd.sdf.activityui.ui.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nd.sdf.activityui.R;

import java.util.Date;

public final class ActivityUiUtil {

    private ActivityUiUtil() {

    }

    public static void handleTime(Context context, TextView tvStartTime,
                                  Date start_time, TextView tvEndTime, Date end_time) {
        // If the context, either view or the start time is null, no view is changed.
        if (context == null || tvStartTime == null || tvEndTime == null ||
                start_time == null) {

        } else {
            // With an end time, both labels are set and the end view is made visible; without one,
            // the end view is hidden with GONE.
            if (end_time != null) {
                String endTime = context.getString(R.string.act_str_end_time,
                        ActDateFormatUtil.formatActTime(end_time));
                String startTime = context.getString(R.string.act_str_start_time,
                        ActDateFormatUtil.formatActTime(start_time));
                tvStartTime.setText(startTime);
                tvEndTime.setText(endTime);
                tvEndTime.setVisibility(View.VISIBLE);
            } else {
                String startTime = context.getString(R.string.act_str_start_time,
                        ActDateFormatUtil.formatActTime(start_time));
                tvStartTime.setText(startTime);
                tvEndTime.setVisibility(View.GONE);
            }
        }
    }

    public static void handleAtyStatus(Context context, TextView tvStatus,
                                       int status) {
        // Status 0, 1 and 2 pick the not-started, begun and ended drawables; any other value
        // leaves the background unchanged.
        switch (status) {
            case 0:
                tvStatus.setBackgroundResource(R.drawable.act_activity_status_notstart);
                break;
            case 1:
                tvStatus.setBackgroundResource(R.drawable.act_activity_status_begin);
                break;
            case 2:
                tvStatus.setBackgroundResource(R.drawable.act_activity_status_end);
                break;
            default:
                break;
        }
    }

    public static void setViewText(TextView textView, String str) {
        if (textView != null) {
            // A null string is shown as empty text instead.
            textView.setText(str == null ? "" : str);
        }
    }

    /**
     * A null context gives null. A limit above 0 formats both numbers, e.g. 3 and 10; a limit of 0
     * or below uses the unlimited string with only the join count.
     */
    public static String getJoinInfo(Context context, int join_num, int join_limit) {
        return null == context ? null :
                join_limit > 0 ?
                        String.format(context.getString(R.string.act_str_act_join_num), join_num, join_limit) :
                        String.format(context.getString(R.string.act_str_act_join_num_unlimited), join_num);
    }
}
