// Stand-in for haibin CalendarView 3.6 (not served): only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/** Reads the calendar's layout attributes by name. */
final class Attrs {

    private final Context context;
    private final AttributeSet attrs;

    Attrs(Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
    }

    private int index(String name) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    int color(String name, int defaultColor) {
        int i = index(name);
        if (i < 0) {
            return defaultColor;
        }
        int resId = attrs.getAttributeResourceValue(i, 0);
        return resId != 0 ? context.getResources().getColor(resId) : attrs.getAttributeIntValue(i, defaultColor);
    }

    String string(String name, String defaultValue) {
        int i = index(name);
        if (i < 0) {
            return defaultValue;
        }
        int resId = attrs.getAttributeResourceValue(i, 0);
        return resId != 0 ? context.getString(resId) : attrs.getAttributeValue(i);
    }

    int dimension(String name, float defaultDp) {
        int i = index(name);
        if (i >= 0) {
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (resId != 0) {
                return context.getResources().getDimensionPixelSize(resId);
            }
            String value = attrs.getAttributeValue(i);
            // Units other than dp, dip, sp and px, such as pt, mm or in, fall through to the
            // default at the end, though Android dimension values accept them.
            int unit = value.endsWith("dip") ? TypedValue.COMPLEX_UNIT_DIP : value.endsWith("dp") ? TypedValue.COMPLEX_UNIT_DIP
                    : value.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : value.endsWith("px") ? TypedValue.COMPLEX_UNIT_PX : -1;
            if (unit >= 0) {
                float number = Float.parseFloat(value.replaceAll("[a-z]+$", ""));
                return (int) TypedValue.applyDimension(unit, number, context.getResources().getDisplayMetrics());
            }
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultDp, context.getResources().getDisplayMetrics());
    }
}
