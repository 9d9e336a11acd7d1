/*
 * Shows filter types in a RecyclerView with at most one row marked as selected through the
 * TextView's activated state. The selection lives in selectedPosition, where -1 means none. A tap,
 * setSelectedPosition or clearSelection changes it and redraws every row, and a tap also notifies
 * the registered AdapterView.OnItemClickListener.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FilterType;

import java.util.List;

public class FilterTypeListAdapter extends RecyclerView.Adapter {


    private List<FilterType> types;

    /**
     * Index of the highlighted row, or -1 when none is selected.
     */
    private int selectedPosition = -1;

    private AdapterView.OnItemClickListener itemClickListener;

    public FilterTypeListAdapter(List<FilterType> types) {
        this.types = types;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public FilterType getFilterType(int position) {
        return types != null && !types.isEmpty() ? types.get(position) : null;
    }

    public void setSelectedPosition(int position) {
        // Only positions at or beyond the item count are ignored; negatives are accepted, so
        // passing -1 also clears the selection.
        if(position < getItemCount()) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_easy_filter_type_item,parent,false);
        return new FilterTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterTypeViewHolder viewHolder = (FilterTypeViewHolder) holder;
        viewHolder.typeTv.setText(getFilterType(position).getName());
        viewHolder.itemView.setTag(position);
        // Each bound row is set on or off explicitly, so a recycled view never keeps a stale
        // highlight.
        if(selectedPosition == position) {
            viewHolder.typeTv.setActivated(true);
        } else {
            viewHolder.typeTv.setActivated(false);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // The selection is updated and all rows redrawn before the listener runs; the
                // position is passed as both position and id.
                selectedPosition = pos;
                notifyDataSetChanged();
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(null,v, pos, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return types != null ? types.size() : 0;
    }

    static class FilterTypeViewHolder extends RecyclerView.ViewHolder {
        TextView typeTv;
        FilterTypeViewHolder(View itemView) {
            super(itemView);
            typeTv = itemView.findViewById(R.id.type_tv);
        }
    }
}
