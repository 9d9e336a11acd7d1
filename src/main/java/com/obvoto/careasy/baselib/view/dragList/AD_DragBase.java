/*
 * Backs a drag-to-reorder list: rows come from the subclass's newView, and this base class hides
 * or highlights the row at the drag position and slides nearby rows by a set distance. Reordering
 * happens on a copy. backupItems copies items into tempItems, moveItem shifts entries within that
 * copy, and restoreItems writes the copy back into items and passes the new list to the listener,
 * if one is set. The order of calls is therefore backup, then any number of moves, then restore.
 * Callers set the drag position, direction and distance before the list redraws.
 */
package com.obvoto.careasy.baselib.view.dragList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AD_DragBase<T> extends BaseAdapter {
    protected List<T> items;
    protected LayoutInflater inflater;

    protected boolean dragMode = false;
    protected int dragPosition = -1;
    protected boolean animateChanges = true;
    protected boolean showDragItem = false;
    /**
     * Working copy that moveItem edits; it is empty until backupItems fills it.
     */
    private ArrayList<T> tempItems = new ArrayList<>();
    private boolean dragEnabled = true;
    private int animationDistance;
    /**
     * Which rows getView slides: -1 for none, 1 for rows after the drag position, 0 for rows
     * before it.
     */
    private int animationDirection = -1;
    private int lastDragPosition = -1;
    private Context context;
    OnDataChangedListener<T> listener;

    public AD_DragBase(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<T>();
    }

    /**
     * Replaces the contents of the adapter's own list rather than keeping the caller's list, then
     * redraws the rows.
     */
    public void setItems(List<T> items) {
        if (items != null && items.size() >= 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setShowDragItem(boolean showDragItem) {
        this.showDragItem = showDragItem;
    }

    public void setDragPosition(int dragPosition) {
        this.dragPosition = dragPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = newView(position, convertView, parent);
        if (animateChanges) {
            if (position == dragPosition) {
                if (showDragItem == false) {
                    // Make the view invisible (clear background color and hide its children)
                    v.setBackgroundColor(0);
                    setChildrenVisibility(v, View.INVISIBLE);
                } else {
                    v.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                    setChildrenVisibility(v, View.VISIBLE);
                }
            }

            // With direction 1, rows below the dragged row move up by animationDistance pixels,
            // and with direction 0, rows above it move down, which opens a gap for the dragged
            // row.
            if (animationDirection != -1) {
                if (animationDirection == 1) {
                    if (position > dragPosition) {
                        v.startAnimation(createTranslateAnimation(0, -animationDistance));
                    }
                } else {
                    if (animationDirection == 0) {
                        if (position < dragPosition) {
                            v.startAnimation(createTranslateAnimation(0, animationDistance));
                        }
                    }
                }
            }
        }

        return v;
    }

    /**
     * Go through View and change visibility of all Children to the given
     * visibility
     */
    private void setChildrenVisibility(View v, int visibility) {
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                viewGroup.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    public abstract View newView(int position, View convertView, ViewGroup parent);

    public void moveItem(int oldPosition, int newPosition) {
        Object droppedItem = getTempItem(oldPosition);

        // Inserting before removing shifts indices, hence the +1 offsets. For [A,B,C,D] with old 1
        // and new 2, B goes in at 3 to give [A,B,C,B,D], then index 1 is removed to give
        // [A,C,B,D]. For old 2 and new 0, C goes in at 0 to give [C,A,B,C,D], then index 3 is
        // removed to give [C,A,B,D].
        if (oldPosition < newPosition) {
            tempItems.add(newPosition + 1, (T) droppedItem);
            tempItems.remove(oldPosition);
        } else {
            tempItems.add(newPosition, (T) droppedItem);
            tempItems.remove(oldPosition + 1);
        }
        animateChanges = true;
    }

    public Object getTempItem(int position) {
        return tempItems.get(position);
    }

    public void backupItems() {
        tempItems.clear();
        for (T item : items) {
            tempItems.add(item);
        }
    }

    /**
     * This does not redraw the list; only the listener is told about the change.
     */
    public void restoreItems() {
        items.clear();
        for (T item : tempItems) {
            items.add(item);
        }
        if (null != listener) {
            listener.onDataChanged(items);
        }
    }

    public interface OnDataChangedListener<T> {
        void onDataChanged(List<T> items);
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setAnimationDirection(int direction) {
        this.animationDirection = direction;
    }

    public void setAnimationDistance(int distance) {
        this.animationDistance = distance;
    }

    /**
     * Moves the view only vertically, in absolute pixels, over 100 ms; setFillAfter keeps the view
     * at its end offset once the animation is over.
     */
    private Animation createTranslateAnimation(int startY, int endY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, startY,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, endY);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the row index, so an item's ID changes whenever it is moved.
        return position;
    }
}
