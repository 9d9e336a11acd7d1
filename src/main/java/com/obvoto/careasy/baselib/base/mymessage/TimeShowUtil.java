/*
 * Turns a "yyyy-MM-dd HH:mm" timestamp string into a short label for message lists, choosing the
 * form by how far the date lies from the current clock. timeShow parses the text once, then walks
 * nested comparisons of year, month, week of month and day of month. These narrow the full
 * timestamp down to a date, a weekday name, the 昨天 label or just the time. A single static
 * Calendar is shared by every call for the week and weekday lookups. Blank input goes to
 * StringDefaults.orDash, and unparseable input yields an empty string.
 */
package com.obvoto.careasy.baselib.base.mymessage;

import android.text.TextUtils;
import android.util.Log;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeShowUtil {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday and 6 is Saturday.
     */
    private static final String[] weekNames = {"星期日", "星期一", "星期二", "星期三",
            "星期四", "星期五", "星期六"};

    /**
     * Reused by every timeShow call; each lookup sets its time just before reading a field.
     */
    private static final Calendar calendar = Calendar.getInstance();

    /**
     * 根据不同时间段，显示不同时间格式字符串
     *
     * @param fullTime （String格式）
     * @return 时间显示字串
     */
    public static String timeShow(String fullTime) {
        String time = StringDefaults.orEmpty(fullTime);
        String timeStr = "";
        if (!TextUtils.isEmpty(time)) {
            try {
                // DateFormat.parse reads from the start and stops once the pattern is satisfied,
                // so text after the minutes, such as seconds, is dropped rather than rejected.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                //先解析再格式化为统一的日期格式字符串
                Date oldDate = format.parse(time);
                String dateString = format.format(oldDate);
                timeStr = dateString;
                // The reformatted string always holds one space, so the second part is the "HH:mm"
                // time used as the default label.
                String[] str = dateString.split(" ");
                if (str.length > 1) {
                    String minute = str[1];
                    timeStr = minute;
                    Date currDate = new Date(System.currentTimeMillis());
                    // The Date getters count calendar years, so a negative difference (a later
                    // year) falls to the default branch and shows the full timestamp.
                    int year = currDate.getYear() - oldDate.getYear();
                    switch (year) {
                        case 0:
                            int month = currDate.getMonth() - oldDate.getMonth();
                            // Only an exact month match goes on to the week test; any other
                            // difference, including a later month, shows yyyy-MM-dd.
                            if (month == 0) {
                                //同一个月的判断是否是同一周
                                calendar.setTime(currDate);
                                int currWeek = calendar.get(Calendar.WEEK_OF_MONTH);
                                // This leaves the calendar holding the old date, which the weekday
                                // lookup in the default branch below relies on; swapping these two
                                // setTime calls would name the current weekday instead.
                                calendar.setTime(oldDate);
                                int oldWeek = calendar.get(Calendar.WEEK_OF_MONTH);
                                int week = currWeek - oldWeek;
                                if (week == 0) {
                                    //判断是否是同一天
                                    int day1 = currDate.getDate();
                                    int day2 = oldDate.getDate();
                                    int Day = day1 - day2;
                                    switch (Day) {
                                        case 0: //同一天直接只显示时间
                                            break;
                                        case 1: //隔一天直接显示昨天
                                            timeStr = "昨天";
                                            break;
                                        default: //隔了1天以上的情况则显示星期格式
                                            // Example: same week, current day of month 12 and
                                            // message day 9 give Day 3, so the old date's weekday
                                            // name is shown; a negative Day (a later day this
                                            // week) also lands here.
                                            int dayofWeekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                                            timeStr = weekNames[dayofWeekIndex];
                                            break;
                                    }
                                } else {
                                    //判断是否是同一天
                                    int day1 = currDate.getDate();
                                    int day2 = oldDate.getDate();
                                    int Day = day1 - day2;
                                    // Across different weeks a one-day gap still shows 昨天, as when
                                    // a week boundary falls between the two days; wider gaps show
                                    // yyyy-MM-dd.
                                    switch (Day) {
                                        case 0: //同一天直接只显示时间
                                            break;
                                        case 1: //隔一天直接显示昨天
                                            timeStr = "昨天";
                                            break;
                                        default:
                                            SimpleDateFormat sdURLFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            timeStr = sdURLFormat.format(oldDate);
                                            break;
                                    }
                                }

                            } else {
                                //不同月份的显示年月日
                                SimpleDateFormat sdURLFormat = new SimpleDateFormat("yyyy-MM-dd");
                                timeStr = sdURLFormat.format(oldDate);
                            }
                            break;
                        // Messages from one or two calendar years back show only the date.
                        case 1:
                            SimpleDateFormat sdURLFormat = new SimpleDateFormat("yyyy-MM-dd");
                            timeStr = sdURLFormat.format(oldDate);
                            break;
                        case 2:
                            SimpleDateFormat sdURLFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                            timeStr = sdURLFormat2.format(oldDate);
                            break;
                        // Three or more years back, or any later year, keep the full normalized
                        // "yyyy-MM-dd HH:mm".
                        default:
                            timeStr = dateString;
                            break;
                    }
                }
            } catch (Exception e) {
                // Parse failures and anything else thrown end here, and the caller gets an empty
                // label.
                Log.e("TimeShowUtil", "timeShow: ", e);
                timeStr = "";
            }
        } else {
            // Reached only when the input is empty after orEmpty.
            timeStr = StringDefaults.orDash(time);
        }
        return timeStr;
    }
}
