/*
 * Wraps any adapter so each row becomes a SwipeTouchListener that holds the adapter's view over a
 * menu built by the SwipeMenuCreator, then tracks touches to open or close one row's menu. A DOWN
 * records the start point and the row under it. A mostly horizontal move past the touch slop makes
 * the list intercept the gesture, and the direction of the release then opens or closes that row.
 * openRow remembers the open row so that opening another row, or clicking a menu button, can close
 * it.
 */
package com.obvoto.careasy.view.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows open a menu of buttons when swiped left (the menu of each row type comes from
 * the SwipeMenuCreator); a swipe right or a new swipe on another row closes it.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Return true to keep the open row's menu open; returning false, or having no listener at all,
     * closes it.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;
    /**
     * Row whose menu was last opened by a swipe, or null; it is closed when another row opens or a
     * menu button is clicked.
     */
    private SwipeTouchListener openRow;
    /**
     * Row under the current gesture's DOWN, or null when the touch did not land on a wrapped row.
     */
    private SwipeTouchListener touchRow;
    /**
     * Start of the gesture in list coordinates; the X of the release is compared with downX to
     * choose between open and close.
     */
    private float downX;
    private float downY;
    /**
     * True from the move that makes this list intercept until the UP or CANCEL that ends the
     * swipe; while it is true, onTouchEvent consumes every event.
     */
    private boolean swiping;
    /**
     * Distance in pixels, scaled for the screen, that a finger must move before the move counts as
     * a swipe.
     */
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /**
     * Read by the creator's default createTouchListener when it builds each row.
     */
    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public void setOpenInterpolator(Interpolator openInterpolator) {
        this.openInterpolator = openInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public void setCloseInterpolator(Interpolator closeInterpolator) {
        this.closeInterpolator = closeInterpolator;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped, so the list's rows are the row-and-menu frames; null is passed
        // through and clears the list.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void onMenuItemClick(SwipeMenuContainer container, int position, int index) {
        boolean keepOpen = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(position, container.getMenu(), index);
        if (!keepOpen && openRow != null) {
            // The listener's return value decides this: when it returns true, the open row and
            // openRow are left as they are.
            openRow.smoothCloseMenu();
            openRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // pointToPosition gives an adapter position, and subtracting the first visible
            // position turns it into a child index. A point over no row gives an out-of-range
            // index, for which getChildAt returns null, so touchRow becomes null.
            View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchRow = row instanceof SwipeTouchListener ? (SwipeTouchListener) row : null;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchRow != null
                && Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // Only a horizontal move that starts on a row is taken from the children. With a slop
            // of 16 px, moving from (300,100) to (260,110) gives |dx| 40 > 16 and > |dy| 10, so
            // the list intercepts; a mostly vertical move falls through to normal scrolling.
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swiping && touchRow != null) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                // The net direction of the whole gesture decides. Releasing left of the start
                // opens the menu, and anything else, including no net movement, closes it; for
                // example, downX 300 and an UP at 250 give -50, so the menu opens.
                if (ev.getX() - downX < 0) {
                    // Keeps a single menu open: a different row that was open before is closed
                    // first.
                    if (openRow != null && openRow != touchRow) {
                        openRow.smoothCloseMenu();
                    }
                    touchRow.smoothOpenMenu();
                    openRow = touchRow;
                } else {
                    touchRow.smoothCloseMenu();
                    // openRow is cleared only if it is this row, so another open row is still
                    // tracked.
                    if (openRow == touchRow) {
                        openRow = null;
                    }
                }
                swiping = false;
            }
            // Moves during a swipe are consumed without shifting the row; only the release acts.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Forwards every call to the wrapped adapter except getView, which puts each view inside a
     * swipe row.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inner adapter gets back its own earlier view from inside a recycled frame, not
            // the frame itself, so its own recycling still works.
            View content = adapter.getView(position, convertView instanceof SwipeTouchListener
                    ? ((SwipeTouchListener) convertView).getContentView() : null, parent);
            if (menuCreator == null) {
                return content;
            }
            // The frame is reused only when the inner adapter returned the very same view and the
            // menu was built for this view type. The reused row is closed, so a menu opened for an
            // earlier item does not show on a new one, and it is given the new position.
            if (convertView instanceof SwipeTouchListener
                    && ((SwipeTouchListener) convertView).getContentView() == content
                    && ((SwipeTouchListener) convertView).getMenuView().getMenu().getViewType() == adapter.getItemViewType(position)) {
                SwipeTouchListener row = (SwipeTouchListener) convertView;
                row.smoothCloseMenu();
                row.setPosition(position);
                return row;
            }
            // A recycled content view may still sit in an old frame, and a view can have only one
            // parent, so it is detached before the new frame adds it.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            // Each row gets a fresh menu. Its view type is set before create, so the creator can
            // build different buttons for each row type.
            SwipeMenu menu = new SwipeMenu(getContext());
            menu.setViewType(adapter.getItemViewType(position));
            menuCreator.create(menu);
            SwipeMenuContainer container = menuCreator.createContainer(menu, SwipeMenuListView.this);
            SwipeTouchListener row = menuCreator.createTouchListener(SwipeMenuListView.this, content, container);
            row.setPosition(position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
