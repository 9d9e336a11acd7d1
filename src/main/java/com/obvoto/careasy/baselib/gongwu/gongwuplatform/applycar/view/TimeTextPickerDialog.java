package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view;

import android.content.Context;

/**
 * The date and time wheel picker (DateTimePickerDialog) as DateTimeSelector opens it: either
 * limited to one week, or opened with the text that the field showed before a time was chosen.
 */
public class TimeTextPickerDialog extends DateTimePickerDialog {

    public interface OnTimeTextSetListener extends OnDateTimeSetListener {
    }

    public TimeTextPickerDialog(Context context, boolean forward, boolean oneWeekRange) {
        super(context, forward, oneWeekRange);
    }

    public TimeTextPickerDialog(Context context, boolean forward, String timeText) {
        super(context, forward);
    }
}
