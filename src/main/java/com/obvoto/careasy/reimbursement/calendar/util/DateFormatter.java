package com.obvoto.careasy.reimbursement.calendar.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats a time (milliseconds) with a SimpleDateFormat pattern. */
public class DateFormatter {
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
