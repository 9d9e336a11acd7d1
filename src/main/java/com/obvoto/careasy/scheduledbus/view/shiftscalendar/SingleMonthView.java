package com.obvoto.careasy.scheduledbus.view.shiftscalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.obvoto.careasy.scheduledbus.R;

public class SingleMonthView extends MonthView {

    private int ringRadius;
    private int circleRadius;
    private Paint normalTextPaint = new Paint();
    private int markSize;

    public SingleMonthView(Context context) {
        super(context);

        mSelectTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);

        normalTextPaint.setAntiAlias(true);
        normalTextPaint.setTextAlign(Paint.Align.CENTER);
        normalTextPaint.setColor(getResources().getColor(R.color.c5));
        normalTextPaint.setTextSize(getResources().getDimension(R.dimen.textT3));

        markSize = dpToPx(context, 18);
    }

    @Override
    protected void onPreviewHook() {
        // Sizes come from the smaller of mItemWidth and mItemHeight. For min 103, circleRadius is 51 and ringRadius
        // is 2*(103/5) = 40, with integer division first.
        circleRadius = (Math.min(mItemWidth, mItemHeight)) / 2;
        ringRadius = 2 * (Math.min(mItemWidth, mItemHeight) / 5);
        mSelectTextPaint.setTextSize(dpToPx(getContext(), 17));
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        //draw circle
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        //draw circle
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine is the inherited field, not the x parameter; the baseline sits 1dp above y plus
        // that field.
        final float baseLine = y + mTextBaseLine - dpToPx(getContext(), 1);
        int cx = x + mItemWidth / 2;
        String today;
        today = getResources().getString(R.string.scheduledbus_today);
        // In every branch the label is either the scheduledbus_today string or calendar.getDay() as
        // text. Only the paint changes between branches.
        if (isSelected) {
            canvas.drawText(calendar.isCurrentDay() ? today : String.valueOf(calendar.getDay()), cx, baseLine, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(calendar.isCurrentDay() ? today : String.valueOf(calendar.getDay()), cx, baseLine, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            // Cells where onCalendarIntercept(calendar) is false use normalTextPaint, set up in the constructor with
            // color c5 and size textT3.
            if (!onCalendarIntercept(calendar)) {
                canvas.drawText(calendar.isCurrentDay() ? today : String.valueOf(calendar.getDay()), cx, baseLine, normalTextPaint);
            } else {
                canvas.drawText(calendar.isCurrentDay() ? today : String.valueOf(calendar.getDay()), cx, baseLine, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            }
        }
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. 18dp at density 2.75 gives 49.5 + 0.5 = 50.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
