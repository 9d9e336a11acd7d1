/*
 * Three-column grid of text tags, each drawn in one colour when ticked and another when not. The
 * grid shows the caller's list of TagItem objects directly, and a tap flips the tapped item's
 * checked flag in place, so the caller reads the selection back from its own list.
 * setClickable(false) stops taps from changing anything.
 */
package com.obvoto.careasy.baselib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of evaluation tags that the user ticks or unticks by tapping (while the grid is clickable).
 */
public class EvaluateInfoGridView extends NoScrollGridView {

    /**
     * Starts empty so that the adapter reports no items before data arrives.
     */
    private List<TagItem> items = new ArrayList<>();
    private final TagAdapter adapter = new TagAdapter();
    private boolean tagsClickable = true;

    public EvaluateInfoGridView(Context context) {
        this(context, null);
    }

    public EvaluateInfoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(3);
        setAdapter(adapter);
    }

    /**
     * Keeps the caller's list itself, not a copy. It must not be null, since getCount calls size()
     * on it.
     */
    public void setAdapter(List<TagItem> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the tags after the caller changes the items or their flags in its list.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Each tag's click handler reads this at tap time, so a change also applies to tags
        // already shown.
        tagsClickable = clickable;
    }

    private class TagAdapter extends BaseAdapter {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TagItem item = items.get(position);
            // Reuses a recycled TextView when the grid offers one; every property is set again
            // below because a recycled view carries the last item's style.
            final TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setText(item.getTag());
            style(view, item.isChecked());
            // A new listener per call captures this position's item and view, so a recycled view
            // never toggles the item it showed before.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagsClickable) {
                        item.setChecked(!item.isChecked());
                        style(view, item.isChecked());
                    }
                }
            });
            return view;
        }

        /**
         * Builds a new rounded outline each time, with 14 dp corners and a 2 px stroke in the same
         * colour as the text.
         */
        private void style(TextView view, boolean checked) {
            int color = checked ? Color.parseColor("#3A8EF6") : Color.parseColor("#999999");
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
            background.setStroke(2, color);
            view.setBackground(background);
            view.setTextColor(color);
        }
    }

    /**
     * One evaluation tag: its text, the id of its record and whether it is ticked.
     */
    public static class TagItem {
        private String tag;
        private String recordId;
        private boolean checked;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
