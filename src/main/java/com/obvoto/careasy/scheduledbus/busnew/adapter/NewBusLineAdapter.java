/*
 * ListView adapter for bus lines. Each row shows the line name and its start and end sites, using
 * a dash for missing values, plus an optional "often used" checkbox and an icon for temporary
 * lines. Tapping a row serializes its whole bean to JSON with Gson and opens the shift list screen
 * with that string. Tapping the checkbox flips the bean's isOftenUseLine between "YES" and "NO" in
 * place, updates only that row's image, and passes the new state and the line's base id to the
 * listener. No request is made from here.
 */
package com.obvoto.careasy.scheduledbus.busnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.activity.NewBusLineShiftsListActivity;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewBusLineBean;

import java.util.List;

public class NewBusLineAdapter extends BaseAdapter {
    private Context context;
    private List<NewBusLineBean> lines;
    private LayoutInflater inflater;
    /**
     * True by default. It is read in getView, so a change applies only to rows drawn afterwards;
     * when false, the checkbox is set to GONE.
     */
    private boolean showCheckbox = true;
    private OnSelectChangeListener listener;

    public NewBusLineAdapter(Context context, List<NewBusLineBean> lines) {
        this.context = context;
        this.lines = lines;
        inflater = LayoutInflater.from(context);
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list is held by reference and must be non-null, because the constructor does not
        // check it.
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return getLine(position);
    }

    public NewBusLineBean getLine(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On first inflation the five child views are cached in the row's tag; recycled rows reuse
        // them instead of calling findViewById again.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_bus_line_out_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.all_adapter_bus_line_name_tv);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.all_adapter_bus_line_selector_ib);
            holder.startText = (TextView) convertView.findViewById(R.id.all_adapter_bus_line_start_loc_tv);
            holder.endText = (TextView) convertView.findViewById(R.id.all_adapter_bus_line_end_loc_tv);
            holder.tempIcon = (ImageView) convertView.findViewById(R.id.temp_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewBusLineBean bean = lines.get(position);
        holder.nameText.setText(StringDefaults.orDash(bean.getName()));
        holder.startText.setText(StringDefaults.orDash(bean.getStartSiteName()));
        holder.endText.setText(StringDefaults.orDash(bean.getEndSiteName()));

        // Listeners are set again on every bind, so a click always uses the bean of the row's
        // current position, not the bean it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = JsonUtils.getGson().toJson(bean);
                NewBusLineShiftsListActivity.startWithBean(context, data);
            }
        });
        //是否已经被选为常用线路
        if (showCheckbox) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Only an exact "YES" shows as checked. A null or any other value shows the normal
            // image.
            if ("YES".equals(bean.getIsOftenUseLine())) {
                holder.checkBox.setImageResource(R.drawable.car_easy_list_control_checkbox_selected_left);
            } else {
                holder.checkBox.setImageResource(R.drawable.car_easy_list_control_checkbox_normal_left);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        //判断是否是临时线路
        if ("TEMPORARY".equals(bean.getTemporaryType())) {
            holder.tempIcon.setVisibility(View.VISIBLE);
            if ("YES".equals(bean.getIsCurrentDate())) {
                holder.tempIcon.setImageResource(R.drawable.car_easy_temporary_blue);
            } else {
                holder.tempIcon.setImageResource(R.drawable.car_easy_temporary_ash);
            }
        } else {
            holder.tempIcon.setVisibility(View.GONE);
        }

        // The final copy lets the click handler update this row's image directly, without
        // redrawing the whole list.
        final ViewHolder row = holder;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle changes the bean itself, so the state survives scrolling and
                // rebinding. For example, "YES" becomes "NO" and the listener gets (false, id).
                // Any other value, including null, becomes "YES" and the listener gets (true, id).
                if ("YES".equals(bean.getIsOftenUseLine())) {
                    bean.setIsOftenUseLine("NO");
                    row.checkBox.setImageResource(R.drawable.car_easy_list_control_checkbox_normal_left);
                    if (listener != null) {
                        listener.onSelectChanged(false, bean.getLineBaseId());
                    }
                } else {
                    bean.setIsOftenUseLine("YES");
                    row.checkBox.setImageResource(R.drawable.car_easy_list_control_checkbox_selected_left);
                    if (listener != null) {
                        listener.onSelectChanged(true, bean.getLineBaseId());
                    }
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView nameText;
        TextView startText;
        TextView endText;
        ImageView checkBox;
        ImageView tempIcon;
    }

    public interface OnSelectChangeListener {
        /**
         * selected is the state after the toggle, and lineBaseId comes straight from the bean, so
         * it may be null.
         */
        void onSelectChanged(boolean selected, String lineBaseId);
    }

}
