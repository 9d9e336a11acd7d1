/*
 * A ListView adapter whose rows are TextViews built in code, each showing String.valueOf of its
 * item. refreshData, and its aliases setData and setItems, swap the list and the highlighted index
 * together and redraw; the nested listener types let a window report the chosen position back.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.content.Context;
import android.graphics.Color;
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
 * Adapter of the drop-down option list (SpinerPopWindow): one text row per option, the selected
 * one highlighted.
 */
public class AddressAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount works even when the constructor gets null.
     */
    private List<?> items = new ArrayList<>();
    /**
     * -1 matches no position, so nothing is highlighted until a selection is set.
     */
    private int selectedIndex = -1;

    public AddressAdapter(Context context, List<?> items) {
        this.context = context;
        if (items != null) {
            this.items = items;
        }
    }

    public void refreshData(List<?> items, int selectedIndex) {
        // A null list keeps the old rows but still moves the highlight: refreshData(null, 2)
        // recolours row 2 of the current list.
        if (items != null) {
            this.items = items;
        }
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setData(List<?> items, int selectedIndex) {
        refreshData(items, selectedIndex);
    }

    public void setItems(List<?> items, int selectedIndex) {
        refreshData(items, selectedIndex);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Only a recycled TextView is reused; any other view is replaced.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            // 10 dp converted to pixels for the screen; at density 2.0 that is 20 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setBackgroundColor(Color.WHITE);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Object item = items.get(position);
        // Null items show as empty text instead of the word null.
        textView.setText(item == null ? "" : String.valueOf(item));
        // Colour is set on every bind, since a recycled row may still carry the previous
        // highlight.
        textView.setTextColor(position == selectedIndex ? Color.parseColor("#3A8EF6") : Color.parseColor("#333333"));
        return textView;
    }

    /**
     * Told the position of the chosen option. The screens implement it as onOptionSelected or
     * onSelected; the window calls onOptionSelected, which reaches either.
     */
    public interface OptionSelectListener {
        /**
         * Default chain: calling onOptionSelected reaches onSelected unless overridden, so an
         * implementer overrides either one; overriding neither makes selection a no-op.
         */
        default void onOptionSelected(int position) {
            onSelected(position);
        }

        default void onSelected(int position) {
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
