/*
 * Adapts a list of DetailBusLineBean to the platform's two-line rows: the line name and its
 * forward direction on top, the start and end times below. A null list counts as empty, and rows
 * are reused through convertView.
 */
package com.obvoto.careasy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.bus.bean.DetailBusLineBean;

import java.util.List;

/**
 * Rows of the bus lines through a station: line name and direction, first and last bus.
 */
public class BusLineAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<DetailBusLineBean> lines;

    public BusLineAdapter(Context context, List<DetailBusLineBean> lines) {
        this.inflater = LayoutInflater.from(context);
        this.lines = lines;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never reached with it.
        return lines == null ? 0 : lines.size();
    }

    @Override
    public DetailBusLineBean getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a bean when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row; both texts are set on every call, so a
            // reused row always shows the current bean. For example, name "5" with forward line
            // "X" shows "5  X".
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DetailBusLineBean bean = lines.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getBusLineName() + "  " + bean.getForwardLine());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getStartTime() + " - " + bean.getEndTime());
        return convertView;
    }
}
