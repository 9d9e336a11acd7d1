/*
 * Rotates single-line white text in a TextSwitcher with a vertical slide. The incoming and
 * outgoing views move together by one full view height over 1200 ms, with acceleration. The
 * constructor registers this view as its own view factory and installs one incoming and one
 * outgoing VerticalScrollAnimation. next() only puts those two animations back if something else
 * replaced them; it never changes the text. Each animation reads the switcher's current size when
 * it is initialized and applies the offset through a Camera on every frame.
 */
package com.obvoto.careasy.scheduledbus.bus.page;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obvoto.careasy.scheduledbus.R;

public class AutoVerticalScrollTextView extends TextSwitcher implements
        ViewSwitcher.ViewFactory {

    private VerticalScrollAnimation inAnim;

    private VerticalScrollAnimation outAnim;

    /**
     * Kept for makeView, which builds each child TextView with it.
     */
    private Context context;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
        // Must be set before setupAnims, because TextSwitcher.setFactory calls makeView right away
        // to create its child views.
        this.context = context;
        this.setupAnims();
    }

    private void setupAnims() {
        this.setFactory(this);

        // Both animations use forward=true, so the incoming and outgoing views slide the same way
        // and stay one height apart.
        this.inAnim = this.createAnim(true, true);
        this.outAnim = this.createAnim(false, true);

        this.setInAnimation(this.inAnim);
        this.setOutAnimation(this.outAnim);
    }

    private VerticalScrollAnimation createAnim(final boolean in,
            final boolean forward) {
        final VerticalScrollAnimation anim = new VerticalScrollAnimation(in,
                forward);
        anim.setDuration(1200);
        // With fill-after off, the final offset is not kept once the animation ends.
        anim.setFillAfter(false);
        anim.setInterpolator(new AccelerateInterpolator());

        return anim;
    }

    @Override
    public View makeView() {
        // Each child is a 12sp, single-line, white TextView that is centred vertically and
        // truncated with an ellipsis at the end.
        final TextView t = new TextView(this.context);

        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setTextSize(12);
        t.setSingleLine(true);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setTextColor(getResources().getColor(
                R.color.white));

        return t;
    }

    /**
     * Slides a view vertically by the switcher's height. in picks the entering or leaving path,
     * and forward picks the sign of the offset.
     */
    class VerticalScrollAnimation extends Animation {

        private float width;

        private float height;

        private Camera camera;

        private final boolean in;

        private final boolean forward;

        public VerticalScrollAnimation(final boolean in, final boolean forward) {
            this.in = in;
            this.forward = forward;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            this.camera = new Camera();

            // Uses the switcher's own height and width rather than the animated view's size
            // arguments; they are read once per initialize, so a later resize is seen only at the
            // next initialize.
            this.height = AutoVerticalScrollTextView.this.getHeight();
            this.width = AutoVerticalScrollTextView.this.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation t) {
            final float w = this.width;
            final float h = this.height;
            final Camera camera = this.camera;
            final boolean y = this.forward;
            // d flips the direction: +1 when forward, -1 otherwise.
            final int d = y ? 1 : -1;
            final Matrix matrix = t.getMatrix();
            // Saving and restoring keeps the camera's translation from building up across frames.
            camera.save();

            if (this.in) {
                // Entering moves from one full height away to zero; with a height of 40 px at
                // interpolatedTime 0.25 the offset is 40 * (0.25 - 1) = -30.
                camera.translate(0.0f, d * this.height * (interpolatedTime - 1.0f), 0.0f);
            } else {
                // Leaving moves from zero to one full height; with the same 40 px at 0.25 the
                // offset is 10, so both views keep the 40 px gap between them.
                camera.translate(0.0f, d * this.height * interpolatedTime, 0.0f);
            }

            camera.getMatrix(matrix);
            camera.restore();

            // Moves the transform's origin to (w, h) and back; for the pure translation built
            // above, these two steps cancel.
            matrix.preTranslate(-w, -h);
            matrix.postTranslate(w, h);
        }
    }

    /**
     * Only reinstalls this view's own animations if others were set; callers still set the next
     * text themselves, for example through setText.
     */
    public void next() {

        if (this.getInAnimation() != this.inAnim) {
            this.setInAnimation(this.inAnim);
        }

        if (this.getOutAnimation() != this.outAnim) {
            this.setOutAnimation(this.outAnim);
        }
    }
}
