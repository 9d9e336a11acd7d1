package com.obvoto.careasy.reimbursement.calendar.util;

import java.util.Date;

/** The range confirmed in the calendar popup. */
public interface DateRangeListener {
    void onDateRangeSelected(Date start, Date end);
}
