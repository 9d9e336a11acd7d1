/*
 * Shows a list of stations by city name with a letter index heading, and filters that list by
 * city-name substring. The filter clears and refills the displayed stations list in place, while
 * allStations is a copy made at construction that every filter pass searches. getView shows a
 * heading only on the first row of each run of equal first letters, which assumes rows that share
 * a letter sit next to each other.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.baseadapter.bean.FlyStationBean;
import com.obvoto.careasy.baselib.view.indexview.IndexLetters;

import java.util.ArrayList;
import java.util.List;

/**
 * 按拼音排序的艇机场信息
 */

public class FlyStationAdapter extends BaseAdapter{
    private Context context;
    private List<FlyStationBean> stations;
    /**
     * Copy of the constructor list. Filtering always searches this copy rather than the narrowed
     * list, so a shorter keyword needs no reset.
     */
    private List<FlyStationBean> allStations;
    private FlyStationFilter filter;

    public FlyStationAdapter(Context context, List<FlyStationBean> stations) {
        this.context = context;
        this.stations = stations;
        this.allStations = new ArrayList<>();
        this.allStations.addAll(stations);
    }
    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list instead of letting get throw.
        if (stations != null && stations.size() != 0) {
            return stations.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlyStationViewHolder holder;
        // getCount bounds the position, so this get stays within range.
        FlyStationBean station = stations.get(position);
        if (convertView == null) {
            holder = new FlyStationViewHolder();
            convertView = LayoutInflater.from(context).inflate(com.obvoto.careasy.baselib.R.layout.car_easy_rent_flystation_item, parent, false);
            holder.indexView = (TextView)convertView.findViewById(com.obvoto.careasy.baselib.R.id.index);
            holder.nameView = (TextView)convertView.findViewById(com.obvoto.careasy.baselib.R.id.username);
            convertView.setTag(holder);
        } else {
            holder = (FlyStationViewHolder) convertView.getTag();
        }
        if (station != null) {
            holder.nameView.setText(station.getCity_name());
            // The heading letter comes from IndexLetters.getFirstLetter on the city name and is
            // compared with the previous row's letter.
            char c = IndexLetters.getFirstLetter(station.getCity_name());
            if (position != 0) {
                FlyStationBean lastStation = stations.get(position - 1);
                char lc = IndexLetters.getFirstLetter(lastStation.getCity_name());
                // Equal letters hide the heading, so rows with letters B, B, C show a heading on
                // the first B and on C only; position 0 always shows one.
                if (lc == c) {
                    holder.indexView.setVisibility(View.GONE);
                } else {
                    holder.indexView.setVisibility(View.VISIBLE);
                    holder.indexView.setText(String.valueOf(c));
                }
            } else {
                holder.indexView.setVisibility(View.VISIBLE);
                holder.indexView.setText(String.valueOf(c));
            }
        }

        return convertView;
    }

    public Filter getFilter() {
        // Built once over the stations list, which publishResults clears and refills.
        if (filter == null) {
            filter = new FlyStationFilter(stations);
        }
        return filter;
    }

    private class FlyStationFilter extends Filter{
        List<FlyStationBean> sourceStations = null;
        FlyStationFilter(List<FlyStationBean> stations) {
            this.sourceStations = stations;
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (sourceStations == null) {
                sourceStations = new ArrayList<>();
            }
            // A null or empty keyword returns the whole snapshot; otherwise each station whose
            // city name contains the keyword is kept, in snapshot order.
            if (constraint != null && constraint.length() != 0) {
                String keyword = constraint.toString();
                int count = allStations.size();
                ArrayList<FlyStationBean> newStations = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    FlyStationBean bean = allStations.get(i);
                    String cityName = bean.getCity_name();
                    if (cityName.contains(keyword)) {
                        newStations.add(bean);
                    }
                }
                filterResults.values = newStations;
                filterResults.count = newStations.size();
            } else {
                filterResults.values = allStations;
                filterResults.count = allStations.size();
            }

            return  filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // performFiltering sets values in both of its branches, so addAll can run without a
            // null check.
            stations.clear();

            stations.addAll((List<FlyStationBean>) results.values);

            // Zero matches call notifyDataSetInvalidated instead of notifyDataSetChanged.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Stored on the row view with setTag so its views are looked up once.
     */
    private static class FlyStationViewHolder {
        TextView indexView;
        TextView nameView;
    }
}
