/*
 * Wraps a StickyHeaderAdapter in a private SectionAdapter, which puts a group header above a row
 * whenever the group id differs from the row before it; any other adapter is passed to ListView
 * unchanged. The list registers itself as its own scroll listener. On every scroll callback it
 * tells an optional SwipeValidityListener whether the first row sits fully at the top. The headers
 * are part of the row views, so they scroll away with their rows.
 */
package com.obvoto.careasy.baselib.view.stickylistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List view that shows the header of a group above the first row of each group when its adapter
 * is a StickyHeaderAdapter, and tells a listener whether the list is at its top (so a pull-down
 * refresh around it may start).
 */
public class StickyListHeadersListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Optional; while it is null, onScroll returns without reporting.
     */
    private SwipeValidityListener swipeValidityListener;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is its own scroll listener, so a caller's later setOnScrollListener replaces it
        // and the top-of-list reports stop.
        setOnScrollListener(this);
    }

    public void setSwipeIsVaildListenr(SwipeValidityListener listener) {
        this.swipeValidityListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only adapters that also implement StickyHeaderAdapter are wrapped, because
        // SectionAdapter casts its delegate to that interface in getView.
        if (adapter instanceof StickyHeaderAdapter) {
            super.setAdapter(new SectionAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (swipeValidityListener == null) {
            return;
        }
        // The list counts as at top when item 0 is the first visible item and its top edge is not
        // above the top padding; an empty list also counts. For example, a first row with top 0
        // and padding 10 is scrolled 10 px up, so it is not at top.
        boolean atTop = firstVisibleItem == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
        if (atTop) {
            swipeValidityListener.onSwipeValid();
        } else {
            swipeValidityListener.onSwipeInvalid();
        }
    }

    /**
     * Told whether a pull-down may start (the list shows its first row at the top) or not.
     */
    public interface SwipeValidityListener {
        void onSwipeValid();

        void onSwipeInvalid();
    }

    /**
     * Forwards count, items, ids, stable-id flag and observer registration to the delegate, so the
     * delegate's notifyDataSetChanged reaches the ListView directly.
     */
    private static class SectionAdapter extends BaseAdapter {
        private final ListAdapter delegate;

        SectionAdapter(ListAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        /**
         * Builds a new vertical LinearLayout on every call and ignores convertView. Header and row
         * views are also requested with a null convertView, so no row view is recycled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StickyHeaderAdapter headers = (StickyHeaderAdapter) delegate;
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            // A header goes above the first row and above any row whose group id differs from the
            // previous row's. For example, ids 7, 7, 9 give headers at positions 0 and 2.
            if (position == 0 || headers.getHeaderId(position) != headers.getHeaderId(position - 1)) {
                View header = headers.getHeaderView(position, null, row);
                // A null header view leaves the row without a header, with no error.
                if (header != null) {
                    row.addView(header);
                }
            }
            row.addView(delegate.getView(position, null, row));
            return row;
        }
    }
}
