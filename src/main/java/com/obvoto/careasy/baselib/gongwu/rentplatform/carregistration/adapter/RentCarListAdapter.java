/*
 * Shows rented cars as rows of car number and car type, and narrows them by a typed car-number
 * fragment. The first filter run copies the current cars list into filteredCars, which then serves
 * as the full set for every later query. publishResults clears cars and refills it with the
 * matches, so the list handed to the constructor is changed in place. Filtering goes through
 * Android's Filter: performFiltering runs off the UI thread and publishResults runs on it.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.ArrayList;
import java.util.List;

public class RentCarListAdapter extends BaseAdapter implements Filterable {
    private Context context;

    private List<RentCarListBean> cars;
    private RentCarFilter filter;
    /**
     * Full copy taken on the first filter run and never refreshed. Cars added to or changed in the
     * list by other code after that point are not seen by later queries.
     */
    private ArrayList<RentCarListBean> filteredCars;

    public RentCarListAdapter(List<RentCarListBean> cars, Context context) {
        this.cars = cars;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cars != null ? cars.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getCar(i);
    }

    public RentCarListBean getCar(int i) {
        // Unlike getCount, there is no null guard here, so a null list throws.
        return cars.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RentCarViewHolder holder;
        if (view == null) {
            holder = new RentCarViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.car_easy_select_car_whitout_type_item, viewGroup, false);
            holder.carNameTv = (TextView) view.findViewById(R.id.tv_car_name);
            holder.carTypeTv = (TextView) view.findViewById(R.id.tv_car_type);

            view.setTag(holder);
        } else {
            holder = (RentCarViewHolder) view.getTag();
        }

        String carNo = cars.get(i).getCarNo();
        holder.carNameTv.setText(StringDefaults.orDash(carNo));
        holder.carTypeTv.setText(StringDefaults.orDash(cars.get(i).getCarTypeName()));

        return view;
    }

    private final class RentCarViewHolder {
        public TextView carNameTv;
        public TextView carTypeTv;
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new RentCarFilter();

        return filter;
    }

    private class RentCarFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();

            if (filteredCars == null) {
                filteredCars = new ArrayList<>(cars);
            }

            // A null or empty query returns the whole snapshot, which restores every car removed
            // by earlier queries.
            if (charSequence == null || charSequence.length() == 0) {

                ArrayList<RentCarListBean> list = filteredCars;
                results.values = list;
                results.count = list.size();
            } else {
                // Matching is a case-sensitive substring test of the trimmed query against carNo,
                // and cars with a null carNo never match. Example: with A123 and B456, the query "
                // 12 " becomes "12" and keeps only A123.
                String filterString = charSequence.toString().trim();

                ArrayList<RentCarListBean> list = filteredCars;
                int count = list.size();
                final ArrayList<RentCarListBean> nlist = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    RentCarListBean bean = list.get(i);
                    if (bean != null) {
                        if (bean != null && bean.getCarNo() != null && bean.getCarNo().contains(filterString)) {
                            nlist.add(bean);
                        }
                    }
                }

                results.values = nlist;
                results.count = nlist.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            if (cars != null) {
                cars.clear();
                // addAll copies the results into cars. The snapshot is a separate ArrayList, so
                // clearing cars never empties it, even when results.values is the snapshot itself.
                cars.addAll(((List<RentCarListBean>) filterResults.values));
                if (filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // When nothing matches, the data set is invalidated rather than just marked
                    // changed.
                    notifyDataSetInvalidated();
                }
            }

        }
    }
}
