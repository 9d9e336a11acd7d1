/*
 * Draws the 27 letters of WORDS in equal-height cells down the view and reports touched letters
 * through IndexChangeListener. The selected field links both paths: touch sets it and calls the
 * listener, setIndex sets it without calling the listener, and onDraw colours that cell
 * differently. Because both paths compare against selected first, the listener fires only when the
 * finger enters a new cell.
 */
package com.obvoto.careasy.baselib.view.indexview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical bar of the index letters A-Z and '#'; touching a letter reports it, and the letter of
 * the list position is highlighted through setIndex.
 */
public class IndexView extends View {

    /**
     * This order fixes the cell order and the indexes passed to the listener, with '#' in the last
     * cell.
     */
    private static final char[] WORDS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndexChangeListener listener;
    /**
     * -1 highlights no cell.
     */
    private int selected = -1;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Sized in sp, so the letters follow the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnIndexChangeListener(IndexChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the given letter (the tag of the first visible row).
     */
    public void setIndex(String word) {
        if (word == null || word.length() == 0) {
            return;
        }
        // Only the first character counts, e.g. "B" gives 1; a character not in WORDS gives -1 and
        // clears the highlight.
        int index = new String(WORDS).indexOf(word.charAt(0));
        if (index != selected) {
            selected = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) WORDS.length;
        for (int i = 0; i < WORDS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#3A8EF6") : Color.parseColor("#666666"));
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // by half the glyph height and centres the letter in its cell.
            float y = getPaddingTop() + cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(WORDS[i]), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) WORDS.length;
                // Height 540 with no padding gives 20px cells; touching at y=95 gives 4, the
                // letter E, and touches above or below the view clamp to the first or last cell.
                int index = (int) ((event.getY() - getPaddingTop()) / cellHeight);
                index = Math.max(0, Math.min(WORDS.length - 1, index));
                // Holding on one cell does not repeat callbacks, and touching the letter setIndex
                // already highlighted reports nothing.
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.onIndexChanged(index, WORDS[index]);
                    }
                }
                return true;
            default:
                // Up and other actions go to View's default, and the highlight stays.
                return super.onTouchEvent(event);
        }
    }

    public interface IndexChangeListener {
        void onIndexChanged(int index, char word);
    }
}
