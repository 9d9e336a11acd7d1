/*
 * Turns a list of WeiZhangJiaoGuanBean items into one-line rows, each showing the item's province
 * name in province mode or its city name otherwise. ProvinceList creates it in province mode and
 * CityList in city mode.
 */
package com.obvoto.careasy.baselib.base.weizhang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.weizhang.bean.WeiZhangJiaoGuanBean;

import java.util.List;

public class ProvinceCityAdapter extends BaseAdapter{

    private Context context;
    private List<WeiZhangJiaoGuanBean> items;
    // flag to show province or cities
    private boolean provinceMode = true;
    /**
     * Keeps the caller's list itself rather than a copy, so the caller and this adapter share one
     * list; it must hold WeiZhangJiaoGuanBean items, since getView reads them as that type.
     */
    public ProvinceCityAdapter(Context context, List items, boolean mode) {
        this.context = context;
        this.items = items;
        this.provinceMode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since items carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row from the layout and leaves convertView unused.
        View view = LayoutInflater.from(context).inflate(R.layout.csy_listitem_citys, parent, false);

        TextView textView = (TextView) view.findViewById(R.id.txt_name);

        if (provinceMode)
            textView.setText(items.get(position).getProvince());
        else
            textView.setText(items.get(position).getCity());

        return view;
    }
}
