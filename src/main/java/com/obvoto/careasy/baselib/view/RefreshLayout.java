/*
 * Adds load-more to SwipeRefreshLayout by watching both touch and list scroll. dispatchTouchEvent
 * records where a drag started and where it last was. On finger up, and on every scroll callback
 * of the list found in onLayout, canLoad checks three things: the last item is visible, the drag
 * went up by at least the touch slop, and no refresh or load is running. loadData then marks
 * loading and calls the listener. The caller ends the load with setLoading(false), which removes
 * the footer and clears the drag, so a new drag is needed.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-down refresh plus pull-up load more: when the list inside is scrolled to its end by an
 * upward drag, the load listener is called and a loading footer shows until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /**
     * Smallest upward drag in pixels that counts as a pull up.
     */
    private final int touchSlop;
    private AbsListView listView;
    private OnLoadListener onLoadListener;
    private View footerView;
    /**
     * Raw screen Y of the drag start and of the latest move; both are reset to 0 when loading
     * ends.
     */
    private int downY;
    private int lastY;
    private boolean loading = false;
    /**
     * Tracks whether the footer is attached, so adding and removing each happen once.
     */
    private boolean footerShown = false;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Searched on each layout until a list is found, then kept.
        if (listView == null) {
            findListView();
        }
    }

    private void findListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only direct children are searched, and the first AbsListView wins; its scroll
            // listener is replaced by this layout.
            if (child instanceof AbsListView) {
                listView = (AbsListView) child;
                listView.setOnScrollListener(this);
                return;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        // Events are only observed here; the refresh gesture and the children still receive them.
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        // Example with a touch slop of 24: down at 800 and last move at 760 give 40 ≥ 24, a pull
        // up. A last move at 790 gives 10, and nothing loads.
        return isBottom() && !loading && isPullUp() && !isRefreshing();
    }

    private boolean isBottom() {
        // Needs a non-empty adapter whose last position is the last visible one.
        return listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    private boolean isPullUp() {
        return (downY - lastY) >= touchSlop;
    }

    private void loadData() {
        if (onLoadListener != null) {
            // Loading is marked before calling out, so scroll callbacks during the load fail
            // canLoad and do not call the listener again.
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Only a ListView gets the footer; other lists still get the loading flag.
        if (listView instanceof ListView) {
            ListView list = (ListView) listView;
            if (loading && !footerShown) {
                list.addFooterView(getFooterView());
                footerShown = true;
            } else if (!loading && footerShown) {
                list.removeFooterView(footerView);
                footerShown = false;
            }
        }
        // Zeroing the drag makes isPullUp false until the next drag, so scroll callbacks after a
        // load cannot start another one.
        if (!loading) {
            downY = 0;
            lastY = 0;
        }
    }

    private View getFooterView() {
        // Built once and reused for every load.
        if (footerView == null) {
            LinearLayout footer = new LinearLayout(getContext());
            footer.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());
            footer.setPadding(padding, padding, padding, padding);
            ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            footer.addView(progressBar);
            TextView textView = new TextView(getContext());
            textView.setText("加载中...");
            textView.setPadding(padding, 0, 0, 0);
            footer.addView(textView);
            footerView = footer;
        }
        return footerView;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.onLoadListener = loadListener;
    }

    /**
     * Required by AbsListView.OnScrollListener; the scroll state is not used.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Lets a fling that reaches the end after the finger lifts still load, provided the last
        // drag was a pull up.
        if (canLoad()) {
            loadData();
        }
    }

    /**
     * Called when the list is pulled up at its end. Screens name the callback onLoad, onLoadMore
     * or loadMore; the layout calls onLoad, which reaches whichever one a screen overrides.
     */
    public interface OnLoadListener {
        /**
         * If a screen overrides none of the three methods, the chain ends in an empty loadMore,
         * and loading stays set until setLoading(false).
         */
        default void onLoad() {
            onLoadMore();
        }

        default void onLoadMore() {
            loadMore();
        }

        default void loadMore() {
        }
    }
}
