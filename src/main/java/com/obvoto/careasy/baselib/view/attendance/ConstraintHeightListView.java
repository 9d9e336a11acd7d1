/*
 * Caps the height spec at maxHeight, which is half the screen height by default or the value given
 * to setMaxHeight, then lets ListView measure within that cap.
 */
package com.obvoto.careasy.baselib.view.attendance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that is never taller than half of the screen. */
public class ConstraintHeightListView extends ListView {

    private int maxHeight;

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // requestLayout makes the new cap take effect on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified spec, as inside a scroll view, or one larger than the cap, becomes
        // AT_MOST maxHeight; on a 1920 px tall screen the default cap is 960 px. A smaller exact
        // or at-most spec is kept as it is.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
