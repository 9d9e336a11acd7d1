/*
 * Backs the station list and its search box. It holds the list it was given, which is shared with
 * the caller, and shows each station's name. A letter header is shown only on the first row of
 * each first-letter group. Searching goes through the lazily created StationFilter: it matches
 * against the full snapshot taken in the constructor and then rewrites the shown list in place.
 */
package com.obvoto.careasy.baselib.base.trainfly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.trainfly.bean.TrainStationBean;
import com.obvoto.careasy.baselib.view.indexview.IndexLetters;

import java.util.ArrayList;
import java.util.List;

public class StationAdapter extends BaseAdapter {

    private Context context;
    /**
     * Not copied, so publishResults changes the caller's list too.
     */
    private List<TrainStationBean> stations;
    /**
     * Copy taken once at construction; it is the complete set every search runs against, so
     * clearing the search restores every station.
     */
    private List<TrainStationBean> allStations;
    private StationFilter filter;

    public StationAdapter(Context context, List<TrainStationBean> stations) {
        this.context = context;
        this.stations = stations;
        allStations = new ArrayList<>();
        allStations.addAll(stations);
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list, which IndexBinder's getItemName turns into a null name.
        if (null == stations) {
            return null;
        } else if (0 == stations.size()) {
            return null;
        } else {
            return stations.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        TrainStationBean cu = stations.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_trainstation_item,
                    parent, false);
            holder.indexView = (TextView) convertView.findViewById(R.id.index);
            holder.nameView = (TextView) convertView.findViewById(R.id.username);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (cu != null) {
            holder.nameView.setText(cu.getSta_name());
            char c = IndexLetters.getFirstLetter(cu.getSta_name());
            // The header shows only where the first letter changes. If rows 3 and 4 give the same
            // letter, row 4's header is GONE; if row 5's letter differs, it is shown. Row 0 always
            // shows it.
            if (position == 0) {
                holder.indexView.setVisibility(View.VISIBLE);
                holder.indexView.setText(String.valueOf(c));
            } else {
                char c2 = IndexLetters.getFirstLetter(stations.get(position - 1).getSta_name());
                if (c2 == c) {
                    holder.indexView.setVisibility(View.GONE);
                } else {
                    holder.indexView.setVisibility(View.VISIBLE);
                    holder.indexView.setText(String.valueOf(c));
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView indexView;
        TextView nameView;
    }

    /**
     * Created once and reused, so every search works through the same filter instance.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new StationFilter(stations);
        }
        return filter;
    }

    private class StationFilter extends Filter {
        List<TrainStationBean> stations = null;

        StationFilter(List<TrainStationBean> cus) {
            stations = cus;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (stations == null) {
                stations = new ArrayList<>();
            }

            // An empty or null query restores the whole snapshot.
            if (prefix == null || prefix.length() == 0) {
                results.values = allStations;
                results.count = allStations.size();
            } else {
                String prefixString = prefix.toString();
                final int count = allStations.size();
                List<TrainStationBean> newValues = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    TrainStationBean value = allStations.get(i);
                    // Plain case-sensitive substring match, not a prefix match: a query of "西"
                    // keeps every name containing it anywhere.
                    if (value.getSta_name().contains(prefixString)) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // Cleared and refilled in place rather than replaced, so the activity's list keeps
            // pointing at exactly the rows shown.
            StationAdapter.this.stations.clear();
            StationAdapter.this.stations.addAll((List<TrainStationBean>) results.values);
            // An empty result invalidates the list instead of only notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

    }
}
