/*
 * Adapter over a caller-owned list of BusLineBean rows, each showing name, start and end station
 * and a tick image. The ticked state lives in each bean rather than in the row view, so it
 * survives view reuse and the caller reads it from its own list. A row tap flips the bean's flag,
 * updates the image at once and passes the new state to the optional listener.
 */
package com.obvoto.careasy.scheduledbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineBean;

import java.util.List;

/**
 * All bus lines with a tick each; a tap on a row ticks or unticks the line and tells the listener.
 */
public class BusLineOutAdapter extends BaseAdapter {

    /**
     * Receives only the new state, not which line changed; callers find ticked lines by checking
     * isSelected on their list.
     */
    public interface OnSelectedChangeListener {
        void onSelectedChanged(boolean selected);
    }

    private final LayoutInflater inflater;
    private final List<BusLineBean> lines;
    /**
     * Optional; while null, taps still toggle lines but nobody is told.
     */
    private OnSelectedChangeListener listener;

    public BusLineOutAdapter(Context context, List<BusLineBean> lines) {
        this.inflater = LayoutInflater.from(context);
        this.lines = lines;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return lines == null ? 0 : lines.size();
    }

    @Override
    public BusLineBean getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its inflated layout; its views are looked up again on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.car_easy_bus_line_out_item, parent, false);
        }
        final BusLineBean line = lines.get(position);
        ((TextView) convertView.findViewById(R.id.all_adapter_bus_line_name_tv)).setText(line.getName());
        ((TextView) convertView.findViewById(R.id.all_adapter_bus_line_start_loc_tv)).setText(line.getNameStartStation());
        ((TextView) convertView.findViewById(R.id.all_adapter_bus_line_end_loc_tv)).setText(line.getNameEndStation());
        final ImageView selector = (ImageView) convertView.findViewById(R.id.all_adapter_bus_line_selector_ib);
        // Set from the bean on every bind so a reused row never keeps the previous line's tick.
        selector.setSelected(line.isSelected());
        // Replaced on every bind, so a reused row acts on the line it now shows, captured as the
        // final local line.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is flipped first; the image and the listener both read the new value
                // back from it.
                line.setSelected(!line.isSelected());
                selector.setSelected(line.isSelected());
                if (listener != null) {
                    listener.onSelectedChanged(line.isSelected());
                }
            }
        });
        return convertView;
    }
}
