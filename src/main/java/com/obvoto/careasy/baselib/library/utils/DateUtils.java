/*
 * Formats the current time or a millisecond timestamp as text, and parses text into a Calendar.
 * The remaining methods pass their arguments straight to DateUtils2 and return its result.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static String formatNow(String pattern){
        Date currentTime = new Date();
        // Uses the device's default locale and default time zone, so the same moment can print
        // differently on different devices.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(currentTime);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTimestamp(long timestamp, String format ){
        SimpleDateFormat   formatter   =   new   SimpleDateFormat(format);
        // The zone is fixed to GMT+8 whatever the device zone is, so formatTimestamp(0,
        // "yyyy-MM-dd HH:mm") gives "1970-01-01 08:00".
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8")) ;
        Date date   =   new Date();
        date.setTime(timestamp);
        return  formatter.format(date);
    }

    public static String formatTime(long timestamp, String format) {
        return formatTimestamp(timestamp, format);
    }

    public static String format(String pattern, Date date) {
        return DateUtils2.format(pattern, date);
    }

    public static Date parse(String text) {
        return DateUtils2.parse(text);
    }

    public static boolean isBefore(String first, String second) {
        return DateUtils2.isBefore(first, second);
    }

    public static String toShowTime(String text) {
        return DateUtils2.toShowTime(text);
    }

    public static String getHoursBetween(Context context, String start, String end) {
        return DateUtils2.getDuration(context, start, end);
    }
    /**
     * Parses with the CHINA locale in the default time zone. Any exception, such as text that does
     * not match the pattern or a bad pattern, returns null instead of throwing, so callers must
     * check for null.
     */
    public static java.util.Calendar parseCalendar(String text, String pattern) { try { java.util.Calendar c = java.util.Calendar.getInstance(); c.setTime(new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).parse(text)); return c; } catch (Exception e) { return null; } }
}
