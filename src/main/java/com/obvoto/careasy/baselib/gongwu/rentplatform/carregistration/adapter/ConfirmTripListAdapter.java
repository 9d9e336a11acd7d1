/*
 * Lists trips in a RecyclerView, one row per SupplementOrderCarBean. Each row shows a numbered
 * trip label, the car number and the driver name. The car number and driver name pass through
 * StringDefaults.orDash before display, and the label text comes from the context passed to the
 * constructor.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.SupplementOrderCarBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;

import java.util.List;

public class ConfirmTripListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<SupplementOrderCarBean> trips;
    /**
     * Used only to read the label string during binding.
     */
    private Context context;
    public ConfirmTripListAdapter(List<SupplementOrderCarBean> trips, Context context) {
        this.trips = trips;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.car_easy_supplement_trip_confirm_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, int position) {
        ViewHolder holder = (ViewHolder) recyclerHolder;
        SupplementOrderCarBean bean = trips.get(position);
        // The sizes are set on every bind rather than once at creation, so a recycled row also
        // ends at 14 scaled pixels, the unit setTextSize(float) uses.
        holder.mCarNoTv.setTextSize(14.0f);
        holder.mDriverTv.setTextSize(14.0f);
        holder.mNameTv.setTextSize(14.0f);
        holder.mCarNoTv.setText(StringDefaults.orDash(bean.getCarNo()));
        holder.mDriverTv.setText(StringDefaults.orDash(bean.getDriverName()));
        // The number is 1-based: position 0 shows the R.string.wangfan text followed by 1, and
        // position 2 shows it followed by 3.
        holder.mNameTv.setText(context.getString(R.string.wangfan) + (position + 1));
    }

    @Override
    public int getItemCount() {
        // A null trip list gives zero rows.
        return trips != null ? trips.size() : 0;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.inputedAmount) TextView mCarNoTv;
        @BindView(R.id.button) TextView mDriverTv;
        @BindView(R.id.state_tv) TextView mNameTv;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
