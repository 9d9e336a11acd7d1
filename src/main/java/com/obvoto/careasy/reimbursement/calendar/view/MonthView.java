/*
 * Draws one calendar month as a grid seven cells wide, using 31 preallocated DayViews and 6
 * divider views that are reused for every month. setCalendarInfo stores the month's CalendarInfo,
 * derives the leading blank cells, the day count and today's index from it, and then requests a
 * layout. onMeasure turns those counts into a row count and a total height. onLayout positions
 * each cell and builds its DayInfo, with numeric select, background and text types taken from the
 * selectable and selected ranges. A click on a day cell is turned back into a Date and forwarded
 * to the DayClickListener.
 */
package com.obvoto.careasy.reimbursement.calendar.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.calendar.model.CalendarInfo;
import com.obvoto.careasy.reimbursement.calendar.model.DayClickListener;
import com.obvoto.careasy.reimbursement.calendar.model.DayInfo;
import com.obvoto.careasy.reimbursement.calendar.model.DayRange;
import com.obvoto.careasy.reimbursement.calendar.util.DateUtils2;

import java.util.Date;

public class MonthView extends ViewGroup {

    private CalendarInfo calendarInfo;

    /**
     * Holds 31 cells, one for each possible day of a month. Cells past dayCount are laid out as
     * blanks.
     */
    private final DayView[] dayViews = new DayView[31];

    private final View[] dividers = new View[6];

    /**
     * Stays -1 until setCalendarInfo runs; after that it holds whatever getTodayIndex returns for
     * the month.
     */
    private int todayIndex = -1;

    /**
     * Counts the empty cells before the 1st. For example, 3 puts the first day in the fourth
     * column.
     */
    private int firstDayOffset = 0;
    private int dayCount = 0;
    private int cellWidth = 0;
    private int cellHeight = 0;

    private final int dividerHeight;
    private DividerLayouter dividerLayouter;

    private DayClickListener dayClickListener;


    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(ContextCompat.getColor(context, R.color.reimbursement_day_text_range_color));

        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i] = new DayView(context);
            addView(dayViews[i]);
        }

        dividerHeight = (int) getResources().getDimension(R.dimen.reimbursement_month_divide_line_height);
        for (int i = 0; i < dividers.length; i++) {
            View divider = new View(getContext());
            divider.setBackgroundResource(R.color.reimbursement_month_divide_line_color);
            addView(divider);
            dividers[i] = divider;
        }
        // This instance is built before any measure pass, so it reads zero sizes. onLayout
        // replaces it before use.
        dividerLayouter = new DividerLayouter(dividers);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Nothing is measured until a CalendarInfo is set.
        if (getCalendarInfo() != null) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            // Measure the first day view, the rest will have the same size
            dayViews[0].measure(widthMeasureSpec, heightMeasureSpec);

            // The result is the ceiling of the cells used divided by 7. For example, an offset of
            // 3 plus 30 days gives 33 cells, which is 4 full rows plus a remainder of 5, so 5
            // rows.
            int rows = (firstDayOffset + dayCount) / 7;
            if ((firstDayOffset + dayCount) % 7 != 0) {
                rows++;
            }

            // Now we can measure the whole view's dimensions
            int viewHeight = 0;
            viewHeight += dayViews[0].getMeasuredHeight() * rows;

            // Each row gets one divider below it, so 5 rows give a height of 5 cell heights plus 5
            // divider heights.
            viewHeight += rows * dividerHeight;
            setMeasuredDimension(widthSize, viewHeight);

            // Integer division leaves any leftover pixels (width % 7) unused at the right edge.
            cellWidth = widthSize / 7;

            // Measure the remaining day views using the same width and the first day view's height
            cellHeight = dayViews[0].getMeasuredHeight();
            int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
            int cellHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
            for (DayView dayView : dayViews) {
                dayView.measure(cellWidthSpec, cellHeightSpec);
            }

            for (View divider : dividers) {
                divider.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dividerHeight, MeasureSpec.EXACTLY));
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getCalendarInfo() != null) {
            // The dividers are measured by now; each layout places them from the first one
            dividerLayouter = new DividerLayouter(dividers);
            int top = 0;
            int left = 0;
            // The first cell starts at firstDayOffset times cellWidth, leaving the leading columns
            // empty.
            for (int i = 0; i < firstDayOffset; i++) {
                left += cellWidth;
            }

            int right = left + cellWidth;
            int bottom = top + cellHeight;
            // True when the previous cell ended a row
            boolean startOfRow = false;

            // Both ranges are converted into day indexes within this month, so they can be
            // compared with i.
            DayRange monthSelectedRange = DateUtils2.getDayRange(getCalendarInfo().getMonth(), calendarInfo.getSelectableRange());

            DayRange timeSelectedRange = null;
            if (calendarInfo.getSelectedRange().isValid()) {
                timeSelectedRange = DateUtils2.getDayRange(getCalendarInfo().getMonth(), calendarInfo.getSelectedRange());
            }

            // The counter "day" starts at firstDayOffset + 1, so day % 7 == 0 marks the last
            // column. With an offset of 3, i = 3 gives day 7 and ends the first row.
            for (int i = 0, day = firstDayOffset + 1; i < dayViews.length; i++, day++) {
                boolean endOfRow = (day) % 7 == 0;

                DayInfo dayInfo;
                // Layout day views
                if (i < dayCount) {
                    boolean today = i == todayIndex;
                    dayInfo = DayInfo.create(0, i, today ? "" : "")
                            .setBackgroundType(startOfRow || endOfRow ? 6 : 0).setTextType(today ? 6 : 0);
                    if (monthSelectedRange.contains(i)) {
                        if (timeSelectedRange != null && timeSelectedRange.contains(i)) {
                            if (i == timeSelectedRange.getStart()) {
                                // When the selection is a single day, the start cell gets type 4
                                // instead of 3. The start check comes first, so a cell that is
                                // both start and end gets the start label.
                                if (calendarInfo.isSingleDay()) {
                                    dayInfo.setSelectType(4).setLabel((String) calendarInfo.getLabels().getStartLabel());
                                } else {
                                    dayInfo.setSelectType(3).setLabel((String) calendarInfo.getLabels().getStartLabel());
                                }
                            } else if (i == timeSelectedRange.getEnd()) {
                                dayInfo.setSelectType(5).setLabel((String) calendarInfo.getLabels().getEndLabel());
                            } else {
                                dayInfo.setSelectType(2);
                                // Middle cells on a row edge keep their edge background 6. Only
                                // interior cells switch to background 2.
                                if (dayInfo.getBackgroundType() == 0) {
                                    dayInfo.setBackgroundType(2);
                                }
                            }
                        }
                    } else {
                        // Days outside the selectable range get type 1 for select, background and
                        // text alike.
                        dayInfo.setSelectType(1).setBackgroundType(1).setTextType(1);
                    }

                    dayViews[i].setOnClickListener(dayClickHandler);
                } else {
                    // Cells after the last day become blanks, and their click listener is removed
                    // so they cannot report a date.
                    dayInfo = DayInfo.create(1, -1, "");
                    dayViews[i].setOnClickListener(null);
                }

                dayViews[i].setDayInfo(dayInfo);
                dayViews[i].layout(left, top, right, bottom);

                if (endOfRow) {
                    // It's the end of the row: jump to the next row
                    top += cellHeight;

                    // Layout the divider below the current row of day views
                    top = dividerLayouter.layoutDivider(top);

                    bottom = top + cellHeight;
                    left = 0;
                } else {
                    // Jump to the next day
                    left += cellWidth;
                }
                right = left + cellWidth;
                // The next cell starts a row exactly when this cell ended one.
                startOfRow = endOfRow;
            }
            // Don't forget to layout the last divider
            dividerLayouter.layoutDivider(top += cellHeight);
        }
    }

    /**
     * Calls clear() on the previous CalendarInfo before replacing it. The requestLayout call then
     * triggers a new measure and layout using the new counts.
     */
    public void setCalendarInfo(CalendarInfo calendarInfo) {
        if (getCalendarInfo() != null) {
            getCalendarInfo().clear();
        }

        this.calendarInfo = calendarInfo;

        firstDayOffset = DateUtils2.getFirstDayOffset(calendarInfo.getMonth());
        dayCount = DateUtils2.getDaysInMonth(calendarInfo.getMonth());
        todayIndex = DateUtils2.getTodayIndex(calendarInfo.getMonth());
        requestLayout();
    }

    public CalendarInfo getCalendarInfo() {
        return calendarInfo;
    }

    private final OnClickListener dayClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof DayView) {
                if (dayClickListener != null) {
                    try {
                        DayInfo dayInfo = ((DayView) v).getDayInfo();
                        // The date is built by adding dayInfo.getDay() days to a copy of the
                        // month's date. Any exception from that step or from the listener is
                        // caught and printed, so it does not escape the click.
                        Date date = DateUtils2.addDays(new Date(calendarInfo.getMonth().getTime()), dayInfo.getDay());
                        dayClickListener.onDayClick(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public void setOnDayInMonthClickListener(DayClickListener listener) {
        dayClickListener = listener;
    }


    /**
     * Places the dividers one at a time from the top. Calls made after all six are used return top
     * unchanged and place nothing.
     */
    private static class DividerLayouter {
        private final int width;
        private final int height;
        private View[] dividers;
        private int nextIndex = 0;

        DividerLayouter(View[] dividers) {
            this.dividers = dividers;
            // The sizes come from the first divider's measured size, so a layouter built before
            // measuring holds zeros.
            this.width = dividers[0].getMeasuredWidth();
            this.height = dividers[0].getMeasuredHeight();
        }

        public int layoutDivider(int top) {
            if (nextIndex < dividers.length) {
                int bottom = top + height;
                dividers[nextIndex].layout(0, top, width, bottom);
                top = bottom;
                nextIndex++;
            }
            return top;
        }
    }
}
