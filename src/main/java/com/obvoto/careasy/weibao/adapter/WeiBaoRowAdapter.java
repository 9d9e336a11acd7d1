/*
 * Base of the weibao list adapters: each row is a horizontal LinearLayout with one equal-width
 * TextView for each string that cells returns. getView asks cells for the texts and reuses the
 * recycled row when its cell count matches. It then writes the texts, clears any click wiring, and
 * lets bind add wiring for the item.
 */
package com.obvoto.careasy.weibao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter whose rows are a line of text cells; subclasses fill the cells of one item. */
abstract class WeiBaoRowAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> items;

    WeiBaoRowAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty one. A list that is passed in is kept as it is, so changes
        // made to it show after notifyDataSetChanged.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves.
        return position;
    }

    /** The texts shown in the row of one item, left to right. */
    protected abstract String[] cells(T item, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cells are computed first because their count decides reuse: a row of two cells is
        // never reused for an item with three.
        String[] texts = cells(items.get(position), position);
        LinearLayout row;
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == texts.length) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // 10 dp in pixels: at density 2.0 this is 20 px on each side.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            for (int i = 0; i < texts.length; i++) {
                TextView cell = new TextView(context);
                cell.setTextColor(Color.DKGRAY);
                // The first cell is aligned to the start, and every other cell to the end.
                cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        for (int i = 0; i < texts.length; i++) {
            TextView cell = (TextView) row.getChildAt(i);
            // Both null and the literal string null show as an empty cell.
            cell.setText(texts[i] == null || "null".equals(texts[i]) ? "" : texts[i]);
            cell.setOnClickListener(null);
            // Clickable is cleared after the listener is removed, because setting a click listener
            // can mark a view clickable. Together these undo what bind set up for a previous item
            // on a recycled row.
            cell.setClickable(false);
        }
        bind(row, items.get(position), position);
        return row;
    }

    /** Extra wiring of a row (click targets); nothing by default. */
    protected void bind(LinearLayout row, T item, int position) {
    }
}
