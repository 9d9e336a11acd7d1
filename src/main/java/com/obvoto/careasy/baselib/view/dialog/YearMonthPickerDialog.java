/*
 * Wraps an AlertDialog holding two NumberPickers side by side, years from firstYear to the current
 * year and months 1 to 12, both preset to now. The builder and pickers are set up once in the
 * constructor. show creates the dialog on its first call and reuses it afterwards, and getDialog
 * returns null until then. OK reads both pickers and reports the year as an offset from firstYear
 * as well as its value; Cancel just closes.
 */
package com.obvoto.careasy.baselib.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Picks a year (from the first year given to this year) and a month; OK reports the year's index
 * in that list, the year and the month (1-12).
 */
public class YearMonthPickerDialog {

    private final AlertDialog.Builder builder;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final int firstYear;
    private int mode;
    private AlertDialog dialog;
    private OnYearMonthSelectedListener listener;

    public YearMonthPickerDialog(Context context, int firstYear, String title) {
        this.firstYear = firstYear;
        // Math.max keeps the range valid when firstYear is later than the current year, leaving a
        // one-year list.
        int lastYear = Math.max(firstYear, Calendar.getInstance().get(Calendar.YEAR));
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(firstYear);
        yearPicker.setMaxValue(lastYear);
        yearPicker.setValue(lastYear);
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, hence the +1 to fit the 1 to 12 range.
        monthPicker.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 on both pickers splits the row equally.
        layout.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        builder = new AlertDialog.Builder(context).setTitle(title).setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            int year = yearPicker.getValue();
                            // Index 0 is firstYear, so picking firstYear + 3 gives 3; the month is
                            // passed even when the month picker is hidden, carrying its last
                            // value.
                            listener.onClick(year - YearMonthPickerDialog.this.firstYear, year, monthPicker.getValue());
                        }
                    }
                });
    }

    /** Preselects a year and month; the index is the year's place in the list and is not needed here. */
    public void setSelection(int yearIndex, int year, int month) {
        // Out-of-range values are ignored and the picker keeps its current value.
        if (year >= yearPicker.getMinValue() && year <= yearPicker.getMaxValue()) {
            yearPicker.setValue(year);
        }
        if (month >= 1 && month <= 12) {
            monthPicker.setValue(month);
        }
    }

    /** 1 = year and month; 0 = year only. */
    public void setMode(int mode) {
        this.mode = mode;
        // Any mode other than 0 shows the month picker.
        monthPicker.setVisibility(mode == 0 ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void setPickerMode(int mode) {
        setMode(mode);
    }

    public void show() {
        if (dialog == null) {
            // Built on the first show only; later calls show the same instance, so picker values
            // persist between openings.
            dialog = builder.create();
        }
        dialog.show();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setOnYearMonthSelectedListener(OnYearMonthSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnYearMonthSelectedListener {
        void onClick(int yearIndex, int year, int month);
    }
}
