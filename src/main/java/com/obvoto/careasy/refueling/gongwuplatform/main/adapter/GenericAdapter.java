/*
 * Shows any list of items as single text rows, asking a LabelProvider for each row's text. One
 * position is drawn in a highlight colour; it defaults to 0, and setSelectedPosition moves it and
 * redraws. The list is the caller's and is read directly, so it must not be null.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class GenericAdapter<T> extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<T> items;
    private LabelProvider<T> labelProvider;
    private boolean selectable = false;
    /**
     * Position 0 is highlighted until it is changed; a value outside the list, e.g. -1, highlights
     * no row.
     */
    private int selectedPosition = 0;

    public GenericAdapter(Context context, List<T> items, LabelProvider<T> labelProvider) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.labelProvider = labelProvider;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Overridden with the item type, so callers get T without a cast.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextViewHolder holder = null;
        if (view == null) {
            holder = new TextViewHolder();
            view = inflater.inflate(com.obvoto.careasy.baselib.R.layout.car_easy_rent_pop_title_item, parent, false);
            holder.label = (TextView)view.findViewById(com.obvoto.careasy.baselib.R.id.tv_item);
            view.setTag(holder);
        } else {
            holder = (TextViewHolder)view.getTag();
        }

        // Both branches set a colour, so a recycled row that was highlighted before is reset to
        // the normal colour.
        if (position == selectedPosition) {
            holder.label.setTextColor(context.getResources().getColor(com.obvoto.careasy.baselib.R.color.c5));
        } else {
            holder.label.setTextColor(context.getResources().getColor(com.obvoto.careasy.baselib.R.color.c7));
        }

        // The provider is asked again on every bind, so labels follow changes in the items after a
        // redraw.
        holder.label.setText(labelProvider.getLabel(items.get(position)));

        return view;
    }

    private static class TextViewHolder {
        private TextView label;
    }

    /**
     * Turns an item into the text shown for its row.
     */
    public interface LabelProvider<T> {
        String getLabel(T t);
    }
}
