/*
 * Draws a horizontal bar with tickCount evenly spaced ticks, a small and a large "A" above the
 * first and last tick, and a round thumb on tick thumbIndex. The with* setters store values and
 * return this for chaining but do not redraw, so apply is needed afterwards to remeasure and
 * redraw. Touch shows only the pressed colour until the finger lifts; then the lift point snaps to
 * the nearest tick, and the listener hears of it only when the index changed. Sizes are raw
 * pixels.
 */
package com.obvoto.careasy.baselib.view.fontsliderbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider over a few tick marks (text size steps) with an "A" at each end; the thumb snaps to the
 * nearest tick and the listener is told the new index.
 */
public class FontSliderBar extends View {

    private int tickCount = 5;
    private float tickHeight = 20;
    private int barColor = Color.GRAY;
    private int textColor = Color.BLACK;
    private int textSize = 30;
    private int textPadding = 20;
    private float thumbRadius = 20;
    private int thumbColorNormal = Color.GRAY;
    private int thumbColorPressed = Color.GRAY;
    /**
     * Kept within 0 to tickCount-1 by withThumbIndex and by the touch handler.
     */
    private int thumbIndex = 0;
    private boolean pressed;
    private FontSliderListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontSliderBar(Context context) {
        super(context);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSliderBar withTickCount(int tickCount) {
        // At least 2, because tickX and the touch step divide by tickCount - 1.
        this.tickCount = Math.max(2, tickCount);
        return this;
    }

    public FontSliderBar withTickHeight(float tickHeight) {
        this.tickHeight = tickHeight;
        return this;
    }

    public FontSliderBar withBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public FontSliderBar withTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public FontSliderBar withTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar withTextPadding(int textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    public FontSliderBar withThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar withThumbColorNormal(int color) {
        this.thumbColorNormal = color;
        return this;
    }

    public FontSliderBar withThumbColorPressed(int color) {
        this.thumbColorPressed = color;
        return this;
    }

    public FontSliderBar withListener(FontSliderListener listener) {
        this.listener = listener;
        return this;
    }

    public FontSliderBar withThumbIndex(int thumbIndex) {
        // Clamped against the tick count in effect now, so it should follow withTickCount: with
        // the default 5, withThumbIndex(7) gives 4.
        this.thumbIndex = Math.max(0, Math.min(tickCount - 1, thumbIndex));
        return this;
    }

    public FontSliderBar withAnimation(boolean animation) {
        return this;
    }

    public void apply() {
        requestLayout();
        invalidate();
    }

    public int getCurrentIndex() {
        return thumbIndex;
    }

    private float barLeft() {
        // The bar is inset by the thumb radius at both ends so the thumb at the first and last
        // tick stays inside the padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float tickX(int index) {
        // Width 440, no padding, radius 20 gives a bar from 20 to 420; with 5 ticks, index 2 sits
        // at 20 + 400 × 2 / 4 = 220.
        return barLeft() + (barRight() - barLeft()) * index / (tickCount - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A text band, a gap, then the taller of a tick and the thumb diameter: 30 + 20 + 40 = 90
        // by default, plus padding; the width is taken straight from the spec.
        int height = (int) (textSize + textPadding + Math.max(tickHeight, thumbRadius * 2)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre of the band below the text, 0 + 30 + 20 + 20 = 70 with the defaults.
        float barY = getPaddingTop() + textSize + textPadding + Math.max(tickHeight, thumbRadius * 2) / 2;
        paint.setColor(barColor);
        paint.setStrokeWidth(3);
        canvas.drawLine(barLeft(), barY, barRight(), barY, paint);
        for (int i = 0; i < tickCount; i++) {
            canvas.drawLine(tickX(i), barY - tickHeight / 2, tickX(i), barY + tickHeight / 2, paint);
        }
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize * 0.8f);
        // Both letters sit on the bottom of the text band, centred over the end ticks, at 0.8 and
        // 1.4 times textSize.
        canvas.drawText("A", tickX(0), getPaddingTop() + textSize, paint);
        paint.setTextSize(textSize * 1.4f);
        canvas.drawText("A", tickX(tickCount - 1), getPaddingTop() + textSize, paint);
        paint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
        canvas.drawCircle(tickX(thumbIndex), barY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move only switch to the pressed colour; the thumb does not follow the
                // finger until it lifts.
                pressed = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                pressed = false;
                // With the bar from 20 to 420 and 5 ticks, step is 100; lifting at x=290 gives
                // 2.7, rounded to 3, and lifting left of the bar gives a negative index clamped to
                // 0.
                float step = (barRight() - barLeft()) / (tickCount - 1);
                int index = Math.round((event.getX() - barLeft()) / step);
                index = Math.max(0, Math.min(tickCount - 1, index));
                boolean changed = index != thumbIndex;
                thumbIndex = index;
                invalidate();
                // Lifting on the current tick only redraws in the normal colour; no callback
                // fires.
                if (changed && listener != null) {
                    listener.onIndexChanged(this, index);
                }
                return true;
            default:
                // Other actions fall through to View's default handling.
                return super.onTouchEvent(event);
        }
    }

    public interface FontSliderListener {
        void onIndexChanged(FontSliderBar fontSliderBar, int index);
    }
}
