/*
 * Drives a row of selectable labels in a RecyclerView, with one label selected at a time and
 * marked by an indicator and a highlight color. The selection is held as a position and starts at
 * the first label. A tap on a different label moves the selection, redraws every item and then
 * passes the new position to an AdapterView-style listener. Item width depends on how many labels
 * there are: a short set fills the row, and a longer set wraps its content with side margins.
 */
package com.obvoto.careasy.scheduledbus.busnew.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.bean.BusLineLabel;

import java.util.List;

public class BusLineLabelAdapter extends RecyclerView.Adapter {

    private List<BusLineLabel> labels;
    /**
     * Starts at 0, so the first label is highlighted before any tap.
     */
    private int selectedPosition = 0;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView runs before binding a
     * holder.
     */
    private Context context;

    public BusLineLabelAdapter(List<BusLineLabel> labels) {
        this.labels = labels;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scheduledbus_bus_line_label_item, parent, false);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        LabelViewHolder viewHolder = (LabelViewHolder) holder;
        BusLineLabel label = labels.get(position);
        // A minimum width of 63dp keeps short label names from shrinking the tab.
        viewHolder.labelNameView.setMinWidth(DensityUtils.dp2px(context, 63));

        // Example: four labels give wrap-content items with 30dp margins on both sides; three or
        // fewer labels give full-width items with no margins.
        if (getItemCount() > 3){
            viewHolder.view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.labelNameView.getLayoutParams();
            params.setMargins(DensityUtils.dp2px(context, 30), 0, DensityUtils.dp2px(context, 30), 0);
        } else{
            viewHolder.view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.labelNameView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }

        // The selected label shows the indicator and one text color; every other label hides it
        // and uses another color.
        if (selectedPosition == position){
            viewHolder.indicatorView.setVisibility(View.VISIBLE);
            viewHolder.labelNameView.setTextColor(context.getResources().getColor(R.color.c5));
        } else{
            viewHolder.indicatorView.setVisibility(View.GONE);
            viewHolder.labelNameView.setTextColor(context.getResources().getColor(R.color.c9));
        }

        viewHolder.labelNameView.setText(label.getLabelName());
        // The tag is refreshed on each bind so the reused click handler reads the current
        // position.
        viewHolder.labelNameView.setTag(position);
        viewHolder.labelNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Tapping the label that is already selected does nothing and sends no callback.
                if (position != selectedPosition){
                    selectedPosition = position;
                    // A full redraw makes the old label lose its indicator while the new one gains
                    // it.
                    notifyDataSetChanged();

                    if (itemClickListener != null){
                        // No AdapterView exists here, so the parent is null and the position
                        // doubles as the id.
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return labels != null ? labels.size() : 0;
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder{
        public View view;
        public TextView labelNameView;
        public View indicatorView;

        public LabelViewHolder(View view) {
            super(view);
            this.view = view;
            this.labelNameView = (TextView) view.findViewById(R.id.label_name_tv);
            this.indicatorView = view.findViewById(R.id.indicator_view);
        }
    }
}
