/*
 * Keeps a ScrollView from growing taller than two thirds of the device's display height.
 */
package com.obvoto.careasy.baselib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ScrollView;

public class MyCustomScrollView extends ScrollView {
    private Context context;

    public MyCustomScrollView(Context context) {
        super(context);
        bindContext(context);
    }

    public MyCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindContext(context);
    }

    public MyCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindContext(context);
    }

    private void bindContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The display size is read on every measure pass, so the cap follows changes such as a
            // rotation.
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // AT_MOST lets the content be shorter but never taller than the cap. Example: a
            // 1920-pixel display gives 1920 * 2 / 3 = 1280. The parent's own height limit is
            // replaced, not combined.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dm.heightPixels * 2 / 3, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            // On failure the parent's original height spec is kept.
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
