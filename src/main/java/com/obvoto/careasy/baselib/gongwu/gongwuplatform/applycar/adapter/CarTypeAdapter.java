/*
 * Shows car types as rows with a name, an optional seat count and a count that the plus and delete
 * icons change, with plus stopping at 99. It works on the caller's lists in place: each click
 * changes the CarTypeBean's count and selected flag and adds it to or removes it from
 * selectedCarTypes, which may be null. It reuses CarTypeAdapter2's row layout, ViewHolder and name
 * filter, but fills in only the name, the count and the two icons.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;

import java.util.List;

/**
 * List of car types whose counts the plus and minus buttons change; a type with a count is selected.
 */
public class CarTypeAdapter extends BaseAdapter {

    /**
     * Plus does nothing once the count reaches this.
     */
    private static final int MAX_COUNT = 99;

    private Activity activity;
    private List<CarTypeBean> carTypes;
    /**
     * May be null; each use checks for null first.
     */
    private List<CarTypeBean> selectedCarTypes;
    private Filter filter;

    public CarTypeAdapter(Activity activity, List<CarTypeBean> carTypes, List<CarTypeBean> selectedCarTypes) {
        this.activity = activity;
        this.carTypes = carTypes;
        this.selectedCarTypes = selectedCarTypes;
    }

    @Override
    public int getCount() {
        return carTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return carTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The shared holder's icon and fee fields stay unset here, since this adapter never fills
        // them.
        CarTypeAdapter2.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.car_easy_listview_car_type_myselect_item_fee_brand, null);
            holder = new CarTypeAdapter2.ViewHolder();
            holder.carNameText = (TextView) convertView.findViewById(R.id.tv_car_name);
            holder.selectedCountText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.plusView = (ImageView) convertView.findViewById(R.id.iv_plus);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (CarTypeAdapter2.ViewHolder) convertView.getTag();
        }
        final CarTypeBean carType = carTypes.get(position);
        // With a seat number, the name is built as type, left bracket, seat number, the "zuo"
        // string and right bracket; with an empty seat number, only the type is shown.
        if (!TextUtils.isEmpty(carType.getSeatNum())) {
            holder.carNameText.setText(carType.getCarType() + activity.getString(R.string.leftbracket) + carType.getSeatNum()
                    + activity.getString(R.string.zuo) + activity.getString(R.string.rightbracket));
        } else {
            holder.carNameText.setText(carType.getCarType());
        }
        holder.selectedCountText.setText(String.valueOf(carType.getSelectedCount()));
        // INVISIBLE rather than GONE keeps the row's layout steady when the count and delete icon
        // are hidden.
        holder.selectedCountText.setVisibility(carType.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.deleteView.setVisibility(carType.isSelected() ? View.VISIBLE : View.INVISIBLE);
        // The listeners are set again on each bind and capture this position's bean, so a recycled
        // row never changes the bean it showed before.
        holder.plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a count of 98 rises to 99; at 99, further clicks change nothing.
                if (carType.getSelectedCount() >= MAX_COUNT) {
                    return;
                }
                carType.setSelected(true);
                carType.setSelectedCount(carType.getSelectedCount() + 1);
                // The contains check keeps a type from being listed twice when plus is pressed
                // again.
                if (selectedCarTypes != null && !selectedCarTypes.contains(carType)) {
                    selectedCarTypes.add(carType);
                }
                notifyDataSetChanged();
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At a count of 1 or less, delete clears the selection and removes the type; a
                // count of 3 only drops to 2 and stays selected.
                if (carType.getSelectedCount() <= 1) {
                    carType.setSelected(false);
                    carType.setSelectedCount(0);
                    if (selectedCarTypes != null) {
                        selectedCarTypes.remove(carType);
                    }
                } else {
                    carType.setSelectedCount(carType.getSelectedCount() - 1);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Filters the shown car types by name; an empty text shows them all again.
     */
    public Filter getFilter() {
        // Built once, the filter copies carTypes at that moment, so types added to the list later
        // are never found by filtering.
        if (filter == null) {
            filter = new CarTypeAdapter2.CarTypeNameFilter(carTypes, this);
        }
        return filter;
    }
}
