package com.obvoto.careasy.calendar.util;

import android.content.Context;

/** dp to pixel conversion for the calendar views. */
public class DisplayUtil {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
