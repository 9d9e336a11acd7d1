/*
 * Binds a caller-owned list of RentHasPaiCarModel cars into list rows and lets the user drop cars
 * from it. getView reuses rows through a holder stored as the view tag, fills each child view from
 * the car at that position, and wires the row's delete icon. A delete removes the car from the
 * shared list, passes the shortened list to CarListCallback and redraws. In editable mode it also
 * collects the car's order car id and hands every id gathered so far to RemoveListener.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.OrderStatusFormatter;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.CarListCallback;

import java.util.ArrayList;
import java.util.List;

public class RentCarAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * This is the caller's list object, assigned without copying, so removals made in getView
     * change the caller's data too.
     */
    private List<RentHasPaiCarModel> cars;
    /**
     * Gets the updated list after every delete.
     */
    private CarListCallback callback;
    /**
     * The true default never lasts, because the constructor always overwrites it.
     */
    private boolean showCarTypeLayout = true;
    private Context context;
    /**
     * Controls both which rows show the delete icon and whether deletes collect order car ids for
     * removeListener.
     */
    private boolean editable;
    /**
     * Gains one id per editable delete of a car with a non-empty order car id. Nothing in this
     * class clears it, so each report holds every id removed so far.
     */
    private List<String> selectedOrderCarIds = new ArrayList<>();
    /**
     * Optional. While null, deletes still shrink the list, but ids are only collected and not
     * reported.
     */
    private RemoveListener removeListener;

    /**
     * @param editable 车辆信息是否可以编辑
     */
    public RentCarAdapter(boolean editable, Context context, List<RentHasPaiCarModel> cars, boolean showCarTypeLayout, CarListCallback callback) {
        this.editable = editable;
        this.inflater = LayoutInflater.from(context);
        this.cars = cars;
        this.showCarTypeLayout = showCarTypeLayout;
        this.callback = callback;
        this.context = context;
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
        // Because ids are positions, a car's id drops by one whenever a car before it is removed.
        return position;
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups.
     */
    private final class RentCarViewHolder {

        private TextView serviceStationView;
        private TextView carTypeView;
        private TextView carNoView;
        private TextView driverView;
        private TextView billingView;
        private TextView discountView;
        private TextView noteView;
        private TextView departureMileageView;
        private ImageView deleteButton;

        private LinearLayout carTypeLayout;

        private TextView statusView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RentCarViewHolder holder;
        // A new row is inflated only when the list offers no recycled view. Otherwise the holder
        // is read back from the view's tag.
        if (convertView == null) {
            holder = new RentCarViewHolder();
            convertView = inflater.inflate(R.layout.dispatching_rent_start_par_car_list_item, parent, false);
            holder.serviceStationView = (TextView) convertView.findViewById(R.id.service_station);
            holder.carTypeView = (TextView) convertView.findViewById(R.id.cartype);
            holder.carNoView = (TextView) convertView.findViewById(R.id.listcarno);
            holder.driverView = (TextView) convertView.findViewById(R.id.sijiselect);
            holder.billingView = (TextView) convertView.findViewById(R.id.feetypename);
            holder.discountView = (TextView) convertView.findViewById(R.id.zhekoulv);
            holder.noteView = (TextView) convertView.findViewById(R.id.note);
            holder.departureMileageView = (TextView) convertView.findViewById(R.id.chuchanggongli1);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
            holder.carTypeLayout = (LinearLayout) convertView.findViewById(R.id.showcartype);

            holder.statusView = (TextView) convertView.findViewById(R.id.tv_car_status);
            convertView.setTag(holder);
        } else {
            holder = (RentCarViewHolder) convertView.getTag();
        }

        holder.serviceStationView.setText(cars.get(position).getServicePointName());
        holder.carTypeView.setText(cars.get(position).getCarTypeName());
        holder.carNoView.setText(cars.get(position).getCarNo());
        // The bound-driver format is used only when the default driver id is non-null and equal to
        // the assigned driver id. For example, ids "7" and "7" give the formatted name, while "7"
        // and "8" give the plain name.
        String defaultDriverId = cars.get(position).getDefaultDriverId();
        if (defaultDriverId!=null&&defaultDriverId.equals(cars.get(position).getDriverUserId())) {
            holder.driverView.setText(String.format(context.getString(R.string.bind_driver_format),cars.get(position).getDriverUserRealName()));
        }else {
            holder.driverView.setText(cars.get(position).getDriverUserRealName());
        }

        holder.billingView.setText(cars.get(position).getBillingName());
        holder.discountView.setText(cars.get(position).getZhekoulv());
        holder.noteView.setText(cars.get(position).getNote());
        // The literal text "null" shows 0.00. Anything else is parsed as a double and passed to
        // MapUtils.formatCoordinate. If parsing or formatting throws, for example on non-numeric
        // text or a Java null, the error is logged and the unchanged value is shown.
        String ccurentwatch = cars.get(position).getCcurentwatch();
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

        // Both branches set visibility because a recycled row may carry the other state.
        if (showCarTypeLayout){
            holder.carTypeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.carTypeLayout.setVisibility(View.GONE);
        }

        String orderCarStatus = cars.get(position).getOrderCarStatus();
        // Editable rows with a status show the icon only for WAITSTART or START. Editable rows
        // without a status are left alone here and handled below. Non-editable rows always show
        // it.
        if (editable) {
            if (!JsonUtils.isEmpty(orderCarStatus)) {
                //仅待发车和行驶中的车才能删除
                if ("WAITSTART".equals(orderCarStatus) || "START".equals(orderCarStatus)) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }
            }
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        if (!JsonUtils.isEmpty(orderCarStatus)) {
            // Shows the status through OrderStatusFormatter, with StringDefaults.orEmpty applied
            // to the value.
            OrderStatusFormatter.setStatusText(context, StringDefaults.orEmpty(cars.get(position).getOrderCarStatus()),holder.statusView);
        } else {
            // With no status, the status view is hidden and the icon forced visible. This also
            // covers the editable, status-less case skipped above.
            holder.statusView.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        // A fresh listener on every bind ties the recycled icon to this row's current position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editable) {
                    // Only editable deletes collect an id. The listener is called only when the
                    // list holds at least one id, so a first delete without an id reports nothing.
                    String orderCarId = cars.get(position).getOrderCarId();
                    if (!JsonUtils.isEmpty(orderCarId)) {
                        selectedOrderCarIds.add(orderCarId);
                    }
                    if (removeListener != null && selectedOrderCarIds.size() > 0) {
                        removeListener.onCarsRemoved(selectedOrderCarIds);
                    }
                }
                // Removing, then reporting, then redrawing shifts every later row up one place.
                cars.remove(position);
                callback.onCarsChanged(cars);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Ids collected before this is set are still passed along with the first report after it.
     */
    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public interface RemoveListener {
        /**
         * Receives the adapter's own accumulated id list, not just the newest id.
         */
        void onCarsRemoved(List<String> orderCarIds);
    }
}
