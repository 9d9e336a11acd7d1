package com.obvoto.careasy.reimbursement.calendar.util;

import com.obvoto.careasy.reimbursement.calendar.model.DateRange;
import com.obvoto.careasy.reimbursement.calendar.model.DayRange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Month arithmetic of the calendar (months start on Sunday). */
public class DateUtils2 {

    /** The months shown end with the month of this date. */
    public static Date getRangeEnd(Date date) {
        return firstOfMonth(date);
    }

    /** The months shown start a year before the last one. */
    public static Date getRangeStart(Date end) {
        Calendar c = calendar(firstOfMonth(end));
        c.add(Calendar.MONTH, -12);
        return c.getTime();
    }

    public static Date firstOfMonth(Date date) {
        Calendar c = calendar(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date addMonths(Date date, int months) {
        Calendar c = calendar(date);
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    public static Date addDays(Date date, int days) {
        Calendar c = calendar(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** The cells before the 1st in the month's first row (Sunday = 0). */
    public static int getFirstDayOffset(Date month) {
        return calendar(firstOfMonth(month)).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    public static int getDaysInMonth(Date month) {
        return calendar(month).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Today's index in the month, or -1 when today is in another month. */
    public static int getTodayIndex(Date month) {
        Calendar today = calendar(new Date());
        Calendar m = calendar(month);
        if (today.get(Calendar.YEAR) == m.get(Calendar.YEAR) && today.get(Calendar.MONTH) == m.get(Calendar.MONTH)) {
            return today.get(Calendar.DAY_OF_MONTH) - 1;
        }
        return -1;
    }

    /** The days of the month inside the range (an open end reaches past the month). */
    public static DayRange getDayRange(Date month, DateRange range) {
        Date first = firstOfMonth(month);
        int days = getDaysInMonth(first);
        Date last = addDays(first, days - 1);
        int start = 0;
        int end = days - 1;
        if (range != null && range.getStart() != null) {
            Date s = day(range.getStart());
            if (s.after(last)) {
                return new DayRange(1, 0);
            }
            if (s.after(first)) {
                start = calendar(s).get(Calendar.DAY_OF_MONTH) - 1;
            }
        }
        Date rangeEnd = range == null ? null : range.getEnd();
        if (rangeEnd == null && range instanceof SelectedRange) {
            rangeEnd = range.getStart();
        }
        if (rangeEnd != null) {
            Date e = day(rangeEnd);
            if (e.before(first)) {
                return new DayRange(1, 0);
            }
            if (e.before(last)) {
                end = calendar(e).get(Calendar.DAY_OF_MONTH) - 1;
            }
        }
        return new DayRange(start, end);
    }

    /** A chosen range: an open end means only its first day is chosen. */
    public static class SelectedRange extends DateRange {
        public SelectedRange(Date start, Date end) {
            super(start, end);
        }
    }

    /** The day at 00:00. */
    public static Date day(Date date) {
        Calendar c = calendar(date);
        return c.getTime();
    }

    /** "yyyy-MM-dd" to a day, null for null or unreadable text. */
    public static Date parseDay(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
