/*
 * Adapts a list of NearbyBusBean to two-line rows: the station name with its distance in metres,
 * and below it the names of the lines that stop there, separated by two spaces. A null list counts
 * as empty, and rows are reused through convertView.
 */
package com.obvoto.careasy.bus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.bus.bean.NearbyBusBean;

import java.util.List;

/**
 * Rows of the nearby stations: the station name with its distance, and the lines that stop there.
 */
public class NearbyBusAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<NearbyBusBean> stations;

    public NearbyBusAdapter(Context context, List<NearbyBusBean> stations) {
        this.inflater = LayoutInflater.from(context);
        this.stations = stations;
    }

    @Override
    public int getCount() {
        return stations == null ? 0 : stations.size();
    }

    @Override
    public NearbyBusBean getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a station when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        NearbyBusBean bean = stations.get(position);
        TextView name = (TextView) convertView.findViewById(android.R.id.text1);
        TextView lines = (TextView) convertView.findViewById(android.R.id.text2);
        // For example, name "Park" with distance 120 shows "Park  120m".
        name.setText(bean.getStationName() + "  " + bean.getDistance() + "m");
        // A null line array sets an empty string rather than skipping the call, so a recycled row
        // does not keep the previous station's lines. For example, lines {"1", "5"} show "1  5".
        lines.setText(bean.getBusLine() == null ? "" : TextUtils.join("  ", bean.getBusLine()));
        return convertView;
    }
}
