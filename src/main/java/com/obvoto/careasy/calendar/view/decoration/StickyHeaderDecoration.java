/*
 * Base RecyclerView decoration that reserves space above rows grouped by header text.
 * getItemOffsets asks the subclass's getHeaderText for each row. A row whose text differs from the
 * previous row's gets headerHeight of top space, later rows in the same group get dividerHeight,
 * and rows with null text get no extra space. Subclasses draw into that space, and the fields are
 * package-visible so a builder in this package can set them.
 */
package com.obvoto.careasy.calendar.view.decoration;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

/**
 * 顶部悬浮头部的基类
 */

public abstract class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Fully transparent by default; a subclass copies it into its own paint, so changing it later
     * needs that paint updated too.
     */
    int backgroundColor = Color.parseColor("#00000000");
    Paint.Align align = Paint.Align.LEFT;
    /**
     * In pixels; it is used both for the reserved offset here and for the drawn header size in
     * subclasses.
     */
    int headerHeight = 80;
    int dividerColor = Color.parseColor("#CCCCCC");
    /**
     * Zero means rows inside a group get no gap and TextHeaderDecoration draws no divider for
     * them.
     */
    int dividerHeight = 0;
    /**
     * Its color is taken from dividerColor only once, in the constructor, so a later change to
     * dividerColor must also set this paint.
     */
    Paint dividerPaint = new Paint();


    StickyHeaderDecoration() {
        dividerPaint.setColor(dividerColor);
    }


    /**
     * view之间的间隔
     *
     * @param outRect outRect
     * @param view view
     * @param parent RecycledView
     * @param state {@link RecyclerView.State}
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        String text = getHeaderText(position);
        // Rows with no header text keep the offsets that super already set.
        if (text == null) {
            return;
        }
        // Example: texts A, A, B at positions 0 to 2 with headerHeight 80 give tops of 80,
        // dividerHeight, 80.
        if (position == 0 || isFirstInGroup(position)) {
            outRect.top = headerHeight;
        } else {
            outRect.top = dividerHeight;
        }
    }


    // 返回该位置所属分组的头部文字，null表示没有头部
    abstract String getHeaderText(int pos);



    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        } else {
            String prevGroupId = getHeaderText(position - 1);
            String groupId = getHeaderText(position);
            // TextUtils.equals counts two nulls as equal, so a null row after a null row does not
            // start a group.
            return !TextUtils.equals(prevGroupId, groupId);
        }
    }


}
