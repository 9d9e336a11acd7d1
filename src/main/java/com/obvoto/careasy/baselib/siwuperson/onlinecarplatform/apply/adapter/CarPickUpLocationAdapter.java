/*
 * Shows a list of CreateLocation entries as pick-up location rows, each with a place name, an
 * address line, an icon and a location block. getView recycles rows through a LocationViewHolder
 * kept in the view tag. It then reads the entry's getPoiInfo() to set the name, decide whether the
 * address is blank, pick the icon from isback(), and decide whether the location block appears.
 * Each decision sets both outcomes explicitly, because a recycled row still carries the
 * visibility, name height and icon left by its previous item.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.CreateLocation;

import java.util.ArrayList;
import java.util.List;

public class CarPickUpLocationAdapter extends BaseAdapter{
    /**
     * The empty ArrayList is replaced by the constructor's list, which is kept by reference.
     */
    private List<CreateLocation> locations = new ArrayList<CreateLocation>();
    private Context context;


    public CarPickUpLocationAdapter(Context context, List<CreateLocation> locations) {
        this.locations = locations;
        this.context = context;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationViewHolder locationViewHolder = null;
        if (convertView == null) {
            locationViewHolder = new LocationViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_pick_up_location_item, parent, false);
            locationViewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            locationViewHolder.addressView = (TextView) convertView.findViewById(R.id.address);
            locationViewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_location);
            locationViewHolder.locationLayout = (RelativeLayout) convertView.findViewById(R.id.rl_location);
            convertView.setTag(locationViewHolder);
        } else {
            locationViewHolder = (LocationViewHolder) convertView.getTag();
        }
        String tempName = locations.get(position).getPoiInfo().name;
        locationViewHolder.nameView.setText(tempName);
        //如果地址为空或者为" "，隐藏地址并将名字高度设为60dp
        if (JsonUtils.isEmpty(locations.get(position).getPoiInfo().address) || " ".equals(locations.get(position).getPoiInfo().address)){
            // INVISIBLE, not GONE, keeps the address's space in the RelativeLayout while the name
            // is given a fixed height. DensityUtils.dpToPx converts the 60dp into pixels for the
            // screen's density.
            locationViewHolder.addressView.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (locationViewHolder.nameView.getLayoutParams());
            layoutParams.height = DensityUtils.dpToPx(context,60f);
            locationViewHolder.nameView.setLayoutParams(layoutParams);
        }else {
            locationViewHolder.addressView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (locationViewHolder.nameView.getLayoutParams());
            // Resets the name height to WRAP_CONTENT. Without this, a recycled row that earlier
            // showed a blank address would keep the 60dp height.
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            locationViewHolder.nameView.setLayoutParams(layoutParams);
            String tempAddress = locations.get(position).getPoiInfo().address;
            locationViewHolder.addressView.setText(tempAddress);
        }

        // isback() selects the history icon; every other entry gets the plain location icon.
        if (locations.get(position).isback()){
            locationViewHolder.iconView.setBackgroundResource(R.drawable.car_easy_map_search_history);
        }else {
            locationViewHolder.iconView.setBackgroundResource(R.drawable.car_easy_map_search_location);
        }

        // The location block is hidden with GONE, taking no space, when the POI has no location or
        // its address fails the same blank test as above. It shows only when the location is
        // non-null and the address is non-blank.
        if (!(locations.get(position).getPoiInfo().location != null)
                ||JsonUtils.isEmpty(locations.get(position).getPoiInfo().address) || " ".equals(locations.get(position).getPoiInfo().address)){
            locationViewHolder.locationLayout.setVisibility(View.GONE);
        }else {
            locationViewHolder.locationLayout.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    private static class LocationViewHolder {
        private TextView nameView;
        private TextView addressView;
        private ImageView iconView;
        private RelativeLayout locationLayout;
    }
}
