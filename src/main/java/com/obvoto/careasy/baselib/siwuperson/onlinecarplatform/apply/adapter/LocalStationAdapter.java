/*
 * Adapts a list of station beans for a BaseAdapter-backed list, one text row per station. getView
 * inflates the row layout only for a new view and stores its text view in a ViewHolder kept as the
 * view's tag. When a view is reused, getView reads that holder back instead of searching the view
 * again.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.LocalStationBean;

import java.util.List;

/**
 * 平台
 */

public class LocalStationAdapter extends BaseAdapter {
    private Context context;
    private final List<LocalStationBean> stations;

    public LocalStationAdapter(Context context, List<LocalStationBean> stations) {
        this.context = context;
        this.stations = stations;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so an id follows the row's place in the list and not the
        // station.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_recommand_item_adapter, parent, false);
            holder.cityText = (TextView) convertView.findViewById(R.id.city);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row text is the station name with a suffix from a string resource appended directly,
        // with no separator.
        holder.cityText.setText(stations.get(position).getStatinName() + context.getResources().getString(R.string.station));
        return convertView;
    }


    private static class ViewHolder {
        private TextView cityText;
    }
}
