package com.obvoto.careasy.reimbursement.calendar.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and status bar height, for sizing the calendar popup. */
public class ScreenUtils {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
