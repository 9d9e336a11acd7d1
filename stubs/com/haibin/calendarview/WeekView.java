// Stand-in for haibin CalendarView 3.6 (not served): only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** The one-row (week) form of the calendar; this stand-in's CalendarView shows months only, so it is not drawn. */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    protected void onPreviewHook() {
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
