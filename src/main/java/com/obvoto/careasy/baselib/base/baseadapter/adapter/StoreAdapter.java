/*
 * Builds each row in code as a vertical LinearLayout of two TextViews, name above address, and
 * refills them from the StoreBean at that position. The list is fixed at construction and must be
 * non-null, since getCount calls size on it directly.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.baseadapter.bean.StoreBean;

import java.util.List;

/**
 * List of the service points of a district: name over address.
 */
public class StoreAdapter extends BaseAdapter {

    private final Context context;
    private final List<StoreBean> stores;

    public StoreAdapter(Context context, List<StoreBean> stores) {
        this.context = context;
        this.stores = stores;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // Reuses any recycled LinearLayout, assuming it is one of these rows with its two text
        // children.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 12 dp of padding in pixels; at density 2.0 that is 24 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(Color.parseColor("#333333"));
            // Added first, so it is child 0; the bind step below finds the name there.
            row.addView(name);
            TextView address = new TextView(context);
            address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            address.setTextColor(Color.parseColor("#999999"));
            // Child 1, read back for the address; adding views in another order would swap the
            // texts.
            row.addView(address);
        }
        StoreBean store = stores.get(position);
        ((TextView) row.getChildAt(0)).setText(store.getStoreName());
        ((TextView) row.getChildAt(1)).setText(store.getAddress());
        return row;
    }
}
