/*
 * Receives either one chosen date or a completed start–end range.
 */
package com.obvoto.careasy.calendar.model;

import java.util.Date;

public interface SelectionListener {
    void onRangeSelected(Date start,Date end);
    void onDateSelected(Date date);
}
