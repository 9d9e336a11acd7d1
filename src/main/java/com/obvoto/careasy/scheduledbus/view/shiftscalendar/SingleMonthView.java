package com.obvoto.careasy.scheduledbus.view.shiftscalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.obvoto.careasy.scheduledbus.ScheduledBusResources;

public class SingleMonthView extends MonthView {

    private int ringRadius;
    private int circleRadius;
    private Paint normalTextPaint = new Paint();
    private int markSize;

    public SingleMonthView(Context context) {
        super(context);

        q.setFakeBoldText(false);
        r.setFakeBoldText(false);
        p.setFakeBoldText(false);
        i_2.setFakeBoldText(false);
        h.setFakeBoldText(false);

        normalTextPaint.setAntiAlias(true);
        normalTextPaint.setTextAlign(Paint.Align.CENTER);
        normalTextPaint.setColor(getResources().getColor(ScheduledBusResources.ColorResources.c5));
        normalTextPaint.setTextSize(getResources().getDimension(ScheduledBusResources.DimenResources.textT3));

        markSize = dpToPx(context, 18);
    }

    @Override
    protected void d() {
        // Sizes come from the smaller of w and v. For min 103, circleRadius is 51 and ringRadius
        // is 2*(103/5) = 40, with integer division first.
        circleRadius = (Math.min(w, v)) / 2;
        ringRadius = 2 * (Math.min(w, v) / 5);
        q.setTextSize(dpToPx(getContext(), 17));
    }


    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        //draw circle
        canvas.drawCircle(x + w / 2, y + v / 2, circleRadius, o);
        return true;
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y) {
        //draw circle
        canvas.drawCircle(x + w / 2, y + v / 2, circleRadius, n);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // this.x is the inherited field, not the x parameter; the baseline sits 1dp above y plus
        // that field.
        final float baseLine = y + this.x - dpToPx(getContext(), 1);
        int cx = x + w / 2;
        String today;
        today = getResources().getString(ScheduledBusResources.StringResources.scheduledbus_today);
        // In every branch the label is either the scheduledbus_today string or calendar.c() as
        // text. Only the paint changes between branches.
        if (isSelected) {
            canvas.drawText(calendar.e() ? today : String.valueOf(calendar.c()), cx, baseLine, q);
        } else if (hasScheme) {
            canvas.drawText(calendar.e() ? today : String.valueOf(calendar.c()), cx, baseLine, calendar.e() ? r : calendar.d() ? p : i_2);

        } else {
            // Cells where b(calendar) is false use normalTextPaint, set up in the constructor with
            // color c5 and size textT3.
            if (!b(calendar)) {
                canvas.drawText(calendar.e() ? today : String.valueOf(calendar.c()), cx, baseLine, normalTextPaint);
            } else {
                canvas.drawText(calendar.e() ? today : String.valueOf(calendar.c()), cx, baseLine, calendar.e() ? r : calendar.d() ? h : i_2);
            }
        }
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. 18dp at density 2.75 gives 49.5 + 0.5 = 50.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
