package com.obvoto.careasy.baselib.view.clock;

/**
 * Told when the current item of a wheel changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
