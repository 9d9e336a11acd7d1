/*
 * Lists the shifts of a bus line, each row showing the line name, the shift name, and the start
 * and end station with their times. Tapping a row opens the shift details screen with the whole
 * SingleShiftBean. Views are looked up once per inflated row and reused through a holder stored as
 * the view's tag.
 */
package com.obvoto.careasy.scheduledbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineShiftsDetailsActivity;
import com.obvoto.careasy.scheduledbus.bus.bean.SingleShiftBean;

import java.util.List;

public class ShiftAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Held by reference, so the caller's changes show after notifyDataSetChanged; getShift and
     * getItem index straight into it, and an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    private List<SingleShiftBean> shifts;

    @Override
    public Object getItem(int position) {
        return getShift(position);
    }

    public ShiftAdapter(Context context, List<SingleShiftBean> shifts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.shifts = shifts;
    }

    @Override
    public int getCount() {
        return shifts.size();
    }

    public SingleShiftBean getShift(int position) {
        return shifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different shift once the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShiftViewHolder holder;
        if (convertView == null) {
            holder = new ShiftViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_bus_line_single_adapter, parent, false);
            holder.lineNameView = (TextView) convertView.findViewById(R.id.bus_line_name_tv);
            holder.nameView = (TextView) convertView.findViewById(R.id.bus_line_single_name_tv);
            holder.startLocView = (TextView) convertView.findViewById(R.id.bus_line_single_start_loc_tv);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.bus_line_single_start_time_tv);
            holder.endLocView = (TextView) convertView.findViewById(R.id.bus_line_single_end_loc_tv);
            holder.endTimeView = (TextView) convertView.findViewById(R.id.bus_line_single_end_time_tv);
            convertView.setTag(holder);
        } else
            holder = (ShiftViewHolder) convertView.getTag();
        final SingleShiftBean shift = shifts.get(position);

        // Replaced on each bind so a recycled row opens the shift now at this position, not the
        // one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusLineShiftsDetailsActivity.start(context, shift);
            }
        });

        // All six texts are set on every bind, each through StringDefaults.orDash, so no text from
        // an earlier shift is left on a recycled row.
        holder.lineNameView.setText(StringDefaults.orDash(shift.getBusLineName()));
        holder.nameView.setText(StringDefaults.orDash(shift.getName()));
        holder.startLocView.setText(StringDefaults.orDash(shift.getNameStartStation()));
        holder.startTimeView.setText(StringDefaults.orDash(shift.getTimeStart()));
        holder.endLocView.setText(StringDefaults.orDash(shift.getNameEndStation()));
        holder.endTimeView.setText(StringDefaults.orDash(shift.getTimeEnd()));
        return convertView;
    }

    private static final class ShiftViewHolder {
        TextView lineNameView;
        TextView nameView;
        TextView startLocView;
        TextView startTimeView;
        TextView endLocView;
        TextView endTimeView;
    }
}
