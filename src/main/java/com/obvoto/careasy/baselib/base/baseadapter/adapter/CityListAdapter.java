/*
 * Shows a RecyclerView list of city names with optional header, footer and hot-city views, and
 * filters that list by keyword. The cities list passed in is the one displayed, and the filter
 * clears and refills it in place; allCities is a copy taken at construction that serves as the
 * full set when a search widens or the keyword is empty. getItemViewType decides each position's
 * type, onCreateViewHolder picks the fixed view or inflates a city row, and bindCityViewHolder
 * writes names only into plain city rows. Clicks on inflated rows reach the listener with the
 * adapter position minus one.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.baseadapter.bean.LocalCityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母排列的城市列表
 */

public class CityListAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<LocalCityBean> cities;
    /**
     * Snapshot copy of the constructor list, so later changes to the caller's list are not
     * reflected here; this copy is what the filter falls back to.
     */
    private List<LocalCityBean> allCities;
    private OnItemClickListener listener;

    private CityFilter filter;
    /**
     * The previous non-empty keyword. A shorter new keyword means the search widened, so the
     * filter restarts from allCities instead of the last narrowed list.
     */
    private String lastKeyword = "";

    /*
    头部
     */
    private View headerView;
    /*
    尾部
     */
    private View footerView;


    /*
    热门城市
     */
    private View hotView;

    public CityListAdapter(Context context, List<LocalCityBean> cities, OnItemClickListener listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
        this.allCities = new ArrayList<>();
        this.allCities.addAll(cities);
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = 0;
        // The hot view is checked first, so when a hot view exists position 1 is always TYPE_HOT,
        // even if a footer would also fall there.
        if (hotView != null && position == 1) {
            itemType = TYPE_HOT;
        } else if (headerView != null || footerView != null) {
            if (headerView != null && position == 0) {
                itemType = TYPE_HEADER;
            } else if (footerView != null && position == getItemCount()-1) {
                itemType = TYPE_FOOTER;
            }
        }
        return itemType;
    }

    @Override
    public int getItemCount() {
        int itemCount;

        // The header and footer each add one slot and the hot view adds none; for example, 10
        // cities with both a header and a footer give 12 positions.
        if (headerView == null && footerView == null) {
            itemCount = cities.size();
        } else if (headerView != null && footerView == null) {
            itemCount = cities.size() + 1;
        } else if (headerView == null) {
            itemCount = cities.size() + 1;
        } else {
            itemCount = cities.size() + 2;
        }

        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCityViewHolder((CityViewHolder) holder, position);
    }

    public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
        // Header, footer and hot holders use the one-argument constructor, so their cityName stays
        // null and they get no click listener.
        if (headerView != null && viewType == TYPE_HEADER) {
            return new CityViewHolder(headerView);
        }
        if (footerView != null && viewType == TYPE_FOOTER) {
            return new CityViewHolder(footerView);
        }
        if (hotView != null && viewType == TYPE_HOT) {
            return new CityViewHolder(hotView);
        }
        // Only plain rows are inflated here, with cityName looked up and this adapter's click
        // listener attached.
        return new CityViewHolder(LayoutInflater.from(context).inflate(com.obvoto.careasy.baselib.R.layout.car_easy_city_item_adapter, parent, false), listener);
    }

    public void  bindCityViewHolder(CityViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Only type 0 rows are bound; the fixed views keep their own content.
        if (viewType == 0) {
            if (headerView != null) {
                // With both a header and a hot view, the city index is the position minus one, so
                // position 3 reads cities.get(2); in every other case the position indexes cities
                // directly.
                if (hotView != null) {
                    holder.cityName.setText(cities.get(position - 1).getCityName());
                } else {
                    holder.cityName.setText(cities.get(position).getCityName());
                }
            } else {
                holder.cityName.setText(cities.get(position).getCityName());
            }
        }
    }

    public Filter getFilter() {
        // Created once and reused. It keeps a reference to the cities list, which publishResults
        // clears and refills, so the adapter keeps the same list object.
        if (filter == null) {
            filter = new CityFilter(cities);
        }
        return filter;
    }

    /**
     * 按城市名过滤数据
     */
    private class CityFilter extends Filter{
        List<LocalCityBean> sourceCities;

        CityFilter(List<LocalCityBean> cities) {
            this.sourceCities = cities;
        }
        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null source becomes an empty list. The loop then never runs, so the results keep a
            // null values and a count of 0.
            if (sourceCities == null) {
                sourceCities = new ArrayList<>();
            }
            if (constraint != null && constraint.length() != 0) {
                String keyword = constraint.toString();
                // While the keyword grows, filtering continues from the current source; after
                // "abc", typing "ab" is shorter, so the source resets to allCities.
                if (lastKeyword.length() > keyword.length()) {
                    sourceCities = allCities;
                }
                lastKeyword = keyword;
                int count = sourceCities.size();
                ArrayList<LocalCityBean> newCities = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    LocalCityBean bean = sourceCities.get(i);
                    String cityName = bean.getCityName();
                    // A city matches when its name contains the keyword or the keyword contains
                    // its name, so a full city name followed by extra characters still finds that
                    // city.
                    if (cityName.contains(keyword)) {
                        newCities.add(bean);
                    } else if (keyword.contains(cityName) ){
                        newCities.add(bean);
                    } else if (keyword.contains(cityName) ) {
                        newCities.add(bean);
                    }
                    // Results are assigned inside the loop, so an empty source leaves values null
                    // and count 0.
                    filterResults.values = newCities;
                    filterResults.count = newCities.size();
                }
            } else {
                // A null or empty keyword restores the full snapshot.
                filterResults.values = allCities;
                filterResults.count = allCities.size();
            }

            return  filterResults;
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            // cities is the displayed list, so clearing and refilling it changes what the
            // RecyclerView shows once it is notified.
            cities.clear();

            // A zero count skips addAll, which also avoids passing a null values list to it.
            if (results.count > 0) {
                cities.addAll((List<LocalCityBean>) results.values);
            }
            // Keeps a hot-city entry at the top: if a result already carries the hot-city string
            // as its tag, nothing is added; otherwise a new bean with that tag and name is
            // inserted at index 0.
            boolean needHotCity = true;
            for (LocalCityBean bean : cities) {
                if (bean.getTag().equals(context.getString(com.obvoto.careasy.baselib.R.string.HotCity))) {
                    needHotCity = false;
                    break;
                }
            }
            if (needHotCity) {
                LocalCityBean hotCity = new LocalCityBean();
                hotCity.setTag(context.getString(com.obvoto.careasy.baselib.R.string.HotCity));
                hotCity.setCityName(context.getString(com.obvoto.careasy.baselib.R.string.HotCity));
                cities.add(0, hotCity);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 头部索引类型
     */
    private static final int TYPE_HEADER = 1;
    /**
     * 尾部索引类型
     */
    private static final int TYPE_FOOTER = 2;

    /*
    热门城市类型
     */

    private static final int TYPE_HOT  = 3;


    /**
     * item的点击事件
     */
    public interface OnItemClickListener {
        /**
         * item 点击回调
         * @param view  当前view
         * @param position 是第几个
         */
        void onItemClick2(View view, int position);
    }

    /**
     * 城市 viewHolder
     */
    class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Set only for inflated city rows; it stays null in header, footer and hot holders.
         */
        TextView cityName;
        OnItemClickListener listener;

        CityViewHolder(View itemView) {
            super(itemView);
        }

        CityViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(com.obvoto.careasy.baselib.R.id.city);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the adapter position minus one, so a tap on position 1 reports 0.
                listener.onItemClick2(v,getPosition() - 1);
            }
        }
    }

}
