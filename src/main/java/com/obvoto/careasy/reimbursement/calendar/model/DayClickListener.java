package com.obvoto.careasy.reimbursement.calendar.model;

import java.util.Date;

/** A tap on a day of a month. */
public interface DayClickListener {
    void onDayClick(Date date);
}
