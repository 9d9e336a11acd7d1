/*
 * Image view the user can drag by changing its translation, kept inside the parent's bounds; a
 * touch that never passes the touch slop ends as an ordinary click through ImageView. DOWN records
 * the start, MOVE shifts the view, and an UP after a drag is swallowed so that no click fires.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A floating button the user can drag inside its parent; a tap without a drag is a click.
 */
public class FloatMovingView extends ImageView {

    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragged;

    public FloatMovingView(Context context) {
        this(context, null);
    }

    public FloatMovingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatMovingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates do not shift as the view moves itself, unlike
                // view-relative ones.
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once past the slop the gesture stays a drag, even if the finger comes back near
                // the start.
                if (dragged || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragged = true;
                    View parent = (View) getParent();
                    // The bounds keep the view inside its parent: left 100, right 200 and parent
                    // width 500 allow translationX from -100 to 300.
                    float x = clamp(startTranslationX + dx, -getLeft(), parent == null ? 0 : parent.getWidth() - getRight());
                    float y = clamp(startTranslationY + dy, -getTop(), parent == null ? 0 : parent.getHeight() - getBottom());
                    setTranslationX(x);
                    setTranslationY(y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private static float clamp(float value, float min, float max) {
        // If the range is empty, as when the view is larger than its parent, the value passes
        // through unclamped.
        return max < min ? value : Math.max(min, Math.min(max, value));
    }
}
