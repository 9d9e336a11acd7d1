/*
 * Shows a list of addresses in a RecyclerView, one row per OwnAddressBean. Each row has a label
 * chosen from the bean's type and the address text beside it. The list given to the constructor is
 * kept by reference, so the caller changes rows by editing that list and notifying the adapter.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.personalcar.R;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OwnAddressBean> beans;
    public AddressListAdapter(List<OwnAddressBean> beans) {
        this.beans = beans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves adding the row to the parent to RecyclerView
        // itself.
        return new AddressListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.car_easy_address_list_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        ViewHolder holder = (ViewHolder) recyclerHolder;
        OwnAddressBean bean = beans.get(position);
        // "UP" and "DOWN" each pick their own label, and any other type, null included, falls to
        // the pathway label. Calling equals on the literal keeps a null type from throwing.
        if ("UP".equals(bean.getType())) {
            holder.mLocation.setText(R.string.uplocationselect1);
        }else if ("DOWN".equals(bean.getType())){
            holder.mLocation.setText(R.string.downlocationselect1);
        }else {
            holder.mLocation.setText(R.string.pathway);
        }
        holder.mLocationTv.setText(bean.getAddress());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows.
        return beans != null ? beans.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wholly_rent_gp) TextView mLocation;
        @BindView(R.id.travel_fee) TextView mLocationTv;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
