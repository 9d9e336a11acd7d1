/*
 * Shows the cars of one order as a check list, with plate, driver and status text, inside the
 * cancel dialog that OrderListAdapter builds. Selection is kept on each OrderCarListBean through
 * setSelected, not in the adapter, so the dialog's confirm handler reads the choice straight from
 * the same list it passed in. Status codes are turned into display text through the map held by
 * OrderStatusManager. Rows whose status is CANCEL or RETURN hide the check box and ignore taps, so
 * those cars cannot be chosen.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.status.OrderStatusManager;

import java.util.List;
import java.util.Map;

public class OrderCarAdapter extends BaseAdapter {

    private List<OrderCarListBean> cars;
    private Context context;
    /**
     * Maps a car status code to its display text; it is fetched once in the constructor and shared
     * by every row.
     */
    private Map<String, Object> statusMap;


    public OrderCarAdapter(Context context, List<OrderCarListBean> cars){
        this.context = context;
        this.cars = cars;
        statusMap = OrderStatusManager.getInstance().getStatusMap();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CarViewHolder holder;
        // A new row is inflated and its child views are looked up once, then kept in the tag so a
        // recycled row skips findViewById.
        if(convertView == null){
            holder = new CarViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.car_easy_diaodu_chedan_item, parent, false);
            holder.rootLayout = (LinearLayout)convertView.findViewById(R.id.rootView);
            holder.checkImage = (ImageView)convertView.findViewById(R.id.imageView);
            holder.carNoText = (TextView)convertView.findViewById(R.id.textViewCarNo);
            holder.driverText = (TextView)convertView.findViewById(R.id.textViewDriver);
            holder.statusText = (TextView)convertView.findViewById(R.id.textViewStatus);
            convertView.setTag(holder);
        }else{
            holder = (CarViewHolder)convertView.getTag();
        }
        final OrderCarListBean car = cars.get(position);
        // The icon is set from the car's selected flag on every bind, so a recycled row shows
        // the car's current selection.
        holder.checkImage.setImageResource(car.isSelected()
                ? R.drawable.choose_checkbox_selected
                : R.drawable.choose_checkbox);
        holder.carNoText.setText(car.getCarNo());
        holder.driverText.setText(car.getDriverUserRealName());
        // When the status map is null the status text is not set at all for this row.
        if(statusMap != null){

            // The car's status code is the key, and the looked-up value goes through
            // StringDefaults before it is shown.
            holder.statusText.setText(StringDefaults.orDash(statusMap.get(car.getOrderCarStatus()).toString()));
        }
        holder.statusText.setTextColor(context.getResources().getColor(R.color.c9));
        // Each branch installs a click listener, even the empty ones, because a recycled row would
        // otherwise keep the toggling listener of the car it showed before.
        if("CANCEL".equals(car.getOrderCarStatus())){
            holder.checkImage.setVisibility(View.INVISIBLE);
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else if("RETURN".equals(car.getOrderCarStatus())){
            holder.checkImage.setVisibility(View.INVISIBLE);
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else{
            holder.checkImage.setVisibility(View.VISIBLE);
            // Tapping the row flips the car's selected flag and swaps the icon at once, without a
            // data reload, so the bean and the icon change together.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(car.isSelected()){
                        holder.checkImage.setImageResource(R.drawable.choose_checkbox);
                        car.setSelected(false);
                    }else{
                        holder.checkImage.setImageResource(R.drawable.choose_checkbox_selected);
                        car.setSelected(true);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the five views of one row, found once when the row is inflated.
     */
    private static class CarViewHolder{
        LinearLayout rootLayout;
        ImageView checkImage;
        TextView carNoText;
        TextView driverText;
        TextView statusText;
    }
}
