/*
 * Builds one equal-width TextView tab for each page of the pager's adapter and keeps their
 * selected state and colour in step with the current page. setViewPager registers this row as a
 * page-change listener on the pager and builds the tabs. onPageSelected then recolours them. Every
 * page event is also passed on to the optional outer listener.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager's adapter; a tap selects that page, the selected tab is highlighted.
 */
public class PagerTab extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Text colours for the selected tab and for the others.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#3F8CFF");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(this);
        // Old tabs are dropped, so each call rebuilds the row from the adapter's current count and
        // titles.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter gets no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        // 12dp of vertical padding, worked out from the screen density.
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Marks the pager's current page at once instead of waiting for a page event.
        select(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * An out-of-range position, such as any position when there are no tabs, leaves every tab
     * unselected. Every child is a TextView added by setViewPager.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            ((TextView) child).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs are updated before the outer listener runs, so it sees the new selection.
        select(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
