/*
 * Wraps DateTimeDialog with a settable title and alias methods. setTitleText, initDate and
 * setOnDateTimeSelectListener forward to the base dialog's setters, and onStart copies the stored
 * title into the layout's title view.
 */
package com.obvoto.careasy.baselib.base.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;

import java.util.Date;

/**
 * Date and time picker of the task screens, with its own title; the caller checks the picked time
 * against the earliest allowed one (minDate).
 */
public class DateTimePickerDialog extends DateTimeDialog {

    public int fragmentCode;
    public int type;
    /**
     * Held until onStart. A null value leaves the layout's own title text unchanged.
     */
    private String pickerTitle;

    public DateTimePickerDialog(Context context, boolean forward, Date minDate) {
        super(context, forward);
    }

    public void setPickerTitle(String pickerTitle) {
        this.pickerTitle = pickerTitle;
    }

    public void setTitleText(String pickerTitle) {
        setPickerTitle(pickerTitle);
    }

    /**
     * Arguments pass to setDateTime in the same order, so DateTimeDialog's conventions for
     * dayIndex and month apply.
     */
    public void initDate(int dayIndex, int year, int month, int day, int hour, int minute) {
        setDateTime(dayIndex, year, month, day, hour, minute);
    }

    public void setOnDateTimeSelectListener(OnDateTimeSetListener listener) {
        setDateSetListener(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs after super.onStart, so the content view exists. A title set after the dialog
        // is showing appears only at the next onStart.
        TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);
        if (titleView != null && pickerTitle != null) {
            titleView.setText(pickerTitle);
        }
    }

    /**
     * Adds nothing to OnDateTimeSetListener, so any instance can be passed to
     * setOnDateTimeSelectListener.
     */
    public interface DateTimeSelectListener extends OnDateTimeSetListener {
    }
}
