/*
 * Describes one month as a year and month pair with two selection flags, each field stored exactly
 * as its setter receives it.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean;

import java.io.Serializable;

/** Data of one screen, kept between its steps. */
public class AttendanceMonthInfo implements Serializable {

    private int year;
    private int month;
    /**
     * Starts false, and setting it never changes selected, so the two flags can disagree.
     */
    private boolean defaultSelected;
    private boolean selected;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * No range check: setMonth(13) stores 13 and getMonth then returns 13.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
