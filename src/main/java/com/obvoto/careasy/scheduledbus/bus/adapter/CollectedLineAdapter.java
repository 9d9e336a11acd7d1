/*
 * Lists the user's collected bus lines and lets each one be removed on the server. Each row shows
 * the line wrapped in a CollectedBusLineBean, opens its shift list when tapped, and shows a delete
 * icon in the selector slot. The icon opens a confirmation dialog. Confirming sends the collection
 * id to the delete endpoint, and only a "success" result removes the bean from the shared list,
 * refreshes the rows and passes the remaining list to OnDataChangedListener.
 */
package com.obvoto.careasy.scheduledbus.bus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineShiftsListActivity;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineBean;
import com.obvoto.careasy.scheduledbus.bus.bean.CollectedBusLineBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectedLineAdapter extends BaseAdapter {
    private Context context;

    /**
     * This is the caller's list itself, so a successful delete also removes the entry from the
     * list the caller holds.
     */
    private List<CollectedBusLineBean> collected;

    private LayoutInflater inflater;

    private OnDataChangedListener listener;

    public CollectedLineAdapter(Context context, List<CollectedBusLineBean> collected) {
        this.context = context;
        this.collected = collected;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public Object getItem(int position) {
        return getCollected(position);
    }

    @Override
    public int getCount() {
        return collected.size();
    }

    public CollectedBusLineBean getCollected(int position) {
        return collected.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectedViewHolder holder;
        if (convertView == null) {
            holder = new CollectedViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_bus_line_all_adapter, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.all_adapter_bus_line_name_tv);
            holder.selectorView = (ImageView) convertView.findViewById(R.id.all_adapter_bus_line_selector_ib);
            holder.startLocView = (TextView) convertView.findViewById(R.id.all_adapter_bus_line_start_loc_tv);
            holder.endLocView = (TextView) convertView.findViewById(R.id.all_adapter_bus_line_end_loc_tv);
            convertView.setTag(holder);
        } else
            holder = (CollectedViewHolder) convertView.getTag();
        final CollectedBusLineBean bean = collected.get(position);
        // The name, the stations and the id passed to the shift list come from the inner line
        // bean, while the id sent on delete is the collection entry's own id.
        final BusLineBean busLine = bean.getClassLineEntity();
        holder.nameView.setText(StringDefaults.orDash(busLine.getName()));
        holder.startLocView.setText(StringDefaults.orDash(busLine.getNameStartStation()));
        holder.endLocView.setText(StringDefaults.orDash(busLine.getNameEndStation()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusLineShiftsListActivity.start(context, busLine.getName(), busLine.getId());
            }
        });
        // Set on every bind because in this adapter the layout's selector slot serves as a delete
        // button.
        holder.selectorView.setImageResource(R.drawable.car_easy_rent_myorder_delete_new);
        holder.selectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(bean);
            }
        });
        return convertView;
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException before any dialog
     * appears.
     */
    private void delete(final CollectedBusLineBean bean) {
        View view = View.inflate(context, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog((Activity) context, view, 1f, 0.5f);

        TextView text = (TextView) view.findViewById(R.id.tv_content);
        Button cancle = (Button) view.findViewById(R.id.bt_cancle);
        Button sure = (Button) view.findViewById(R.id.bt_sure);
        text.setText(R.string.deletetsbanchemsg);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, so the user sees nothing more until
                // the callback shows a toast or the row disappears.
                dialog.dismiss();

                Map<String, String> params = new HashMap<>();
                params.put("id", bean.getId());
                RequestTask task = new RequestTask(context, null);
                task.setRequestType(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                        // Both "result" and "message" must be present, even on success, because
                        // message is read first; a missing key throws inside the try and ends in
                        // the data-exception toast instead of removing the row.
                        try {
                            String result = map.get("result").toString();
                            String message = map.get("message").toString();
                            if ("success".equals(result)) {
                                // Removal uses the bean captured when the row was bound, so it
                                // still finds the right entry if positions shifted while the
                                // request was running.
                                collected.remove(bean);
                                notifyDataSetChanged();
                                if (listener != null) listener.onDataChanged(collected);
                            } else
                                CommonUtils.showToast(context, message);
                        } catch (Exception e) {
                            CommonUtils.showToast(context, context.getString(R.string.data_exception));
                        }
                    }
                });
                task.execute(CarEasyApiConstants.deleteFavBusLineUrl, params);
            }
        });
    }

    private static class CollectedViewHolder {
        TextView nameView;
        ImageView selectorView;
        TextView startLocView;
        TextView endLocView;
    }

    /**
     * Receives the same list instance after each successful delete, already without the removed
     * entry.
     */
    public interface OnDataChangedListener {
        void onDataChanged(List<CollectedBusLineBean> collected);
    }
}
