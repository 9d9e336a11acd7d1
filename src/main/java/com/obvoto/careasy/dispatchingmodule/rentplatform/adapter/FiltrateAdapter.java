/*
 * Lists plain strings in a ListView, one text label per row, recycling rows through a holder
 * stored in the view's tag.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.dispatchingmodule.R;

import java.util.List;

public class FiltrateAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public FiltrateAdapter(Context context, List<String> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        // items must be non-null, since no null check is made on it.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the string itself, the same value the row shows.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts if items change order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FiltrateViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; otherwise the stored holder
        // is reused and just relabelled.
        if (convertView == null) {
            holder = new FiltrateViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dispatching_diaodu_car_filtrate_main_adapter, parent, false);
            holder.rootView = convertView.findViewById(R.id.sign);
            holder.label = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (FiltrateViewHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position));
        return convertView;
    }

    private static class FiltrateViewHolder {
        private View rootView;
        private TextView label;
    }


}
