package com.obvoto.careasy.baselib.view.clock;

/**
 * Told when a wheel starts and stops scrolling.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
