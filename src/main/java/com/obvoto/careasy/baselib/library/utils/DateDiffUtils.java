package com.obvoto.careasy.baselib.library.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Differences between picked dates.
 */
public class DateDiffUtils {

    /** Calendar days from the first date to the second (times of day ignored; negative when the second is earlier). */
    public static int daysBetween(Date start, Date end) {
        long startDay = dayStart(start);
        long endDay = dayStart(end);
        return (int) Math.round((endDay - startDay) / (24d * 60 * 60 * 1000));
    }

    private static long dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
