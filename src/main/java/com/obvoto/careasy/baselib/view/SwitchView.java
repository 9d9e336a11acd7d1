/*
 * Builds one equal-width text tab per SwitchItem and keeps the selected position in index.
 * setAllStatusList replaces all tabs and clears the selection, so no tab is highlighted until
 * setIndex runs. Tab clicks go through setIndex, which restyles every tab and then reports the
 * chosen item's text to the listener. Child views and items stay matched by position, which
 * updateTabs relies on when it casts each child to TextView.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Segmented switch: one tab per status; choosing one (by tap or setIndex) highlights it and reports
 * its text.
 */
public class SwitchView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#3A8EF6");

    private final List<SwitchItem> items = new ArrayList<>();
    private OnStatusChangeListener onStatusChangeListener;
    /**
     * -1 means no selection. It matches no child position, so updateTabs draws every tab
     * unselected.
     */
    private int index = -1;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.onStatusChangeListener = listener;
    }

    public void setAllStatusList(List<SwitchItem> statusList) {
        // The items are copied, so later changes to the caller's list do not change the tabs.
        items.clear();
        items.addAll(statusList);
        removeAllViews();
        index = -1;
        for (int i = 0; i < items.size(); i++) {
            // Each click listener captures its own final position, so the third tab always selects
            // item 2.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(items.get(i).getText());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIndex(position);
                }
            });
            // Zero width with weight 1 gives each tab an equal share of the row; three tabs take a
            // third each.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateTabs();
    }

    public void setIndex(int index) {
        // Out-of-range indexes are ignored without restyling or notifying. This includes any index
        // while the list is empty.
        if (index < 0 || index >= items.size()) {
            return;
        }
        this.index = index;
        updateTabs();
        // The listener fires even when the tab that is already selected is chosen again.
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onStatusChanged(items.get(index).getText());
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == index;
            // Each tab gets a new drawable on every update. It is outlined in the accent colour
            // and filled with it only when selected, with the text colour inverted to match.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
            background.setStroke(2, COLOR_SELECTED);
            background.setColor(selected ? COLOR_SELECTED : Color.WHITE);
            tab.setBackground(background);
            tab.setTextColor(selected ? Color.WHITE : COLOR_SELECTED);
        }
    }

    public interface OnStatusChangeListener {
        void onStatusChanged(String status);
    }

    /**
     * One status of the switch: its text.
     */
    public static class SwitchItem {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
