/*
 * Draws a small count badge in code: white, centred 10sp text on a red rounded background. It also
 * stores a position value that callers can read back.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small red round badge showing a count.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Converts 4dp to pixels for the current screen. At density 2.0 this gives 8 px of padding
        // left and right, with none at the top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F5222D"));
        // An 8dp radius, for example 16 px at density 2.0, rounds the ends so the badge reads as a
        // pill around short counts.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        setBackground(background);
    }

    private int badgePosition;

    /** Corner of the host the badge sits in (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right …). */
    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
    }

    public int getBadgePosition() {
        return badgePosition;
    }
}
