/*
 * Stores a quarter-turn count from setViewRotation, swaps the measured width and height for odd
 * counts, and turns the canvas before drawing its children. A new turn takes effect at the next
 * measure and draw pass, because setting it requests neither.
 */
package com.obvoto.careasy.baselib.base.clusterutil.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Draws its content turned by a multiple of 90 degrees (the marker bubble's orientation). */
public class RotationLayout extends FrameLayout {

    /**
     * Quarter turns: 0 for none, 1 for 90, 2 for 180 and 3 for 270 degrees.
     */
    private int rotation;

    public RotationLayout(Context context) {
        super(context);
    }

    public RotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 90 or 270 degrees the children are measured as usual and the result is swapped, so
        // content of 40 × 100 reports 100 × 40 to the parent.
        if (rotation == 1 || rotation == 3) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** degrees: 0, 90, 180 or 270. */
    public void setViewRotation(int degrees) {
        // Adding 360 first lets negative angles in: -90 gives 270 → 3, and 450 gives 90 → 1.
        // Angles between multiples of 90 round down, so 45 gives 0.
        rotation = ((degrees + 360) % 360) / 90;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (rotation == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        if (rotation == 1) {
            canvas.translate(getWidth(), 0);
            canvas.rotate(90, getWidth() / 2f, 0);
            canvas.translate(getHeight() / 2f, getWidth() / 2f);
        } else if (rotation == 2) {
            // A half turn about the centre needs no translation, because width and height stay the
            // same.
            canvas.rotate(180, getWidth() / 2f, getHeight() / 2f);
        } else {
            canvas.translate(0, getHeight());
            canvas.rotate(270, getWidth() / 2f, 0);
            canvas.translate(getHeight() / 2f, -getWidth() / 2f);
        }
        super.dispatchDraw(canvas);
    }
}
