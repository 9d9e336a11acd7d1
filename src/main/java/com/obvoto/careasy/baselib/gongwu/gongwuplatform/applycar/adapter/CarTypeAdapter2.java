/*
 * Shows car types with a name and seat count, an estimated fee, an image and a count changed by
 * plus and delete icons. It works on the caller's lists in place and calls a CarSelectionListener
 * after every count change, so the host can update its own views. Here selectedCarTypes and the
 * listener are used without null checks. It also holds the ViewHolder and the name filter that
 * CarTypeAdapter uses too; the filter rebuilds the adapter's list from a copy taken when the
 * filter is created.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CarSelectionListener;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.EstimateFeeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * List of car types with their estimated fee and a count that the plus and minus buttons change.
 */
public class CarTypeAdapter2 extends BaseAdapter {

    /**
     * Plus does nothing once the count reaches this.
     */
    private static final int MAX_COUNT = 99;

    private Activity activity;
    private List<CarTypeBean> carTypes;
    /**
     * Must be non-null; the click handlers use it without checking.
     */
    private List<CarTypeBean> selectedCarTypes;
    /**
     * Called after each plus or delete, once the list has been told to redraw.
     */
    private CarSelectionListener listener;
    private TextView cartView;
    private RelativeLayout container;
    private Filter filter;

    public CarTypeAdapter2(Activity activity, List<CarTypeBean> carTypes, List<CarTypeBean> selectedCarTypes,
                           CarSelectionListener listener, TextView cartView, RelativeLayout container) {
        this.activity = activity;
        this.carTypes = carTypes;
        this.selectedCarTypes = selectedCarTypes;
        this.listener = listener;
        this.cartView = cartView;
        this.container = container;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.car_easy_listview_car_type_myselect_item_fee_brand, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_car_image);
            holder.carNameText = (TextView) convertView.findViewById(R.id.tv_car_name);
            holder.feeText = (TextView) convertView.findViewById(R.id.tv_fee);
            holder.selectedCountText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.plusView = (ImageView) convertView.findViewById(R.id.iv_plus);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CarTypeBean carType = carTypes.get(position);
        if (!TextUtils.isEmpty(carType.getSeatNum())) {
            holder.carNameText.setText(carType.getCarType() + activity.getString(R.string.leftbracket) + carType.getSeatNum()
                    + activity.getString(R.string.zuo) + activity.getString(R.string.rightbracket));
        } else {
            holder.carNameText.setText(carType.getCarType());
        }
        EstimateFeeDTO estimateFeeDTO = carType.getEstimateFeeDTO();
        String fee = estimateFeeDTO == null ? null : estimateFeeDTO.getEstimateFee();
        // The fee text is left blank when the fee is missing, empty or the literal text "null".
        holder.feeText.setText(TextUtils.isEmpty(fee) || "null".equals(fee) ? "" : fee);
        if (!TextUtils.isEmpty(carType.getImg())) {
            // Every "https" in the URL is replaced by "http" before loading, and the default car
            // icon is shown while loading and on error.
            Glide.with(activity).load(carType.getImg().replace("https", "http"))
                    .placeholder(R.mipmap.car_easy_driver_caricon)
                    .error(R.mipmap.car_easy_driver_caricon)
                    .into(holder.iconView);
        } else {
            // Clearing cancels any load still pending for a recycled view, so an earlier row's
            // image cannot land on this row after the default icon is set.
            Glide.clear(holder.iconView);
            holder.iconView.setImageResource(R.mipmap.car_easy_driver_caricon);
        }
        holder.selectedCountText.setText(String.valueOf(carType.getSelectedCount()));
        holder.selectedCountText.setVisibility(carType.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.deleteView.setVisibility(carType.isSelected() ? View.VISIBLE : View.INVISIBLE);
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
                if (!selectedCarTypes.contains(carType)) {
                    selectedCarTypes.add(carType);
                }
                notifyDataSetChanged();
                listener.onSelectionChanged();
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At a count of 1 or less, delete clears the selection and removes the type; a
                // count of 3 only drops to 2.
                if (carType.getSelectedCount() <= 1) {
                    carType.setSelected(false);
                    carType.setSelectedCount(0);
                    selectedCarTypes.remove(carType);
                } else {
                    carType.setSelectedCount(carType.getSelectedCount() - 1);
                }
                notifyDataSetChanged();
                listener.onSelectionChanged();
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
            filter = new CarTypeNameFilter(carTypes, this);
        }
        return filter;
    }

    /**
     * Package-private so CarTypeAdapter can share it; the fields that adapter does not fill stay
     * null.
     */
    static final class ViewHolder {
        ImageView iconView;
        TextView carNameText;
        TextView feeText;
        TextView selectedCountText;
        ImageView plusView;
        ImageView deleteView;
    }

    /**
     * Keeps a copy of the whole list and puts the matching car types back into the shown list.
     */
    static class CarTypeNameFilter extends Filter {

        /**
         * The adapter's own list; publishResults clears and refills it in place, so the adapter
         * keeps the same list object.
         */
        private final List<CarTypeBean> shown;
        /**
         * Every search runs against this full copy, so a narrowed list grows back when the text is
         * shortened.
         */
        private final List<CarTypeBean> all = new ArrayList<>();
        private final BaseAdapter adapter;

        CarTypeNameFilter(List<CarTypeBean> shown, BaseAdapter adapter) {
            this.shown = shown;
            this.adapter = adapter;
            all.addAll(shown);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<CarTypeBean> matches = new ArrayList<>();
            for (CarTypeBean carType : all) {
                if (TextUtils.isEmpty(constraint)
                        || (carType.getCarType() != null && carType.getCarType().contains(constraint))) {
                    matches.add(carType);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The beans are the same objects as in `all`, so counts and
            // selections survive filtering.
            shown.clear();
            shown.addAll((List<CarTypeBean>) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
