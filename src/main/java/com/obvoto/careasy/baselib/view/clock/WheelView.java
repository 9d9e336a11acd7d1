/*
 * Draws a vertical picker by rebuilding a LinearLayout of adapter views around currentItem on
 * every draw, then drawing it shifted by scrollingOffset between two lines that frame the centre
 * row. Touch moves and fling steps both feed doScroll, which turns whole row heights of offset
 * into currentItem changes through setCurrentItem, so change listeners fire once per item passed.
 * justify then rounds the leftover offset to the nearest item and ends the scroll. The scrolling
 * flag is set once per gesture by startScrolling and cleared by justify, so start and finish
 * listeners fire in pairs.
 */
package com.obvoto.careasy.baselib.view.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows a few items of its adapter around the current one; dragging or
 * flinging scrolls it, and it settles on the item nearest the centre.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;

    private AbstractWheelAdapter viewAdapter;
    /**
     * Index into the adapter; setCurrentItem and setViewAdapter keep it within 0 to count-1
     * whenever the adapter has items.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Pixel height of one row, 0 until measureItemHeight sets it; while it is 0, doScroll and
     * justify do nothing.
     */
    private int itemHeight = 0;
    /**
     * Pixels scrolled past currentItem, positive toward later items; after doScroll its size stays
     * below one itemHeight.
     */
    private int scrollingOffset;
    private boolean scrolling;
    /**
     * Scroller Y already consumed by scrollTask, so each step passes on only the change; it is
     * reset to 0 before each fling because the fling starts at 0.
     */
    private int lastScrollY;
    private float lastTouchY;

    private LinearLayout itemsLayout;
    /**
     * Adapter index of the layout's first child, possibly negative; onDraw uses currentItem -
     * firstItem to find the centre row.
     */
    private int firstItem;
    /**
     * Last view built for each adapter index, handed back to the adapter for reuse; cleared when
     * the adapter changes.
     */
    private final SparseArray<View> itemCache = new SparseArray<>();

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Velocity is negated so an upward fling (negative velocity) makes Y grow, which
                // doScroll reads as moving toward later items; the 0x7FFFFFFF bounds leave
                // stopping to friction or to scrollTask's end check.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                // scrollTask steps the wheel by reposting itself until the fling ends; nothing
                // else drives the animation.
                post(scrollTask);
                return true;
            }
        });
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(2);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Dropping the layout and cache and zeroing itemHeight makes the next measure and draw
        // remeasure and rebuild rows from the new adapter.
        itemsLayout = null;
        itemCache.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        // Pulls an out-of-range current item back to the last one, e.g. 10 with a 4-item adapter
        // becomes 3; an empty adapter gives 0. No change listener is told.
        if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
            currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public AbstractWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // Out-of-range requests are clamped, e.g. -3 becomes 0; a null or empty adapter leaves
        // everything unchanged.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Callers that must keep a partial offset, such as doScroll, save it before this call
            // and restore it after.
            scrollingOffset = 0;
            // Iterating a copy lets a listener add or remove listeners during its callback.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private void buildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        itemsLayout.removeAllViews();
        // One more than the rows above centre, so a partly scrolled edge row is filled: with 5
        // visible, half is 3 and rows currentItem-3 to currentItem+3 (7 rows) are built.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = getItemView(i);
            // Indexes outside the adapter get an empty View, so the current item always sits at
            // child half and the offset maths in onDraw holds at the ends.
            if (view == null) {
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private View getItemView(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return null;
        }
        View view = itemCache.get(index);
        // The adapter gets the cached view (null the first time) and the layout as parent;
        // whatever it returns replaces the cached entry.
        view = viewAdapter.getItemView(index, view, itemsLayout);
        itemCache.put(index, view);
        return view;
    }

    private int measureItemHeight(int width) {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            View sample = getItemView(0);
            if (sample != null) {
                // Row 0 is measured with the width as a limit and no height limit, and its natural
                // height is used for every row.
                sample.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = sample.getMeasuredHeight();
            }
        }
        if (itemHeight <= 0) {
            // Falls back to 40dp when there is no item or it measures zero, e.g. 80px at density
            // 2; the value then stays until setViewAdapter clears it.
            itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is exactly visibleItems rows (5 × 80 = 400px) unless the parent's spec limits it;
        // a zero width spec measures the sample row against the screen width.
        int height = measureItemHeight(width > 0 ? width : getResources().getDisplayMetrics().widthPixels) * visibleItems;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        measureItemHeight(getWidth());
        // Rebuilt on every frame because the window of items shifts while currentItem changes
        // during a scroll.
        buildItems();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());

        int center = getHeight() / 2;
        // Puts the current row's centre at view centre minus the offset: height 400, itemHeight
        // 80, currentItem - firstItem = 3, offset 20 gives top = 200 - 40 - 240 - 20 = -100, so
        // row 3 spans 140 to 220.
        int top = center - itemHeight / 2 - (currentItem - firstItem) * itemHeight - scrollingOffset;
        canvas.save();
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();

        // These lines frame the centre slot, where the current item rests once the offset is 0.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when disabled or without an adapter, so the touch is consumed and
        // never reaches a parent.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        // With the default listener callbacks returning false, only a fling makes the detector
        // report the event handled; an UP that ends in a fling then skips justify, and scrollTask
        // settles the wheel.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Touching down stops a running fling; disallowing intercept keeps a scrolling
                // parent from taking over the drag.
                scroller.forceFinished(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                // Moving the finger up gives a positive distance, the same direction as an upward
                // fling.
                int distance = (int) (lastTouchY - event.getY());
                lastTouchY = event.getY();
                doScroll(distance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles only when no fling is running; otherwise scrollTask calls justify when
                // the fling ends.
                if (scroller.isFinished()) {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startScrolling() {
        // Once per gesture: justify clears the flag, so repeated moves or fling steps notify only
        // once.
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void doScroll(int delta) {
        if (itemHeight <= 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero: with itemHeight 80, offset 170 gives count 2 and
        // leftover 10, and offset -170 gives -2 and -10.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem + count;
        int itemsCount = viewAdapter.getItemsCount();
        // Scrolling past either end pins the first or last item and discards the offset, so the
        // wheel cannot be dragged beyond its ends.
        if (pos < 0) {
            pos = 0;
            scrollingOffset = 0;
        } else if (pos >= itemsCount) {
            pos = itemsCount - 1;
            scrollingOffset = 0;
        } else {
            scrollingOffset -= count * itemHeight;
        }
        if (pos != currentItem) {
            // setCurrentItem zeroes the offset, so the leftover is kept across the call.
            int offset = scrollingOffset;
            setCurrentItem(pos);
            scrollingOffset = offset;
        }
        invalidate();
    }

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            startScrolling();
            if (scroller.computeScrollOffset()) {
                int currY = scroller.getCurrY();
                int delta = currY - lastScrollY;
                lastScrollY = currY;
                if (delta != 0) {
                    doScroll(delta);
                }
                // Once the fling pushes against the first or last item, doScroll has already
                // pinned the wheel, so the fling is stopped and settled instead of reposting steps
                // that do nothing.
                boolean atEnd = (currentItem == 0 && delta < 0)
                        || (currentItem == viewAdapter.getItemsCount() - 1 && delta > 0);
                if (atEnd) {
                    scroller.forceFinished(true);
                    justify();
                } else {
                    post(this);
                }
            } else {
                justify();
            }
        }
    };

    private void justify() {
        // Rounds the leftover to the nearest row: with itemHeight 80, offset 50 moves one item in
        // its direction and offset 30 stays put; since doScroll keeps the offset under one row,
        // one step is enough.
        if (itemHeight > 0 && Math.abs(scrollingOffset) > itemHeight / 2) {
            int target = currentItem + (scrollingOffset > 0 ? 1 : -1);
            scrollingOffset = 0;
            setCurrentItem(target);
        }
        scrollingOffset = 0;
        invalidate();
        // Finish listeners fire only if a start was reported, so a tap with no movement notifies
        // nobody.
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
