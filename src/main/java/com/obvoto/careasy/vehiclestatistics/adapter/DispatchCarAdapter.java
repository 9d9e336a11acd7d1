/*
 * Adapts a list of dispatched-car statistics to list rows, each showing a car image, plate number,
 * dispatch count text and a percentage rate. It also filters rows by a substring of the car
 * number. The first filter call snapshots the full list into filteredCars. Searches then run
 * against that snapshot, and publishResults rewrites the cars list in place with the matches.
 * getCount and getView always read cars, so the displayed rows follow the last filter.
 */
package com.obvoto.careasy.vehiclestatistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.vehiclestatistics.R;
import com.obvoto.careasy.vehiclestatistics.bean.DispatchCarBean;

import java.util.ArrayList;
import java.util.List;

public class DispatchCarAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * This is the list given to the constructor, and publishResults clears and refills it in
     * place.
     */
    private List<DispatchCarBean> cars;
    /**
     * This is the base for every search. It is copied from cars once, on the first filter call,
     * and is not refreshed here after that.
     */
    private List<DispatchCarBean> filteredCars;

    private DispatchCarFilter filter;

    public DispatchCarAdapter(Context context, List<DispatchCarBean> cars) {
        this.context = context;
        this.cars = cars;
    }

    @Override
    public int getCount() {
        return cars != null ? cars.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getCar(position);
    }

    public DispatchCarBean getCar(int position) {
        // Returns null for a null or empty list; a bad position on a non-empty list throws from
        // List.get.
        return cars == null || cars.isEmpty() ? null : cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DispatchCarViewHolder holder;
        // Recycled views reuse the holder stored in their tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.statistics_dispatched_car_item, parent, false);
            holder = new DispatchCarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DispatchCarViewHolder) convertView.getTag();
        }
        DispatchCarBean car = cars.get(position);
        if (!JsonUtils.isBlank(car.getImgUrl())) {
            Glide.with(context).load(car.getImgUrl().replace("https", "http")).placeholder(R.drawable.car_easy_driver_caricon_long).error(R.drawable.car_easy_driver_caricon_long).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.carImageView);
        } else {
            holder.carImageView.setImageResource(R.drawable.car_easy_driver_caricon_long);
        }
        holder.carNoText.setText(StringDefaults.orDash(car.getCarNo()));
        // The count is placed into a formatted string resource, with "0" used when it is missing.
        if (!JsonUtils.isNullOrEmpty(car.getOutCarCount())) {
            holder.alertText.setText(context.getString(R.string.statistics_dispatch_num_format, car.getOutCarCount()));
        } else {
            holder.alertText.setText(context.getString(R.string.statistics_dispatch_num_format, "0"));
        }
        if (!JsonUtils.isNullOrEmpty(car.getOutCarRate())) {
            // A rate of "40" shows as "40%", and a missing rate shows as "0%".
            holder.rateText.setText(car.getOutCarRate() + "%");
        } else {
            holder.rateText.setText("0%");
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused, so its snapshot persists across searches.
        if (filter == null) {
            filter = new DispatchCarFilter();
        }
        return filter;
    }

    public static class DispatchCarViewHolder {
        public View itemView;
        public ImageView carImageView;
        public TextView carNoText;
        public TextView alertText;
        public TextView rateText;

        public DispatchCarViewHolder(View itemView) {
            this.itemView = itemView;
            carImageView = (ImageView) itemView.findViewById(R.id.car_image);
            carNoText = (TextView) itemView.findViewById(R.id.car_no_tv);
            alertText = (TextView) itemView.findViewById(R.id.car_alert_tv);
            rateText = (TextView) itemView.findViewById(R.id.rate_tv);
        }
    }

    private class DispatchCarFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // performFiltering runs on a Filter worker thread, and the snapshot is copied from
            // cars there.
            if (filteredCars == null) {
                filteredCars = new ArrayList<>(cars);
            }
            // An empty or null search returns the full snapshot unchanged.
            if (constraint == null || constraint.length() == 0) {
                filterResults.values = filteredCars;
                filterResults.count = filteredCars.size();
            } else {
                // The trimmed term is matched case-sensitively anywhere in the car number; entries
                // with a null number never match.
                String prefixString = constraint.toString().trim();
                List<DispatchCarBean> oldList = filteredCars;
                final int count = oldList.size();
                List<DispatchCarBean> newList = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    DispatchCarBean star = oldList.get(i);
                    if (star == null || star == null) continue;
                    if (star.getCarNo() != null && star.getCarNo().contains(prefixString)) {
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
            // Runs on the UI thread. No matches triggers notifyDataSetInvalidated, while any match
            // triggers notifyDataSetChanged.
            if (cars != null) {
                cars.clear();
                //noinspection unchecked
                cars.addAll((List<DispatchCarBean>) results.values);
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

}
