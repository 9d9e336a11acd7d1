// Stand-in for haibin CalendarView 3.6 (not served): only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.List;

/** A month as six rows of seven days; subclasses draw the cells. A tap selects the day under it. */
public abstract class MonthView extends BaseView {

    private List<Calendar> items;
    private float downX;
    private float downY;

    public MonthView(Context context) {
        super(context);
    }

    void setItems(List<Calendar> items) {
        this.items = items;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * 6, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items == null || mDelegate == null) {
            return;
        }
        mItemWidth = getWidth() / 7;
        onPreviewHook();
        for (int d = 0; d < items.size(); d++) {
            Calendar calendar = items.get(d);
            int x = (d % 7) * mItemWidth;
            int y = (d / 7) * mItemHeight;
            onLoopStart(x, y);
            boolean selected = calendar.equals(mDelegate.selected);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !selected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : mDelegate.schemeThemeColor);
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (selected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20) {
                    performClick();
                    Calendar calendar = calendarAt(event.getX(), event.getY());
                    if (calendar != null) {
                        mDelegate.onDayClicked(calendar);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Calendar calendarAt(float x, float y) {
        if (items == null || mItemWidth <= 0 || mItemHeight <= 0) {
            return null;
        }
        int column = Math.min(6, (int) (x / mItemWidth));
        int index = (int) (y / mItemHeight) * 7 + column;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    protected void onPreviewHook() {
    }

    protected void onLoopStart(int x, int y) {
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
