/*
 * Supplies a list view with bus line stations, one row per entry in the list given to the
 * constructor. Each row shows the station's time and name on one line, and its sort number in a
 * badge whose background shows whether the station has been reached. The list is stored as passed,
 * not copied, so a caller that changes it must call notifyDataSetChanged before the rows update.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.BusLineStationListBean;

import java.util.List;

public class BusLineStationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BusLineStationListBean> stations;

    /**
     * A null list makes getCount throw on the first layout pass.
     */
    public BusLineStationAdapter(Context context, List<BusLineStationListBean> stations) {
        inflater = LayoutInflater.from(context);
        this.stations = stations;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return getStation(position);
    }

    public BusLineStationListBean getStation(int position) {
        return stations.get(position);
    }

    /**
     * The id is just the position, so ids shift whenever the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // Rows are inflated once and then reused; the holder kept in the tag skips repeated
        // findViewById calls on recycled views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_busdetails_item, parent, false);
            holder.statusText = (TextView) convertView.findViewById(R.id.poi_status);
            holder.numText = (TextView) convertView.findViewById(R.id.poi_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Time and name are joined with one space; a null value shows as the text "null".
        holder.statusText.setText(stations.get(position).getExactTime() + " " + stations.get(position).getStationName());
        holder.numText.setText(stations.get(position).getSortNo());
        // The match is exact and case-sensitive, so anything but "YES", null included, gets the
        // default badge. Both branches set a background, so a recycled row never keeps the
        // previous row's state.
        if ("YES".equals(stations.get(position).getIsArrive())) {
            holder.numText.setBackgroundResource(R.drawable.car_easy_order_detail_number_bg_arrive);
        } else {
            holder.numText.setBackgroundResource(R.drawable.car_easy_order_detail_number_bg);
        }

        return convertView;
    }

    private final class ViewHolder {
        private TextView statusText;
        private TextView numText;
    }

}
