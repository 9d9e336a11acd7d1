/*
 * Animates the view's scale between a start scale and full size, in both directions, then reports
 * the mode to the listener. The start scale comes from the width given to setOriginalInfo, so that
 * call must come before transformIn or transformOut. Without it the start scale stays 1 and the
 * animation changes nothing visible. Both directions share animateScale, which drives scaleX and
 * scaleY together over 300 ms and calls the listener when the animator ends.
 */
package com.obvoto.careasy.baselib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that grows from a start rectangle when it opens (transformIn) and shrinks back into
 * it when it closes (transformOut); the listener hears mode 1 after opening and 2 after closing.
 */
public class SmoothImageView extends ImageView {

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    private int originalX, originalY, originalWidth, originalHeight;
    private TransformListener transformListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginalInfo(int x, int y, int width, int height) {
        originalX = x;
        originalY = y;
        originalWidth = width;
        originalHeight = height;
    }

    public void transformIn() {
        animateScale(startScale(), 1f, STATE_TRANSFORM_IN);
    }

    public void transformOut() {
        animateScale(1f, startScale(), STATE_TRANSFORM_OUT);
    }

    /**
     * The start scale is the original width over the view width, capped at 1. Before layout, when
     * the view width is 0, the screen width is used instead. For example, an original width of 270
     * px in a 1080 px view gives 0.25. With no original width the scale is 1.
     */
    private float startScale() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return originalWidth > 0 ? Math.min(1f, originalWidth / (float) width) : 1f;
    }

    private void animateScale(float from, float to, final int mode) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields Float values, so this cast always holds. Setting equal X and Y
                // scale keeps the aspect ratio.
                float scale = (Float) animation.getAnimatedValue();
                setScaleX(scale);
                setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener field is read when the animation ends, so a listener set during the
                // animation still hears the mode.
                if (transformListener != null) {
                    transformListener.onTransform(mode);
                }
            }
        });
        animator.start();
    }

    public void setOnTransformListener(TransformListener listener) {
        this.transformListener = listener;
    }

    public interface TransformListener {
        void onTransform(int mode);
    }
}
