/*
 * Supplies the filterable car list used to pick a car in rent dispatching. Each row shows the car
 * number, a photo loaded with Glide, a car-type header and an orange alert about the car's started
 * and waiting-to-start orders. The type header appears only on the first row of each run of equal
 * type names, so it acts as a group heading only when the list arrives sorted by type. getFilter
 * returns one cached CarFilter, which matches the trimmed query against car numbers in a snapshot
 * taken on first use; its publishResults rewrites the caller's list in place before notifying
 * observers.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.dispatchingmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 租车调度选择车辆的适配器
 **/

public class RentCarSelectAdapter extends BaseAdapter implements Filterable {

    /**
     * The caller's own list; publishResults clears and refills it on every filter pass, and
     * getView reads neighbouring entries from it.
     */
    private List<RentCarListBean> cars;
    private Context context;
    private CarFilter filter;
    /**
     * Unfiltered snapshot, copied from cars on the first filtering call and reused as the source
     * for every later query.
     */
    private ArrayList<RentCarListBean> filteredCars;

    public RentCarSelectAdapter(List<RentCarListBean> cars, Context context) {
        this.cars = cars;
        this.context = context;
        Log.d("zkml", "mCarNosString22: " + cars);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        int count = 0;
        if (this.cars != null) {
            Log.d("zkml", "mCarNosString44-: " + this.cars.size());
            count = this.cars.size();
        }else {
            Log.d("zkml", "mCarNosString44: " + 0);
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Delegates to the typed accessor so callers that need a RentCarListBean can skip the
        // cast.
        return getCar(position);
    }

    public RentCarListBean getCar(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Row views cached in the row's tag; carTypeText doubles as the group header.
     */
    private final class CarViewHolder {
        public TextView carNoText;
        public TextView carTypeText;
        public View divider;
        public ImageView carImage;
        public TextView alertText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {//每次显示页面(item）都会执行该方法
        Log.d("zkml", "mCarNosString33: " + cars);
        CarViewHolder carView;
        if(convertView == null) {//convertView是reuse的，只是为了在item多时达到的效果；
            carView = new CarViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dispatching_rent_diaodu_selectcars_item, parent,false);
            carView.carNoText = (TextView) convertView.findViewById(R.id.tv_car_no);
            carView.carTypeText = (TextView) convertView.findViewById(R.id.car_type);
            carView.divider = convertView.findViewById(R.id.divider);
            carView.carImage = (ImageView) convertView.findViewById(R.id.iv_car_image);
            carView.alertText = (TextView) convertView.findViewById(R.id.textViewalert);
            convertView.setTag(carView);
        } else if(cars.size() - 1 == position){
            carView = (CarViewHolder) convertView.getTag();

        }else {
            carView = (CarViewHolder) convertView.getTag();
        }

        // The header shows only when the type name differs from the previous row's. Example: types
        // "SUV", "SUV", "Sedan" show the header on rows 0 and 2 and hide it on row 1. An empty
        // type always hides it. Every branch sets visibility, so recycled rows never keep a stale
        // header.
        String branch = cars.get(position).getCarTypeName();
        // Row 0 has no previous row, so it shows its header whenever the type is non-empty.
        if(position != 0){
            String branchBefore =getCar(position -1).getCarTypeName();
            if(!JsonUtils.isEmpty(branch)){
                if(!branch.equals(branchBefore)){
                    carView.carTypeText.setVisibility(View.VISIBLE);
                    carView.carTypeText.setText(branch);
                }else {
                    carView.carTypeText.setVisibility(View.GONE);
                }
            }else {
                carView.carTypeText.setVisibility(View.GONE);
            }
        }else {
            if(!JsonUtils.isEmpty(branch)){
                carView.carTypeText.setVisibility(View.VISIBLE);
                carView.carTypeText.setText(branch);
            }else {
                carView.carTypeText.setVisibility(View.GONE);
            }


        }
        // An empty URL or the literal string "null" falls back to the default drawable, set
        // explicitly so a recycled row drops the previous car's image. Otherwise every "https" in
        // the URL becomes "http" before Glide loads it, with the same drawable as placeholder and
        // error image.
        if(!TextUtils.isEmpty(cars.get(position).getImgUrl()) && !"null".equals(cars.get(position).getImgUrl())){
            //加载车辆的图片
            Glide.with(context).load(cars.get(position).getImgUrl().replace("https", "http"))
                    .placeholder(R.drawable.car_easy_driver_caricon_long)
                    .error(R.drawable.car_easy_driver_caricon_long)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(carView.carImage);
        }else {
            carView.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
        }

        //判断是否有待出车申请和出车中申请，有的话就显示
        String startOrderTotal =  cars.get(position).getStartOrderTotal();
        // Only the waiting count is defaulted, so it is never empty. A count of "0" is treated
        // below as no waiting trips.
        String waitStartOrderTotal =  StringDefaults.orZero(cars.get(position).getWaitStartOrderTotal());
        // Only the waiting count passes through orZero; the started count may be null, which
        // TextUtils.isEmpty treats as empty.
        String alertStr = "";
        // Cases: start "3" with wait "2" gives one orange span with the waiting part first, joined
        // by "，". Start "3" with wait "0" shows only the started part. Start empty or "0" with
        // wait "2" shows only the waiting part. Both absent leaves alertStr empty.
        if(!TextUtils.isEmpty(startOrderTotal) &&  !"null".equals(startOrderTotal) && !"0".equals(startOrderTotal)){
            //说明有出车中的任务，要提示
            if(!TextUtils.isEmpty(waitStartOrderTotal) &&  !"null".equals(waitStartOrderTotal) && !"0".equals(waitStartOrderTotal)){
                //还有待出车的任务，也要提示
                alertStr = "<font color='#ff992b'>"+context.getString(R.string.waitStartOrder)+waitStartOrderTotal+"，"+context.getString(R.string.startOrder)+startOrderTotal+"</font>";
            }else{
                //说明有出车中的任务，无待出车任务
                alertStr = "<font color='#ff992b'>"+context.getString(R.string.startOrder)+startOrderTotal+"</font>";
            }
        }else{
            if(!TextUtils.isEmpty(waitStartOrderTotal) &&  !"null".equals(waitStartOrderTotal) && !"0".equals(waitStartOrderTotal)){
                //有待出车的任务，要提示
                alertStr = "<font color='#ff992b'>"+context.getString(R.string.waitStartOrder)+waitStartOrderTotal+"</font>";
            }
        }
        // Html.fromHtml renders the font colour; an empty alert collapses the view (GONE), so
        // recycled rows lose any earlier alert.
        if(!TextUtils.isEmpty(alertStr)){
            carView.alertText.setVisibility(View.VISIBLE);
            carView.alertText.setText(Html.fromHtml(alertStr));
        }else{
            carView.alertText.setVisibility(View.GONE);
        }

        // The car number is set on every bind, and it is also the field CarFilter matches against.
        String name = cars.get(position).getCarNo();
        carView.carNoText.setText(name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and cached, so every query shares one Filter and its snapshot.
        if (filter == null) {
            filter = new CarFilter();
        }
        return filter;
    }

    private class CarFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Runs on the Filter's worker thread; the copy is taken only once, so the first query
            // fixes the full set.
            if (filteredCars == null) {
                filteredCars = new ArrayList<>(cars);
            }
            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = filteredCars;
                results.count = filteredCars.size();
            }
            else {
                // We perform filtering operation
                List<RentCarListBean> nEmployeeList = filteredCars;

                // Case-sensitive substring test on the trimmed query, so " 12 " matches any car
                // number containing "12".
                String filter = constraint.toString().trim();

                int nEmployeeSize = nEmployeeList.size();
                ArrayList<RentCarListBean> nPosList = new ArrayList<RentCarListBean>(nEmployeeSize);

                for (int i = 0; i < nEmployeeSize; i++) {

                    RentCarListBean nEmp = nEmployeeList.get(i);

                    if (nEmp != null) {
                        if(nEmp==null){
                            continue;
                        }

                        // A car whose number is null never matches.
                        if (nEmp.getCarNo() != null && nEmp.getCarNo().contains(filter)) {
                            nPosList.add(nEmp);
                        }
                    }
                }

                results.values = nPosList;
                results.count = nPosList.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            if (cars != null) {
                // Runs on the UI thread; the caller's list is emptied and refilled with the
                // matches, or with the full snapshot for an empty query.
                cars.clear();
                cars.addAll((List<RentCarListBean>) results.values);

                // A non-empty result reports a change; an empty one invalidates the data set.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

}
