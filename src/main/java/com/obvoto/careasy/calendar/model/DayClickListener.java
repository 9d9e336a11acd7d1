/*
 * Callback a month view uses to report a tapped day's Date.
 */
package com.obvoto.careasy.calendar.model;

import java.util.Date;

public interface DayClickListener {
    void onDayClick(Date date);
}
