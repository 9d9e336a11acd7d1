/*
 * Month and day arithmetic on java.util.Calendar, with each Calendar made by getCalendar using
 * Locale.CHINA. getMonthList turns a span into one Date per month. buildRangeIndices maps a Date
 * range onto the zero-based days of one month by turning dates into day counts from the earliest
 * year involved, so ranges that cross a year end compare correctly.
 */
package com.obvoto.careasy.calendar.util;

import com.obvoto.careasy.calendar.model.DateRange;
import com.obvoto.careasy.calendar.model.IndexRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarUtils {
    private static Calendar getCalendar(Date date) {
        // The locale sets week rules such as the first day of the week; the time zone is the
        // default.
        Calendar calendar=Calendar.getInstance(Locale.CHINA);
        calendar.setTime(date);
        return calendar;
    }
    public static int getDaysInMonth(Date date) {
        return getCalendar(date).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 when the month starts
     * on a Sunday and 6 when it starts on a Saturday.
     */
    public static int getFirstWeekdayOffset(Date date) {
        Calendar calendar=getCalendar(date);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
    //获取当天的indexOfMonth
    public static int getTodayIndex(Date date) {
        Calendar today=getCalendar(new Date());
        Calendar calendar=getCalendar(date);
        // This returns -1 unless date is in today's year and month.
        if (isFieldDifferent(today, calendar, Calendar.YEAR) || isFieldDifferent(today, calendar, Calendar.MONTH)) {
            return -1;
        } else {
            return today.get(Calendar.DAY_OF_MONTH) - 1;
        }
    }

    // returns true when the field differs between the two calendars or cannot be read
    public static boolean isFieldDifferent(Calendar cal1, Calendar cal2, int which) {
        boolean same = false;

        try {
            same = cal1.get(which) == cal2.get(which);
        } catch (Exception e) {
        }

        return !same;
    }

    /**
     * The argument order does not matter, because the dates are sorted first. From November of
     * year Y to February of Y+1: 12 + 1 - 10 = 3.
     */
    public static int getMonthsBetween(Date minDate, Date maxDate) {
        Calendar min=getCalendar(minDate(minDate, maxDate));
        Calendar max=getCalendar(maxDate(minDate, maxDate));
        int diffYearMonth= (max.get(Calendar.YEAR)-min.get(Calendar.YEAR))*12;
        return max.get(Calendar.MONTH)-min.get(Calendar.MONTH)+diffYearMonth;
    }
    public static Date maxDate(Date d1, Date d2) {
        return d1.getTime() <= d2.getTime() ? d2 : d1;
    }

    public static Date minDate(Date d1, Date d2) {
        return d1.getTime() <= d2.getTime() ? d1 : d2;
    }
    /**
     * Starts from the earlier date, keeping its day and time, and yields getMonthsBetween + 1
     * entries. A clamped day carries forward: Jan 31 to Mar 5 gives Jan 31, Feb 28 or 29, then Mar
     * 28 or 29.
     */
    public static List<Date> getMonthList(Date mStartDate, Date mEndDate) {
        List<Date> temp=new ArrayList<>();
        if (mStartDate!=null&&mEndDate!=null){
            int monthSpan=getMonthsBetween(mStartDate,mEndDate);
            Calendar calendar=getCalendar(minDate(mStartDate,mEndDate));
            for(int i=0;i<=monthSpan;++i){
                temp.add(calendar.getTime());
                // Adding a month past 11 rolls into the next year; a day such as the 31st is
                // clamped to the last day of a shorter month.
                calendar.add(Calendar.MONTH,1);
            }
        }else {
            temp.add(new Date());
        }

        return temp;
    }
    /**
     * start and end are the first and last days of date's month covered by range. startIndex and
     * endIndex are set only where the range itself begins or ends, otherwise they stay -1. In a
     * 30-day month, a range from the 28th of the previous month to the 5th gives start 0, end 4,
     * startIndex -1 and endIndex 4. A null date or range leaves every field at -1.
     */
    public static IndexRange buildRangeIndices(Date date,DateRange<Date> range){
        IndexRange indexRange=new IndexRange();
        if(date!=null&&range!=null){
            int daysInMonth=getDaysInMonth(date);
            //Check if start or end is null
            //Assume date start from this month 1
            //and end from this month end
            Date start,end;
            if(range.getStart()==null){
                Calendar cal=getCalendar(date);
                cal.set(Calendar.DAY_OF_MONTH,1);
                start=cal.getTime();
            }else {
                start=new Date(range.getStart().getTime());
            }
            // A null end becomes day daysInMonth (counted in date's month) of whichever month is
            // later, start's or date's.
            if(range.getEnd()==null){
                Calendar cal=getCalendar(maxDate(start,date));
                cal.set(Calendar.DAY_OF_MONTH,daysInMonth);
                end =cal.getTime();
            }else {
                end=new Date(range.getEnd().getTime());
            }
            // The swap keeps start <= end even if the range was given backwards.
            Date first=minDate(start,end);
            end=maxDate(start,end);
            start=first;
            //find the calendar with the earliest year
            Calendar[] cals = new Calendar[]{getCalendar(date), getCalendar(start), getCalendar(end)};
            Calendar minCal=cals[0];
            for(int i=1;i<cals.length;++i){
                if(minCal.get(Calendar.YEAR)>cals[i].get(Calendar.YEAR)){
                    minCal=cals[i];
                }
            }
            Date minDate=minCal.getTime();
            long minTime=minDate.getTime();
            //days of the whole years from the earliest year up to each calendar's year
            long[] days=new long[cals.length];
            // Each entry adds up the actual lengths of the whole years from the earliest year up
            // to, but not including, that calendar's year, so leap years count 366. If only the
            // range start lies in the previous year, days[0] is that year's length and days[1] is
            // 0.
            for(int i=0;i<cals.length;++i){
                Calendar temp=getCalendar(new Date(minTime));
                int diffYear=cals[i].get(Calendar.YEAR)-temp.get(Calendar.YEAR);
                for(int y=0;y<diffYear;++y){
                    days[i]+=temp.getActualMaximum(Calendar.DAY_OF_YEAR);
                    temp.add(Calendar.YEAR,1);
                }

            }
            //first day of the month
            cals[0].set(Calendar.DAY_OF_MONTH,1);
            // Adding DAY_OF_YEAR puts every date on one continuous day scale; since cals[0] is now
            // day 1 of the month, loop day d sits at that value + d.
            long indexStartFirstDayInDays=days[0]+cals[0].get(Calendar.DAY_OF_YEAR);
            long rangeStartInDays=days[1]+cals[1].get(Calendar.DAY_OF_YEAR);
            long rangeEndInDays=days[2]+cals[2].get(Calendar.DAY_OF_YEAR);
            for(int day=0;day<daysInMonth;++day){
                long dayInTime=indexStartFirstDayInDays+day;
                boolean inRange=dayInTime>=rangeStartInDays&&dayInTime<=rangeEndInDays;
                if(inRange){
                    if(indexRange.getStart()<0){
                        indexRange.setStart(day);
                    }
                    indexRange.setEnd(day);

                    if(rangeStartInDays==dayInTime){
                        indexRange.setStartIndex(day);
                    }
                    if(rangeEndInDays==dayInTime){
                        indexRange.setEndIndex(day);
                    }
                }
            }
        }

        return indexRange;
    }

    //get date of real month day
    public static Date getDateOfDay(Date date,int day){
        Calendar cal=getCalendar(date);
        cal.set(Calendar.DAY_OF_MONTH,day+1);
        return cal.getTime();
    }

    public static Date getLastDayOfMonth(Date date) {
        Calendar calendar=getCalendar(date);
        calendar.set(Calendar.DAY_OF_MONTH,getDaysInMonth(date));
        return calendar.getTime();
    }
}
