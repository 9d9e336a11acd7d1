/*
 * Drives a RecyclerView tab strip of DriverStatusFilter items with one tab highlighted and an
 * optional count on each tab. The adapter alone keeps the selected index. setSelectedPosition and
 * taps update it and rebind all items so the activated look follows. setSelectedCount puts a count
 * on whichever tab is selected. A tap on a tab other than the current one updates the selection
 * and then calls the registered AdapterView.OnItemClickListener, passing null for the parent.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean.DriverStatusFilter;

import java.util.List;

public class ServerPointTypeTabAdapter extends RecyclerView.Adapter {

    private List<DriverStatusFilter> tabs;
    /**
     * Set from the parent's context when a holder is created and needed when binding to format the
     * count string.
     */
    private Context context;
    /**
     * Highlighted tab index, initially the first; nothing here bounds it, so it must stay within
     * the tab list's size.
     */
    private int selectedPosition = 0;

    private AdapterView.OnItemClickListener onItemClickListener;

    public ServerPointTypeTabAdapter(List<DriverStatusFilter> tabs){
        this.tabs = tabs;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Causes a full rebind so both the previously and newly selected tabs redraw.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Writes the count into the selected filter's tag in the caller's list; skipped for a null or
     * empty list. E.g. selection 0 with count "12" makes tab 0 display the formatted "12".
     */
    public void setSelectedCount(String count){
        if (tabs != null && !tabs.isEmpty()){
            tabs.get(selectedPosition).setTag(count);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.car_easy_server_point_tab_item, parent, false);
        return new TypeTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvholder, final int position) {
        TypeTabViewHolder viewHolder = (TypeTabViewHolder) rvholder;
        DriverStatusFilter tab = tabs.get(position);

        viewHolder.nameText.setText(tab.getLabel());

        // An empty tag or "0" leaves the count blank instead of showing zero.
        if (TextUtils.isEmpty(tab.getTag()) || "0".equals(tab.getTag())) {
            viewHolder.countText.setText("");
        } else {
            viewHolder.countText.setText(context.getString(R.string.server_point_count, tab.getTag()));
        }

        // Both branches set activated explicitly since a reused holder may hold the other state.
        if (selectedPosition == position) {
            viewHolder.itemLayout.setActivated(true);
            viewHolder.countText.setActivated(true);
            viewHolder.nameText.setActivated(true);
        } else {
            viewHolder.itemLayout.setActivated(false);
            viewHolder.countText.setActivated(false);
            viewHolder.nameText.setActivated(false);
        }

        // Position is kept on the view so the click handler can compare it with the selection at
        // tap time.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // Only a change of tab has effect. E.g. selection 1, tap tab 0: selection becomes
                // 0, every item rebinds, and the listener receives position 0 and id 0; a second
                // tap on tab 0 is ignored.
                if (tag != selectedPosition){
                    selectedPosition = tag;
                    notifyDataSetChanged();
                    if (onItemClickListener != null){
                        onItemClickListener.onItemClick(null, v, position, position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero when no list was supplied.
        return tabs != null ? tabs.size(): 0;
    }

    public static class TypeTabViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameText;
        public TextView countText;
        public ConstraintLayout itemLayout;

        public TypeTabViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            nameText = (TextView) itemView.findViewById(R.id.tab_name_tv);
            countText = (TextView) itemView.findViewById(R.id.tab_count_tv);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.item_layout);
        }
    }
}
