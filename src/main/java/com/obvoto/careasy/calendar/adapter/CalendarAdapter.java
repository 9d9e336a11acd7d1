/*
 * Feeds a RecyclerView with one MonthView per month Date and turns day taps into single-date or
 * range selections. setRange or setDates fill the month list. Each bind takes a pooled DayState
 * holding the shared picker range, selected range and labels and hands it to the MonthView. Taps
 * come back through onDayClick, which updates selectedRange, redraws every month and tells the
 * SelectionListener.
 */
package com.obvoto.careasy.calendar.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.obvoto.careasy.calendar.model.DateRange;
import com.obvoto.careasy.calendar.model.DayClickListener;
import com.obvoto.careasy.calendar.model.DayState;
import com.obvoto.careasy.calendar.model.SelectionListener;
import com.obvoto.careasy.calendar.util.CalendarUtils;
import com.obvoto.careasy.calendar.util.DateFormatter;
import com.obvoto.careasy.calendar.view.MonthView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<MonthViewHolder> implements DayClickListener{
    private final String tag=CalendarAdapter.class.getSimpleName();
    private final List<Date> dates = new ArrayList<>();
    private DateRange<Date> pickerRange = new DateRange<>();
    private DateRange<Date> selectedRange = new DateRange<>();
    private DateRange<String> rangeLabels = new DateRange<>();
    private boolean singleMode = false;//是否为单选
    /**
     * First date of a range in progress; null means no range is open, so the next tap starts a new
     * selection.
     */
    private Date selectedDate = null;
    private SelectionListener listener;

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        bindMonthHolder(holder, position);
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMonthHolder(parent, viewType);
    }

    /**
     * Expands the span into one Date per month through CalendarUtils.getMonthList; if either date
     * is null that list holds only the current date.
     */
    public void setRange(Date startDate, Date endDate, boolean clear, boolean update) {
        List<Date> dates = CalendarUtils.getMonthList(startDate, endDate);
        this.setDates(dates, clear, update);
    }

    /**
     * With clear false the new months are appended after the existing ones. With update false the
     * redraw is left to the caller. A null or empty list adds nothing.
     */
    public void setDates(List<Date> dates, boolean clear, boolean update) {
        if (clear) {
            this.dates.clear();
        }

        if (dates != null && dates.size() > 0) {
            this.dates.addAll(dates);
        }

        if (update) {
            notifyDataSetChanged();
        }
    }

    public void setSingleMode(boolean isSingleMode) {
        singleMode = isSingleMode;
    }

    /**
     * Each end is parsed with yyyy-MM-dd; any failure, including null or malformed text, sets that
     * end to null rather than keeping the old value.
     */
    public void setRangeByText(String start, String end) {
        Date date;
        try {
            date = DateFormatter.parseDate(start, "yyyy-MM-dd");
            pickerRange.setStart(date);
        } catch (Exception e) {
            pickerRange.setStart(null);
        }

        try {
            date = DateFormatter.parseDate(end, "yyyy-MM-dd");
            pickerRange.setEnd(date);
        } catch (Exception e) {
            pickerRange.setEnd(null);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Writes into the same DateRange object that every bound DayState references, so the redraw
     * shows the new selection.
     */
    public void setSelectedRange(Date start, Date end) {
        this.selectedRange.setStart(start);
        this.selectedRange.setEnd(end);
        this.notifyDataSetChanged();
    }

    public MonthViewHolder createMonthHolder(ViewGroup parent, int viewType) {
        MonthView monthView = new MonthView(parent.getContext());
        monthView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthView.setOnDayInMonthClickListener(this);

        return new MonthViewHolder(monthView);
    }

    public void bindMonthHolder(MonthViewHolder holder, int position) {
        // pickerRange and selectedRange go in by reference, not copied, and setEnabled receives
        // the singleMode flag.
        DayState monthCell = DayState.obtain(this.pickerRange, this.selectedRange)
                .setDate(dates.get(position))
                .setEnabled(singleMode)
                .setLabels(this.rangeLabels);
        holder.getMonthView().setMonth(monthCell);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    /**
     * Assumes the months are in ascending order. A date at or before the first month gives 0, at
     * or after the last gives size - 1, otherwise the i with dates[i] <= date < dates[i+1]. With
     * months on Jan 1, Feb 1 and Mar 1, a date of Feb 15 gives 1. Fewer than two months always
     * gives -1.
     */
    public int indexOfDate(Date date) {
        if (dates.size() > 1) {
            if (date.getTime() <= dates.get(0).getTime()) {
                return 0;
            }
            if (date.getTime() >= dates.get(dates.size() - 1).getTime()) {
                return dates.size() - 1;
            }
            for (int i = 0; i < dates.size() - 1; i++) {
                if (date.getTime() >= dates.get(i).getTime() && date.getTime() < dates.get(i + 1).getTime()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * An out-of-range index gives new Date(0) instead of null.
     */
    public Date getDate(int index) {
        if (index >= 0 && index < dates.size()) {
            return dates.get(index);
        }
        return new Date(0);
    }

    /**
     * 设置选择时间监听
     *
     * @param l 监听
     */
    public void setListener(SelectionListener l) {
        listener = l;
    }

    /**
     * Taps do nothing while no listener is set. In single mode, or with no range open, a tap
     * starts a selection and reports onDateSelected. With a range open, a later date completes it,
     * reports onRangeSelected and clears selectedDate. For example, tapping the 5th then the 9th
     * gives the range 5–9.
     */
    @Override
    public void onDayClick(Date date) {
        if(listener!=null){
            if(date==null){
                Log.d(tag,"onDayInMonthClick error,receive null date");
            }else {
                if(selectedDate!=null&&!singleMode){
                    if(selectedDate.getTime()>=date.getTime()){
                        //not after the first date: restart the selection from this date
                        selectedDate=date;
                        setSelectedRange(selectedDate,date);
                        listener.onDateSelected(date);
                    }else {
                        setSelectedRange(selectedDate,date);
                        listener.onRangeSelected(selectedDate,date);
                        Log.d(tag,"onDayInMonthClick:"+selectedDate.getTime()+","+date.getTime());
                        selectedDate=null;
                    }
                }else {
                    selectedDate=date;
                    setSelectedRange(selectedDate,date);
                    listener.onDateSelected(date);
                }
            }

        }
    }
}
