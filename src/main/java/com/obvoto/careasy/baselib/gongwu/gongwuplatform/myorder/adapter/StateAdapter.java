/*
 * Shows each state string as a text row on a rectangular background drawable built in code.
 * getView reuses a recycled row when one is given and finds its TextView once through a ViewHolder
 * kept in the view's tag. fillHolder then sets the text and a new background for the row at that
 * position. The constructor keeps the caller's list object itself, so later changes to it appear
 * on the next redraw.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

/**
 * 状态列表adapter
 */
public class StateAdapter extends BaseAdapter {

    /**
     * One state string per row. A null list makes getCount return zero, so no rows are drawn.
     */
    private List<String> states;
    private Context context;
    private LayoutInflater inflater;

    public StateAdapter(Context context,List<String> states) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.states = states;
    }

    @Override
    public int getCount() {
        return states != null ? states.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return states != null ? states.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    private class ViewHolder {
        private TextView stateText;
    }

    private void initHolder(ViewHolder holder, View view) {
        holder.stateText = (TextView) view.findViewById(R.id.tv_state);


        view.setTag(holder);
    }

    private void fillHolder(final int position, ViewHolder holder) {
        String state = states.get(position);
        // The state passes through StringDefaults.orEmpty before it is set as the row text.
        holder.stateText.setText(StringDefaults.orEmpty(state));

        // A new GradientDrawable is built on every bind, so no two rows share a drawable instance.
        // The same dialogbgsss color is passed twice. The 10 dp and 0 dp values are turned into
        // pixels by DensityUtils, so the shape's size depends on screen density.
        GradientDrawable shape = ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE,
                context.getResources().getColor(R.color.dialogbgsss),
                DensityUtils.dpToPx(context, 10.0F),
                DensityUtils.dpToPx(context, 0.0F),
                context.getResources().getColor(R.color.dialogbgsss));
        holder.stateText.setBackgroundDrawable(shape);
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflate and attach a new holder only when no view is offered for reuse. Otherwise reuse
        // the holder stored in the recycled view's tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_green_travel_car_state_item , null);
            initHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        fillHolder(i, holder);
        return view;
    }


}
