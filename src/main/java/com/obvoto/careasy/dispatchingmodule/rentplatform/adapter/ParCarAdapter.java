/*
 * Shows the cars chosen for an order as list rows, each with car type, car number, driver name and
 * note, and lets the user delete a row. A delete removes the car from the list given to the
 * constructor, which is held by reference and so changes for the caller too. The adapter then
 * reports that same list through OrderCarListCallback and refreshes its rows.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.OrderCarListCallback;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.NewRentDiaoduBean;

import java.util.List;

public class ParCarAdapter extends BaseAdapter {
    /**
     * Called after each delete with the list that remains.
     */
    private OrderCarListCallback listener;

    private LayoutInflater inflater;
    /**
     * Stored by reference, not copied, so deletes here change the caller's list.
     */
    private List<NewRentDiaoduBean.OrderCarListBean> carList;

    public ParCarAdapter(Context context, List<NewRentDiaoduBean.OrderCarListBean> carList, OrderCarListCallback listener) {
        this.inflater = LayoutInflater.from(context);
        this.carList = carList;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return  carList.size();
    }

    @Override
    public Object getItem(int i) {
        return carList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup viewGroup) {
        ParCarViewHolder holder;//view复用
        // Inflation happens only without a recycled row; otherwise the cached holder from the tag
        // is reused.
        if (v == null) {
            holder = new ParCarViewHolder();
            v = inflater.inflate(R.layout.dispatching_rent_start_par_car_list_item_single, viewGroup, false);
            holder.serviceStationView = (TextView) v.findViewById(R.id.service_station);
            holder.carTypeView = (TextView) v.findViewById(R.id.cartype);
            holder.carNoView = (TextView) v.findViewById(R.id.listcarno);
            holder.driverView = (TextView) v.findViewById(R.id.sijiselect);
            holder.feeTypeView = (TextView) v.findViewById(R.id.feetypename);
            holder.discountView = (TextView) v.findViewById(R.id.zhekoulv);
            holder.noteView = (TextView) v.findViewById(R.id.note);
            holder.deleteIcon = (ImageView) v.findViewById(R.id.delete);

            v.setTag(holder);
        } else {
            holder = (ParCarViewHolder) v.getTag();
        }

        // Each bind reads the car at this position again and overwrites the four text fields, so
        // recycled rows show the current car.
        holder.carTypeView.setText(carList.get(position).getCarTypeName());
        holder.carNoView.setText(carList.get(position).getCarNo());
        holder.driverView.setText(carList.get(position).getDriverUserRealName());
        holder.noteView.setText(carList.get(position).getNote());
        // The position is captured when the row is bound. notifyDataSetChanged then rebinds the
        // visible rows so that each delete icon gets its new position. Deleting row 1 of three
        // cars leaves two, and the former row 2 is rebound as row 1.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The car is removed before the callback runs, so the listener sees the list
                // without it.
                carList.remove(position);
                listener.onOrderCarListLoaded(carList);
                notifyDataSetChanged();
            }
        });
        return v;
    }

    private final class ParCarViewHolder {
        private TextView serviceStationView;
        private TextView carTypeView;
        private TextView carNoView;
        private TextView driverView;
        private TextView feeTypeView;
        private TextView discountView;
        private TextView noteView;
        private ImageView deleteIcon;
    }
}
