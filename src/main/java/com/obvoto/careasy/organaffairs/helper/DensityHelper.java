package com.obvoto.careasy.organaffairs.helper;

import android.content.Context;

/** dp and sp to pixels by the screen's density. */
public class DensityHelper {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
