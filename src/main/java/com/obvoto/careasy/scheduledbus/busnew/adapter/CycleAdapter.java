/*
 * Renders a line's cycle entries as small text labels, at most seven of them. For temporary lines,
 * each entry's content is a date in year-month-day form that is rewritten to month and day. For
 * other lines, the content is shown as it is. The mode also sets the text size and right margin.
 * updateData swaps the list and mode together, so BusLineAdapter can reuse one instance for
 * whichever line a recycled row shows.
 */
package com.obvoto.careasy.scheduledbus.busnew.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.bean.LineCycle;

import java.util.List;

public class CycleAdapter extends RecyclerView.Adapter{

    private List<LineCycle> cycles;
    private boolean temporary = false;

    public CycleAdapter(List<LineCycle> cycles, boolean temporary){
        this.cycles = cycles;
        this.temporary = temporary;
    }

    public void updateData(List<LineCycle> cycles, boolean temporary){
        this.cycles = cycles;
        this.temporary = temporary;
        // Redraws every item, since a mode change alters each item's text, size and margin.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scheduledbus_bus_cycle_item, parent, false);
        return new CycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CycleViewHolder viewHolder = (CycleViewHolder) holder;

        if (temporary){
            // The content is read with the "yyyy-MM-dd" pattern and rewritten to a month-and-day
            // pattern.
            String content = DateUtils2.convertDateFormat(cycles.get(position).getContent(), "yyyy-MM-dd", "MM月dd日");
            viewHolder.contentView.setText(content);
        } else{
            String content = cycles.get(position).getContent();
            viewHolder.contentView.setText(content);
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.contentView.getLayoutParams();

        if (temporary){
            // Because getItemCount caps at seven, this holds only when exactly seven labels show,
            // that is, when the line has seven or more cycles; they then use 7sp, otherwise 8sp.
            if (getItemCount() >= 7) {
                viewHolder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            } else{
                viewHolder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            }
            params.setMargins(0, 0, DensityUtils.dp2px(viewHolder.itemView.getContext(), 3), 0);
        } else{
            viewHolder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            params.setMargins(0, 0, DensityUtils.dp2px(viewHolder.itemView.getContext(), 7), 0);
        }

        // Setting the params back applies the changed margin to the recycled view.
        viewHolder.contentView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        if (cycles != null && !cycles.isEmpty()){
            // Example: ten cycles show 7 labels, three show 3, and a null or empty list shows
            // none.
            return cycles.size() > 7 ? 7 : cycles.size();
        }

        return 0;
    }

    public static class CycleViewHolder extends RecyclerView.ViewHolder{

        public View view;
        public TextView contentView;

        public CycleViewHolder(View view) {
            super(view);
            this.view = view;
            this.contentView = (TextView) view.findViewById(R.id.cycle_name_tv);
        }
    }
}
