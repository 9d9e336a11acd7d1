/*
 * Opens a bottom-styled DateTimePickerDialog that lists dates from today forward, preset to the
 * last confirmed choice or to now. It reports the confirmed time as a string to a DateCallback.
 * onClick keeps the picked values so the next show reopens at them.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view;

import android.content.Context;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.DateUtils2;

import java.util.Calendar;

/**
 * 选择日期时间，并回调格式化后的结果
 */
public class RentalTimeSelector implements DateTimePickerDialog.OnDateTimeSetListener {
    private DateTimePickerDialog dateTimePickDialog;
    //上次选择的日期时间
    private int year = 0, month = 0, day = 0, dayIndex = 0;
    private String hour = "", minute = "";
    /**
     * Passed to the dialog as its oneWeekRange flag, so true limits the date wheel to seven days
     * starting today.
     */
    private boolean limitEnabled;
    private Calendar calendar = Calendar.getInstance();
    private Context context;
    private DateCallback callback;
    //确定按钮
    private TextView resultView;

    public RentalTimeSelector(Context context, DateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show() {

        if (!limitEnabled) {
            dateTimePickDialog = new DateTimePickerDialog(context,true);
        } else {
            dateTimePickDialog = new DateTimePickerDialog(context,true, limitEnabled);
        }

        // With 0, the dialog's checkSelectedTime rejects any time before the current minute.
        dateTimePickDialog.limitType = 0;
        dateTimePickDialog.applyStyle(1);
        dateTimePickDialog.setOnDateTimeSetListener(this);
        // All three at zero means nothing has been confirmed yet, so the picker starts at today
        // and the current time.
        if (year == 0 && month == 0 && day == 0) {
            calendar = Calendar.getInstance();
            dateTimePickDialog.setDefaultDate(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            dateTimePickDialog.setDefaultDate(dayIndex, year, month, day, Integer.parseInt(hour), Integer.parseInt(minute));
        }

        dateTimePickDialog.show();

        // show() creates the dialog, whose onCreate runs initViews, so the confirm button exists
        // by now.
        resultView = dateTimePickDialog.getSureButton();
    }

    @Override
    public void onClick(int datePosition, int year, int month, int day, String hour, String minute) {
        this.dayIndex = datePosition;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        // Joined unpadded; DateUtils2 parses the string and renders it again as yyyy-MM-dd HH:mm
        // before the callback gets it.
        String str = this.year + "-" + this.month + "-" + this.day + " " + this.hour + ":" + this.minute;
        String lastChoiceTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(str));
        if(null!=callback)
        callback.onDateSelected(lastChoiceTime);
    }


    public interface DateCallback {
        void onDateSelected(String time);
    }



}
