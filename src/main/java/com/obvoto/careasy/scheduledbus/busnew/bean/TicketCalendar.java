package com.obvoto.careasy.scheduledbus.busnew.bean;

/**
 * A day of the ticket calendar: its date, its weekday name (周一…周日, as the line's weekly cycles
 * name them), whether it is before today or today, and whether the line runs that day (the
 * matching cycle).
 */
public class TicketCalendar {
    private int year;
    private int month;
    private int day;
    private String dateStr;
    private String weekStr;
    private boolean preDay;
    private boolean currentDay;
    private boolean canBuyTicket;
    private LineCycle lineCycle;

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

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }

    public boolean isPreDay() {
        return preDay;
    }

    public void setPreDay(boolean preDay) {
        this.preDay = preDay;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public boolean isCanBuyTicket() {
        return canBuyTicket;
    }

    public void setCanBuyTicket(boolean canBuyTicket) {
        this.canBuyTicket = canBuyTicket;
    }

    public LineCycle getLineCycle() {
        return lineCycle;
    }

    public void setLineCycle(LineCycle lineCycle) {
        this.lineCycle = lineCycle;
    }
}
