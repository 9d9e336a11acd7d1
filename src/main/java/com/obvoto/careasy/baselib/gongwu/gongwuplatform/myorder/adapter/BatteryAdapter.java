/*
 * Shows one battery icon per string flag in a list: green when the flag is exactly "YES", gray for
 * any other value. The ListView calls getCount and getView. getView inflates a row only when it is
 * given no recycled view, keeps the row's ImageView in a ViewHolder stored as the view's tag, and
 * then calls fillHolder to set the icon for that position. The constructor keeps the caller's list
 * object itself, so changes made to that list show on the next redraw.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.List;

/**
 * 电池状态adapter
 */
public class BatteryAdapter extends BaseAdapter {

    /**
     * One flag string per row. A null list makes getCount return zero, so no row is drawn.
     */
    private List<String> flags;
    private Context context;
    private LayoutInflater inflater;

    public BatteryAdapter(Context context, List<String> units) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.flags = units;
    }

    @Override
    public int getCount() {
        return flags != null ? flags.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return flags != null ? flags.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    private class ViewHolder {
        private ImageView batteryIcon;
    }

    private void initHolder(ViewHolder holder, View view) {
        holder.batteryIcon = (ImageView) view.findViewById(R.id.iv_battery);
        view.setTag(holder);
    }

    /**
     * Only the exact, case-sensitive string "YES" picks the green icon. For example, "yes", "NO",
     * null and "" all end up gray through one of the two gray branches.
     */
    private void fillHolder(final int position, ViewHolder holder) {
        String flag = flags.get(position);
        if (!JsonUtils.isNullOrEmpty(flag)) {
            if (TextUtils.equals(flag, "YES")) {
                holder.batteryIcon.setImageResource(R.drawable.car_easy_energy_electric_green);
            } else {
                holder.batteryIcon.setImageResource(R.drawable.car_easy_energy_electric_gray);
            }
        } else {
            holder.batteryIcon.setImageResource(R.drawable.car_easy_energy_electric_gray);
        }
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is nothing to recycle, so the row layout is inflated and given a
        // new holder. Otherwise the recycled view's tag already holds a holder whose ImageView was
        // looked up when that view was first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_green_travel_car_energy_battery_item, null);
            initHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        fillHolder(i, holder);
        return view;
    }

}
