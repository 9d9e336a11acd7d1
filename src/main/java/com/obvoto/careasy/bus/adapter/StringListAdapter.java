/*
 * Lists station names numbered from 1. A row whose name equals the given current name is coloured
 * blue, and every other row is dark gray. A null list counts as empty, and rows are reused through
 * convertView.
 */
package com.obvoto.careasy.bus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The stations of a line, one a row; the station the user stands at is shown in blue.
 */
public class StringListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> items;
    private final String current;

    public StringListAdapter(Context context, List<String> items, String current) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.current = current;
    }

    /**
     * Null-safe size; getCount delegates to it.
     */
    public int getDataSize() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getCount() {
        return getDataSize();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        String station = items.get(position);
        // Numbers start at 1: position 0 with station "A" shows "1  A".
        text.setText((position + 1) + "  " + station);
        // The colour is set on every bind so a recycled row does not stay blue. A null station
        // never matches, and every row equal to current turns blue, duplicates included.
        text.setTextColor(station != null && station.equals(current) ? Color.BLUE : Color.DKGRAY);
        return convertView;
    }
}
