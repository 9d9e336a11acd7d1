/*
 * A car-model list adapter over the car_easy_custom_model_item layout. It caches the car type,
 * type name and seat count TextViews in a holder but binds no data to them. It reports zero rows
 * and a null item.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;

public class CustomCarModelAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    public CustomCarModelAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With a count of 0, a list using this adapter has no rows to request from getView.
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The standard holder pattern is used: inflate and look up the three TextViews once, then
        // reuse them through the view's tag.
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_custom_model_item,null);
            //车辆类型
            holder.carTypeText = (TextView) view.findViewById(R.id.tv_car_type);
            //车辆类型名字
            holder.carTypeNameText = (TextView) view.findViewById(R.id.tv_car_type_name);
            //乘坐人数
            holder.seatNumText = (TextView) view.findViewById(R.id.tv_car_seatnum);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        return view;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        //车辆类型
        private TextView carTypeText;
        //车辆类型名字
        private TextView carTypeNameText;
        //乘坐人数
        private TextView seatNumText;
    }



}
