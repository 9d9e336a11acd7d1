package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * Default sizes of the loading indicator (ProgressWheel): dot radius and spacing, in pixels.
 */
public class ParamsCreator {

    private final Context context;

    public ParamsCreator(Context context) {
        this.context = context;
    }

    public int getDefaultCircleRadius() {
        return dp(5);
    }

    public int getDefaultCircleSpacing() {
        return dp(8);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
