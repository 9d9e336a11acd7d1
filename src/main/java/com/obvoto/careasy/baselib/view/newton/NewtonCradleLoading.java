/*
 * Draws five equal balls in a centred row. While start() is running, the leftmost ball slides out
 * to the left and then the rightmost ball slides out to the right, in turn. A looping
 * ValueAnimator writes its value into phase and asks for a redraw, and onDraw turns phase into a
 * sideways offset for one end ball. stop() and detaching from the window cancel the animator and
 * reset phase to zero, so the row is drawn at rest.
 */
package com.obvoto.careasy.baselib.view.newton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator of five balls whose outer balls swing like a Newton's cradle while started.
 */
public class NewtonCradleLoading extends View {

    /**
     * Ball count; both the radius and the centring in onDraw are derived from it.
     */
    private static final int BALLS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Created by the first start() and kept, so later start() calls reuse the same animator.
     */
    private ValueAnimator animator;
    /**
     * Ranges from -1 to 1; negative values move the first ball, positive values move the last, and
     * 0 leaves every ball in line.
     */
    private float phase;

    public NewtonCradleLoading(Context context) {
        this(context, null);
    }

    public NewtonCradleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3A8EF6"));
    }

    public void start() {
        if (animator == null) {
            // Sweeps from -1 to 1 in 500 ms, then reverses and repeats forever, so one full
            // left-and-right swing takes one second.
            animator = ValueAnimator.ofFloat(-1f, 1f);
            animator.setDuration(500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Skipping a running animator keeps repeated start() calls from restarting the swing
        // midway.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        // Zero puts both end balls back in line on the next draw, even if the animator was never
        // created.
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps the endless animator from invalidating a view that is no longer
        // attached.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Twelve radii must fit across: ten for the five diameters plus one radius of margin on
        // each side, capped at a quarter of the height. For example, width 240 and height 100 give
        // min(20, 25) = 20.
        float radius = Math.min(getWidth() / (BALLS * 2f + 2), getHeight() / 4f);
        // Centre of the first ball, chosen so the row is centred. With width 240 and radius 20,
        // startX = 120 - 80 = 40 and the last centre is 40 + 4 * 40 = 200.
        float startX = getWidth() / 2f - radius * (BALLS - 1);
        float cy = getHeight() / 2f;
        for (int i = 0; i < BALLS; i++) {
            float dx = 0;
            // With phase -0.5 and radius 20, the first ball shifts by -20, which is one radius to
            // the left.
            if (i == 0 && phase < 0) {
                dx = phase * radius * 2;
            } else if (i == BALLS - 1 && phase > 0) {
                dx = phase * radius * 2;
            }
            // Balls are spaced one diameter apart but drawn at 0.9 of the radius, leaving a gap of
            // 0.2 radius between neighbours.
            canvas.drawCircle(startX + i * radius * 2 + dx, cy, radius * 0.9f, paint);
        }
    }
}
