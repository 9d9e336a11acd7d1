/*
 * A ListView whose own height can be dragged between its measured height and that height plus an
 * offset, as well as scrolling its rows. Once set() has captured the limits, each move event
 * either resizes the view through its layout params or passes to ListView scrolling. Which one
 * happens depends on whether the view is at its minimum, at its maximum or between them, and on
 * the drag direction. Listeners are told every new height, and they get a load request on release
 * at full height when the last row is visible.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SlideListView extends ListView {
    private LoadListener loadListener;
    private HeightChangeListener heightChangeListener;

    private int minHeight;
    private int maxHeight;
    private float heightDelta;
    private float heightOffset;

    private float touchDownY;
    private float currentY;

    private View topChild;

    private boolean atMaxHeight = false;
    private boolean atMinHeight = true;
    private boolean scrollingDown = true;
    private boolean slideEnabled = false;

    private ViewGroup.LayoutParams layoutParams;

    public SlideListView(Context context) {
        this(context, null);
    }

    public SlideListView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called after measuring, since the measured height becomes the minimum. Until then
     * sliding stays off and layoutParams is null. A measured height of 300 with a delta of 200
     * gives limits of 300 and 500.
     */
    public void set(int delta) {
        this.heightOffset = delta;
        minHeight = this.getMeasuredHeight();
        maxHeight = (int) (minHeight + heightOffset);
        this.layoutParams = this.getLayoutParams();
        this.slideEnabled = true;
    }

    public boolean performClick() {
        super.performClick();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = true;
        performClick();

        switch (ev.getAction()) {
            // The down position is recorded, and the event then falls through to ListView so that
            // scrolling and selection start as usual.
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(ev);
            default:
                handled = super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (slideEnabled) {
                    currentY = ev.getRawY();
                    // True when the finger has moved up since the last recorded position, which is
                    // the direction that makes the view taller.
                    scrollingDown = touchDownY > currentY;

                    // At full height, an upward drag scrolls the rows. A downward drag shrinks the
                    // view only when the list is empty or its first row sits at the top; otherwise
                    // it scrolls. Resetting touchDownY whenever ListView takes the move stops that
                    // distance from being added to the height later.
                    if (atMaxHeight) {
                        if (scrollingDown) {
                            touchDownY = currentY;
                            handled = super.onTouchEvent(ev);
                        } else {
                            if (getChildCount() > 0) {
                                topChild = getChildAt(0);
                            }

                            if ((getFirstVisiblePosition() == 0 && (topChild != null && topChild.getY() == 0) )
                                    || getChildCount() == 0) {
                                adjustHeight();
                            } else {
                                touchDownY = currentY;
                                handled = super.onTouchEvent(ev);
                            }
                        }
                    } else if (atMinHeight) {
                        if (scrollingDown) {
                            adjustHeight();
                        } else {
                            touchDownY = currentY;
                            handled = super.onTouchEvent(ev);
                        }
                    } else {
                        // Between the limits every move resizes the view and ListView never sees
                        // it, so the rows stay still.
                        adjustHeight();
                    }
                    break;
                }
                // when sliding is not enabled, a move is handled like a release
            case MotionEvent.ACTION_UP:
                if (atMaxHeight) {
                    // More data is requested only at full height with the last adapter row
                    // visible.
                    if (loadListener != null
                            && this.getAdapter() != null
                            && this.getLastVisiblePosition() == this.getAdapter().getCount() - 1) {
                        loadListener.onLoad();
                    }
                    onTouchReleased();
                    handled = super.onTouchEvent(ev);
                } else {
                    handled = super.onTouchEvent(ev);
                }
                break;
        }

        return handled;
    }

    private void recordTouchDown(MotionEvent ev) {
        touchDownY = ev.getRawY();
    }

    private void adjustHeight() {
        // The height changes by the finger's travel since the last step and grows when the finger
        // moves up. From 300 px, a move from y 800 to 780 gives 320. The result is clamped to the
        // limits, which sets the state flags, and touchDownY then moves to currentY so the next
        // move adds only its own distance.
        heightDelta = touchDownY - currentY;

        int newHeight = (int) (this.getMeasuredHeight() + heightDelta);

        if (newHeight >= maxHeight) {
            newHeight = maxHeight;
            atMaxHeight = true;
            atMinHeight = false;
        } else if (newHeight <= minHeight) {
            newHeight = minHeight;
            atMinHeight = true;
            atMaxHeight = false;
        } else {
            atMaxHeight = false;
            atMinHeight = false;
        }

        layoutParams.height = newHeight;

        if (heightChangeListener != null) {
            heightChangeListener.onHeightChanged(newHeight);
        }

        setLayoutParams(layoutParams);

        touchDownY = currentY;
    }

    public void setHeightChangeListener(HeightChangeListener heightChangeListener) {
        this.heightChangeListener = heightChangeListener;
    }

    private void onTouchReleased() {
    }


    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface HeightChangeListener {
        void onHeightChanged(int newHeight);
    }

    public interface LoadListener {
        void onLoad();
    }

}
