/*
 * Static helpers with no shared state: one reads the status bar height from the platform
 * dimension, the other colours the status bar from a colour or drawable resource.
 */
package com.obvoto.careasy.baselib.library.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

/**
 * Status bar height and colour.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        // getIdentifier gives 0 when the platform has no such dimension, and the height is then
        // reported as 0 px.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** Colours the status bar with the colour resource (a drawable, such as a gradient, shows through it). */
    public static void setStatusBarBackground(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A drawable resource becomes the window background behind a transparent bar. The
            // return skips getColor, which expects a colour resource. Below Lollipop nothing is
            // changed at all.
            if ("drawable".equals(activity.getResources().getResourceTypeName(colorRes))) {
                activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
                activity.getWindow().setBackgroundDrawableResource(colorRes);
                return;
            }
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
