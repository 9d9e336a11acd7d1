/*
 * Shows a list of any item type as single-line text rows in a ListView, turning each item into
 * text through the caller's TextFormatter, and can draw the first row in a distinct color.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;

import java.util.List;

/**
 * 默认的adapter
 */

public class ListAdapter2<T> extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so changes the caller makes appear once notifyDataSetChanged is called.
     */
    private List<T> items;
    private TextFormatter<T> formatter;

    /**
     * Takes effect on the next bind, so call it before the list is shown or follow it with
     * notifyDataSetChanged.
     */
    public void setHighlightFirst(boolean highlightFirst) {
        this.highlightFirst = highlightFirst;
    }

    private boolean highlightFirst = false;

    public ListAdapter2(Context context, List<T> items, TextFormatter<T> formatter) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.formatter = formatter;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Rows are inflated once and recycled; the holder caches the text view so reuse skips
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_rent_pop_title_item,
                    parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The color is set on every bind because a recycled row keeps its old color; without the
        // else, a row reused from position 0 would stay highlighted.
        if (highlightFirst && position == 0){
            holder.textView.setTextColor(context.getResources().getColor(R.color.c5));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.c7));
        }
        holder.textView.setText(formatter.format(items.get(position)));

        return convertView;
    }

    private static class ViewHolder {
        private TextView textView;
    }

    public interface TextFormatter<T> {
        String format(T item);
    }
}
