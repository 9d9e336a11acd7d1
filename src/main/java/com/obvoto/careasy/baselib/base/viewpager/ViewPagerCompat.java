package com.obvoto.careasy.baselib.base.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager that leaves touches to its pages while in view touch mode
 * (setViewTouchMode(true)): it is then not swiped, and pages change through setCurrentItem.
 */
public class ViewPagerCompat extends ViewPager {

    private boolean viewTouchMode = false;

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewTouchMode(boolean viewTouchMode) {
        this.viewTouchMode = viewTouchMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !viewTouchMode && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !viewTouchMode && super.onTouchEvent(event);
    }
}
