/*
 * Draws sticky text headers over a RecyclerView, taking group text from a HeaderTextProvider and
 * sizes and colors from the base class. onDrawOver walks the visible children from top to bottom
 * and draws a header above the first visible child of each group. That header is held at least
 * headerHeight from the top, so the topmost one sticks, and it is pushed up as its group's last
 * item scrolls away. Rows that are not first in their group get a divider strip instead. Instances
 * are made only through Builder, whose setters write into one instance and keep the paints matched
 * to the fields.
 */
package com.obvoto.careasy.calendar.view.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

/**
 *
 * 文字样式头部
 *
 */

public class TextHeaderDecoration extends StickyHeaderDecoration {

    /**
     * May be null, in which case every position has no header, so nothing is offset or drawn.
     */
    private HeaderTextProvider provider;

    private Paint backgroundPaint;
    private TextPaint textPaint;
    private int titleColor = Color.WHITE;
    private int textPadding = 10;
    private int textSize = 40;

    /**
     * Private so that only Builder creates instances; the background paint reads backgroundColor
     * from the base class's default here.
     */
    private TextHeaderDecoration(HeaderTextProvider provider) {
        this.provider = provider;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(titleColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Runs after the children are drawn, so headers and dividers cover the rows beneath them.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        final int itemCount = state.getItemCount();
        final int childCount = parent.getChildCount();
        final int left = parent.getLeft() + parent.getPaddingLeft();
        final int right = parent.getRight() - parent.getPaddingRight();
        // Holds the previous child's text, so only the first visible child of each group draws a
        // header even when the group's first row is off screen.
        String preText = null;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            final String text = getHeaderText(position);
            if (text != null && !TextUtils.equals(text, preText)) {
                // The header's bottom edge sits on the child's top but never above headerHeight,
                // so the top group's header stays pinned at the top of the list.
                float drawH = Math.max(headerHeight, child.getTop());
                // The bound check avoids asking for text past the last item.
                if (position + 1 < itemCount) {
                    String nextGroupId = getHeaderText(position + 1);
                    int threshold = child.getBottom();
                    // Example: headerHeight 80 and a child with top -40 and bottom 50 give drawH =
                    // max(80, -40) = 80; the next row is in another group and 50 < 80, so drawH
                    // becomes 50 and the header spans -30 to 50.
                    if (!text.equals(nextGroupId) && threshold < drawH) {
                        // the next group pushes the header up with the last item of this group
                        drawH = threshold;
                    }
                }
                // draw header background
                c.drawRect(left, drawH - headerHeight, right, drawH, backgroundPaint);
                //draw divider background
                c.drawRect(left, drawH, right, drawH + dividerHeight, dividerPaint);
                // metrics.top is negative, so bottom - top is the full line height.
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                // Centers that line box in the header. With headerHeight 80, top -37 and bottom 10
                // the offset is (80 - 47) / 2 + 10 = 26.5, so the baseline sits 26.5 above drawH.
                float textYOffset = (headerHeight - (metrics.bottom - metrics.top)) / 2 + metrics.bottom;
                float baseY = drawH - textYOffset;
                float textWidth = textPaint.measureText(text);
                float showX;
                if (align.equals(Paint.Align.LEFT)) {
                    // Math.abs makes the padding's sign irrelevant; a negative padding acts like
                    // its positive value.
                    showX = left + Math.abs(textPadding);
                } else if (align.equals(Paint.Align.RIGHT)) {
                    showX = right - textWidth - Math.abs(textPadding);
                } else {
                    // Centered text ignores textPadding.
                    showX = left + (right - left - textWidth) / 2;
                }
                // draw text
                c.drawText(text, showX, baseY, textPaint);
            } else {
                // Divider strips go in the dividerHeight gap that getItemOffsets reserved above
                // rows inside a group.
                if (dividerHeight != 0) {
                    //draw divider background
                    float top = child.getTop();
                    // Skips rows whose top is still under the pinned header, so no divider is
                    // drawn through it.
                    if (!(top < headerHeight)) {
                        c.drawRect(left, top - dividerHeight, right, top, dividerPaint);
                    }
                }
            }
            // Updated for every child, including those without text, so a null row resets the
            // grouping.
            preText = text;
        }
    }

    @Override
    String getHeaderText(int pos) {
        // Routes the base class's grouping and this class's drawing through the provider.
        if (provider != null) {
            return provider.getHeaderText(pos);
        } else {
            return null;
        }
    }

    public static class Builder {

        /**
         * Every setter changes this one instance directly.
         */
        private TextHeaderDecoration textHeaderDecoration;

        private Builder(HeaderTextProvider provider) {
            textHeaderDecoration = new TextHeaderDecoration(provider);
        }

        public static Builder of(HeaderTextProvider provider) {
            return new Builder(provider);
        }

        public Builder setBackgroundColor(int color) {
            textHeaderDecoration.backgroundColor = color;
            textHeaderDecoration.backgroundPaint.setColor(textHeaderDecoration.backgroundColor);
            return this;
        }

        public Builder setTextSize(int textSize) {
            textHeaderDecoration.textSize = textSize;
            textHeaderDecoration.textPaint.setTextSize(textHeaderDecoration.textSize);
            return this;
        }

        /**
         * Only the field changes because it is read on each offset and draw pass.
         */
        public Builder setHeaderHeight(int height) {
            textHeaderDecoration.headerHeight = height;
            return this;
        }

        public Builder setTitleColor(int color) {
            textHeaderDecoration.titleColor = color;
            textHeaderDecoration.textPaint.setColor(textHeaderDecoration.titleColor);
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            textHeaderDecoration.textPaint.setTypeface(typeface);
            return this;
        }

        public Builder setTextPadding(int textPadding) {
            textHeaderDecoration.textPadding = textPadding;
            return this;
        }

        public Builder setAlign(Paint.Align align) {
            textHeaderDecoration.align = align;
            return this;
        }

        /**
         * Needs no paint update; a value of 0 turns off both the gap and the divider drawing.
         */
        public Builder setDividerHeight(int dividerHeight) {
            textHeaderDecoration.dividerHeight = dividerHeight;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            textHeaderDecoration.dividerColor = dividerColor;
            textHeaderDecoration.dividerPaint.setColor(dividerColor);
            return this;
        }


        /**
         * Returns the same instance that the setters change, so calling a setter after build still
         * changes the built decoration.
         */
        public TextHeaderDecoration build() {
            return textHeaderDecoration;
        }
    }

}
