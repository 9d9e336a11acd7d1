/*
 * Shows a full-screen popup holding a CalendarView for choosing a start and end date, and hands
 * the chosen range to a DateRangeListener. The calendar adapter reports picks back through the
 * SelectionListener callbacks, which store startDate and endDate. The confirm button reads those
 * two fields. When both are set, it passes them on and dismisses the popup, unless limitToMonth
 * rejects a span over 31 days. Callers show the popup with toggle or showWithRange, which must be
 * given an anchor view from an attached window.
 */
package com.obvoto.careasy.reimbursement.calendar.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateDiffUtils;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.calendar.model.SelectionListener;
import com.obvoto.careasy.reimbursement.calendar.util.DateFormatter;
import com.obvoto.careasy.reimbursement.calendar.util.DateRangeListener;
import com.obvoto.careasy.reimbursement.calendar.util.DateUtils2;
import com.obvoto.careasy.reimbursement.calendar.util.ScreenUtils;

import java.util.Date;

public class CalendarPopupWindow extends PopupWindow implements SelectionListener {

    private final DateRangeListener rangeListener;

    private Date startDate, endDate;

    private final BigButton sureButton;

    private CalendarView calendarView;

    /**
     * Builds everything once. When limitToMonth is true, confirming a range longer than 31 days
     * shows a toast and keeps the popup open.
     */
    public CalendarPopupWindow(final Context context, DateRangeListener rangeListener, final boolean limitToMonth) {
        this.rangeListener = rangeListener;
        View popView = LayoutInflater.from(context).inflate(R.layout.reimbursement_calendar_popwindow_layout, null, false);
        ImageView ivCancel = (ImageView) popView.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureButton = (BigButton) popView.findViewById(R.id.bt_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming does nothing until both ends are known, so an unfinished selection
                // never reaches the listener.
                if (startDate != null && endDate != null) {
                    // With limitToMonth, a span is rejected only when this count is above 31. An
                    // exact count of 31 is still accepted.
                    int days = DateDiffUtils.daysBetween(startDate, endDate);
                    if (limitToMonth) {
                        if (days > 31) {
                            CommonUtils.showToast(context, context.getResources().getString(R.string.reimbursement_most_one_month));
                        } else {
                            CalendarPopupWindow.this.rangeListener.onDateRangeSelected(startDate, endDate);
                            CalendarPopupWindow.this.dismiss();
                        }

                    } else {
                        CalendarPopupWindow.this.rangeListener.onDateRangeSelected(startDate, endDate);
                        CalendarPopupWindow.this.dismiss();
                    }
                }
            }
        });
        calendarView = (CalendarView) popView.findViewById(R.id.cv_calendar);
        // The display range is derived from now: getRangeEnd(now) gives the end, and getRangeStart
        // is applied to that end. Selection has no lower bound and is capped at today's date as a
        // "yyyy-MM-dd" string.
        Date now = new Date(System.currentTimeMillis());
        Date end = DateUtils2.getRangeEnd(now);
        Date start = DateUtils2.getRangeStart(end);
        calendarView.getAdapter().setSelectableRange(null, DateFormatter.format(now.getTime(), "yyyy-MM-dd"));
        calendarView.getAdapter().setSelectionListener(this);
        calendarView.getAdapter().setRangeLabels(context.getResources().getString(R.string.reimbursement_start), context.getResources().getString(R.string.reimbursement_end));
        // Multi-select mode lets the adapter produce a start and an end instead of a single day.
        calendarView.getAdapter().setSingleSelect(false);
        calendarView.getAdapter().setDisplayRange(start, end, true, true);

        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
        setWidth(displayMetrics.widthPixels);
        // The popup covers the whole screen except the status bar.
        setHeight(displayMetrics.heightPixels - ScreenUtils.getStatusBarHeight(context));
        setContentView(popView);
        setFocusable(true);
    }

    /**
     * Opens the popup at the bottom of the anchor's window, or dismisses it if it is already
     * showing.
     */
    public void toggle(View anchorView) {
        if (!isShowing()) {
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            int itemCount = calendarView.getAdapter().getItemCount();
            // The view jumps to the last adapter item only when no range is stored, so reopening
            // with a selection keeps the current scroll position.
            if (startDate == null && endDate == null) {
                calendarView.getRecyclerView().scrollToPosition(itemCount - 1);
            }
        } else {
            dismiss();
        }
    }

    /**
     * Pushes start and end into the adapter before showing. The startDate and endDate fields
     * change only through the SelectionListener callbacks below.
     */
    public void showWithRange(View anchorView, Date start, Date end) {
        calendarView.getAdapter().setSelectedRange(start, end);
        toggle(anchorView);
    }

    @Override
    public void onDateReset(Date date) {
        // Clearing both fields makes the confirm button inert until a new range is reported.
        startDate = null;
        endDate = null;
    }

    @Override
    public void onRangeSelected(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
