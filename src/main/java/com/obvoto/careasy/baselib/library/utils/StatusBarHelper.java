/*
 * Puts a view as tall as the status bar into the activity's decor view and lets callers show it,
 * hide it, and change its colour and alpha. Each setter pushes the stored colour and alpha to the
 * view at once through apply.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;

/**
 * Tints the area under a translucent status bar with a view placed on top of the window's decor view.
 */
public class StatusBarHelper {

    private final View tintView;
    private int color = Color.BLACK;
    private float alpha = 1f;

    public StatusBarHelper(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(activity));
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        // Added last to the decor, the view is drawn over the window content; it stays GONE until
        // setStatusBarTintEnabled(true) is called.
        decor.addView(tintView);
        apply();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        this.color = color;
        apply();
    }

    public void setStatusBarAlpha(float alpha) {
        this.alpha = alpha;
        apply();
    }

    private void apply() {
        // Both stored values are applied together, so changing one keeps the other; the view's
        // alpha multiplies any alpha already in the colour.
        tintView.setBackgroundColor(color);
        tintView.setAlpha(alpha);
    }
}
