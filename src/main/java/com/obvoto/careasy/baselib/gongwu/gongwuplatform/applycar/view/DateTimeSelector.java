/*
 * Opens a bottom-styled TimeTextPickerDialog preset to the last confirmed choice, or to now on
 * first use, and passes the confirmed time on as a string. show builds a new dialog each time, and
 * getResultView returns null until show has run. onClick stores the picked fields for the next
 * show and forwards a string rendered through DateUtils2 to the DateTimeCallback.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view;

import android.content.Context;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.DateUtils2;

import java.util.Calendar;

/**
 * 选择日期时间，并回调格式化后的结果
 */
public class DateTimeSelector implements TimeTextPickerDialog.OnTimeTextSetListener {
    private TimeTextPickerDialog dateTimePicKDialog;
    //上次选择的日期时间
    private int year = 0, month = 0, day = 0, dayIndex = 0;
    /**
     * Bare numeric strings as the dialog returned them; show parses them when presetting the next
     * dialog.
     */
    private String hour = "", minute = "";
    private Calendar calendar = Calendar.getInstance();
    private Context context;
    private DateTimeCallback callback;
    //确定按钮
    private TextView resultView;
    //默认文字
    private String timeText;
    private boolean oneWeekRange;

    /**
     * 选择时间
     *
     * @param context  上下文
     * @param callback 选择结果回调
     * @param timeText 选择前默认文字选项
     */
    public DateTimeSelector(Context context, DateTimeCallback callback, String timeText) {
        this.context = context;
        this.callback = callback;
        this.timeText = timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void show() {

        if (oneWeekRange) {
            // A set oneWeekRange picks the seven-day constructor; otherwise the dialog is built
            // with timeText.
            dateTimePicKDialog = new TimeTextPickerDialog(context,true, oneWeekRange);
        } else {
            dateTimePicKDialog = new TimeTextPickerDialog(context,true, timeText);
        }

        dateTimePicKDialog.limitType = 0;
        dateTimePicKDialog.applyStyle(1);
        dateTimePicKDialog.setOnDateTimeSetListener(this);
        // All three at zero means nothing has been confirmed yet, so the dialog starts at today
        // and the current time.
        if (year == 0 && month == 0 && day == 0) {
            calendar = Calendar.getInstance();
            dateTimePicKDialog.setDefaultDate(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            dateTimePicKDialog.setDefaultDate(dayIndex, year, month, day, Integer.parseInt(hour), Integer.parseInt(minute));
        }

        dateTimePicKDialog.show();

        resultView = dateTimePicKDialog.getSureButton();
    }

    public TextView getResultView(){
        return resultView;
    }

    public void dismiss() {
        if (null != dateTimePicKDialog)
            dateTimePicKDialog.dismiss();
    }

    @Override
    public void onClick(int datePosition, int year, int month, int day, String hour, String minute) {
        this.dayIndex = datePosition;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        // Fields are joined unpadded, so a month of 3 and an hour of 9 appear as "-3-" and "9:".
        // DateUtils2 then parses the string and renders it again with the yyyy-MM-dd HH:mm
        // pattern.
        String str = this.year + "-" + this.month + "-" + this.day + " " + this.hour + ":" + this.minute;
        String lastChoiceTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(str));
        if(null!=callback)
        callback.onTimeSelected(lastChoiceTime);
    }


    public interface DateTimeCallback {
        void onTimeSelected(String time);
    }



}
