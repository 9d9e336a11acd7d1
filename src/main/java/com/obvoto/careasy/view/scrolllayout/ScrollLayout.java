/*
 * Moves its content between fixed vertical positions with scrollTo and reports each move. The
 * offsets are read at call time, so they must be set before the scroll methods are used. Each
 * public scroll method goes through moveTo. moveTo jumps at once with no animation, records the
 * status, then tells the listener the progress first and the status second.
 */
package com.obvoto.careasy.view.scrolllayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that slides between an opened offset (minOffset from the top) and a closed offset
 * (maxOffset from the top), and optionally out of the screen (exit).
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, CLOSED, OPENED
    }

    public interface ScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollStatusChanged(Status currentStatus);

        void onChildScroll(int top);
    }

    private int minOffset;
    private int maxOffset;
    private boolean supportExit = true;
    private int mode;
    /**
     * Starts as CLOSED although no move has happened yet. Only moveTo changes it.
     */
    private Status lastFlingStatus = Status.CLOSED;
    private ScrollChangedListener listener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            // Black is used only when no background came from the layout attributes.
            setBackgroundColor(Color.BLACK);
        }
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setIsSupportExit(boolean supportExit) {
        this.supportExit = supportExit;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        this.listener = listener;
    }

    public Status getLastFlingStatus() {
        return lastFlingStatus;
    }

    public void scrollToOpen() {
        // A negative scroll shifts the content down. Example: with minOffset 100, the content top
        // sits 100 px below the view's top, and the progress reported is 1.
        moveTo(-minOffset, Status.OPENED, 1f);
    }

    public void scrollToClose() {
        moveTo(-maxOffset, Status.CLOSED, 0f);
    }

    public void scrollToExit() {
        if (supportExit) {
            // Scrolling by the full height pushes the content just below the view. Before layout,
            // getHeight() is 0, so the content stays at the top yet the status still becomes EXIT.
            // When exit is off, nothing happens, including no callback.
            moveTo(-getHeight(), Status.EXIT, 0f);
        }
    }

    private void moveTo(int y, Status status, float progress) {
        scrollTo(0, y);
        lastFlingStatus = status;
        if (listener != null) {
            listener.onScrollProgressChanged(progress);
            listener.onScrollStatusChanged(status);
        }
    }
}
