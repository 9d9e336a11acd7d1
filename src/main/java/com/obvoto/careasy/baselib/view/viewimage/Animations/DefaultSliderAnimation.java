package com.obvoto.careasy.baselib.view.viewimage.Animations;

import android.view.View;

/**
 * Fades a slide in when it becomes the current one.
 */
public class DefaultSliderAnimation {

    public void onCurrentItemShown(View view) {
        view.setAlpha(0.4f);
        view.animate().alpha(1f).setDuration(400).start();
    }
}
