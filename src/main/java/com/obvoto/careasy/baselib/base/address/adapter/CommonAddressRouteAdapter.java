/*
 * Shows common addresses, routes and other place entries in one list, reusing row views through a
 * ViewHolder stored in each view's tag. The species value of each bean chooses both the row text
 * and the icon.
 */
package com.obvoto.careasy.baselib.base.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.address.bean.TBCommonAddressAndRouteBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

/**
 * 公共部分 地址和路线适配器
 */

public class CommonAddressRouteAdapter extends BaseAdapter {
    private List<TBCommonAddressAndRouteBean> addresses;
    private Context context;

    public CommonAddressRouteAdapter(Context context,List<TBCommonAddressAndRouteBean> addresses) {
        this.addresses = addresses;
        this.context = context;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // from its tag.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_pick_up_location_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.name);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_location);
            holder.locationLayout = (RelativeLayout) convertView.findViewById(R.id.rl_location);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        TBCommonAddressAndRouteBean mapBean = addresses.get(position);
        String title = mapBean.getAddress();
        String addressInfo = mapBean.getDetailAddress();
        int species=mapBean.getSpecies();//路线是2 //地址是1
        // A route (species 2) shows "start——end" as both title and second line, e.g. "A——B" in
        // both views.
        if(species==2){
            String upAddress = mapBean.getUpAddress();
            String downAddress = mapBean.getDownAddress();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(upAddress).append("——").append(downAddress);
            holder.titleView.setText(stringBuffer.toString());
            holder.addressView.setText(StringDefaults.orEmpty(stringBuffer.toString()));
        }else {
            holder.titleView.setText(StringDefaults.orEmpty(title));
            // For other species an empty or single-space detail falls back to the title, so the
            // second line is never left blank when a title exists.
            if(JsonUtils.isEmpty(addressInfo)||" ".equals(addressInfo)){
                holder.addressView.setText(StringDefaults.orEmpty(title));
            }else{
                holder.addressView.setText(StringDefaults.orEmpty(addressInfo));
            }
        }
        // Species 1 to 4 each set their own icon; any other value sets none.
        if(species==1) {
            holder.iconView.setBackgroundResource(R.drawable.car_easy_map_search_address);
        }else if(species==2){
            holder.iconView.setBackgroundResource(R.drawable.car_easy_map_search_route);
        }else if(species==3){
            holder.iconView.setBackgroundResource(R.drawable.car_easy_map_search_history);
        }else if(species==4){
            holder.iconView.setBackgroundResource(R.drawable.car_easy_map_search_location);
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView titleView;
        private TextView addressView;
        private ImageView iconView;
        private RelativeLayout locationLayout;
    }
}
