package com.obvoto.careasy.scheduledbus.busnew.bean;

/**
 * One day's ticket of a bus line in the ticket calendar.
 */
public class BusTicket {
    private TicketCalendar calendar;

    public BusTicket() {
    }

    public BusTicket(TicketCalendar calendar) {
        this.calendar = calendar;
    }

    public TicketCalendar getCalendar() {
        return calendar;
    }

    public void setCalendar(TicketCalendar calendar) {
        this.calendar = calendar;
    }
}
