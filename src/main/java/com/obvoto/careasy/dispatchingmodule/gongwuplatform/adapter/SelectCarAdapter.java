/*
 * Shows selectable cars as rows, each with its car number, an image, and a car type header on the
 * first car of each type, and filters the rows by car number. Filtering uses two lists. cars is
 * the caller's list that the adapter displays and that publishResults overwrites. backupCars is a
 * copy of cars taken at the first query and used as the source of every later query. Changes the
 * caller makes to cars after that first query are therefore not seen by later queries. The header
 * rule compares each car only with the one before it, so a type reads as one group only when its
 * cars are adjacent.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter;

import android.content.Context;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.StartCarListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.dispatchingmodule.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCarAdapter extends BaseAdapter implements Filterable {

    private List<StartCarListBean> cars;
    private Context context;
    private ArrayList<StartCarListBean> backupCars;
    private CarNoFilter filter;

    public SelectCarAdapter(List<StartCarListBean> cars, Context context) {
        // cars is kept by reference, and filtering clears and refills this very list.
        this.cars = cars;
        this.context = context;
        Log.d("zkml", "mCarNosString22: "+cars);
    }

    @Override
    public int getCount() {
        if (cars!=null){
            Log.d("zkml", "mCarNosString44-: "+cars.size());
            return cars.size();
        }
        Log.d("zkml", "mCarNosString44: "+0);
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public StartCarListBean getBean(int position){
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SelectCarViewHolder holder = null;
        Log.d("zkml", "mCarNosString33: "+cars);
        if (view == null) {
            holder = new SelectCarViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.dispatching_diaodu_selectcars_item, parent, false);
            holder.carNoView = view.findViewById(R.id.tv_car_no);
            holder.carTypeView = view.findViewById(R.id.car_type);
            holder.divider = view.findViewById(R.id.divider);
            holder.carImage = view.findViewById(R.id.iv_car_image);
            view.setTag(holder);
        }else {
            holder = (SelectCarViewHolder)view.getTag();
        }
        // Example: with types A, A, B, row 0 shows header A, row 1 shows none and row 2 shows B. A
        // row whose type is empty shows no header.
        String type = cars.get(position).getCartypeName();

        // The car type header is shown only on the first car of each type
        if (position == 0 || (!JsonUtils.isEmpty(type) && !type.equals(getBean(position-1).getCartypeName()))){
            if (!JsonUtils.isEmpty(type)){
                holder.carTypeView.setVisibility(View.VISIBLE);
                holder.carTypeView.setText(type);
            }else {
                holder.carTypeView.setVisibility(View.GONE);
            }
        }else {
            holder.carTypeView.setVisibility(View.GONE);
        }



        // A literal "null" string is treated like a missing image, and the default icon is set
        // directly without Glide.
        if (TextUtils.isEmpty(cars.get(position).getImg()) || "null".equals(cars.get(position).getImg())){
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
        }else {
            // Every "https" in the URL is replaced by "http" before loading. The RESULT disk cache
            // strategy stores the decoded and resized image rather than the source.
            Glide.with(context)
                    .load(cars.get(position).getImg().replace("https","http"))
                    .placeholder(R.drawable.car_easy_driver_caricon_long).error(R.drawable.car_easy_driver_caricon_long).crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.carImage);
        }
        String str = cars.get(position).getCarNo();
        holder.carNoView.setText(str);
        return view;
    }

    @Override
    public Filter getFilter() {
        // One filter is created lazily and then reused for every query.
        if (filter==null)
            filter = new CarNoFilter();
        return filter;
    }

    private class CarNoFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // Keep the full list once so that every query filters from it
            if (backupCars == null) {
                backupCars = new ArrayList<StartCarListBean>(cars);
            }
            // An empty or null query returns the whole backup, including null beans and cars with
            // a null number.
            if (charSequence == null || charSequence.length() == 0) {
                ArrayList<StartCarListBean> carList = backupCars;
                filterResults.values = carList;
                filterResults.count = carList.size();
            } else {
                // The query is trimmed, so " A1 " matches like "A1". A query of spaces only
                // becomes empty and matches every car whose number is not null.
                String str = charSequence.toString().trim();

                List<StartCarListBean> list = backupCars;
                int count = list.size();
                ArrayList<StartCarListBean> nList = new ArrayList<StartCarListBean>(count);
                StartCarListBean carListBean;
                for (int i=0;i<count;i++) {
                    carListBean = list.get(i);
                    if (carListBean != null){
                        // This is a case-sensitive substring test: "A1" matches "XA12" but "a1"
                        // does not.
                        if (carListBean.getCarNo() != null && carListBean.getCarNo().contains(str))
                        {
                            nList.add(carListBean);
                        }
                    }
                }
                filterResults.values = nList;
                filterResults.count = nList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The displayed list is emptied and refilled with the result. Zero matches call
            // notifyDataSetInvalidated instead of notifyDataSetChanged.
            if (cars!=null){
                cars.clear();
                cars.addAll((List<StartCarListBean>) filterResults.values);
                if (filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    private final class SelectCarViewHolder{
        public ImageView carImage;
        public TextView carNoView;
        public TextView carTypeView;
        public View divider;
    }
}
