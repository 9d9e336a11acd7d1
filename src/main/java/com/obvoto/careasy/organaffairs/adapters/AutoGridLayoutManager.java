/*
 * Grid layout manager that lets horizontal scrolling happen only once a caller sets a scroll span
 * count above one. It also overrides measuring with an empty body instead of the grid's own
 * measuring.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AutoGridLayoutManager extends GridLayoutManager{
    /**
     * Starts at 0, so horizontal scrolling stays blocked until setScrollSpanCount is called with 2
     * or more.
     */
    private int scrollSpanCount;
    public AutoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public AutoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public AutoGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    private int scratchInt = 0,scratchCount = 0;
    public void setScrollSpanCount(int count){
        scrollSpanCount = count;
    }

    //不调用父类的测量
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
    }

    //仅当 scrollSpanCount 大于 1 时才允许水平滑动
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (scrollSpanCount > 1) {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } else {
            // Returning 0 reports that no distance was consumed, so the content does not move.
            // With the count at 0 or 1, every horizontal drag ends up here.
            return 0;
        }
    }
}
