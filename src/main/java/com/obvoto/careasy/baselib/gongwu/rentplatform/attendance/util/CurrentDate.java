/*
 * Reads today's year, month and day from a new Calendar instance on each call, using the default
 * time zone and locale.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.util;

import java.util.Calendar;

/**
 * 获取当前的年月日
 *
 */
public class CurrentDate {

    public CurrentDate() {

    }

    /**
     * 获取当前的年份
     */
    public int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取当前的月份
     */
    public int getMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December,
        // the form the fragment's calendar and request use.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取当前（本月的）日数
     */
    public int getDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
