/*
 * Shows a plain list of title strings, one TextView per row. A holder stored as the view's tag
 * means each row view is inflated once and only its text is reset on reuse. getItem returns the
 * title string at the given position.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 弹出框标题列表适配器
 */

public class PopTitleAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<String> titles;

    public PopTitleAdapter(Context context, List<String> titles) {
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
    }
    @Override
    public int getCount() {
        // The list is held by reference, so changes the caller makes to it change the count
        // reported here.
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopTitleViewHolder holder;
        if (convertView == null) {
            holder = new PopTitleViewHolder();
            convertView = inflater.inflate(com.obvoto.careasy.baselib.R.layout.car_easy_rent_pop_title_item, parent, false);
            holder.titleView =(TextView) convertView.findViewById(com.obvoto.careasy.baselib.R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (PopTitleViewHolder) convertView.getTag();
        }

        // Text is set on every bind, so a recycled row never shows an earlier title.
        holder.titleView.setText(titles.get(position));
        return convertView;
    }

    private static class PopTitleViewHolder {
        private TextView titleView;
    }
}
