/*
 * Passes the apply form's parsing, formatting, display, comparison and hour-count calls straight
 * to DateUtils2, keeping no state of its own.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;

import java.util.Date;

/**
 * The apply form's time helpers (see DateUtils2).
 */
public class DateTimeUtils {

    public static Date parse(String text) {
        return DateUtils2.parse(text);
    }

    public static String format(String pattern, Date date) {
        return DateUtils2.format(pattern, date);
    }

    public static String toDisplayTime(String text) {
        return DateUtils2.toDisplayTime(text);
    }

    /**
     * False when either text is no date, and also when both times are equal.
     */
    public static boolean isBefore(String first, String second) {
        return DateUtils2.isBefore(first, second);
    }

    /**
     * The result is the hours with one decimal: 09:00 to 11:30 gives 9000000 ms / 3600000 = "2.5".
     * An unparsable time or an end before the start gives "0".
     */
    public static String getHoursBetween(Context context, String start, String end) {
        return DateUtils2.getDuration(context, start, end);
    }
}
