/*
 * Shows a list of DriverRentBean as cells with an avatar and a driver name, and shows no rows when
 * the list is null. Avatars are loaded with Glide through CircleTransform, and a default drawable
 * stands in for a missing picture.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;
import com.obvoto.careasy.baselib.view.CircleTransform;

import java.util.List;

/**
 * Read-only grid of the chosen rent-company drivers showing a circular avatar and the name.
 */
public class DriverAdapter extends BaseAdapter {

    private Context context;
    private List<DriverRentBean> drivers;

    public DriverAdapter(Context context, List<DriverRentBean> drivers) {
        this.context = context;
        this.drivers = drivers;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called for it.
        return drivers == null ? 0 : drivers.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list there are no items, and null is returned.
        return drivers == null ? null : drivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DriverViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DriverViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_select_driver_show_item, parent, false);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.headdriver);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.drivername);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DriverViewHolder) convertView.getTag();
        }
        DriverRentBean driver = drivers.get(position);
        String pic = driver.getPic();
        // An empty picture or the literal text "null" shows the default drawable without starting
        // a load.
        if (TextUtils.isEmpty(pic) || "null".equals(pic)) {
            viewHolder.headImage.setImageResource(R.drawable.car_easy_menu_img_about_normal);
        } else {
            // Every "https" is replaced by "http" before loading; RESULT caching stores the
            // transformed image on disk, so the transform is not run again on later loads.
            Glide.with(context).load(pic.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_menu_img_about_normal)
                    .error(R.drawable.car_easy_menu_img_about_normal)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new BitmapTransformation[]{new CircleTransform(context)})
                    .into(viewHolder.headImage);
        }
        viewHolder.nameView.setText(driver.getDriverName());
        return convertView;
    }

    private static final class DriverViewHolder {
        private ImageView headImage;
        private TextView nameView;
    }
}
