/*
 * Shows a caller-owned list of RentHasPaiCarModel cars using the single-car item layout, with
 * every row's delete icon removing its car. getView reuses rows through a holder kept as the view
 * tag and fills the station, type, plate, driver, billing, discount, note and mileage views from
 * the car at that position. A delete removes the car from the shared list, passes the list to
 * CarListCallback and redraws. There is no editable mode, status display, bound-driver marking or
 * removal listener here.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.CarListCallback;

import java.util.List;

public class SingleCarAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's own list object; deletes change it in place.
     */
    private List<RentHasPaiCarModel> cars;
    /**
     * Gets the updated list after each delete.
     */
    private CarListCallback callback;

    public SingleCarAdapter(Context context, List<RentHasPaiCarModel> cars, CarListCallback callback) {
        this.inflater = LayoutInflater.from(context);
        this.cars = cars;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return this.cars.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a removal.
        return position;
    }

    /**
     * Holds a row's child views between recycles.
     */
    private final class SingleCarViewHolder {

        private TextView serviceStationView;
        private TextView carTypeView;
        private TextView carNoView;
        private TextView driverView;
        private TextView billingView;
        private TextView discountView;
        private TextView noteView;
        private TextView departureMileageView;
        private ImageView deleteButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SingleCarViewHolder holder;
        // Inflates only when no recycled row is offered, and stores the holder as the tag for
        // later reuse.
        if (convertView == null) {
            holder = new SingleCarViewHolder();
            convertView = inflater.inflate(R.layout.dispatching_rent_start_par_car_list_item_single, parent, false);
            holder.serviceStationView = (TextView) convertView.findViewById(R.id.service_station);
            holder.carTypeView = (TextView) convertView.findViewById(R.id.cartype);
            holder.carNoView = (TextView) convertView.findViewById(R.id.listcarno);
            holder.driverView = (TextView) convertView.findViewById(R.id.sijiselect);
            holder.billingView = (TextView) convertView.findViewById(R.id.feetypename);
            holder.discountView = (TextView) convertView.findViewById(R.id.zhekoulv);
            holder.noteView = (TextView) convertView.findViewById(R.id.note);
            holder.departureMileageView = (TextView) convertView.findViewById(R.id.chuchanggongli1);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (SingleCarViewHolder) convertView.getTag();
        }

        holder.serviceStationView.setText(cars.get(position).getServicePointName());
        holder.carTypeView.setText(cars.get(position).getCarTypeName());
        holder.carNoView.setText(cars.get(position).getCarNo());
        // The driver's real name is shown as is, with no check against a default driver.
        holder.driverView.setText(cars.get(position).getDriverUserRealName());
        holder.billingView.setText(cars.get(position).getBillingName());
        holder.discountView.setText(cars.get(position).getZhekoulv());
        holder.noteView.setText(cars.get(position).getNote());
        String ccurentwatch = cars.get(position).getCcurentwatch();
        // The literal "null" shows 0.00. Other text is parsed and formatted through
        // MapUtils.formatCoordinate, and on any exception the raw value is shown after logging.
        if ("null".equals(ccurentwatch)){
            holder.departureMileageView.setText("0.00");
        } else {
            try {
                ccurentwatch = MapUtils.formatCoordinate(Double.valueOf(ccurentwatch));
            } catch (Exception e) {
                Log.e("ccurentwatch", "getView: ", e);
            }
            holder.departureMileageView.setText(ccurentwatch);
        }

        // Re-registered on each bind so the recycled icon uses this row's position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove first so the callback and the redraw both see the shortened list.
                cars.remove(position);
                callback.onCarsChanged(cars);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

}
