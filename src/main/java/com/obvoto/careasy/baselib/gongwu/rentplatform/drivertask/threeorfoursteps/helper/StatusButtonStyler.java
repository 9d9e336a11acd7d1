/*
 * Gives a text button a rounded background with pressed and normal colours, then can switch its
 * colour, text and icon at once while animating its size to a target. applyStyle must be called
 * first, because it stores the button that applyBuilder acts on; until then applyBuilder does
 * nothing.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.helper;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Styles the bottom status button of the task execute screen and animates it to the next step's look.
 */
public class StatusButtonStyler {

    private TextView button;

    public void applyStyle(TextView button, int normalColor, int pressedColor, int cornerRadius, int strokeWidth, int strokeColor) {
        this.button = button;
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor, cornerRadius, strokeWidth, strokeColor));
        // The empty state set matches every state, and the drawable picks the first entry that
        // matches, so the pressed state has to be added before it or it would never show.
        background.addState(new int[]{}, shape(normalColor, cornerRadius, strokeWidth, strokeColor));
        button.setBackground(background);
    }

    public void applyBuilder(final StatusButtonBuilder builder) {
        if (button == null) {
            return;
        }
        final ViewGroup.LayoutParams params = button.getLayoutParams();
        // Before layout the size is 0, so the target is used as the start and the button takes its
        // target size with no grow step.
        final int startWidth = button.getWidth() > 0 ? button.getWidth() : builder.width;
        final int startHeight = button.getHeight() > 0 ? button.getHeight() : builder.height;
        // The new background has no stroke and drops the pressed state set up by applyStyle.
        button.setBackground(shape(builder.backgroundColor, builder.cornerRadius, 0, builder.backgroundColor));
        button.setText(builder.text);
        button.setTextColor(builder.textColor);
        button.setCompoundDrawablesWithIntrinsicBounds(builder.icon, null, null, null);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(builder.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Linear blend from start to target: a start width of 600 and a target of 120 at
                // fraction 0.5 give 600 + (120 − 600) × 0.5 = 360.
                params.width = (int) (startWidth + (builder.width - startWidth) * fraction);
                params.height = (int) (startHeight + (builder.height - startHeight) * fraction);
                // Reassigning the params asks for a new layout, so each frame's size shows.
                button.setLayoutParams(params);
            }
        });
        animator.start();
    }

    private static GradientDrawable shape(int color, int cornerRadius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
