/*
 * Reserves vertical space in a RecyclerView for group headers and dividers, based on the name each
 * position reports. A position opens a group when it is position 0 or when its name differs from
 * the previous position's name. Subclasses supply the names and do the drawing.
 */
package com.obvoto.careasy.reimbursement.calendar.view.decoration;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

public abstract class AbstractHeaderDecoration extends RecyclerView.ItemDecoration {
    int backgroundColor = Color.parseColor("#F5F5F5");
    //区域的高度
    int headerHeight = 80;
    //对齐方式
    Paint.Align textAlign = Paint.Align.LEFT;

    //分割线颜色
    int dividerColor = Color.parseColor("#E5E5E5");
    //分割线高度
    int dividerHeight = 0;

    Paint dividerPaint = new Paint();

    AbstractHeaderDecoration() {
        // The paint takes its color from the default dividerColor here, so any later change to
        // dividerColor must also update the paint.
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // Items whose header name is null get no extra top space at all.
        if (getHeaderName(position) != null) {
            if (position == 0 || isHeaderStart(position)) {
                outRect.top = headerHeight;
            } else {
                outRect.top = dividerHeight;
            }
        }
    }

    private boolean isHeaderStart(int position) {
        return position == 0 || !TextUtils.equals(getHeaderName(position - 1), getHeaderName(position));
    }

    abstract String getHeaderName(int position);


}
