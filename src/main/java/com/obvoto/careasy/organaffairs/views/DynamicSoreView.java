/*
 * Splits a list into pages of six, inflates one page view per chunk from the set layout, hands
 * each page to the listener to fill, and shows the pages in a ViewPager. Each setData call builds
 * every page at once and installs a new adapter. setPageLayout and setiDynamicSore must therefore
 * come before setData; a listener set later does not reach pages already built.
 */
package com.obvoto.careasy.organaffairs.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obvoto.careasy.organaffairs.common.DynamicSoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list of menus six at a time: each page is inflated from the page layout and filled by
 * the listener (onPageCreated with that page's items); a pager shows the pages.
 */
public class DynamicSoreView extends LinearLayout {

    /**
     * For example, 14 items make three pages holding 6, 6 and 2 items.
     */
    private static final int PAGE_SIZE = 6;

    private final ViewPager viewPager;
    private DynamicSoreListener listener;
    private int pageLayout;

    public DynamicSoreView(Context context) {
        this(context, null);
    }

    public DynamicSoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        // A generated unique id lets the pager's state be saved and restored with the view
        // hierarchy.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setiDynamicSore(DynamicSoreListener listener) {
        this.listener = listener;
    }

    public DynamicSoreView setPageLayout(int pageLayout) {
        this.pageLayout = pageLayout;
        return this;
    }

    /** A grid of a page shows its items in three columns. */
    public void setupGridView(GridView gridView) {
        // Only takes effect when a caller passes its page's grid here; with six items per page,
        // three columns give two full rows.
        gridView.setNumColumns(3);
    }

    public void setData(List<?> items) {
        final List<View> pages = new ArrayList<>();
        // A null list counts as empty, giving zero pages and an adapter with a count of 0.
        int count = items == null ? 0 : items.size();
        for (int start = 0, page = 0; start < count; start += PAGE_SIZE, page++) {
            // Needs a valid pageLayout set first; the field's default of 0 names no layout.
            View pageView = LayoutInflater.from(getContext()).inflate(pageLayout, viewPager, false);
            if (listener != null) {
                // Each page gets a copy of its slice, so later changes to items do not reach it.
                // With 14 items, the page at index 2 starts at 12 and gets items 12 and 13, since
                // the end is min(14, 18).
                listener.onPageCreated(pageView, page, new ArrayList<>(items.subList(start, Math.min(count, start + PAGE_SIZE))));
            }
            // Pages are kept even without a listener, so the page count is always count divided by
            // six, rounded up.
            pages.add(pageView);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page views serve as their own keys, since instantiateItem returns the view
                // itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are all built in advance, so this only attaches the stored view rather
                // than creating one.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in pages and is attached again when the user
                // swipes back.
                container.removeView((View) object);
            }
        });
    }
}
