/*
 * Shows a list of car-number entries in a RecyclerView and narrows it by substring as the user
 * types. The adapter draws whatever is currently in beans. The nested filter copies beans into
 * backupBeans the first time it runs. On every later run it matches against that copy and writes
 * the result back into beans by clearing and refilling it, so the list passed to the constructor
 * is changed in place. Taps reach an AdapterView.OnItemClickListener with the row position, and an
 * empty or null constraint puts the full copied list back.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.CarNoBean;

import java.util.ArrayList;
import java.util.List;

public class CarNoListAdapter extends RecyclerView.Adapter implements Filterable {


    /**
     * Live list the adapter draws; it is the caller's own list object, which the filter clears and
     * refills.
     */
    private List<CarNoBean> beans;

    /**
     * Snapshot of beans taken on the first filter pass; later passes match only against it, so
     * entries added to beans after that pass are not searched.
     */
    private List<CarNoBean> backupBeans;

    private AdapterView.OnItemClickListener itemClickListener;

    private CarNoFilter filter;


    public CarNoListAdapter(List<CarNoBean> beans) {
        this.beans = beans;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_easy_car_no_list_item, parent, false);
        return new CarNoViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CarNoViewHolder carNoViewHolder = (CarNoViewHolder) holder;
        carNoViewHolder.carNoTv.setText(beans.get(position).getValue());
        // The position is kept as the row's tag so the click handler reads the position bound most
        // recently; the listener gets a null parent and id 0.
        carNoViewHolder.itemView.setTag(position);
        carNoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (CarNoListAdapter.this.itemClickListener != null) {
                    CarNoListAdapter.this.itemClickListener.onItemClick(null, v, position, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans != null ? beans.size() : 0;
    }

    static class CarNoViewHolder extends RecyclerView.ViewHolder {
        TextView carNoTv;

        CarNoViewHolder(View itemView) {
            super(itemView);
            carNoTv = itemView.findViewById(R.id.car_no_tv);
        }
    }

    public CarNoBean getBean(int position) {
        // Returns null for a null or empty list; any other out-of-range position throws from
        // List.get.
        return beans != null && !beans.isEmpty() ? beans.get(position) : null;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CarNoFilter();
        }
        return filter;
    }

    private class CarNoFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // The snapshot is taken lazily, so beans must be non-null by the first filter call.
            if(backupBeans == null) {
                backupBeans = new ArrayList<>(beans);
            }
            if (constraint != null && constraint.length() != 0) {
                // Matching is a case-sensitive substring test on the trimmed text, e.g. constraint
                // " 12 " keeps a value "A123" but drops "B45".
                String filterText = constraint.toString().trim();
                List<CarNoBean> list = backupBeans;
                int count = list.size();
                List<CarNoBean> carNoBeans = new ArrayList<>(count);
                for(int i = 0; i < count; i++) {
                    CarNoBean bean = list.get(i);
                    if(bean != null) {
                        if(bean == null) {
                            continue;
                        }
                        if (bean.getValue().contains(filterText)) {
                            carNoBeans.add(bean);
                        }
                    }
                }
                result.values = carNoBeans;
                result.count = carNoBeans.size();
            } else {
                List<CarNoBean> values = backupBeans;
                result.values = values;
                result.count = values.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if(beans != null) {
                // results.values is either a fresh list or backupBeans, never beans itself, so
                // clearing beans first does not wipe the source being copied back.
                beans.clear();
                beans.addAll((List<CarNoBean>)results.values);
                notifyDataSetChanged();
            }
        }
    }

}
