/*
 * Turns java.util.Calendar weekday numbers into short weekday names and finds the next weekday
 * name that appears in a filter list. nextAvailableWeek calls itself one day at a time, with its
 * week argument counting up to cap how deep it goes.
 */
package com.obvoto.careasy.scheduledbus.busnew.helpers;

import java.util.Calendar;
import java.util.List;

public class WeekdayUtils {
    public static String getWeekName(int day){
        String weekDay = "周日";
        // Values above 7 or below 0 become 1, which is Calendar.SUNDAY. A value of 0 matches no
        // case and keeps the Sunday default.
        switch (day > 7 || day < 0 ? 1 : day){
            case Calendar.MONDAY:
                weekDay = "周一";
                break;
            case Calendar.TUESDAY:
                weekDay = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekDay = "周三";
                break;
            case Calendar.THURSDAY:
                weekDay = "周四";
                break;
            case Calendar.FRIDAY:
                weekDay = "周五";
                break;
            case Calendar.SATURDAY:
                weekDay = "周六";
                break;
            case Calendar.SUNDAY:
                weekDay = "周日";
                break;
        }
        return weekDay;
    }

    /**
     * 获取下一个条件中存在的可用日
     * @param week 当前星期
     * @param day 当前日
     * @param filter 筛选条件
     * @return 可用日
     */
    public static String nextAvailableWeek(int week, int day, List<String> filter){
        String avail = null;
        // An empty or null filter returns null.
        if(filter == null || filter.isEmpty()){
            //无星期条件
        }else if(week + 1 > 7){
            avail = filter.get(0);
        }else{
            // Saturday (7) wraps round to Sunday (1).
            int nextDay = day + 1 > 7 ? 1 : day + 1;
            String name = getWeekName(nextDay);
            if(filter.contains(name)){
                avail = name;
            }else{
                avail = nextAvailableWeek(week + 1, nextDay, filter);
            }
        }
        return avail;
    }
}
