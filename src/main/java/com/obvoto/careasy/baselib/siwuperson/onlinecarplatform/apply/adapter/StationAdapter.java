/*
 * Binds stations to RecyclerView rows showing city and station name, and lets optional header,
 * footer and extra views take fixed row positions. The adapter's stations list is the live data.
 * getFilter hands that same list to a StationFilter, which computes matches off the main thread in
 * performFiltering. publishResults then clears and refills the list in place before notifying the
 * view. lastKeyword keeps the previous query, so a query that extends it can narrow the last
 * results instead of scanning the full snapshot in allStations.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.CityListAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.LocalStationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点列表适配器，支持按城市搜索
 */

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {

    private Context context;

    /**
     * Held by reference, so the in-place clearing and refilling done by filtering also changes the
     * caller's list.
     */
    private List<LocalStationBean> stations;

    private CityListAdapter.OnItemClickListener itemClickListener;

    private StationFilter filter;

    /**
     * 数据集合，用于备份数据集合，初始化后不修改，用于搜索使用
     */
    private List<LocalStationBean> allStations;

    /**
     * 上一次输入的关键词
     */
    private String lastKeyword = "";

    /**
     * When a view is set, it occupies a fixed row: the header at 0, the extra view at 1, and the
     * footer at the last index.
     */
    private View headerView, footerView, extraView;


    public StationAdapter(Context context, List<LocalStationBean> stations, CityListAdapter.OnItemClickListener itemClickListener) {
        this.context = context;
        this.stations = stations;
        this.itemClickListener = itemClickListener;
        // allStations is a copy taken at construction and again when the first search makes the
        // filter, once the caller's list has loaded.
        allStations = new ArrayList<>();
        allStations.addAll(stations);
    }

    // 0为普通条目，1为头部，2为尾部，3为额外视图
    @Override
    public int getItemViewType(int position) {
        // Checked first, so at position 1 the extra view wins over both the header and the footer.
        if (extraView != null && position == 1) {
            return 3;
        }
        if (headerView != null || footerView != null) {
            if (headerView != null && position == 0) {
                return 1;
            } else if (footerView != null && position == getItemCount() - 1) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Header and footer each add one row to the station count, while extraView adds none and
        // takes the view type of row 1. For example, 5 stations with a header and a footer give 7
        // rows, with the footer at 6.
        int itemCount;
        if (headerView == null && footerView == null) {
            itemCount = stations.size();
        } else if (headerView != null && footerView == null) {
            itemCount = stations.size() + 1;
        } else if (headerView == null) {
            itemCount = stations.size() + 1;
        } else {
            itemCount = stations.size() + 2;
        }
        return itemCount;
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, int position) {
        bindStationViewHolder(holder, position);
    }

    /**
     * The three optional view types wrap their prebuilt view with no text fields or listener. Type
     * 0 inflates a station row and attaches the click listener.
     */
    public StationViewHolder createStationViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 1) {
            return new StationViewHolder(headerView);
        } else if (footerView != null && viewType == 2) {
            return new StationViewHolder(footerView);
        } else if (extraView != null && viewType == 3) {
            return new StationViewHolder(extraView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.car_easy_station_item_adapter, parent, false);
            return new StationViewHolder(view, itemClickListener);
        }
    }

    public void bindStationViewHolder(StationViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Only station rows get text. The station index is position - 1 only when both the header
        // and extra views are set; for example, row 2 then shows stations[1]. Otherwise the
        // position is used directly.
        if (viewType == 0) {
            if (headerView != null) { // 是否添加了头布局
                if(extraView != null) {
                    holder.cityView.setText(stations.get(position - 1).getCity());
                    holder.stationNameView.setText(stations.get(position - 1).getStatinName() + context.getResources().getString(R.string.station));
                } else {
                    holder.cityView.setText(stations.get(position).getCity());
                    holder.stationNameView.setText(stations.get(position).getStatinName() + context.getResources().getString(R.string.station));
                }
            } else {
                holder.cityView.setText(stations.get(position).getCity());
                holder.stationNameView.setText(stations.get(position).getStatinName() + context.getResources().getString(R.string.station));
            }
        }
    }

    /**
     * @return StationFilter
     */
    public Filter getFilter() {
        // Built once. Later calls return the same filter and do not refresh allStations again.
        if (filter == null) {
            allStations = new ArrayList<>(stations);
            filter = new StationFilter(stations);
        }

        return filter;

    }

    /**
     * 自定义过滤器类
     */
    private class StationFilter extends Filter {
        List<LocalStationBean> stations;

        StationFilter(List<LocalStationBean> stations) {
            super();
            this.stations = stations;
        }

        /**
         * 执行过滤
         */
        @Override
        protected synchronized FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (stations == null) {
                stations = new ArrayList<>();
            }
            // An empty query restores the full snapshot but leaves lastKeyword unchanged.
            if (prefix == null || prefix.length() == 0) {
                //如果搜索框内容为空，重新添加所有数据
                results.values = allStations;
                results.count = allStations.size();
            } else {
                String prefixString = prefix.toString();
                //当这次比上次输入的关键词长度短的时候，说明是用户点了退格键，那么我们需要从所有的数据中重新过滤，而不是仅仅从stations。
                if (!prefixString.startsWith(lastKeyword)) {
                    stations = allStations;
                }
                final int count = stations.size();
                //记录这次输入的关键词，供下次使用
                lastKeyword = prefixString;
                final ArrayList<LocalStationBean> newList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    LocalStationBean city = stations.get(i);
                    String cityName = city.getCity();
                    // A row matches when its city contains the query or the query contains its
                    // city. For example, the query "Beijing South" matches the city "Beijing".
                    if (cityName.contains(prefixString)) {
                        newList.add(city);
                    } else if (prefixString.contains(cityName)) {
                        newList.add(city);
                    } else if (prefixString.contains(cityName)) {
                        newList.add(city);
                    }
                    // Set inside the loop, so an empty source list leaves count at 0 and values
                    // null.
                    results.values = newList;
                    results.count = newList.size();
                }
            }
            return results;
        }

        /**
         * 将过滤之后的list赋值给recyclerView的数据源
         */
        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            //如果搜索到了，添加进数据源
            StationAdapter.this.stations.clear();

            // With no matches the list stays cleared, and the RecyclerView shows no station rows.
            if (results.count > 0) {
                StationAdapter.this.stations.addAll((List<LocalStationBean>) results.values);
            }
            for (LocalStationBean cityViewModel : StationAdapter.this.stations) {
                if (cityViewModel.getTag().equals(context.getString(R.string.HotCity))) {
                }
            }
            notifyDataSetChanged();
        }
    }

    class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView cityView;

        TextView stationNameView;

        CityListAdapter.OnItemClickListener listener;

        /**
         * Used for the header, footer and extra rows, so the text fields and listener stay null.
         */
        StationViewHolder(View itemView) {
            super(itemView);
        }

        StationViewHolder(View itemView, CityListAdapter.OnItemClickListener listener) {
            super(itemView);
            cityView = (TextView) itemView.findViewById(R.id.city);
            stationNameView = (TextView) itemView.findViewById(R.id.stationName);
            this.listener = listener;
            // The whole row is clickable, not only its text views.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the adapter position minus one, so the row at position 3 is reported as
                // 2.
                listener.onItemClick2(v, getPosition() - 1);
            }
        }
    }

}
