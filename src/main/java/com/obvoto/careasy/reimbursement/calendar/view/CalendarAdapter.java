/*
 * Backs a vertical list of months for a date-range picker, one MonthView per month, and owns the
 * selection state that every month draws. setDisplayRange fills the month list, setSelectableRange
 * and setSelectedRange set the bounds and the selection, and each MonthView sends its taps back to
 * onDayClick. Every change to bounds, months or selection calls notifyDataSetChanged, so all
 * months rebuild their CalendarInfo from the shared fields and a range that crosses months is
 * redrawn in each of them. getHeaderName gives the sticky header title for each position.
 */
package com.obvoto.careasy.reimbursement.calendar.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvoto.careasy.reimbursement.calendar.model.CalendarInfo;
import com.obvoto.careasy.reimbursement.calendar.model.DateRange;
import com.obvoto.careasy.reimbursement.calendar.model.DayClickListener;
import com.obvoto.careasy.reimbursement.calendar.model.SelectionListener;
import com.obvoto.careasy.reimbursement.calendar.util.DateFormatter;
import com.obvoto.careasy.reimbursement.calendar.util.DateUtils2;
import com.obvoto.careasy.reimbursement.calendar.view.decoration.HeaderProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The months of the calendar, one MonthView each. A first tap chooses the start day, a second tap on
 * the same or a later day the end; a tap after a full range (or before the start) starts again.
 */
public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MonthHolder> implements HeaderProvider, DayClickListener {

    /**
     * First day of each shown month, in display order; a position here is both the adapter
     * position and the header position.
     */
    private final List<Date> months = new ArrayList<>();
    /**
     * Both bounds null, as here, means any tapped day is accepted.
     */
    private DateRange selectableRange = new DateRange(null, null);
    /**
     * Start of the chosen range; null until the first accepted tap.
     */
    private Date selectedStart;
    /**
     * End of the chosen range; null while only a start is chosen, which lets the next tap on the
     * same or a later day set it.
     */
    private Date selectedEnd;
    /**
     * When true, each tap makes that day both start and end.
     */
    private boolean singleSelect;
    private CalendarInfo.Labels labels = new CalendarInfo.Labels("", "");
    private SelectionListener selectionListener;

    /** The first and last day that can be chosen, "yyyy-MM-dd"; null leaves that end open. */
    public void setSelectableRange(String start, String end) {
        selectableRange = new DateRange(DateUtils2.parseDay(start), DateUtils2.parseDay(end));
        // Redraws every month so days outside the new bounds change their look.
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setRangeLabels(String startLabel, String endLabel) {
        // No notify here, so the new labels appear only when months are bound again.
        labels = new CalendarInfo.Labels(startLabel, endLabel);
    }

    public void setSingleSelect(boolean singleSelect) {
        // Only changes how later taps behave; the current selection is kept.
        this.singleSelect = singleSelect;
    }

    /** Shows the months from the one of start to the one of end. */
    public void setDisplayRange(Date start, Date end, boolean showStart, boolean showEnd) {
        // The month list is rebuilt from scratch on each call.
        months.clear();
        // Starts at the first of start's month and adds months while that first day is not after
        // end; start 15 March and end 2 May give March, April and May, and an end earlier in the
        // same month as start still gives that one month.
        for (Date m = DateUtils2.firstOfMonth(start); !m.after(end); m = DateUtils2.addMonths(m, 1)) {
            months.add(m);
        }
        notifyDataSetChanged();
    }

    public void setSelectedRange(Date start, Date end) {
        // Both ends go through DateUtils2.day, as tapped days do in onDayClick, so they compare in
        // the same form; no listener is called from here.
        selectedStart = start == null ? null : DateUtils2.day(start);
        selectedEnd = end == null ? null : DateUtils2.day(end);
        notifyDataSetChanged();
    }

    public Date getSelectedStart() {
        return selectedStart;
    }

    public Date getSelectedEnd() {
        return selectedEnd;
    }

    @Override
    public void onDayClick(Date date) {
        // && binds tighter than ||, so each bound is checked only when it is set; a tap outside
        // the bounds leaves selection and listener untouched.
        Date day = DateUtils2.day(date);
        if (selectableRange.getStart() != null && day.before(selectableRange.getStart())
                || selectableRange.getEnd() != null && day.after(selectableRange.getEnd())) {
            return;
        }
        if (singleSelect) {
            selectedStart = day;
            selectedEnd = day;
        } else if (selectedStart == null || selectedEnd != null || day.before(selectedStart)) {
            selectedStart = day;
            selectedEnd = null;
            if (selectionListener != null) {
                selectionListener.onDateReset(day);
            }
        } else {
            // A tap on the start day itself lands here too, giving a one-day range.
            selectedEnd = day;
        }
        // Fires after a single-select tap and after an end is set, never after a reset, since a
        // reset leaves selectedEnd null.
        if (selectedEnd != null && selectionListener != null) {
            selectionListener.onRangeSelected(selectedStart, selectedEnd);
        }
        notifyDataSetChanged();
    }

    @Override
    public String getHeaderName(int position) {
        // Positions outside the month list give null rather than an exception.
        if (position < 0 || position >= months.size()) {
            return null;
        }
        return DateFormatter.format(months.get(position).getTime(), "yyyy-MM");
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MonthView view = new MonthView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every month view reports to this adapter, so taps in any month reach the one shared
        // selection.
        view.setOnDayInMonthClickListener(this);
        return new MonthHolder(view);
    }

    /**
     * A new CalendarInfo is built on each bind from the current bounds, selection and labels,
     * which is how notifyDataSetChanged makes changes visible.
     */
    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        ((MonthView) holder.itemView).setCalendarInfo(new CalendarInfo(months.get(position), selectableRange,
                new DateUtils2.SelectedRange(selectedStart, selectedEnd), labels));
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        MonthHolder(MonthView itemView) {
            super(itemView);
        }
    }
}
