/*
 * Reorders rows by dragging when the adapter is an AD_DragBase; with any other adapter the list
 * behaves as a plain ListView. A long press records dragPosition and tells the adapter to show the
 * drag state at that row. From then on onTouchEvent keeps every event from ListView, moves the row
 * whenever the finger enters another row, and clears the drag state on up or cancel. dragPosition
 * is the only state and also serves as the dragging flag.
 */
package com.obvoto.careasy.baselib.view.dragList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List whose rows are reordered by dragging: a long press picks a row up, moving the finger moves
 * it row by row (AD_DragBase.moveItem on the adapter's copy, then restoreItems), lifting drops it.
 */
public class DragListView extends ListView {

    /**
     * INVALID_POSITION means no drag, and every touch goes to ListView.
     */
    private int dragPosition = INVALID_POSITION;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AD_DragBase<?> adapter = dragAdapter();
                if (adapter == null) {
                    // Returning false leaves the long press unhandled.
                    return false;
                }
                dragPosition = position;
                adapter.setShowDragItem(true);
                adapter.setDragPosition(position);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        AD_DragBase<?> adapter = dragAdapter();
        if (dragPosition == INVALID_POSITION || adapter == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Over dividers or empty space pointToPosition gives INVALID_POSITION and nothing
                // moves; a fast move can carry the row several places at once, e.g. from 2
                // straight to 5.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != dragPosition) {
                    adapter.backupItems();
                    adapter.moveItem(dragPosition, position);
                    adapter.restoreItems();
                    // The drag position follows the row, so the next move starts from its new
                    // place.
                    dragPosition = position;
                    adapter.setDragPosition(position);
                    adapter.notifyDataSetChanged();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                adapter.setShowDragItem(false);
                adapter.setDragPosition(INVALID_POSITION);
                adapter.notifyDataSetChanged();
                return true;
            default:
                // Other actions are swallowed while dragging, so the list neither scrolls nor
                // clicks.
                return true;
        }
    }

    private AD_DragBase<?> dragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof AD_DragBase ? (AD_DragBase<?>) adapter : null;
    }
}
