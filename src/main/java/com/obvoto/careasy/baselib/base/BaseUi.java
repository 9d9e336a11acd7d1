package com.obvoto.careasy.baselib.base;

import android.view.ViewGroup;

/**
 * A part of a screen that builds its views into a container given by the screen.
 */
public abstract class BaseUi<T extends ViewGroup> {

    /** Builds this part's views into the container. */
    public void attachTo(T container) {
    }

    /** Same as attachTo; the parts override one name or the other. */
    public void attachView(T container) {
        attachTo(container);
    }
}
