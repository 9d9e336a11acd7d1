/*
 * Lets the user pick a date and time in a DateTimeDialog and reports the choice as a formatted
 * string. showPicker builds a new dialog on each call and registers this object as its
 * DateSetListener. The dialog's onClick callback stores the chosen fields and passes a string to
 * the DateTimeListener. Those stored fields seed the next showPicker call, so reopening shows the
 * last choice; before any choice, the time read when the presenter was created is used.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.content.Context;

import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;

import java.util.Calendar;

/**
 * 日期时间选择器Presenter
 * 实现DateSetListener接口来处理日期选择
 */
public class DateTimePickerPresenter implements DateTimeDialog.DateSetListener {

    public interface DateTimeListener {
        void onDateTimeChanged(String dateTime);
    }

    private Context context;
    private DateTimeDialog dateDialog;
    private DateTimeListener listener;

    /**
     * All three date fields stay zero until the first onClick, and showPicker treats that all-zero
     * state as no earlier selection.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int mode = 0;

    /**
     * These hold the hour and minute text exactly as the dialog reported them; showPicker parses
     * them back with Integer.parseInt, so they must be numeric whenever a date has been stored.
     */
    private String hourText = "";
    private String minuteText = "";

    /**
     * This is read once at construction and never refreshed, so the default start value is the
     * time the presenter was made, not the time the picker opens.
     */
    private Calendar calendar = Calendar.getInstance();
    private boolean fullScreen;

    /**
     * This form leaves fullScreen false, so showPicker uses the two-argument dialog constructor.
     */
    public DateTimePickerPresenter(Context context, DateTimeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DateTimePickerPresenter(Context context, DateTimeListener listener, boolean fullScreen) {
        this.context = context;
        this.listener = listener;
        this.fullScreen = fullScreen;
    }
    
    public void show() {
        showPicker();
    }

    public void showPicker() {
        if (fullScreen) {
            dateDialog = new DateTimeDialog(context, true, fullScreen);
        } else {
            dateDialog = new DateTimeDialog(context, true);
        }
        dateDialog.limitType = 0;
        dateDialog.setPickMode(1);
        dateDialog.setListener(this);

        // 尚未选择过时以当前时间为初始值
        if (year == 0 && month == 0 && day == 0) {
            // Calendar.MONTH counts from zero, so one is added to give the dialog a 1-based month:
            // January comes back as 0 and is passed as 1.
            dateDialog.setDateTime(0, 
                calendar.get(Calendar.YEAR), 
                calendar.get(Calendar.MONTH) + 1, 
                calendar.get(Calendar.DAY_OF_MONTH), 
                calendar.get(Calendar.HOUR_OF_DAY), 
                calendar.get(Calendar.MINUTE));
        } else {
            dateDialog.setDateTime(mode, year, month, day, 
                Integer.parseInt(hourText), Integer.parseInt(minuteText));
        }

        dateDialog.show();
    }

    @Override
    public void onClick(int mode, int year, int month, int day, String hour, String minute) {
        this.mode = mode;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hourText = hour;
        this.minuteText = minute;

        String dateStr = "yyyy-MM-dd HH:mm";
        // Concatenation does no zero padding, so month 3, day 5, hour "9" and minute "07" give
        // "-3-5 9:07"; parsing to milliseconds and formatting with dateStr hands the listener the
        // dateStr layout instead of this raw text.
        String dataTime = this.year + "-" + this.month + "-" + this.day + " " + this.hourText + ":" + this.minuteText;
        long teken = DateUtils2.parseDateTime(dataTime);
        String valueStr = DateUtils2.format(dateStr, teken);
        
        // The fields are stored even with no listener, so the next showPicker still reopens at
        // this choice.
        if (listener != null) {
            listener.onDateTimeChanged(valueStr);
        }
    }
}
