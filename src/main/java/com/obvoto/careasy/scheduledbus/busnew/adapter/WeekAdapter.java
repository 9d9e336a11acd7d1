/*
 * Offers a single-choice list of cycle options for which days of the week to ride. Selection is
 * tracked by the option's content string, not by position. Every item whose content equals
 * selectedContent is shown activated, and a null initial selection activates none. Tapping an item
 * with different content makes it the selection, redraws all items and then reports the position
 * to an AdapterView-style listener.
 */
package com.obvoto.careasy.scheduledbus.busnew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.bean.LineCycle;

import java.util.List;

/**
 * 描述：一周中的哪几天乘坐
 */
public class WeekAdapter extends RecyclerView.Adapter{

    private List<LineCycle> cycles;
    private String selectedContent;
    private AdapterView.OnItemClickListener itemClickListener;

    public WeekAdapter(List<LineCycle> cycles, String selectedContent){
        this.cycles = cycles;
        this.selectedContent = selectedContent;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns null for a null or empty list; an out-of-range position in a non-empty list still
     * throws.
     */
    public LineCycle getLine(int position){
        if (cycles != null && !cycles.isEmpty()){
            return cycles.get(position);
        }

        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scheduledbus_recycle_week_item, parent, false);
        return new WeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WeekViewHolder viewHolder = (WeekViewHolder) holder;

        // Each item's content must be non-null, since equals is called on it; a null
        // selectedContent simply matches nothing.
        if (cycles.get(position).getContent().equals(selectedContent)){
            viewHolder.weekView.setActivated(true);
        } else{
            viewHolder.weekView.setActivated(false);
        }

        viewHolder.weekView.setText(cycles.get(position).getContent());
        viewHolder.weekView.setTag(position);
        viewHolder.weekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                String content = cycles.get(position).getContent();
                // Tapping the current selection does nothing and sends no callback.
                if (!content.equals(selectedContent)){
                    selectedContent = content;
                    // A full redraw deactivates the old item and activates the new one.
                    notifyDataSetChanged();

                    if (itemClickListener != null){
                        // No AdapterView is involved, so the parent is null and the position
                        // doubles as the id.
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return cycles != null ? cycles.size() : 0;
    }

    public static class WeekViewHolder extends RecyclerView.ViewHolder{
        public View view;
        public TextView weekView;

        public WeekViewHolder(View view) {
            super(view);
            this.view = view;
            this.weekView = (TextView) view.findViewById(R.id.week_tv);
        }
    }
}
