/*
 * Binds a list of CarTypeBean into list rows that show each type's name, its count followed by a
 * unit string, and a car image loaded through Glide. getView inflates a row only when no recycled
 * convertView is given, and otherwise reuses the view holder kept in the row's tag. getCount and
 * getItem treat a null list as empty, but getView reads the list directly.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;

import java.util.List;

public class CarTypeAdapter4 extends BaseAdapter {
    private List<CarTypeBean> carTypes;
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * The Activity is used three ways: to inflate rows, to resolve string resources, and to scope
     * Glide loads to its lifecycle. The list is stored by reference, so later changes to it show
     * once the host calls notifyDataSetChanged.
     */
    public CarTypeAdapter4(Activity activity, List<CarTypeBean> carTypes) {
        this.inflater = LayoutInflater.from(activity);
        this.carTypes = carTypes;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.carTypes != null ? this.carTypes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null here, but with a non-null list an out-of-range position throws
        // from List.get.
        return this.carTypes != null ? this.carTypes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarTypeViewHolder itemView = null;
        if (convertView == null) {
            itemView = new CarTypeViewHolder();
            // Inflating with a null parent drops the layout params declared on the row layout's
            // root, which is what the InflateParams suppression above covers.
            convertView = inflater.inflate(R.layout.car_easy_leacompany_carinfor_item, null);
            itemView.carNameView = (TextView) convertView.findViewById(R.id.tv_car_name);
            itemView.carNumView = (TextView) convertView.findViewById(R.id.tv_car_num);
            itemView.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            itemView.carImageView = (ImageView) convertView.findViewById(R.id.iv_car_image);
            convertView.setTag(itemView);
        } else {
            itemView = (CarTypeViewHolder) convertView.getTag();
        }

        // Each bind rewrites every field of the holder, so a recycled row keeps nothing from the
        // position it showed before.
        itemView.carNameView.setText(carTypes.get(position).getCarType());
        // The count is turned into text and the cardanweistr string is appended to it, so a count
        // of 3 shows as "3" followed by that unit text.
        itemView.carNumView.setText(carTypes.get(position).getCount() + activity.getResources().getString(R.string.cardanweistr));
        itemView.priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // 车辆图片
        String imgUrl = carTypes.get(position).getImg();
        // An empty or null image URL skips Glide and goes to the else branch.
        if (!TextUtils.isEmpty(carTypes.get(position).getImg())) {
            // The default car icon shows while the image loads and again if the load fails, and
            // DiskCacheStrategy.RESULT keeps only the decoded, transformed image on disk.
            Glide.with(activity).load(imgUrl.replace("https","http"))
                    .placeholder(R.mipmap.car_easy_driver_caricon)
                    .error(R.mipmap.car_easy_driver_caricon)
                    .crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(itemView.carImageView);
        }else{
            // Clearing the pending Glide request on a recycled ImageView stops an earlier row's
            // image from arriving after the default icon has been set.
            Glide.clear(itemView.carImageView);
            itemView.carImageView.setImageResource(R.mipmap.car_easy_driver_caricon);
        }

        return convertView;
    }

    /**
     * Holds the looked-up child views so findViewById runs only once per inflated row.
     */
    private final class CarTypeViewHolder {
        private TextView carNameView;
        private TextView carNumView;
        private TextView priceView;
        private ImageView carImageView;
    }
}
