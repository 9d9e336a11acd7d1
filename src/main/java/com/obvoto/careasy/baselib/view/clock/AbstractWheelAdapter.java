/*
 * Subclasses supply the item count and text. getItem, also reached through getView and
 * getItemView, creates or reuses the item view, finds its text view, then fills and sizes it. The
 * text size depends only on whether the index equals the currentIndex fixed at construction, so
 * the larger size stays on that index. Each distinct text view filled is recorded in itemViews for
 * outside use.
 */
package com.obvoto.careasy.baselib.view.clock;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text adapter of a wheel: each item is inflated from a layout (or is a plain text view) and shows
 * getItemText; the current item is drawn in the larger text size.
 */
public abstract class AbstractWheelAdapter {

    /**
     * 0 marks "no layout" or "no text id", since Android resource ids are never 0.
     */
    protected static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private final int currentIndex;
    private final int maxSize;
    private final int minSize;
    /**
     * Each distinct text view is added once; reused views are not added again, and none are ever
     * removed.
     */
    private final ArrayList<View> itemViews = new ArrayList<>();

    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
                                   int maxSize, int minSize) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxSize = maxSize;
        this.minSize = minSize;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * The text views made so far, for highlighting the selected one.
     */
    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index returns null instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = newItemView(parent);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            // contains does a linear scan by equals, which for views is identity, so each view is
            // added only once.
            if (!itemViews.contains(textView)) {
                itemViews.add(textView);
            }
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            // Sizes are in sp; for example, maxSize 20 and minSize 14 give the current item 20 sp
            // and every other item 14 sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == currentIndex ? maxSize : minSize);
        }
        return convertView;
    }

    public void setTextViewId(int itemTextResourceId) {
        setItemTextResource(itemTextResourceId);
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        return getItem(index, convertView, parent);
    }

    public View getItemView(int index, View convertView, ViewGroup parent) {
        return getItem(index, convertView, parent);
    }

    private View newItemView(ViewGroup parent) {
        // With no layout id, a centred TextView with 8 dp vertical padding serves as the item.
        if (itemResourceId == NO_RESOURCE) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(0, padding, 0, padding);
            return textView;
        }
        // attachToRoot false applies the parent's layout params without adding the view to the
        // parent.
        return inflater.inflate(itemResourceId, parent, false);
    }

    private TextView getTextView(View view) {
        // With no text id, the item view itself must be a TextView; with an id, the child found by
        // that id must be one. Otherwise null is returned and getItem leaves the view unfilled.
        if (itemTextResourceId == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        }
        View textView = itemTextResourceId != NO_RESOURCE ? view.findViewById(itemTextResourceId) : null;
        return textView instanceof TextView ? (TextView) textView : null;
    }
}
