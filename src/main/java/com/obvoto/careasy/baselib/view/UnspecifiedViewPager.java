/*
 * Replaces a height spec that is not fixed with an exact height equal to the tallest child,
 * measured without a height limit, then lets ViewPager measure as usual. Only pages currently
 * attached as children count, so the height can change as pages are added or removed.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view pager that, when its height is not fixed, is as tall as its tallest page.
 */
public class UnspecifiedViewPager extends ViewPager {

    public UnspecifiedViewPager(Context context) {
        super(context);
    }

    public UnspecifiedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact spec is used as given. Under AT_MOST or UNSPECIFIED the tallest child wins,
        // even above an AT_MOST limit; for example, children of 200 and 350 px give an exact 350.
        // With no children the height becomes 0.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
