/*
 * Backs a car picker list whose rows are grouped under headers by car type, with a selection mark
 * on each row that a tap turns on or off. The list passed to the constructor is kept as it is and
 * shown directly. getHeaderId numbers the groups by counting type changes, and getHeaderView
 * labels a group from the car at the given position. getFilter builds the filter once, copying the
 * rows shown at that moment into allCars as the search source. Each search result is then copied
 * back into the shown list, so the caller's own list changes with every search. Selection state is
 * stored on each car bean, so it survives filtering and view reuse.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.baseadapter.bean.CarTypeBaseDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.stickylistview.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class ApplyCarAdapter extends BaseAdapter implements StickyHeaderAdapter {

    private Context context;
    /**
     * The list the ListView shows. It is the caller's list itself, not a copy, and publishResults
     * empties and refills it.
     */
    private List<ApplyCarBaseBean> cars;
    /**
     * Full source for searches. It is null until getFilter first builds the filter, and is then
     * filled with the rows shown at that moment.
     */
    private List<ApplyCarBaseBean> allCars;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private ApplyCarFilter filter;

    /**
     * Labels a group header with the type name of the car at this position. When a seat number is
     * present it is added between the bracket strings and followed by the zuo string; a car
     * without a type gets an empty label. The header view is reused through its tag holder, the
     * same way rows are.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final CityViewHolder holder;
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_city_item_adapter, parent, false);
            holder.cityText = (TextView) convertView.findViewById(R.id.city);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        CarTypeBaseDTO carTypeBaseDTO = cars.get(position).getCarTypeBaseDTO();
        if (carTypeBaseDTO != null) {
            if (!JsonUtils.isNullOrEmpty(carTypeBaseDTO.getSeatNum())) {
                holder.cityText.setText(carTypeBaseDTO.getTypeName() + context.getString(R.string.leftbracket) + carTypeBaseDTO.getSeatNum() + context.getString(R.string.zuo)
                        + context.getString(R.string.rightbracket));
            } else {
                holder.cityText.setText(carTypeBaseDTO.getTypeName());
            }
        } else {
            holder.cityText.setText("");
        }
        // The background colour is set on every bind, so a reused header view always gets the bg
        // colour.
        holder.cityText.setBackgroundColor(context.getResources().getColor(R.color.bg));
        return convertView;
    }

    /**
     * Holds the single label of a reused header view.
     */
    static final class CityViewHolder {

        TextView cityText;
    }

    /**
     * Keeps the list by reference. The adapter reads it and, through its filter, rewrites it.
     */
    public ApplyCarAdapter(Context c, List<ApplyCarBaseBean> cars) {
        this.context = c;
        this.cars = cars;
    }

    /**
     * Header id of the row last asked for, recounted by getHeaderId from the first row on each
     * call.
     */
    private int groupCount = 0;

    /**
     * The header id is the number of car type changes from the first row up to the position, so
     * it depends only on the position and the current data. Example: car type ids A, A, B give
     * 0, 0, 1 in any call order.
     */
    @Override
    public long getHeaderId(int position) {
        groupCount = 0;
        // Each call scans again from row 1, so the cost grows with position. Row 0 always gets id
        // 0 because the loop does not run.
        for (int i = 1; i <= position; i++) {
            // When either row has no car type, or this row's type id is empty, the current group
            // id is kept; a new car type starts a new header group.
            if (cars.get(i).getCarTypeBaseDTO() != null && cars.get(i - 1).getCarTypeBaseDTO() != null
                    && !JsonUtils.isNullOrEmpty(cars.get(i).getCarTypeBaseDTO().getCarTypeId())
                    && !cars.get(i).getCarTypeBaseDTO().getCarTypeId().equals(cars.get(i - 1).getCarTypeBaseDTO().getCarTypeId())) {
                groupCount++;
            }
        }
        return groupCount;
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
        // The row id is just the position, so ids shift whenever filtering changes the list.
        return position;
    }

    /**
     * Binds one car row. It reuses or inflates the view, hides the type block, shows the selection
     * state, loads the picture and builds the brand line.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ApplyCarViewHolder holder;
        if (convertView == null) {
            holder = new ApplyCarViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_apply_car_all_cars_adapter, parent, false);
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.ll_select_car_type);
            holder.typeText = (TextView) convertView.findViewById(R.id.car_type);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.carImage = (ImageView) convertView.findViewById(R.id.iv_car_image);
            holder.carNoText = (TextView) convertView.findViewById(R.id.tv_car_no);
            holder.brandText = (TextView) convertView.findViewById(R.id.tv_car_brand);
            holder.chooseText = (TextView) convertView.findViewById(R.id.tv_choose);
            holder.seatNumText = (TextView) convertView.findViewById(R.id.car_seatnum);
            holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.ll_cartype);
            convertView.setTag(holder);
        } else {
            holder = (ApplyCarViewHolder) convertView.getTag();
        }
        final ApplyCarBaseBean car = cars.get(position);
        // This layout's type block and divider are hidden on every bind. Only the group headers
        // show the type.
        holder.typeLayout.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);

        // The mark is redrawn from the bean on each bind, because the view may be recycled from
        // another car.
        if (car.isSelected()) {
            holder.checkIcon.setImageResource(R.mipmap.choose_checkbox_selected);
            holder.chooseText.setText(context.getString(R.string.choosed));
            holder.chooseText.setTextColor(context.getResources().getColor(R.color.c2));
        } else {
            holder.checkIcon.setImageResource(R.mipmap.choose_checkbox);
            holder.chooseText.setText(context.getString(R.string.nochoose));
            holder.chooseText.setTextColor(context.getResources().getColor(R.color.c9));
        }

        // A new listener is created on every bind and captures this row's car and holder. A tap
        // flips the bean flag and repaints only this row's icon and text. The adapter is not
        // notified.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (car.isSelected()) {
                    holder.checkIcon.setImageResource(R.mipmap.choose_checkbox);
                    car.setSelected(false);
                    holder.chooseText.setText(context.getString(R.string.nochoose));
                    holder.chooseText.setTextColor(context.getResources().getColor(R.color.c9));
                } else {
                    holder.checkIcon.setImageResource(R.mipmap.choose_checkbox_selected);
                    car.setSelected(true);
                    holder.chooseText.setText(context.getString(R.string.choosed));
                    holder.chooseText.setTextColor(context.getResources().getColor(R.color.c2));
                }
            }
        });
        // With a usable path, the picture loads through Glide with the default car icon as
        // placeholder and error image. An empty path or the literal text "null" sets the default
        // icon at once.
        if (!TextUtils.isEmpty(car.getImg()) && !"null".equals(car.getImg())) {
            Glide.with(context)
                    .load(car.getImg().replace("https", "http"))
                    .placeholder(R.mipmap.car_easy_driver_caricon_long)
                    .error(R.mipmap.car_easy_driver_caricon_long).crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.carImage);
        } else {
            holder.carImage.setImageResource(R.mipmap.car_easy_driver_caricon_long);
        }
        holder.carNoText.setText(car.getCarNo());
        // Brand, model and colour each become an empty string when they are missing or equal to
        // the text "null".
        String brandStr = "";
        if (!TextUtils.isEmpty(car.getBrand()) && !TextUtils.equals("null", car.getBrand())) {
            brandStr = car.getBrand();
        }
        String modelStr = "";
        if (!TextUtils.isEmpty(car.getModel()) && !TextUtils.equals("null", car.getModel())) {
            modelStr = car.getModel();
        }
        String colorStr = "";
        if (!TextUtils.isEmpty(car.getColor()) && !TextUtils.equals("null", car.getColor())) {
            colorStr = car.getColor();
        }
        if (TextUtils.isEmpty(car.getColor()) || TextUtils.equals("null", car.getColor())) {
            holder.brandText.setText(brandStr + context.getResources().getString(R.string.dot) + modelStr);
        } else {
            holder.brandText.setText(brandStr + context.getResources().getString(R.string.dot) + modelStr + context.getResources().getString(R.string.dot) + colorStr);
        }
        // Joins only the non-empty parts of brand, model and colour, in that order, with the dot
        // string between them. The result replaces the text set just above. Example: brand X, no
        // model and colour red gives X, dot, red; all three empty gives an empty label.
        if (!TextUtils.isEmpty(brandStr) && !TextUtils.equals("null", brandStr)) {
            if (!TextUtils.isEmpty(modelStr) && !TextUtils.equals("null", modelStr)) {
                if (!TextUtils.isEmpty(colorStr) && !TextUtils.equals("null", colorStr)) {
                    holder.brandText.setText(brandStr + context.getResources().getString(R.string.dot) + modelStr + context.getResources().getString(R.string.dot) + colorStr);
                } else {
                    holder.brandText.setText(brandStr + context.getResources().getString(R.string.dot) + modelStr);
                }
            } else {
                if (!TextUtils.isEmpty(colorStr) && !TextUtils.equals("null", colorStr)) {
                    holder.brandText.setText(brandStr + context.getResources().getString(R.string.dot) + colorStr);
                } else {
                    holder.brandText.setText(brandStr);
                }
            }
        } else {
            if (!TextUtils.isEmpty(modelStr) && !TextUtils.equals("null", modelStr)) {
                if (!TextUtils.isEmpty(colorStr) && !TextUtils.equals("null", colorStr)) {
                    holder.brandText.setText(modelStr + context.getResources().getString(R.string.dot) + colorStr);
                } else {
                    holder.brandText.setText(modelStr);
                }
            } else {
                if (!TextUtils.isEmpty(colorStr) && !TextUtils.equals("null", colorStr)) {
                    holder.brandText.setText(colorStr);
                } else {
                    holder.brandText.setText("");
                }
            }
        }

        return convertView;
    }

    /**
     * The first call takes a snapshot of the rows shown at that moment as the search source. Rows
     * added to the list later are never searched.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new ApplyCarFilter(cars);
        }
        return filter;
    }

    private class ApplyCarViewHolder {

        LinearLayout selectLayout;
        TextView typeText;
        View divider;
        ImageView checkIcon;
        ImageView carImage;
        TextView carNoText;
        TextView brandText;
        TextView chooseText;
        TextView seatNumText;
        LinearLayout typeLayout;
    }

    /**
     * Searches allCars and writes the matches back into the shown list.
     */
    private class ApplyCarFilter extends Filter {
        /**
         * Not read by performFiltering, which builds a new list for each non-empty search.
         */
        ArrayList<ApplyCarBaseBean> filteredCars = new ArrayList<ApplyCarBaseBean>();

        /**
         * Sets the outer adapter's allCars, not a field of this filter, to a copy of the given
         * rows.
         */
        public ApplyCarFilter(List<ApplyCarBaseBean> cars) {
            allCars = new ArrayList<ApplyCarBaseBean>();
            allCars.addAll(cars);
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // A null or empty query returns the whole source, which restores the full list on
            // publish.
            if (prefix == null || prefix.length() == 0) {
                results.values = allCars;
                results.count = allCars.size();
            } else {
                // A car matches when the query occurs anywhere, case-sensitively, in its number,
                // brand, model or colour. Empty fields never match. Example: query 12 matches car
                // number A123.
                String prefixString = prefix.toString();
                ArrayList<ApplyCarBaseBean> filteredCars = new ArrayList<ApplyCarBaseBean>();
                for (int i = 0; i < allCars.size(); i++) {
                    ApplyCarBaseBean car = allCars.get(i);
                    String carNo = car.getCarNo();
                    String brand = car.getBrand();
                    String model = car.getModel();
                    String color = car.getColor();

                    boolean flag = false;
                    if (!TextUtils.isEmpty(carNo) && carNo.contains(prefixString)) {
                        flag = true;
                    }
                    if (!TextUtils.isEmpty(brand) && brand.contains(prefixString)) {
                        flag = true;
                    }
                    if (!TextUtils.isEmpty(model) && model.contains(prefixString)) {
                        flag = true;
                    }
                    if (!TextUtils.isEmpty(color) && color.contains(prefixString)) {
                        flag = true;
                    }

                    if (flag) {
                        filteredCars.add(car);
                    }
                }
                results.values = filteredCars;
                results.count = filteredCars.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. It clears the shown list and refills it from the result, so
            // any reference the caller holds to that list sees the change.
            cars.clear();
            cars.addAll((List<ApplyCarBaseBean>) results.values);

            // A non-empty result invalidates the list; an empty result only reports a data change.
            if (results.count > 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }

    }
}
