/*
 * Parses and formats dates with SimpleDateFormat objects cached per pattern in a static map and
 * made with the default locale on first use. If a pattern is rejected nothing is cached, and then
 * parseDate returns null and formatDate returns "".
 */
package com.obvoto.careasy.calendar.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateFormatter {
    private static final Map<String, SimpleDateFormat> formatCache = new HashMap();

    private static void ensureFormat(String format) {
        if (!formatCache.containsKey(format)) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
                formatCache.put(format, dateFormat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Text that does not match throws ParseException to the caller.
     */
    public static Date parseDate(String date, String format) throws ParseException {
        ensureFormat(format);
        return formatCache.containsKey(format) ? formatCache.get(format).parse(date) : null;
    }

    public static String formatDate(long time, String format) {
        ensureFormat(format);
        return formatCache.containsKey(format) ? formatCache.get(format).format(new Date(time)) : "";
    }
}
