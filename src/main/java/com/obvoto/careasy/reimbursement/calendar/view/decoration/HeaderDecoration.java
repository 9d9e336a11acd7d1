/*
 * Draws sticky group headers over a RecyclerView, using group names from a HeaderProvider and the
 * spacing reserved by AbstractHeaderDecoration. For each visible child that starts a new run of
 * names, a header band is drawn pinned to the top. The band is pushed upward when the last item of
 * its group scrolls past, and the group name is drawn centered vertically inside it. Instances are
 * created only through Builder, whose setters change fields and update the matching Paint right
 * away.
 */
package com.obvoto.careasy.reimbursement.calendar.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

public class HeaderDecoration extends AbstractHeaderDecoration {

    private HeaderProvider headerProvider;
    private Paint backgroundPaint;
    private TextPaint textPaint;
    /**
     * The value -1 is the ARGB int for opaque white.
     */
    private int textColor = -1;
    private int textPadding = 10;
    private int textSize = 40;

    private HeaderDecoration(HeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int count = state.getItemCount();
        int childCount = parent.getChildCount();
        int parentLeft = parent.getLeft() + parent.getPaddingLeft();
        int parentRight = parent.getRight() - parent.getPaddingRight();
        String preGroupName = null;
        // The first visible child with a non-null name always gets a header, because preGroupName
        // starts as null. This lets the current group's header stay pinned while its first item is
        // off screen.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            String groupName = getHeaderName(position);
            if (groupName != null && !TextUtils.equals(groupName, preGroupName)) {
                // The header bottom never rises above headerHeight, which keeps the band pinned at
                // the top.
                float headerBottom = Math.max(headerHeight, view.getTop());
                if (position + 1 < count) {
                    //下一个和当前不一样移动当前
                    String nextGroupName = getHeaderName(position + 1);
                    final int viewBottom = view.getBottom();
                    // When the next position belongs to another group, the band follows this
                    // view's bottom upward, so the outgoing header is pushed out by the incoming
                    // one.
                    if (!groupName.equals(nextGroupName) && viewBottom < headerBottom) {
                        headerBottom = viewBottom;
                    }
                }
                c.drawRect(parentLeft, headerBottom - headerHeight, parentRight, headerBottom, backgroundPaint);
                c.drawRect(parentLeft, headerBottom, parentRight, headerBottom + dividerHeight, dividerPaint);
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                // This centers the font's top-to-bottom height in the band. For example, with
                // headerHeight 80, top -37 and bottom 9, the text height is 46, the gap is
                // (80-46)/2 = 17, and the baseline is headerBottom - 26.
                float baseline = headerBottom - (headerHeight - (metrics.bottom - metrics.top)) / 2 - metrics.bottom;
                float textWidth = textPaint.measureText(groupName);
                // For LEFT, text starts at the padding inside the left edge. For RIGHT, it uses
                // parentRight - textWidth + parentLeft - padding. Any other alignment uses
                // parentLeft + (parentRight - textWidth) / 2. Negative padding counts as positive.
                float textLeftX = textAlign.equals(Paint.Align.LEFT) ? parentLeft + Math.abs(textPadding) : textAlign.equals(Paint.Align.RIGHT) ? parentRight - textWidth + parentLeft - Math.abs(textPadding) : parentLeft + (parentRight - textWidth) / 2;
                c.drawText(groupName, textLeftX, baseline, textPaint);
            } else {
                if (dividerHeight != 0) {
                    float viewTop = view.getTop();
                    // Dividers are skipped for views whose top lies within the pinned header band,
                    // so they are not drawn over it.
                    if (viewTop >= headerHeight) {
                        c.drawRect(parentLeft, viewTop - dividerHeight, parentRight, viewTop, dividerPaint);
                    }
                }
            }
            preGroupName = groupName;
        }
    }

    @Override
    String getHeaderName(int position) {
        return headerProvider != null ? headerProvider.getHeaderName(position) : null;
    }

    /**
     * Every setter changes the same decoration instance that build returns, so calling a setter
     * after build still affects the built object.
     */
    public static class Builder {

        private HeaderDecoration decoration;

        private Builder(HeaderProvider headerProvider) {
            decoration = new HeaderDecoration(headerProvider);
        }

        public static Builder create(HeaderProvider headerProvider) {
            return new Builder(headerProvider);
        }

        public Builder setBackgroundColor(int backgroundColor) {
            decoration.backgroundColor = backgroundColor;
            decoration.backgroundPaint.setColor(decoration.backgroundColor);
            return this;
        }

        public Builder setTextSize(int textSize) {
            decoration.textSize = textSize;
            decoration.textPaint.setTextSize(decoration.textSize);
            return this;
        }

        /**
         * Only the field changes here, but getItemOffsets and onDrawOver both read it, so offsets
         * and drawing stay in step.
         */
        public Builder setHeaderHeight(int headerHeight) {
            decoration.headerHeight = headerHeight;
            return this;
        }

        public Builder setTextColor(int textColor) {
            decoration.textColor = textColor;
            decoration.textPaint.setColor(decoration.textColor);
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            decoration.textPaint.setTypeface(typeface);
            return this;
        }

        public Builder setTextPadding(int padding) {
            decoration.textPadding = padding;
            return this;
        }

        public Builder setTextAlign(Paint.Align align) {
            decoration.textAlign = align;
            return this;
        }

        public Builder setDividerHeight(int dividerHeight) {
            decoration.dividerHeight = dividerHeight;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            decoration.dividerColor = dividerColor;
            decoration.dividerPaint.setColor(dividerColor);
            return this;
        }


        public HeaderDecoration build() {
            return decoration;
        }
    }
}
