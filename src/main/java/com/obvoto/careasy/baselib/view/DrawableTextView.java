/*
 * Text view that turns touches on its right or top compound drawable into callbacks on their own
 * listeners, in place of ordinary text-view touch handling. A gesture is claimed on DOWN inside a
 * drawable's area, and the callback runs on UP there. The right drawable is checked first, and
 * touches anywhere else go to TextView.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose right and top compound drawables can be tapped on their own (e.g. a phone
 * icon after a name).
 */
public class DrawableTextView extends TextView {

    /**
     * Indexes into getCompoundDrawables(), which returns left, top, right and bottom in that
     * order.
     */
    private static final int TOP = 1;
    private static final int RIGHT = 2;

    private DrawableClickListener rightDrawableClickListener;
    private DrawableClickListener topDrawableClickListener;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRightDrawableClickListener(DrawableClickListener listener) {
        this.rightDrawableClickListener = listener;
    }

    public void setTopDrawableClickListener(DrawableClickListener listener) {
        this.topDrawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // DOWN has to be consumed as well, or the UP that fires the callback is not delivered to
        // this view.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            Drawable[] drawables = getCompoundDrawables();
            Drawable right = drawables[RIGHT];
            // The hit area is a strip as wide as the drawable, just inside the right padding;
            // width 300, right padding 10 and a 40 px drawable give x >= 250.
            if (right != null && rightDrawableClickListener != null
                    && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                if (action == MotionEvent.ACTION_UP) {
                    rightDrawableClickListener.onClick(this);
                }
                return true;
            }
            Drawable top = drawables[TOP];
            // Only the vertical position is tested, so a touch anywhere across the top strip
            // counts.
            if (top != null && topDrawableClickListener != null
                    && event.getY() <= getPaddingTop() + top.getBounds().height()) {
                if (action == MotionEvent.ACTION_UP) {
                    topDrawableClickListener.onClick(this);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface DrawableClickListener {
        void onClick(android.view.View view);
    }
    private DrawableClickListener leftDrawableClickListener;
    public void setLeftDrawableClickListener(DrawableClickListener listener) { this.leftDrawableClickListener = listener; }
}
