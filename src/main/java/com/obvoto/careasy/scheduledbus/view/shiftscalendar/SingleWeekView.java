/*
 * Renders a week row for the haibin CalendarView. A selected day is drawn as a blurred filled
 * circle inside a ring, day labels are drawn as text, and days for which onCalendarIntercept
 * returns true are struck through with a diagonal. onPreviewHook recomputes both radii from the
 * current cell size before drawing. The per-cell draw methods then work at horizontal offset x
 * with no row offset. onDrawScheme draws nothing, so scheme days differ from others only by text
 * paint.
 */
package com.obvoto.careasy.scheduledbus.view.shiftscalendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class SingleWeekView extends WeekView {

    private int selectRadius;
    private Paint mRingPaint = new Paint();
    private int ringRadius;
    private Paint slashPaint = new Paint();
    private int mMarkSize;

    public SingleWeekView(Context context) {
        super(context);

        // BlurMaskFilter is not applied under hardware acceleration, so the view uses a software
        // layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // SOLID blur with radius 30 draws the circle solid and adds a glow outside its edge.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(30.0F, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(new BlurMaskFilter(30.0F, BlurMaskFilter.Blur.SOLID));

        mRingPaint.setAntiAlias(true);
        // Copies mSchemePaint's color as it is now; later changes to mSchemePaint do not reach the ring.
        mRingPaint.setColor(mSchemePaint.getColor());
        mRingPaint.setStyle(Paint.Style.STROKE);
        // A 1dp stroke makes the ring a thin outline around the filled selection circle.
        mRingPaint.setStrokeWidth(dpToPx(context, 1));
        setLayerType(View.LAYER_TYPE_SOFTWARE, mRingPaint);
        mRingPaint.setMaskFilter(new BlurMaskFilter(30.0F, BlurMaskFilter.Blur.SOLID));

        slashPaint.setColor(0xff9f9f9f);
        slashPaint.setAntiAlias(true);
        // A 2dp stroke used only for the intercept diagonal in onDrawText.
        slashPaint.setStrokeWidth(dpToPx(context, 2));
        slashPaint.setFakeBoldText(true);

        mMarkSize = dpToPx(context, 18);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division happens before multiplying. For a smaller side of 100, selectRadius is
        // 100/6*2 = 32 and ringRadius is 100/5*2 = 40, so the ring sits 8px outside the fill.
        selectRadius = (Math.min(mItemWidth, mItemHeight)) / 6 * 2;
        ringRadius = (Math.min(mItemWidth, mItemHeight)) / 5 * 2;
        mSelectTextPaint.setTextSize(dpToPx(getContext(), 17));
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        final int cx = x + mItemWidth / 2;
        // cy has no row offset; every cell is centered at half of mItemHeight.
        final int cy = mItemHeight / 2;
        // The fill is drawn first so that the ring outline stays visible on top of it.
        canvas.drawCircle(cx, cy, selectRadius, mSelectedPaint);
        canvas.drawCircle(cx, cy, ringRadius, mRingPaint);
        return true;
    }

    /**
     * Scheme days get no background here; they differ only through mSchemeTextPaint in onDrawText.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
    }


    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine is the inherited field, not the x parameter.
        final float baseLine = mTextBaseLine - dpToPx(getContext(), 1);
        int cx = x + mItemWidth / 2;
        // A selected day never shows its number: the current day shows the literal "今" and any
        // other selected day the literal "选".
        if (isSelected) {
            canvas.drawText(calendar.isCurrentDay() ? "今" : "选", cx, baseLine,
                    mSelectTextPaint);
        } else if (hasScheme) {
            // The current day's paint wins first. Otherwise, in-month scheme days use
            // mSchemeTextPaint and days from adjacent months use mOtherMonthTextPaint.
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, baseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, baseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

        // Cells where onCalendarIntercept(calendar) is true get a diagonal from top-left to bottom-right, inset
        // mMarkSize (18dp) from each edge of the cell.
        if (onCalendarIntercept(calendar)) {
            canvas.drawLine(mMarkSize + x, mMarkSize, mItemWidth + x - mMarkSize, mItemHeight - mMarkSize, slashPaint);
        }

    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 18dp at density 2.75 gives 49.5 +
     * 0.5 = 50px.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


}
