/*
 * Lists Baidu map POI search results, each row showing a name and an address. The first row's name
 * is prefixed with the closest string, so whichever result sits at index 0 is the one labelled
 * closest. Rows are recycled through a holder stored as the view's tag.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Poi搜索结果展示
 */

public class PoiSearchAdapter extends BaseAdapter{
    private Context context;
    /**
     * The constructor replaces this empty list with its argument, so a null argument leaves pois
     * null.
     */
    private List<PoiInfo> pois = new ArrayList<>();
    public PoiSearchAdapter(Context context, List<PoiInfo> pois) {
        this.pois = pois;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        if (convertView == null) {
            holder = new PoiViewHolder();
            convertView = LayoutInflater.from(context).inflate(com.obvoto.careasy.baselib.R.layout.car_easy_rent_new_search_address_adapter, parent, false);
            holder.nameView = (TextView)convertView.findViewById(com.obvoto.careasy.baselib.R.id.name);
            holder.addressView = (TextView) convertView.findViewById(com.obvoto.careasy.baselib.R.id.address);
            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder) convertView.getTag();
        }

        String name = "";
        // Only position 0 gets the prefix, so results A and B show as the closest text followed by
        // A, then plain B.
        if (position == 0) {
            name = context.getString(com.obvoto.careasy.baselib.R.string.closest) + pois.get(position).name;
        } else {
            name = pois.get(position).name;
        }
        holder.nameView.setText(name);
        holder.addressView.setText(pois.get(position).address);

        return convertView;
    }

    /**
     * Holds the name and address views, which are looked up once per inflated row.
     */
    private static class PoiViewHolder {
        private TextView nameView;
        private TextView addressView;
    }
}
