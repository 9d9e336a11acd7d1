/*
 * Binds a list of CarStatusBean rows into an AdapterView, showing each car's image, its car number
 * and a location link. getView reuses recycled rows through a view holder stored in the row's tag
 * and fills them from the list entry at the given position. It wires the location text to open
 * PublicCarLocationActivity with the car number and a fixed "rent" platform value. The list is
 * held by reference, so a caller that changes it must call notifyDataSetChanged for the rows to
 * follow.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.PublicCarLocationActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean.CarStatusBean;

import java.util.List;

public class CarStatusAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept as passed, not copied; getCount and every bind read it directly, so a null list makes
     * getCount throw.
     */
    private List<CarStatusBean> carStatusList;
    /**
     * One Glide request manager tied to the context, created once and reused for every row's image
     * load.
     */
    private RequestManager requestManager;

    public CarStatusAdapter(Context context, List<CarStatusBean> carStatusList){
        this.context = context;
        this.carStatusList = carStatusList;
        this.inflater = LayoutInflater.from(this.context);
        this.requestManager = Glide.with(this.context);
    }

    @Override
    public int getCount() {
        return carStatusList.size();
    }

    public CarStatusBean getCarStatus(int position){
        return carStatusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a slot, not a car, and changes when
        // the list is reordered.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getCarStatus(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarStatusViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated; a recycled row brings its
        // holder back through the tag set below.
        if (convertView == null){
            viewHolder = new CarStatusViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_rent_server_point_car_status_adapter, parent, false);
            viewHolder.carImage = (ImageView) convertView.findViewById(R.id.iv_car_image);
            viewHolder.carNoText = (TextView) convertView.findViewById(R.id.tv_car_no);
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.location_tv);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CarStatusViewHolder) convertView.getTag();
        }

        // An empty URL and the literal text "null" both fall back to the built-in car drawable
        // without any network load.
        if (TextUtils.isEmpty(carStatusList.get(position).getImgUrl()) || "null".equals(carStatusList.get(position).getImgUrl())) {
            viewHolder.carImage.setImageResource(R.mipmap.car_easy_car_status_dialog);
        } else {
            // The same drawable serves as placeholder and error image, so a recycled row shows it
            // while loading instead of the previous row's picture.
            requestManager.load(carStatusList.get(position).getImgUrl().replace("https", "http"))
                    .placeholder(R.mipmap.car_easy_car_status_dialog)
                    .error(R.mipmap.car_easy_car_status_dialog)
                    .into(viewHolder.carImage);
        }

        String carNoStr = carStatusList.get(position).getCarNo();
        if (TextUtils.isEmpty(carNoStr) || "null".equals(carNoStr)){
            viewHolder.carNoText.setText("--");
        } else {
            viewHolder.carNoText.setText(carNoStr);
        }

        // A new listener is set on every bind, so a recycled row's tap uses the position it now
        // shows; the car number is read again at click time.
        viewHolder.locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String carNoStr = carStatusList.get(position).getCarNo();
                if (TextUtils.isEmpty(carNoStr) || "null".equals(carNoStr)){
                    com.obvoto.careasy.baselib.library.utils.CommonUtils.showMessage(context, R.string.carnoerror2);
                } else {
                    Intent intent = new Intent(context, PublicCarLocationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("carNo", carNoStr);
                    bundle.putString("platform", "rent");

                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        // Hides the divider on the last row only, e.g. with 4 cars position 3 has none and
        // positions 0 to 2 show one. VISIBLE is set explicitly because a recycled row may carry
        // GONE.
        if (position == carStatusList.size() - 1){
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private final static class CarStatusViewHolder {
        private ImageView carImage;
        private TextView carNoText;
        private TextView locationText;
        private View divider;
    }
}
