/*
 * Shows a list of districts, styling each row from its DistrictBean's selected flag. A selected
 * row gets a white background, a visible icon and c1 text; any other row gets the bg1 background,
 * an invisible icon and tv_c8_color text. Rows are recycled through a holder stored as the view's
 * tag and are restyled in full on every bind.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.baseadapter.bean.DistrictBean;

import java.util.List;

/**
 * 区域选择适配器
 */

public class DistrictAdapter extends BaseAdapter {
    private Context context;
    private List<DistrictBean> districts;

    public DistrictAdapter(Context context, List<DistrictBean> districts) {
        this.context = context;
        this.districts = districts;
    }

    @Override
    public int getCount() {
        // districts must be non-null, because no method here checks it.
        return districts.size();
    }

    @Override
    public Object getItem(int position) {
        return districts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DistrictViewHolder holder;
        if (convertView == null) {
            holder = new DistrictViewHolder();
            convertView = LayoutInflater.from(context).inflate(com.obvoto.careasy.baselib.R.layout.car_easy_pop_district_bg, parent, false);
            holder.container = (RelativeLayout) convertView.findViewById(com.obvoto.careasy.baselib.R.id.popDistrictPop);
            holder.icon = convertView.findViewById(com.obvoto.careasy.baselib.R.id.iconView);
            holder.nameView = (TextView) convertView.findViewById(com.obvoto.careasy.baselib.R.id.districtName);
            convertView.setTag(holder);
        } else {
            holder = (DistrictViewHolder)convertView.getTag();
        }

        // Both branches set the background, the icon and the text color, so a recycled row that
        // was selected is reset when it is reused for an unselected district.
        if (districts.get(position).isSelected()) {
            holder.container.setBackgroundColor(context.getResources().getColor(com.obvoto.careasy.baselib.R.color.white));
            holder.icon.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(com.obvoto.careasy.baselib.R.color.c1));
        } else {
            holder.container.setBackgroundColor(context.getResources().getColor(com.obvoto.careasy.baselib.R.color.bg1));
            // INVISIBLE, unlike GONE, keeps the icon's space, so names stay aligned whether or not
            // their row is selected.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(com.obvoto.careasy.baselib.R.color.tv_c8_color));
        }

        holder.nameView.setText(districts.get(position).getDistrictName());

        return convertView;
    }

    /**
     * Holds the three views that are looked up once when the row is inflated.
     */
    private static class DistrictViewHolder {
        private RelativeLayout container;
        private View icon;
        private TextView nameView;
    }
}
