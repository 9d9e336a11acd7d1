/*
 * Holds one calendar day's year, month and day, plus the flags signed, checkedIn, inMonth and
 * today that DayAdapter reads to style a cell. formatDate builds the dashed date text that
 * toString and getDate reuse. setInMonth(false) resets checkedIn and signed, so the order of calls
 * matters: flags set before it are lost, while flags set after it stay as set.
 */
package com.obvoto.careasy.scheduledbus.view.buscalendar.bean;

/**
 * 当月日历
 * 日期类，用于保存各种日期状态，包含年、月、日，是否当前月，是否签到等状态
 */
public class DateInfo {

    private int year;//年
    private int month;//月
    private int day;//日
    private boolean signed = false;
    private boolean checkedIn = false;//当日是否在签到允许范围内
    private boolean inMonth = false;//当日是否属于本月

    @Override
    public String toString() {
        return formatDate() + "  isSign:" + signed;
    }

    /**
     * Pads month and day to two digits only when they have one digit, and never pads the year:
     * month 3 and day 9 give "03" and "09", joined after the year with dashes.
     */
    public String formatDate() {
        String mm = month + "";
        String dd = day + "";
        if (mm.length() == 1) {
            mm = "0" + mm;
        }
        if (dd.length() == 1) {
            dd = "0" + dd;
        }
        return year + "-" + mm + "-" + dd;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    public boolean isInMonth() {
        return inMonth;
    }

    /**
     * Marking a day outside the month forces it to be neither checked in nor signed. Marking it
     * inside the month leaves both flags unchanged.
     */
    public void setInMonth(boolean inMonth) {
        this.inMonth = inMonth;
        if (!this.inMonth) {
            this.checkedIn = false;
            this.signed = false;
        }
    }

    /**
     * Only written through setToday and read through isToday. setInMonth does not reset it.
     */
    private boolean today;

    /**
     * Forwards to setInMonth, so passing false clears checkedIn and signed in the same way.
     */
    public void setCurrentMonth(boolean currentMonth) {
        setInMonth(currentMonth);
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public String getDate() {
        return formatDate();
    }
}
