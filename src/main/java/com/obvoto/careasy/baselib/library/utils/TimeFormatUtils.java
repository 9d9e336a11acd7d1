package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;

/**
 * The two-line time of a task (date above, time below) and its duration.
 */
public class TimeFormatUtils {

    public static String toTopText(String time) {
        return DateUtils2.formatDatePart(time);
    }

    public static String toBottomText(String time) {
        return DateUtils2.formatTimePart(time);
    }

    public static String getDuration(Context context, String start, String end) {
        return DateUtils2.formatDuration(context, start, end);
    }
}
