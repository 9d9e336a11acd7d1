/*
 * Adapts a list of car model statistics to list rows, each showing a type name, car count, out
 * count and a percentage rate. It also filters the rows by a substring of the type name. The first
 * filter call snapshots the full list into filteredModels. Each later search runs against that
 * snapshot, and publishResults rewrites the models list in place with the matches. getCount and
 * getView always read models, so a filter changes what the list displays.
 */
package com.obvoto.careasy.vehiclestatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.vehiclestatistics.R;
import com.obvoto.careasy.vehiclestatistics.bean.CarModelBean;

import java.util.ArrayList;
import java.util.List;

public class CarModelAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * This is the list passed to the constructor; publishResults clears and refills it, so the
     * caller's list changes too.
     */
    private List<CarModelBean> models;
    /**
     * Filtering always starts from this snapshot. It is copied from models once, on the first
     * filter call, and is not refreshed here afterwards.
     */
    private List<CarModelBean> filteredModels;

    private CarModelFilter filter;

    public CarModelAdapter(Context context, List<CarModelBean> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models != null ? models.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public CarModelBean getModel(int position) {
        // Returns null for a null or empty list; otherwise an out-of-range position throws from
        // List.get.
        return models == null || models.isEmpty() ? null : models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarModelViewHolder holder;
        // Rows are recycled: the holder is built once per inflated view and then read back from
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.statistics_vehicle_model_item, parent, false);
            holder = new CarModelViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CarModelViewHolder) convertView.getTag();
        }
        CarModelBean model = models.get(position);
        holder.modelNameText.setText(StringDefaults.orDash(model.getTypeName()));
        // Each missing number falls back to "0", and the rate gets "%" appended, so "12.5" shows
        // as "12.5%" and a missing rate shows as "0%".
        if (!JsonUtils.isNullOrEmpty(model.getCarsCount())) {
            holder.carCountText.setText(model.getCarsCount());
        } else {
            holder.carCountText.setText("0");
        }
        if (!JsonUtils.isNullOrEmpty(model.getOutCarNum())) {
            holder.rankNumText.setText(model.getOutCarNum());
        } else {
            holder.rankNumText.setText("0");
        }
        if (!JsonUtils.isNullOrEmpty(model.getOutCarRate())) {
            holder.rateText.setText(model.getOutCarRate() + "%");
        } else {
            holder.rateText.setText("0%");
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // One filter is created lazily and reused for every search.
        if (filter == null) {
            filter = new CarModelFilter();
        }
        return filter;
    }

    public static class CarModelViewHolder {
        public View itemView;
        public TextView modelNameText;
        public TextView carCountText;
        public TextView rankNumText;
        public TextView rateText;

        public CarModelViewHolder(View itemView) {
            this.itemView = itemView;
            modelNameText = (TextView) itemView.findViewById(R.id.car_model_tv);
            carCountText = (TextView) itemView.findViewById(R.id.car_num_tv);
            rankNumText = (TextView) itemView.findViewById(R.id.rank_num_tv);
            rateText = (TextView) itemView.findViewById(R.id.rate_tv);
        }
    }

    private class CarModelFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // performFiltering runs on a Filter worker thread, so the snapshot is taken there from
            // whatever models holds at that moment.
            if (filteredModels == null) {
                filteredModels = new ArrayList<>(models);
            }
            // An empty search returns the snapshot itself, which restores the full list.
            if (constraint == null || constraint.length() == 0) {
                filterResults.values = filteredModels;
                filterResults.count = filteredModels.size();
            } else {
                // The term is trimmed and matched case-sensitively anywhere in the name. For
                // example, " A " becomes "A" and matches "Type A".
                String prefixString = constraint.toString().trim();
                List<CarModelBean> oldList = filteredModels;
                final int count = oldList.size();
                List<CarModelBean> newList = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    CarModelBean star = oldList.get(i);
                    if (star == null || star.getTypeName() == null) continue;
                    // A null type name never matches.
                    if (star.getTypeName().contains(prefixString)) {
                        newList.add(star);
                    }
                }
                filterResults.values = newList;
                filterResults.count = newList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. A result with no matches calls notifyDataSetInvalidated
            // instead of notifyDataSetChanged.
            if (models != null) {
                models.clear();
                //noinspection unchecked
                models.addAll((List<CarModelBean>) results.values);
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

}
