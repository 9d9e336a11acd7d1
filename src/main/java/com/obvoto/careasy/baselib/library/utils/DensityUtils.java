/*
 * Converts between dp, sp and pixels using the display metrics of the given context's resources,
 * and reads the screen size. Each dp alias delegates to dp2px, and the status bar height comes
 * from StatusBarUtils.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;

import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;

/**
 * dp to pixel conversion with the context's display density.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2sp(Context context, float px) {
        // Divides by scaledDensity, which includes the user's font scale, then rounds the same
        // way: 42 px at 3.0 gives 14.5, cast to 14 sp.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
