/*
 * Draws a row of equal-width tab titles with an underline placed from the pager's scroll offset.
 * init builds one TextView per tab and wires each tap to setCurrentItem. onScrolled and onSwitched
 * take the scroll offset and the selected page from outside: onSwitched recolours the titles and
 * snaps the underline. onDraw scales the pager's pixel scroll into the strip, one tab width for
 * each page width plus margin.
 */
package com.obvoto.careasy.baselib.base.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row of tab titles over a view pager, with an underline that follows the pager's scrolling; a
 * tapped title selects its page.
 */
public class TitleInIndicatorView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#3A8EF6");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private final Paint linePaint = new Paint();
    private ViewPager viewPager;
    private int tabCount;
    private int selectedTab;
    /**
     * Pager scroll in pixels, one page width plus page margin per page. onDraw converts it to an
     * offset within the strip.
     */
    private int scrollX;

    public TitleInIndicatorView(Context context) {
        this(context, null);
    }

    public TitleInIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default. Clearing this flag lets the underline be drawn.
        setWillNotDraw(false);
        linePaint.setColor(COLOR_SELECTED);
    }

    /**
     * Shows one title per tab (base.viewpager.TabInfo or IndicatorFragmentActivity.TabInfo) and
     * selects startPos.
     */
    public void init(int startPos, List<?> tabs, ViewPager pager) {
        removeAllViews();
        viewPager = pager;
        // A null list gives zero tabs, so no titles are added and onDraw returns before drawing a
        // line.
        tabCount = tabs == null ? 0 : tabs.size();
        for (int i = 0; i < tabCount; i++) {
            // A final copy lets each click listener keep its own index.
            final int position = i;
            TextView titleView = new TextView(getContext());
            titleView.setText(titleOf(tabs.get(i)));
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly, matching the getWidth() / tabCount used
            // in onDraw.
            addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Colours the titles and places the underline at startPos. Before layout the pager width
        // is 0, so onDraw falls back to selectedTab.
        onSwitched(startPos);
    }

    private static String titleOf(Object tab) {
        if (tab instanceof TabInfo) {
            return ((TabInfo) tab).getTitle();
        }
        if (tab instanceof IndicatorFragmentActivity.TabInfo) {
            return ((IndicatorFragmentActivity.TabInfo) tab).getTitle();
        }
        // Any other object shows its toString, and a null entry shows the text "null".
        return String.valueOf(tab);
    }

    /**
     * The pager's scroll position in pixels (page width times page plus offset).
     */
    public void onScrolled(int scrollX) {
        this.scrollX = scrollX;
        invalidate();
    }

    public void onSwitched(int position) {
        selectedTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // Before the pager is laid out this step is skipped and scrollX is left as it was. onDraw
        // uses selectedTab instead while the pager width is 0.
        if (viewPager != null && viewPager.getWidth() > 0) {
            // Example: a pager 1080 px wide with no margin, at position 2, gives scrollX = 2160.
            // That is the scroll the pager itself has when resting on page 2.
            scrollX = position * (viewPager.getWidth() + viewPager.getPageMargin());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabCount == 0) {
            return;
        }
        // Integer division, so leftover pixels stay at the right end. A 1000 px strip with 3 tabs
        // gives 333.
        int tabWidth = getWidth() / tabCount;
        float left;
        if (viewPager != null && viewPager.getWidth() > 0) {
            // Example: a 1000 px strip with 4 tabs gives 250 per tab. With a 1080 px pager and
            // scrollX 1620, halfway from page 1 to page 2, left = 1620 * 250 / 1080 = 375.
            left = scrollX * (float) tabWidth / (viewPager.getWidth() + viewPager.getPageMargin());
        } else {
            left = selectedTab * tabWidth;
        }
        float lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // The line covers the middle half of a tab, with a quarter cut from each side: 62.5 px off
        // each end of a 250 px tab.
        float inset = tabWidth / 4f;
        canvas.drawRect(left + inset, getHeight() - lineHeight, left + tabWidth - inset, getHeight(), linePaint);
    }
}
