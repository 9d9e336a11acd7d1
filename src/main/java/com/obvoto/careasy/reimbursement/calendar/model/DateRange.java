package com.obvoto.careasy.reimbursement.calendar.model;

import java.util.Date;

/** A span of days; a null end is open. Valid when its start is set. */
public class DateRange {
    private Date start;
    private Date end;

    public DateRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public boolean isValid() {
        return start != null;
    }
}
