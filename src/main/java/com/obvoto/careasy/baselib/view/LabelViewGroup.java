/*
 * Turns label items into small TextViews with rounded GradientDrawable backgrounds. It lays them
 * out left to right and starts a new line when the next label would pass the right padding edge.
 * setData and setColorSeparationData both clear the group and build labels through addLabel,
 * differing in outline versus fill. onMeasure and onLayout apply the same wrap rule, so the
 * measured size matches where children are placed. The same spacing separates labels on a line and
 * successive lines.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Row of small text labels that wraps onto further lines when it runs out of width.
 */
public class LabelViewGroup extends ViewGroup {

    /**
     * Gap in pixels between labels and between lines: 6dp, converted once at construction.
     */
    private final int spacing;

    public interface OnLabelClickListener { void onClick(LabelItem item); }
    private OnLabelClickListener singleClickListener;
    public void setSingleClickListener(OnLabelClickListener listener) { this.singleClickListener = listener; }

    public LabelViewGroup(Context context) {
        this(context, null);
    }

    public LabelViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(6);
    }

    /**
     * Shows each item as outlined text in its own colour.
     */
    public void setData(List<LabelItem> items) {
        // Old labels are cleared first, so a null list leaves the group empty.
        removeAllViews();
        if (items == null) {
            return;
        }
        for (LabelItem item : items) {
            if (item == null) {
                continue;
            }
            // A colour resource of 0 means unset and falls back to a fixed grey.
            int color = item.getColorRes() != 0 ? ContextCompat.getColor(getContext(), item.getColorRes()) : 0xFF999999;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(2));
            // The stroke is half a dp but never under one pixel. At density 1, dp(1) is 1 and 1/2
            // is 0, so max gives 1; at density 3 it is 3/2 = 1.
            background.setStroke(Math.max(1, dp(1) / 2), color);
            addLabel(item.getText(), color, background);
        }
    }

    /**
     * Shows each item as text in its text colour on a filled background of its background colour.
     */
    public void setColorSeparationData(List<LabelItem> items) {
        removeAllViews();
        if (items == null) {
            return;
        }
        for (LabelItem item : items) {
            // A text colour resource of 0 falls back to a fixed grey.
            int textColor = item.getTextColorRes() != 0 ? ContextCompat.getColor(getContext(), item.getTextColorRes()) : 0xFF666666;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(2));
            if (item.getBackgroundColorRes() != 0) {
                background.setColor(ContextCompat.getColor(getContext(), item.getBackgroundColorRes()));
            }
            addLabel(item.getText(), textColor, background);
        }
    }

    /**
     * Every label gets the same 11sp centred text and 4dp by 1dp padding; only the text, colour
     * and background vary.
     */
    private void addLabel(String text, int textColor, GradientDrawable background) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(textColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        label.setGravity(Gravity.CENTER);
        label.setPadding(dp(4), dp(1), dp(4), dp(1));
        label.setBackground(background);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width left for labels inside the horizontal padding. With an UNSPECIFIED spec this size
        // is ignored and all labels stay on one line.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wraps only when the line already holds a label, so a label wider than maxWidth still
            // gets a line of its own. lineWidth carries a trailing spacing per label, so the test
            // counts the gaps. Example with spacing 10 and maxWidth 300: widths 120, 120, 120 give
            // lineWidth 130, then 260, then 260 + 120 = 380 > 300. The third label wraps, and the
            // first line's width is 260 - 10 = 250.
            if (!unbounded && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                // Drops the trailing spacing of the finished line.
                width = Math.max(width, lineWidth - spacing);
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth + spacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last line the same way. With no visible children this is max(0, -spacing),
        // which stays 0.
        width = Math.max(width, lineWidth - spacing);
        height += lineHeight;
        // resolveSize lets an EXACTLY or AT_MOST parent cap the wrapped size.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge inside the padding, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, since x - paddingLeft equals onMeasure's lineWidth.
            // Both break at the same labels when the laid-out width equals the measured one.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Labels are top-aligned on their line; a shorter label is not centred against the
            // tallest one.
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * Converts dp to pixels for this display, truncating any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * One label: its text and colour resources.
     */
    public static class LabelItem {
        public void setBackground(int backgroundColorRes) { this.backgroundColorRes = backgroundColorRes; }
        private String text;
        private int colorRes;
        private int backgroundColorRes;
        private int textColorRes;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Returns the same value as getText.
         */
        public String getLabel() {
            return text;
        }

        public int getColorRes() {
            return colorRes;
        }

        public void setColorRes(int colorRes) {
            this.colorRes = colorRes;
        }

        public int getBackgroundColorRes() {
            return backgroundColorRes;
        }

        public void setBackgroundColorRes(int backgroundColorRes) {
            this.backgroundColorRes = backgroundColorRes;
        }

        /**
         * Sets the outline colour that setData reads; this is the same field as setColorRes.
         */
        public void setLineColor(int colorRes) {
            setColorRes(colorRes);
        }

        /**
         * Alias of setTextColorRes; only setColorSeparationData reads this value.
         */
        public void setTextColor(int colorRes) {
            setTextColorRes(colorRes);
        }

        public int getTextColorRes() {
            return textColorRes;
        }

        public void setTextColorRes(int textColorRes) {
            this.textColorRes = textColorRes;
        }
    }
}
