/*
 * Builds day entries for the ticket calendar by stepping a Calendar one day at a time. The walk
 * runs from the first of the current month through the day 30 days after today, marking past days
 * and today. toCalendar fills each entry's date fields. It is shared with currentCalendar, which
 * builds the single entry for now.
 */
package com.obvoto.careasy.scheduledbus.busnew.util;

import com.obvoto.careasy.scheduledbus.busnew.bean.BusTicket;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewBusLineBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.TicketCalendar;
import com.obvoto.careasy.scheduledbus.busnew.helpers.WeekdayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Builds the ticket calendar of a line: every day from the first of this month to 30 days after
 * today, none buyable until the line's cycles mark them.
 */
public class BusTicketBuilder {

    private static final int DAYS_AHEAD = 30;

    public static List<BusTicket> buildTickets(NewBusLineBean busLine) {
        List<BusTicket> tickets = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        Calendar end = (Calendar) today.clone();
        // end keeps today's time of day, and so does day, so the !after test includes the last
        // day. Example with today the 15th: days 1 to 14 are past, the 15th is today and 30 more
        // days follow, giving 45 entries.
        end.add(Calendar.DAY_OF_MONTH, DAYS_AHEAD);
        Calendar day = (Calendar) today.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        while (!day.after(end)) {
            TicketCalendar calendar = toCalendar(day);
            // Past and today are decided by day of year within the same year only. When the range
            // crosses into January, those January days get neither flag.
            calendar.setPreDay(day.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR)
                    && day.get(Calendar.YEAR) == today.get(Calendar.YEAR));
            calendar.setCurrentDay(day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
                    && day.get(Calendar.YEAR) == today.get(Calendar.YEAR));
            tickets.add(new BusTicket(calendar));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return tickets;
    }

    public static TicketCalendar currentCalendar() {
        TicketCalendar calendar = toCalendar(Calendar.getInstance());
        calendar.setCurrentDay(true);
        return calendar;
    }

    private static TicketCalendar toCalendar(Calendar day) {
        TicketCalendar calendar = new TicketCalendar();
        calendar.setYear(day.get(Calendar.YEAR));
        // Calendar months count from 0, so one is added to store 1 for January.
        calendar.setMonth(day.get(Calendar.MONTH) + 1);
        calendar.setDay(day.get(Calendar.DAY_OF_MONTH));
        calendar.setDateStr(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()));
        calendar.setWeekStr(WeekdayUtils.getWeekName(day.get(Calendar.DAY_OF_WEEK)));
        return calendar;
    }
}
