package com.obvoto.careasy.reimbursement.calendar.view;

import android.content.Context;
import android.view.View;

import com.obvoto.careasy.reimbursement.calendar.util.DateRangeListener;

import java.util.Date;

/** The calendar popup of the reimbursement start page; limitToMonth allows at most 31 days. */
public class DateRangePopup extends CalendarPopupWindow {

    public DateRangePopup(Context context, DateRangeListener rangeListener, boolean limitToMonth) {
        super(context, rangeListener, limitToMonth);
    }

    public void show(View anchorView) {
        toggle(anchorView);
    }

    public void show(View anchorView, Date start, Date end) {
        showWithRange(anchorView, start, end);
    }
}
