/*
 * RecyclerView adapter that lists PayWayBean names, each with a radio icon, and marks the row at
 * selectedPosition as selected. A tap reads the row's position from the item view's tag, marks
 * that row selected and forwards it to an AdapterView.OnItemClickListener. The listener gets null
 * as the parent and the position as both position and id. Every change of selection refreshes the
 * whole list through notifyDataSetChanged.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.bean.PayWayBean;

import java.util.List;

public class PayWayAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<PayWayBean> payWays;

    /**
     * -1 means no row is selected, so every row shows the normal icon until setSelectedPosition is
     * called or a row is tapped.
     */
    private int selectedPosition = -1;

    private AdapterView.OnItemClickListener itemClickListener;


    public PayWayAdapter(List<PayWayBean> payWays, Context context) {
        super();
        this.payWays = payWays;
        this.context = context;
    }

    public PayWayBean getPayWay(int position) {
        // Returns null for a null or empty list. Otherwise the position must be in range, or
        // List.get throws.
        return payWays != null && !payWays.isEmpty() ? payWays.get(position) : null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PayWayViewHolder(LayoutInflater.from(context).inflate(R.layout.refueling_pay_way_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PayWayViewHolder viewHolder = (PayWayViewHolder) holder;
        viewHolder.nameText.setText(payWays.get(position).getName());
        if (selectedPosition == position) {
            viewHolder.iconView.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        }
        // The tag is set again on every bind, so a recycled view reports its current position when
        // clicked.
        viewHolder.itemView.setTag(position);
        // 0 as an ARGB colour is fully transparent.
        viewHolder.itemView.setBackgroundColor(0);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pos = (Integer) v.getTag();
                // Without a listener a tap does nothing; the selection is not updated either.
                if (itemClickListener != null) {
                    setSelectedPosition(pos);
                    itemClickListener.onItemClick(null, v, pos, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return payWays != null ? payWays.size() : 0;
    }

    static class PayWayViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconView;

        PayWayViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_text);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
