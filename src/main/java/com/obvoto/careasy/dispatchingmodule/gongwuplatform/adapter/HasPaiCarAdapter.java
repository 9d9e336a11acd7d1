/*
 * Lists the cars already dispatched. Each row shows the plate with its type, the driver's name and
 * a note, plus a delete icon. Deleting removes the car from the very list object passed to the
 * constructor, reports the shortened list through CarsCallback and redraws. The caller and the
 * adapter therefore share one list.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.HasPaiCarModel;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.CarsCallback;

import java.util.List;

public class HasPaiCarAdapter extends BaseAdapter {

    private List<HasPaiCarModel> cars;
    private LayoutInflater inflater;
    private CarsCallback listener;

    public HasPaiCarAdapter(Context context, List<HasPaiCarModel> cars, CarsCallback listener) {
        this.inflater = LayoutInflater.from(context);
        this.cars = cars;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through the holder kept in the view tag. Every field, including the delete
     * listener, is set again on each call, so a recycled row never shows or deletes another car.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HasPaiCarViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HasPaiCarViewHolder();
            convertView = inflater.inflate(R.layout.dispatching_start_par_car_list_item, null);
            viewHolder.carNoView = (TextView) convertView.findViewById(R.id.listcarno);
            viewHolder.driverView = (TextView) convertView.findViewById(R.id.sijiselect);
            viewHolder.noteView = (TextView) convertView.findViewById(R.id.note);
            viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HasPaiCarViewHolder) convertView.getTag();
        }

        String cartypeName = cars.get(position).getCartypeName();
        // Example: plate "A123" with type "SUV" shows "A123(SUV)". An empty type or the literal
        // string "null" shows just "A123".
        if(TextUtils.isEmpty(cartypeName) || "null".equals(cartypeName)){
            viewHolder.carNoView.setText(cars.get(position).getCarNo());
        }else{
            viewHolder.carNoView.setText(cars.get(position).getCarNo() + "(" + cartypeName + ")");
        }
        viewHolder.driverView.setText(cars.get(position).getDriverUserRealName());
        viewHolder.noteView.setText(cars.get(position).getNote());
        // The listener captures the position at bind time. After a removal, notifyDataSetChanged
        // rebinds the visible rows, so their listeners pick up the shifted positions.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cars.remove(position);
                listener.onCarsReady(cars);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private final class HasPaiCarViewHolder {
        private TextView carNoView;
        private TextView driverView;
        private TextView noteView;
        private ImageView deleteView;
    }
}
