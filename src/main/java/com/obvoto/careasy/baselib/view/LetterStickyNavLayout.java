/*
 * Scrolls its own content vertically by up to the height of the first child, so dragging up hides
 * that child and dragging down brings it back. onInterceptTouchEvent takes a move from the
 * children only when the scroll can still change in that direction. onTouchEvent then applies the
 * finger's movement to scrollY, clamped to the range 0 through that height. Both handlers share
 * lastY, and scrolledAway makes the listener fire only on changes.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A vertical layout whose top part (its first child) slides away when the user drags up, so the
 * part below sticks to the top; sliding works only while scrolling is switched on (setScroll).
 */
public class LetterStickyNavLayout extends LinearLayout {

    private boolean scrollEnabled;
    private float lastY;
    private boolean scrolledAway;
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScroll(boolean scrolled);
    }

    public LetterStickyNavLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LetterStickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
        // Turning scrolling off snaps back to the top and reports not scrolled away.
        if (!scrollEnabled && getScrollY() != 0) {
            scrollTo(0, 0);
            notifyScrolled(false);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private int topHeight() {
        // With no children the range is 0, so no scroll happens.
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = lastY - event.getY();
            // A positive dy means the finger moved up. lastY is not updated here, so the first
            // move in onTouchEvent is measured from the down point.
            return (dy > 0 && getScrollY() < topHeight()) || (dy < 0 && getScrollY() > 0);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: scrollY 40, lastY 500 and event y 470 give target 70; with a 60-pixel top
            // child it clamps to 60.
            int target = (int) (getScrollY() + lastY - event.getY());
            scrollTo(0, Math.max(0, Math.min(topHeight(), target)));
            lastY = event.getY();
            // Counts as scrolled away only once the whole top child is hidden; the > 0 test keeps
            // a zero-height top child from counting.
            notifyScrolled(getScrollY() > 0 && getScrollY() >= topHeight());
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        }
        // While enabled, every event is consumed, including events that start here with no child
        // handling them.
        return true;
    }

    private void notifyScrolled(boolean scrolled) {
        if (scrolled != scrolledAway) {
            scrolledAway = scrolled;
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrolled);
            }
        }
    }
}
