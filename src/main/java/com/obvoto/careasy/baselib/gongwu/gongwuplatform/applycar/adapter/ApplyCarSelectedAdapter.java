/*
 * Shows the list of chosen vehicles, one row per ApplyCarBaseBean with a picture and its car
 * number. getView recycles rows through a view holder stored in the row's tag, so each row's image
 * and text views are looked up only once. Pictures load through Glide, with the same car icon used
 * as placeholder, error image and fallback. The adapter keeps the caller's list reference, so the
 * caller must call notifyDataSetChanged after changing that list.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;

import java.util.List;

/**
 * 已选车辆列表
 */
public class ApplyCarSelectedAdapter extends BaseAdapter {
    private Context context;
    private List<ApplyCarBaseBean> applyCars;

    public ApplyCarSelectedAdapter(Context context,List<ApplyCarBaseBean> applyCars) {
        this.context = context;
        this.applyCars = applyCars;
    }

    @Override
    public int getCount() {
        return applyCars.size();
    }

    @Override
    public Object getItem(int i) {
        return applyCars.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ApplyCarViewHolder holder;
        // A new row is inflated only when no recycled view is passed in; otherwise the holder
        // saved in its tag is reused.
        if(view == null) {
            holder = new ApplyCarViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.car_easy_car_selected_reconfig_adapter, viewGroup, false);
            holder.image = (ImageView) view.findViewById(R.id.iv_car_image);
            holder.carNo = (TextView) view.findViewById(R.id.tv_car_type_name);
            view.setTag(holder);
        } else {
            holder = (ApplyCarViewHolder) view.getTag();
        }

        // An empty image value or the literal text "null" counts as no image. The else branch then
        // sets the icon explicitly, so a recycled row never keeps the previous item's picture.
        if(!TextUtils.isEmpty(applyCars.get(i).getImg()) && !"null".equals(applyCars.get(i).getImg())){
            Glide.with(context).load(applyCars.get(i).getImg().replace("https","http")).placeholder(R.drawable.car_easy_driver_caricon).error(R.drawable.car_easy_driver_caricon)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.image);
        }else{
            holder.image.setImageResource(R.drawable.car_easy_driver_caricon);
        }

        holder.carNo.setText(applyCars.get(i).getCarNo());
        return view;
    }

    private class ApplyCarViewHolder{
        ImageView image;
        TextView carNo;
    }
}
