/*
 * Date picker dialog whose whole layout is built in code: a title bar with an OK button sits above
 * year, month and day wheels. Callers set the preset date, show type and title before the dialog
 * is first shown, because onCreate reads those fields once to fill and position the wheels. A
 * change to the year or month rebuilds the day wheel to that month's length. Pressing OK turns the
 * wheel indexes back into a year, a 1-based month and a day, hands them to the listener as numbers
 * and strings, and closes the dialog.
 */
package com.obvoto.careasy.baselib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.view.clock.AbstractWheelAdapter;
import com.obvoto.careasy.baselib.view.clock.OnWheelChangedListener;
import com.obvoto.careasy.baselib.view.clock.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker (year, month and day wheels) over a range of years, with a title; the month it
 * reports is 1-based.
 */
public class DateTimePickerDialog extends Dialog implements View.OnClickListener {

    private final int minYear;
    private final int maxYear;
    private String title;
    /**
     * Index of the preset year within minYear..maxYear; the year wheel's items start at minYear.
     */
    private int yearIndex;
    /**
     * With these defaults of 1, a dialog that is never given a date opens on January 1st of
     * minYear.
     */
    private int month = 1;
    private int day = 1;
    /**
     * Hour and minute never reach a wheel; they only fill the time string given to the listener.
     */
    private int hour;
    private int minute;
    private int showType;
    private DatePickerListener listener;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView sureButton;

    public DateTimePickerDialog(Context context, boolean forward, int minYear, int maxYear, boolean dateOnly, String title) {
        super(context);
        this.minYear = minYear;
        this.maxYear = maxYear;
        this.title = title;
    }

    /**
     * The preset date; monthZeroBased says whether month counts from 0 (as in Calendar).
     */
    public void setDate(int yearSpan, int year, int month, int day, int hour, int minute, boolean monthZeroBased) {
        // Example: minYear 2000 and year 2018 give index 18.
        this.yearIndex = year - minYear;
        // Calendar months count from 0, so with monthZeroBased a 0 (January) becomes 1, keeping
        // the field 1-based as onCreate expects.
        this.month = monthZeroBased ? month + 1 : month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * 1 shows the picker at the bottom of the screen.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setOnDatePickListener(DatePickerListener listener) {
        this.listener = listener;
    }

    public DateTimePickerDialog(Context context, boolean forward, int minYear, int maxYear, boolean dateOnly) { this(context, forward, minYear, maxYear, dateOnly, ""); }
    public void setTitleText(String title) { this.title = title; }
    public void setSelectedDate(int yearSpan, int year, int month, int day, int hour, int minute, boolean monthZeroBased) { setDate(yearSpan, year, month, day, hour, minute, monthZeroBased); }
    public void setInitialDate(int yearSpan, int year, int month, int day, int hour, int minute, boolean monthZeroBased) { setDate(yearSpan, year, month, day, hour, minute, monthZeroBased); }
    public void setMode(int showType) { setShowType(showType); }
    public void setPickerMode(int showType) { setShowType(showType); }
    public void setStyle(int showType) { setShowType(showType); }
    public void setListener(DatePickerListener listener) { setOnDatePickListener(listener); }
    public void setOnDateSelectedListener(DatePickerListener listener) { setOnDatePickListener(listener); }
    public void setDatePickerListener(DatePickerListener listener) { setOnDatePickListener(listener); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView below, because the framework rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setPadding(dp(16), dp(12), dp(16), dp(12));
        // Zero width with weight 1 lets the title take the space left over, which keeps the OK
        // button at the right edge.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sureButton = new TextView(getContext());
        sureButton.setText(android.R.string.ok);
        sureButton.setTextColor(Color.parseColor("#3A8EF6"));
        sureButton.setPadding(dp(16), dp(12), dp(16), dp(12));
        sureButton.setOnClickListener(this);
        bar.addView(sureButton);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(getContext());
        yearWheel = addWheel(wheels);
        monthWheel = addWheel(wheels);
        dayWheel = addWheel(wheels);
        root.addView(wheels);
        setContentView(root);

        // Adapters go in before setCurrentItem so that each preset index refers to an existing
        // item.
        yearWheel.setViewAdapter(new NumberAdapter(getContext(), minYear, maxYear, "%d"));
        yearWheel.setCurrentItem(yearIndex);
        monthWheel.setViewAdapter(new NumberAdapter(getContext(), 1, 12, "%02d"));
        // The month wheel shows 1..12, so its index is month - 1. updateDays must run before the
        // day is set, so that the day wheel already has that month's item count.
        monthWheel.setCurrentItem(month - 1);
        updateDays();
        dayWheel.setCurrentItem(day - 1);
        OnWheelChangedListener changed = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only a change of year or month can alter the number of days in the month.
                if (wheel != dayWheel) {
                    updateDays();
                }
            }
        };
        yearWheel.addChangingListener(changed);
        monthWheel.addChangingListener(changed);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // showType 1 docks the dialog to the bottom; any other value keeps the window's
            // default gravity.
            if (showType == 1) {
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    private WheelView addWheel(LinearLayout parent) {
        WheelView wheel = new WheelView(getContext());
        wheel.setVisibleItems(5);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based like the month wheel index, so the index passes straight in,
        // and day 1 keeps set() from rolling into the next month. Example: 2020 with index 1 is
        // February 2020, which has 29 days.
        calendar.set(minYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the chosen day within the new month: day index 30 (the 31st) moving to February
        // 2021 (28 days) becomes index 27, the 28th.
        int current = Math.min(dayWheel.getCurrentItem(), days - 1);
        // A fresh adapter is set each time because the item count changes with the month.
        dayWheel.setViewAdapter(new NumberAdapter(getContext(), 1, days, "%02d"));
        dayWheel.setCurrentItem(current);
    }

    @Override
    public void onClick(View v) {
        if (v == sureButton) {
            int year = minYear + yearWheel.getCurrentItem();
            int pickedMonth = monthWheel.getCurrentItem() + 1;
            int pickedDay = dayWheel.getCurrentItem() + 1;
            if (listener != null) {
                // A fixed locale keeps the formatted digits independent of the device locale;
                // results look like "08:05" and "2020-02-09".
                String time = String.format(Locale.CHINA, "%02d:%02d", hour, minute);
                String date = String.format(Locale.CHINA, "%d-%02d-%02d", year, pickedMonth, pickedDay);
                listener.onClick(yearWheel.getCurrentItem(), year, pickedMonth, pickedDay, time, date, true);
            }
            // The dialog closes on OK whether or not a listener is set.
            dismiss();
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates; at density 2, 16 dp is 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Told the picked date: the year's index in the range, year, 1-based month, day, the preset
     * time ("HH:mm"), the date as "yyyy-MM-dd", and true (the month is 1-based).
     */
    public interface DatePickerListener {
        void onClick(int yearSpan, int year, int monthOfYear, int dayOfMonth, String time, String yearFormat, boolean yearIsRight);
    }

    /**
     * Wheel adapter that shows the integers min..max in order, each formatted with the given
     * pattern.
     */
    private static class NumberAdapter extends AbstractWheelAdapter {
        private final int min;
        private final int max;
        private final String format;

        NumberAdapter(Context context, int min, int max, String format) {
            super(context, NO_RESOURCE, NO_RESOURCE, -1, 16, 16);
            this.min = min;
            this.max = max;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            // The range is inclusive: 1..12 gives 12 items.
            return max - min + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Item index i shows min + i; for example, min 1 and index 2 with "%02d" give "03".
            return String.format(Locale.CHINA, format, min + index);
        }
    }
}
