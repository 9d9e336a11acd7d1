package com.obvoto.careasy.holidaytravel.dialog;

import android.content.Context;

import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;

import java.util.Date;

/**
 * Date and time picker of a holiday report; it keeps the holiday's first and last day, which the
 * report screen checks the picked time against.
 */
public class HolidayDateTimePicker extends DateTimeDialog {

    public int yearRange;
    private final Date holidayStart;
    private final Date holidayEnd;

    public HolidayDateTimePicker(Context context, boolean forward, Date holidayStart, Date holidayEnd) {
        super(context, forward);
        this.holidayStart = holidayStart;
        this.holidayEnd = holidayEnd;
    }

    public Date getHolidayStart() {
        return holidayStart;
    }

    public Date getHolidayEnd() {
        return holidayEnd;
    }

    public void setOnDateTimeSelectListener(OnDateTimeSelectListener listener) {
        setDateSetListener(listener);
    }

    public interface OnDateTimeSelectListener extends OnDateTimeSetListener {
    }
}
