/*
 * Builds a dialog when constructed: an optional title, a spinner date picker bounded by the parsed
 * start and end, a 24-hour time picker, and Cancel/OK buttons. show() loads an initial time into
 * the pickers, applies the showTime and cancelable flags, and opens the dialog. OK dismisses it
 * and passes the value built by selectedTime to the callback, while Cancel only dismisses. Start,
 * end and shown times all go through parse with the same pattern, and a null or unreadable string
 * becomes null. Flag setters take effect at the next show(), though selectedTime also reads
 * showTime when OK is pressed.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvoto.careasy.baselib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog that picks a date (and optionally a time) between a start and an end, as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

    /**
     * Receives the picked time as text in FORMAT. The two empty sub-interfaces at the end of the
     * class can be passed wherever this is expected.
     */
    public interface DateSelectCallback {
        void onDateSelected(String time);
    }

    /**
     * One pattern is used both to parse inputs and to format output, so a value from
     * onDateSelected can be fed back into show() or used as a start or end.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final DateSelectCallback callback;
    private final Date startDate;
    private final Date endDate;
    private final String title;
    /**
     * Read by show() to set the time picker's visibility, and by selectedTime to decide whether
     * hour and minute count.
     */
    private boolean showTime = true;
    private boolean loop;
    /**
     * Applied to the dialog only in show(), so a change made while the dialog is open waits for
     * the next show().
     */
    private boolean cancelable = true;
    private Dialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button cancelButton;

    public CustomDatePicker(Context context, DateSelectCallback callback, String startDate, String endDate) {
        this(context, callback, startDate, endDate, null, false, false);
    }

    /**
     * isStart/isEnd mark the pickers of a start-end pair; the confirm button reads "next" on the start picker.
     */
    public CustomDatePicker(Context context, DateSelectCallback callback, String startDate, String endDate,
                            String title, boolean isStart, boolean isEnd) {
        this.context = context;
        this.callback = callback;
        // This is null when the string is null or does not match FORMAT, and a null bound leaves
        // that picker limit unset.
        this.startDate = parse(startDate);
        this.endDate = parse(endDate);
        this.title = title;
        // The dialog and pickers are built once here and reused by every show(), which overwrites
        // the date and time fields each time.
        initDialog(isStart);
    }

    private void initDialog(boolean isStart) {
        dialog = new Dialog(context);
        // the picker's own title row stands for the window's title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 24, 0, 24);
            root.addView(titleView);
        }
        // no style: the spinner pickers, short enough to leave the buttons room on a phone screen
        datePicker = new DatePicker(context, null, 0);
        datePicker.setCalendarViewShown(false);
        if (startDate != null) {
            datePicker.setMinDate(startDate.getTime());
        }
        if (endDate != null) {
            // Adds 86,400,000 ms (one day) minus 1 ms. An end at 00:00 therefore still allows that
            // whole day, up to 23:59:59.999, while an end later in the day pushes the limit into
            // the next day.
            datePicker.setMaxDate(endDate.getTime() + 24L * 60 * 60 * 1000 - 1);
        }
        root.addView(datePicker);
        // The time picker gets no bounds, so any hour can be picked on the start or end day
        // whatever the time part of those bounds.
        timePicker = new TimePicker(context, null, 0);
        timePicker.setIs24HourView(true);
        root.addView(timePicker);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        // the id that the rent end form's adapters act on when they take over the Cancel (getCancelView)
        cancelButton.setId(R.id.tv_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button okButton = new Button(context);
        // On the start picker of a pair the label gains a trailing " >", giving "OK >" in English.
        okButton.setText(isStart ? context.getString(android.R.string.ok) + " >" : context.getString(android.R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports. With a null callback the tap only closes the
                // dialog.
                dialog.dismiss();
                if (callback != null) {
                    callback.onDateSelected(selectedTime());
                }
            }
        });
        // Both buttons get zero width with weight 1, so they split the row in half.
        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancelButton, weight);
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        dialog.setContentView(root);
    }

    private String selectedTime() {
        Calendar calendar = Calendar.getInstance();
        // With showTime off, the result carries 00:00 whatever the hidden picker holds.
        int hour = showTime ? timePicker.getCurrentHour() : 0;
        int minute = showTime ? timePicker.getCurrentMinute() : 0;
        // Calendar and DatePicker months are both zero-based, so getMonth() passes through
        // unchanged. Seconds are set to zero, and the pattern drops any leftover milliseconds.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute, 0);
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Returns null for null input or on a ParseException and never throws; callers treat null as
     * "not given".
     */
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Opens the dialog on the given "yyyy-MM-dd HH:mm" time (or on the start when it cannot be read).
     */
    public void show(String time) {
        Date current = parse(time);
        if (current == null) {
            // A null or unreadable time falls back to the start bound, or to the current moment
            // when there is no start.
            current = startDate != null ? startDate : new Date();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(current);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // Because visibility is set on each show(), setShowTime must be called before show() to
        // hide the time row.
        timePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * Whether the wheels wrap around; the platform's spinner pickers wrap on their own, whatever is set.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public View getCancelView() {
        return cancelButton;
    }
    public interface DateSelectListener extends DateSelectCallback { }
    public interface DateCallback extends DateSelectCallback { }
    /**
     * Alias of setShowTime; setTimeVisible is another alias for the same flag.
     */
    public void setCanShowPreciseTime(boolean showTime) { setShowTime(showTime); }
    public void setTimeVisible(boolean showTime) { setShowTime(showTime); }
    /**
     * Alias of setLoop, as is setScrollLoop.
     */
    public void setIsLoop(boolean loop) { setLoop(loop); }
    public void setScrollLoop(boolean loop) { setLoop(loop); }
}
