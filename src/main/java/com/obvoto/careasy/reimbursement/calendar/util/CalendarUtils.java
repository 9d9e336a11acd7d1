package com.obvoto.careasy.reimbursement.calendar.util;

/** Date texts of the reimbursement screens. */
public class CalendarUtils {
    public static String format(long time, String pattern) {
        return DateFormatter.format(time, pattern);
    }
}
