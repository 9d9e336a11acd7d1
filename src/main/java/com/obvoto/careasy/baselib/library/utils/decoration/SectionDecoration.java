/*
 * Draws grey letter headers for a city list. getItemOffsets leaves a 30dp gap above every item
 * whose tag differs from the previous one, and onDraw paints the header into that gap behind the
 * rows. onDrawOver paints the first visible item's tag over the top of the list, so the current
 * letter stays pinned. The decoration reads the list it was given on every pass, so that list must
 * be the one the adapter shows.
 */
package com.obvoto.careasy.baselib.library.utils.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.obvoto.careasy.baselib.base.baseadapter.bean.LocalCityBean;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;

import java.util.List;

/**
 * Letter headers of the city list: a header above the first city of each tag, and the current tag pinned at
 * the top.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    private static final int BACKGROUND_COLOR = Color.parseColor("#ebebeb");
    private static final int TEXT_COLOR = Color.parseColor("#808080");

    private final Context context;
    private final List<LocalCityBean> cities;
    private final Paint paint = new Paint();
    private final Rect textBounds = new Rect();
    private final int headerHeight;

    public SectionDecoration(Context context, List<LocalCityBean> cities) {
        this.context = context;
        this.cities = cities;
        // dp and sp are converted once with the screen's density; at density 3, 30dp is 90px.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);
    }

    /**
     * Position 0 always opens a section; a later item opens one when its tag is non-null and
     * differs from the previous item's tag, so tags A, A, B start sections at 0 and 2.
     */
    private boolean startsSection(int position) {
        if (position == 0) {
            return true;
        }
        String tag = cities.get(position).getTag();
        return tag != null && !tag.equals(cities.get(position - 1).getTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // The range check skips positions outside the list, such as -1 for a view that is being
        // removed.
        if (position > -1 && position < cities.size() && startsSection(position)) {
            outRect.set(0, headerHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (position > -1 && position < cities.size() && startsSection(position)) {
                // The header sits in the gap above the child and ends at the edge of the child's
                // top margin.
                int bottom = child.getTop() - params.topMargin;
                drawHeader(c, left, bottom - headerHeight, right, bottom, cities.get(position).getTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // This needs a LinearLayoutManager; any other layout manager fails the cast.
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (position > -1 && position < cities.size()) {
            drawHeader(c, parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(),
                    parent.getPaddingTop() + headerHeight, cities.get(position).getTag());
        }
    }

    private void drawHeader(Canvas c, int left, int top, int right, int bottom, String tag) {
        if (tag == null) {
            return;
        }
        paint.setColor(BACKGROUND_COLOR);
        c.drawRect(left, top, right, bottom, paint);
        paint.setColor(TEXT_COLOR);
        paint.getTextBounds(tag, 0, tag.length(), textBounds);
        // The baseline is set half the text height below the header's middle, which centres the
        // letters vertically; the text starts 16dp from the canvas's left edge.
        c.drawText(tag, DensityUtils.dp2px(context, 16.0F), bottom - (headerHeight / 2 - textBounds.height() / 2), paint);
    }
}
