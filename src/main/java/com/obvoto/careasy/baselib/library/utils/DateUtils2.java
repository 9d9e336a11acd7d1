package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obvoto.careasy.baselib.R;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date and time texts of the app: parsing what the server and the pickers give ("yyyy-MM-dd HH:mm:ss",
 * "yyyy-M-d H:mm", "yyyy-MM-dd", epoch millis), the texts shown on screens, durations, and the checks of a
 * chosen start time against the current time.
 */
public class DateUtils2 {

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String DATE = "yyyy-MM-dd";

    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
            "yyyy年MM月dd日 HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy年MM月dd日"};

    // Parsing.

    /** The date of the text in any of the app's layouts, or null when it is none. */
    public static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        if (value.matches("\\d{10}|\\d{13}")) {
            long number = Long.parseLong(value);
            return new Date(value.length() == 10 ? number * 1000 : number);
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            if (date != null && position.getIndex() == value.length()) {
                return date;
            }
        }
        return null;
    }

    public static Date parseDate(String text) {
        return parse(text);
    }

    /** Epoch millis of the text, 0 when it is no date. */
    public static long parseDateTime(String text) {
        return toMillis(text);
    }

    public static Date toDate(String text) {
        return parse(text);
    }

    public static Date stringToDate(String text) {
        return parse(text);
    }

    public static Date parseToDate(String text) {
        return parse(text);
    }

    /** The date of the text read in this pattern, to the pattern's precision (what follows it is passed by), or null. */
    public static Date parseDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim(), new ParsePosition(0));
    }

    public static Date parse(String text, String pattern) {
        return parseDate(text, pattern);
    }

    public static long toMillis(String text) {
        Date date = parse(text);
        return date == null ? 0 : date.getTime();
    }

    public static long parseToMillis(String text) {
        return toMillis(text);
    }

    public static long parseMillis(String text) {
        return toMillis(text);
    }

    /** Millis from the first time to the second (negative when the second is earlier); 0 when either is no date. */
    public static long diffMillis(String from, String to) {
        Date a = parse(from);
        Date b = parse(to);
        if (a == null || b == null) {
            return 0;
        }
        return b.getTime() - a.getTime();
    }

    public static long getTimeDifference(String from, String to) {
        return diffMillis(from, to);
    }

    public static long getTimeDiff(String from, String to) {
        return diffMillis(from, to);
    }

    // Formatting.

    /** The date in the pattern; "" for no date. */
    public static String format(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(String pattern, Date date) {
        return format(pattern, date);
    }

    public static String format(Date date, String pattern) {
        return format(pattern, date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(pattern, date);
    }

    /** Epoch millis in the pattern; "" for 0 (no date). */
    public static String format(String pattern, long millis) {
        return millis == 0 ? "" : format(pattern, new Date(millis));
    }

    public static String formatDate(String pattern, long millis) {
        return format(pattern, millis);
    }

    public static String dateToString(Date date, String pattern) {
        return format(pattern, date);
    }

    private static String reformat(String text, String pattern) {
        Date date = parse(text);
        return date == null ? StringDefaults.orEmpty(text) : format(pattern, date);
    }

    /** "yyyy-MM-dd HH:mm" with the seconds cut off, or "yyyy-MM-dd" when the text has no time. */
    public static String formatDateTime(String text) {
        return reformat(text, text != null && text.trim().length() > 10 ? DATE_TIME : DATE);
    }

    /** A play position in millis as "mm:ss" ("h:mm:ss" from an hour on). */
    public static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int rest = seconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%02d:%02d", minutes, rest);
    }

    public static String formatTime(String text) {
        return formatDateTime(text);
    }

    public static String formatDateTime(String pattern, long millis) {
        return format(pattern, millis);
    }

    public static String formatDate(String text) {
        return formatDateTime(text);
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String normalizeTime(String text) {
        return reformat(text, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatStartTime(String text) {
        return normalizeTime(text);
    }

    public static String formatEndTime(String text) {
        return normalizeTime(text);
    }

    /** Now in the pattern. */
    public static String getCurrentTime(String pattern) {
        return format(pattern, new Date());
    }

    /** "MM-dd HH:mm", for list rows. */
    public static String formatShortTime(String text) {
        return reformat(text, "MM-dd HH:mm");
    }

    /** The date line of a two-line time, "MM-dd". */
    public static String formatDatePart(String text) {
        return reformat(text, "MM-dd");
    }

    /** The time line of a two-line time, "HH:mm". */
    public static String formatTimePart(String text) {
        return reformat(text, "HH:mm");
    }

    /** "yyyy-MM-dd". */
    public static String normalizeDate(String text) {
        return reformat(text, DATE);
    }

    public static String formatDay(String text) {
        return reformat(text, DATE);
    }

    public static String getMonthDay(String text) {
        return reformat(text, "MM月dd日");
    }

    /** The weekday of the date, e.g. "周二". */
    public static String getTimeOfDay(String text) {
        return reformat(text, "EEE");
    }

    /** "start - end" as "MM-dd HH:mm - MM-dd HH:mm". */
    public static String formatDateRange(Context context, String start, String end) {
        return formatShortTime(start) + " - " + formatShortTime(end);
    }

    /**
     * A chosen time as the forms show it: "MM月dd日 EEE HH:mm" (e.g. "03月05日 周二 14:30") within the current
     * year, "yyyy-MM-dd HH:mm" otherwise.
     */
    public static String toDisplayTime(String text) {
        Date date = parse(text);
        if (date == null) {
            return StringDefaults.orEmpty(text);
        }
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        if (calendar.get(Calendar.YEAR) == thisYear) {
            return format("MM月dd日 EEE HH:mm", date);
        }
        return format(DATE_TIME, date);
    }

    public static String formatDisplay(String text) {
        return toDisplayTime(text);
    }

    public static String formatDisplayTime(String text) {
        return toDisplayTime(text);
    }

    public static String toShowTime(String text) {
        return toDisplayTime(text);
    }

    public static String toDisplayText(String text) {
        return toDisplayTime(text);
    }

    public static String formatForDisplay(String text) {
        return toDisplayTime(text);
    }

    public static String toDisplay(String text) {
        return toDisplayTime(text);
    }

    // Today and relative days.

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return format(DATE, new Date());
    }

    public static String getToday() {
        return getCurrentDate();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String currentDateString() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /** The day the given number of days from today, "yyyy-MM-dd". */
    public static String getDateAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(DATE, calendar.getTime());
    }

    public static String getDateDaysAgo(int days) {
        return getDateAfterDays(-days);
    }

    /** The end "yyyy-MM-dd HH:mm" of a trip that starts at start and lasts the given seconds. */
    public static String calculateEndDate(String start, int durationSeconds) {
        Date date = parse(start);
        if (date == null) {
            return "";
        }
        return format(DATE_TIME, new Date(date.getTime() + durationSeconds * 1000L));
    }

    private static final Pattern LEADING_NUMBER = Pattern.compile("(\\d+)");

    /**
     * The pick-up time after an arrival: arrival plus the choice, whose number counts hours when the text
     * names hours (the "xiaoshi" string), else minutes; "yyyy-MM-dd HH:mm".
     */
    public static String getTimeAfter(String arrival, String choice) {
        Date date = parse(arrival);
        if (date == null || choice == null) {
            return "";
        }
        Matcher matcher = LEADING_NUMBER.matcher(choice);
        long minutes = matcher.find() ? Long.parseLong(matcher.group(1)) : 0;
        Context context = com.obvoto.careasy.baselib.CarEasyApplication.getContext();
        if (context != null && choice.contains(context.getString(R.string.xiaoshi))) {
            minutes *= 60;
        }
        return format(DATE_TIME, new Date(date.getTime() + minutes * 60000L));
    }

    // Comparing.

    /** True when the first time is strictly earlier than the second; false when either is no date. */
    public static boolean isBefore(String first, String second) {
        Date a = parse(first);
        Date b = parse(second);
        return a != null && b != null && a.before(b);
    }

    public static boolean isEarlier(String first, String second) {
        return isBefore(first, second);
    }

    /** True when the first time is not later than the second. */
    public static boolean isNotAfter(String first, String second) {
        Date a = parse(first);
        Date b = parse(second);
        return a != null && b != null && !a.after(b);
    }

    // Start-time checks. The "gate" checks tell the user when the time fails; the others only answer.

    private static boolean isAhead(Date date, int minutes) {
        return date != null && date.getTime() >= System.currentTimeMillis() + minutes * 60000L;
    }

    /**
     * True when the time is at least the given minutes from now; otherwise tells the user (a start time that
     * has passed, or one that is too soon).
     */
    public static boolean checkStartTime(Date date, int minutes, Context context) {
        if (isAhead(date, minutes)) {
            return true;
        }
        if (minutes <= 0) {
            CommonUtils.showToast(context, R.string.util_start_time_passed);
        } else {
            CommonUtils.showToast(context, context.getString(R.string.util_start_time_in_advance, minutes));
        }
        return false;
    }

    public static boolean isValidStartTime(Date date, int minutes, Context context) {
        return checkStartTime(date, minutes, context);
    }

    public static boolean isTimeValid(Date date, int minutes, Context context) {
        return checkStartTime(date, minutes, context);
    }

    public static boolean checkDate(Date date, int minutes, Context context) {
        return checkStartTime(date, minutes, context);
    }

    public static boolean isStartTimeValid(Date date, int minutes, Context context) {
        return checkStartTime(date, minutes, context);
    }

    public static boolean isWithinLimit(Date date, int minutes, Context context) {
        return checkStartTime(date, minutes, context);
    }

    public static boolean isAfterMinutes(Date date, int minutes, Context context) {
        return checkStartTime(date, minutes, context);
    }

    public static boolean checkAdvanceTime(Date date, int minutes, Context context) {
        return checkStartTime(date, minutes, context);
    }

    public static boolean isValidTime(Date date, int minutes, Context context) {
        return checkStartTime(date, minutes, context);
    }

    public static boolean checkMinHours(Date date, int minutes, Context context) {
        return checkStartTime(date, minutes, context);
    }

    /** True when the time is at least the given minutes from now (the caller warns about a hurried order). */
    public static boolean isLaterThanMinutes(Date date, int minutes, Context context) {
        return isAhead(date, minutes);
    }

    public static boolean isBeyondMinutes(Date date, int minutes, Context context) {
        return isAhead(date, minutes);
    }

    public static boolean isWithinMinutes(Date date, int minutes, Context context) {
        return isAhead(date, minutes);
    }

    public static boolean isInAdvance(Date date, int minutes, Context context) {
        return isAhead(date, minutes);
    }

    public static boolean isLaterThan(Date date, int minutes, Context context) {
        return isAhead(date, minutes);
    }

    public static boolean isWithinHurryLimit(Date date, int minutes, Context context) {
        return isAhead(date, minutes);
    }

    public static boolean checkMaxHours(Date date, int minutes, Context context) {
        return isAhead(date, minutes);
    }

    public static boolean isWithinLimitDefault(Date date, int minutes, Context context) {
        return isAhead(date, minutes);
    }

    // Durations.

    /** The hours between the two times with one decimal, e.g. "2.5", for the use-time field of the forms. */
    public static String getDuration(Context context, String start, String end) {
        long millis = diffMillis(start, end);
        return new DecimalFormat("0.#").format(Math.max(millis, 0) / 3600000d);
    }

    public static String durationText(Context context, String start, String end) {
        return getDuration(context, start, end);
    }

    public static String getDurationHours(Context context, String start, String end) {
        return getDuration(context, start, end);
    }

    public static String calculateDuration(Context context, String start, String end) {
        return getDuration(context, start, end);
    }

    public static String calcDurationText(Context context, String start, String end) {
        return getDuration(context, start, end);
    }

    /** Seconds as "X天Y小时Z分钟" with the day, xiaoshi and minute strings; zero parts are left out. */
    public static String formatDuration(Context context, int seconds) {
        long minutes = Math.max(seconds, 0) / 60;
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        long rest = minutes % 60;
        StringBuilder text = new StringBuilder();
        if (days > 0) {
            text.append(days).append(context.getString(R.string.day));
        }
        if (hours > 0) {
            text.append(hours).append(context.getString(R.string.xiaoshi));
        }
        if (rest > 0 || text.length() == 0) {
            text.append(rest).append(context.getString(R.string.minute));
        }
        return text.toString();
    }

    /** The time between the two times as "X天Y小时Z分钟". */
    public static String formatDuration(Context context, String start, String end) {
        return formatDuration(context, (int) (Math.max(diffMillis(start, end), 0) / 1000));
    }

    public static String getDurationText(Context context, String start, String end) {
        return formatDuration(context, start, end);
    }

    public static String durationBetween(Context context, String start, String end) {
        return formatDuration(context, start, end);
    }

    public static String getTimeInterval(Context context, String start, String end) {
        return formatDuration(context, start, end);
    }

    /** The time between the two times as text, "X天Y小时Z分钟" (order use time). */
    public static String getTimeDifference(Context context, String start, String end) {
        return formatDuration(context, start, end);
    }

    /**
     * Months between the two dates as a decimal string (30-day months, two decimals, e.g. "3.20");
     * "" when either is no date or the end is before the start. Fee splits cap their month count with it.
     */
    public static String getMonthDifference(String start, String end) {
        Date from = parse(start);
        Date to = parse(end);
        if (from == null || to == null || to.before(from)) {
            return "";
        }
        double months = (to.getTime() - from.getTime()) / (30d * 24 * 60 * 60 * 1000);
        return String.format(Locale.US, "%.2f", months);
    }

    public static String getUseDays(Context context, String start, String end) {
        return formatDuration(context, start, end);
    }

    /**
     * How long ago from is at to, in its largest unit: "0" under a minute, else e.g. "5分钟", "3小时", "2天"
     * (minute, xiaoshi, day strings).
     */
    public static String getTimeSpan(String from, String to) {
        long minutes = diffMillis(from, to) / 60000;
        if (minutes < 1) {
            return "0";
        }
        Context context = com.obvoto.careasy.baselib.CarEasyApplication.getContext();
        if (minutes < 60) {
            return minutes + context.getString(R.string.minute);
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + context.getString(R.string.xiaoshi);
        }
        return minutes / (24 * 60) + context.getString(R.string.day);
    }

    // Further names used by screens outside the start unit (the same helpers as above).

    public static boolean compareDate(String first, String second) {
        return isBefore(first, second);
    }

    /** True when the second date is after the first. */
    public static boolean isDateAfter(String first, String second) {
        return isBefore(first, second);
    }

    public static String convertDate(String text) {
        return formatDateTime(text);
    }

    public static String formatDateTimeContinuous(String text) {
        return formatDateTime(text);
    }

    public static String formatToMinute(String text) {
        return formatDateTime(text);
    }

    public static String formatEndToMinute(String text) {
        return formatDateTime(text);
    }

    /** The text from one pattern to another, e.g. ("2020-03-15", "yyyy-MM-dd", "yyyy-MM") gives "2020-03". */
    public static String convertFormat(String text, String fromPattern, String toPattern) {
        return format(toPattern, parseDate(text, fromPattern));
    }

    /** Whole days from start to end. */
    public static long daysBetween(String start, String end) {
        return diffMillis(start, end) / (24 * 60 * 60 * 1000L);
    }

    public static String daysFromToday(int days) {
        return getDateAfterDays(days);
    }

    public static String getDateByOffset(int days) {
        return getDateDaysAgo(days);
    }

    public static String getDaysAgo(int days) {
        return getDateDaysAgo(days);
    }

    /** The day before the date, "yyyy-MM-dd". */
    public static String getYesterday(String date) {
        Date day = parse(date);
        if (day == null) {
            return "";
        }
        return format(DATE, new Date(day.getTime() - 24 * 60 * 60 * 1000L));
    }

    public static String getNowDate() {
        return getCurrentDate();
    }

    public static String getTodayDate() {
        return getCurrentDate();
    }

    public static String currentDate() {
        return getCurrentDate();
    }

    public static String now() {
        return currentDateString();
    }

    public static String getCurrentTimeString() {
        return currentDateString();
    }

    public static String formatCurrentTime(String pattern) {
        return getCurrentTime(pattern);
    }

    public static String getDatePart(String text) {
        return normalizeDate(text);
    }

    public static String formatDateOnly(String text) {
        return normalizeDate(text);
    }

    public static String formatDisplayDate(String text) {
        return toDisplayTime(text);
    }

    public static String formatShowTime(String text) {
        return toDisplayTime(text);
    }

    public static String toDisplayDate(String text) {
        return toDisplayTime(text);
    }

    public static String normalizeDateStart(String text) {
        return normalizeTime(text);
    }

    public static String normalizeDateEnd(String text) {
        return normalizeTime(text);
    }

    public static Date parseDateWithPattern(String text, String pattern) {
        return parseDate(text, pattern);
    }

    public static Date parseInputTime(String text) {
        return parse(text);
    }

    public static Date parseMinute(String text) {
        return parse(text);
    }

    public static Date parseMinuteTime(String text) {
        return parse(text);
    }

    public static Date toStandardDateTime(String text) {
        return parse(text);
    }

    public static String reformatDate(String pattern, Date date) {
        return format(pattern, date);
    }

    public static String getWeekday(String text) {
        return getTimeOfDay(text);
    }

    public static String toWeekday(String text) {
        return getTimeOfDay(text);
    }

    public static String formatSeconds(Context context, int seconds) {
        return formatDuration(context, seconds);
    }

    public static String calcDuration(Context context, String start, String end) {
        return formatDuration(context, start, end);
    }

    public static String getUseTime(Context context, String start, String end) {
        return formatDuration(context, start, end);
    }

    /** True when the first time is earlier than the second (same as isBefore). */
    public static boolean isLater(String first, String second) {
        return isBefore(first, second);
    }
    public static String convertDateFormat(String text, String fromPattern, String toPattern) { try { return new java.text.SimpleDateFormat(toPattern, java.util.Locale.CHINA).format(new java.text.SimpleDateFormat(fromPattern, java.util.Locale.CHINA).parse(text)); } catch (Exception e) { return text; } }
}
