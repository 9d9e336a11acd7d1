package com.obvoto.careasy.reimbursement.calendar.model;

import java.util.Date;

/** The calendar's selection: a first tap starts a new range, a second one closes it. */
public interface SelectionListener {
    void onDateReset(Date date);

    void onRangeSelected(Date startDate, Date endDate);
}
