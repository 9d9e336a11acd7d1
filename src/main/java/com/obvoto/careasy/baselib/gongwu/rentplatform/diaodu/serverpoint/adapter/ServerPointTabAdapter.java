/*
 * Drives a RecyclerView tab strip of CarStatusFilter items, where one tab is marked selected and
 * tabs may show a count. The selected index lives only in this adapter. It changes through
 * setSelectedPosition or a tap, and any change rebinds every item so the activated state moves.
 * setSelectedCount writes a count onto the selected tab's tag. Taps on a different tab are
 * reported to an AdapterView.OnItemClickListener with a null parent.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean.CarStatusFilter;

import java.util.List;

public class ServerPointTabAdapter extends RecyclerView.Adapter {

    private List<CarStatusFilter> tabs;
    /**
     * Taken from the parent in onCreateViewHolder and used in onBindViewHolder, which RecyclerView
     * calls only after a holder has been created.
     */
    private Context context;
    /**
     * Index into tabs of the highlighted tab; starts at the first tab and is not range-checked
     * here, so callers must keep it below the tab count.
     */
    private int selectedPosition = 0;

    private AdapterView.OnItemClickListener onItemClickListener;

    public ServerPointTabAdapter(List<CarStatusFilter> tabs){
        this.tabs = tabs;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rebinds every item rather than only the old and new tab.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Stores the count as the selected tab's tag, changing the caller's filter object, and does
     * nothing for a null or empty list. E.g. with tab 1 selected and count "5", tab 1's tag
     * becomes "5" and the formatted count appears on it.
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
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvholder, final int position) {
        TabViewHolder viewHolder = (TabViewHolder) rvholder;
        CarStatusFilter tab = tabs.get(position);

        viewHolder.nameText.setText(tab.getLabel());

        // A missing tag or "0" clears the count text, so a zero count shows nothing.
        if (TextUtils.isEmpty(tab.getTag()) || "0".equals(tab.getTag())) {
            viewHolder.countText.setText("");
        } else {
            viewHolder.countText.setText(context.getString(R.string.server_point_count, tab.getTag()));
        }

        // Activated is set both ways because holders are reused across positions.
        if (selectedPosition == position) {
            viewHolder.itemLayout.setActivated(true);
            viewHolder.countText.setActivated(true);
            viewHolder.nameText.setActivated(true);
        } else {
            viewHolder.itemLayout.setActivated(false);
            viewHolder.countText.setActivated(false);
            viewHolder.nameText.setActivated(false);
        }

        // The bound position is stored on the item view and read back on click to compare with the
        // current selection.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // Tapping the selected tab does nothing. E.g. selected 0, tap tab 2: selection
                // becomes 2, all items rebind, and the listener gets position 2 and id 2; tapping
                // tab 2 again is ignored.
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
        // A null list gives zero items.
        return tabs != null ? tabs.size(): 0;
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameText;
        public TextView countText;
        public ConstraintLayout itemLayout;

        public TabViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            nameText = (TextView) itemView.findViewById(R.id.tab_name_tv);
            countText = (TextView) itemView.findViewById(R.id.tab_count_tv);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.item_layout);
        }
    }
}
