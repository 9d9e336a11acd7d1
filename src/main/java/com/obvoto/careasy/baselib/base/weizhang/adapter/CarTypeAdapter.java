/*
 * Adapts a list of CarTypeInfor to a ListView, one padded TextView per entry showing its name.
 * getItem returns the CarTypeInfor itself, so a click handler can read its code.
 */
package com.obvoto.careasy.baselib.base.weizhang.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.weizhang.bean.CarTypeInfor;

import java.util.List;

/**
 * List of the plate types of the violation query.
 */
public class CarTypeAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The field holds the caller's list, so changes to that list show after notifyDataSetChanged.
     * A null list makes getCount throw.
     */
    private final List<CarTypeInfor> carTypes;

    public CarTypeAdapter(Context context, List<CarTypeInfor> carTypes) {
        this.context = context;
        this.carTypes = carTypes;
    }

    @Override
    public int getCount() {
        return carTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return carTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView. Padding, text size and layout params
        // are set again in either case.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // AbsListView.LayoutParams is the type a ListView needs on its children: full width, with
        // height taken from the text.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(carTypes.get(position).getName());
        return textView;
    }
}
