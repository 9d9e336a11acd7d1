/*
 * Shows bus lines as list rows, each with the line name, start and end station and a checkbox
 * image. Selection state lives on each BusLineBean rather than in the views, so getView redraws
 * the checkbox from isSelected every time a recycled row is rebound. Tapping a row opens the shift
 * list for that line. Tapping the checkbox flips the bean's flag, swaps the image in place and
 * reports the new state through the optional OnSelectChangeListener.
 */
package com.obvoto.careasy.scheduledbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineShiftsListActivity;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineBean;

import java.util.List;

public class BusLineAdapter extends BaseAdapter {
    private Context context;

    /**
     * Optional and set through setOnSelectListener at any time; each toggle checks it for null
     * before calling it.
     */
    private OnSelectChangeListener listener;

    /**
     * Held by reference, not copied, so changes the caller makes show after notifyDataSetChanged,
     * and the selected flags set here are visible on the caller's beans.
     */
    private List<BusLineBean> busLines;

    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getBusLine(position);
    }

    public BusLineAdapter(Context context, List<BusLineBean> busLines) {
        this.context = context;
        this.busLines = busLines;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnSelectListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return busLines.size();
    }

    public BusLineBean getBusLine(int position) {
        return busLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id points at a different line once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusLineViewHolder holder;
        // A row is inflated only when there is no recycled view; its child views are looked up
        // once and kept in the holder stored as the view's tag.
        if (convertView == null) {
            holder = new BusLineViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_bus_line_out_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.all_adapter_bus_line_name_tv);
            holder.selectorView = (ImageView) convertView.findViewById(R.id.all_adapter_bus_line_selector_ib);
            holder.startLocView = (TextView) convertView.findViewById(R.id.all_adapter_bus_line_start_loc_tv);
            holder.endLocView = (TextView) convertView.findViewById(R.id.all_adapter_bus_line_end_loc_tv);
            convertView.setTag(holder);
        } else
            holder = (BusLineViewHolder) convertView.getTag();
        final  BusLineBean busLine = busLines.get(position);
        holder.nameView.setText(StringDefaults.orDash(busLine.getName()));
        holder.startLocView.setText(StringDefaults.orDash(busLine.getNameStartStation()));
        holder.endLocView.setText(StringDefaults.orDash(busLine.getNameEndStation()));
        // Both click listeners are replaced on every bind so they capture the bean for this
        // position, not the one the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLineShiftsListActivity.start(context, busLine.getName(), busLine.getId());
            }
        });
        if (busLine.isSelected()) holder.selectorView.setImageResource(R.drawable.car_easy_list_control_checkbox_selected_left);
        else holder.selectorView.setImageResource(R.drawable.car_easy_list_control_checkbox_normal_left);
        // holder is assigned in two branches and so is not final; this copy lets the anonymous
        // listener refer to it.
        final BusLineViewHolder finalHolder = holder;
        holder.selectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is changed directly instead of calling notifyDataSetChanged, so only
                // this row redraws; the listener gets the state after the flip, e.g. false when a
                // checked line is unchecked.
                if (busLine.isSelected()) {
                    busLine.setSelected(false);
                    finalHolder.selectorView.setImageResource(R.drawable.car_easy_list_control_checkbox_normal_left);
                    if (listener != null) listener.onSelectChanged(false);
                } else {
                    busLine.setSelected(true);
                    finalHolder.selectorView.setImageResource(R.drawable.car_easy_list_control_checkbox_selected_left);
                    if (listener != null) listener.onSelectChanged(true);
                }
            }
        });
        return convertView;
    }

    private static class BusLineViewHolder {
        TextView nameView;
        ImageView selectorView;
        TextView startLocView;
        TextView endLocView;
    }

    /**
     * Told of each checkbox toggle with the new state only, not which line changed.
     */
    public interface OnSelectChangeListener {
        void onSelectChanged(boolean selected);
    }
}
