/*
 * Binds bus shifts to list rows, each showing a departure time, a line name, a start—end route and
 * a coloured status label. The shift's operate status chooses both the label text and its colour.
 * A shift whose status is END and whose current-date flag is YES is drawn fully in grey with the
 * disabled icons. Rows reuse a cached holder, and the adapter reads the list it was given without
 * copying it.
 */
package com.obvoto.careasy.scheduledbus.bus.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewSingleShiftBean;

import java.util.List;

public class SingleShiftAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private SparseArray<Boolean> selectedStates = new SparseArray<>();
    private List<NewSingleShiftBean> shifts;
    public SingleShiftAdapter(Context context,List<NewSingleShiftBean> shifts){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.shifts = shifts;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read without a check.
        return shifts.size();
    }

    /**
     * A position outside the list throws from List.get.
     */
    public NewSingleShiftBean getShift(int position) {return shifts.get(position);}

    @Override
    public Object getItem(int position) {
        return getShift(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView==null){
            // The row is inflated against the parent but not attached, so the list supplies its
            // layout parameters. The holder is stored as the tag for recycled rows.
            convertView = inflater.inflate(R.layout.car_easy_bus_line_single_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        NewSingleShiftBean shift = shifts.get(position);
        String status = shift.getOperateStatus();
        // A value of -1 marks a status that is none of the three known strings.
        int colorType = -1;
        // A null operate status is switched on as an empty string and so falls to the default branch.
        switch (status == null ? "" : status){
            case "START":
                colorType = 0;
                break;
            case "END":
                colorType = 1;
                break;
            case "WAITSTART":
                colorType = 2;
                break;
        }
        int color = 0;
        // WAITSTART (type 2) and an unknown or null status (type -1) both reach the default
        // branch. Both therefore show the wait-start label in colour c4.
        switch (colorType){
            case 0:
                holder.statusText.setText(R.string.scheduledbus_shift_start);
                color = convertView.getResources().getColor(R.color.c5);
                break;
            case 1:
                holder.statusText.setText(R.string.scheduledbus_shift_end);
                color = convertView.getResources().getColor(R.color.c11);
                break;
            default:
                holder.statusText.setText(R.string.scheduledbus_shift_wait_start);
                color = convertView.getResources().getColor(R.color.c4);
                break;
        }
        // The grey style needs both conditions. An END shift whose current-date flag is not YES
        // keeps the normal icons, and only its status text uses the end colour c11. Both branches
        // set every styled view, because a recycled row would otherwise keep the previous row's
        // look.
        if ("YES".equals(shift.getIsCurrentDate()) && "END".equals(shift.getOperateStatus())){
            holder.icon.setImageResource(R.mipmap.scheduledbus_bus_disable);
            holder.startTimeText.setTextColor(context.getResources().getColor(R.color.c11));
            holder.lineNameText.setTextColor(context.getResources().getColor(R.color.c11));
            holder.stationImage.setImageResource(R.mipmap.schedulebus_list_bus_route_grey_ico);
            holder.routeText.setTextColor(context.getResources().getColor(R.color.c11));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.c11));
        }else {
            holder.icon.setImageResource(R.drawable.car_easy_bus_list_mark);
            holder.startTimeText.setTextColor(context.getResources().getColor(R.color.c7));
            holder.lineNameText.setTextColor(context.getResources().getColor(R.color.c8));
            holder.stationImage.setImageResource(R.mipmap.schedulebus_list_bus_route_ico);
            holder.routeText.setTextColor(context.getResources().getColor(R.color.c7));
            // The colour chosen by the status switch is applied only in the normal style.
            holder.statusText.setTextColor(color);
        }

        holder.startTimeText.setText(StringDefaults.orDash(shift.getStartLineSiteTime()));
        holder.lineNameText.setText(StringDefaults.orDash(shift.getName()));
        String st = StringDefaults.orDash(shift.getStartLineSiteName());
        String et = StringDefaults.orDash(shift.getEndLineSiteName());
        // Each name falls back on its own and the two are joined with an em dash; for example, "A"
        // and "B" become "A—B".
        holder.routeText.setText(st + "—" + et);
        return convertView;
    }

    public static class ViewHolder {
        public View root;
        public ImageView icon;
        public TextView statusText;
        public TextView startTimeText;
        public TextView lineNameText;
        public TextView routeText;
        public ImageView stationImage;
        public ViewHolder(View root){
            this.root = root;
            icon = (ImageView) root.findViewById(R.id.iv_car_task);
            startTimeText = (TextView)root.findViewById(R.id.bus_line_name_tv);
            lineNameText = (TextView)root.findViewById(R.id.bus_line_single_name_tv);

            routeText = (TextView)root.findViewById(R.id.station_tv);
            statusText = (TextView)root.findViewById(R.id.bus_line_status_tv);
            stationImage = (ImageView)root.findViewById(R.id.station_image);
        }
    }
}
