/*
 * Lists a user's saved bus lines and shows each line's name and its start and end stations. A
 * private flow asks the user to confirm, then deletes one saved line through the server. The list
 * is held by reference, so a successful delete removes the entry from the caller's own list. It
 * then redraws the rows and passes the shorter list to the registered listener. Each row keeps a
 * holder that caches its views, so recycled rows skip the lookups.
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
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineBean;
import com.obvoto.careasy.scheduledbus.bus.bean.CollectedBusLineBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectedBusLineAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<CollectedBusLineBean> items;

    /**
     * Optional. It is called only after the server confirms a delete, and it receives the updated
     * list.
     */
    private CollectedLineAdapter.OnDataChangedListener listener;

    public CollectedBusLineAdapter(Context context, List<CollectedBusLineBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    public void setListener(CollectedLineAdapter.OnDataChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return items!=null? items.size():0;
    }

    public CollectedBusLineBean getBusLine(int position) {
        // Returns null for a null or empty list. For a non-empty list, a position out of range
        // still throws from List.get.
        return items!=null&&!items.isEmpty()?items.get(position):null;
    }

    @Override
    public Object getItem(int position) {
        return getBusLine(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            // A row is inflated only when no recycled view is given. The holder is stored as the
            // view's tag, so later calls reuse the cached views.
            convertView = inflater.inflate(R.layout.car_easy_bus_line_collect_item,null,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike getBusLine, this reads the list with no null check. Each bean must carry a
        // non-null line entity, because that entity's fields are read directly.
        CollectedBusLineBean lineBean = items.get(position);
        BusLineBean classLineEntity = lineBean.getClassLineEntity();

        // A missing name or station name goes through StringDefaults.orDash, so the row shows that
        // helper's placeholder instead of being left empty.
        holder.nameText.setText(StringDefaults.orDash(classLineEntity.getName()));
        holder.startLocText.setText(StringDefaults.orDash(classLineEntity.getNameStartStation()));

        holder.endLocText.setText(StringDefaults.orDash(classLineEntity.getNameEndStation()));
        // The selector icon in the row layout is hidden on every row, including recycled ones.
        holder.selectorIcon.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are split into three recycling pools by position modulo 3; for example, position 7
        // gets type 1. getView inflates the same layout for every type.
        return position % 3;
    }

    private static class ViewHolder {

        public ViewHolder(View root) {
            this.nameText = (TextView) root.findViewById(R.id.all_adapter_bus_line_name_tv);
            this.selectorIcon = (ImageView) root.findViewById(R.id.all_adapter_bus_line_selector_ib);
            this.startLocText = (TextView) root.findViewById(R.id.all_adapter_bus_line_start_loc_tv);
            this.endLocText = (TextView) root.findViewById(R.id.all_adapter_bus_line_end_loc_tv);
        }

        TextView nameText;
        TextView startLocText;
        ImageView selectorIcon;
        TextView endLocText;

    }

    /**
     * The adapter's context must be an Activity, because it is cast before being passed to the
     * dialog helper. Cancel only closes the dialog. Confirm closes it and posts the saved line's
     * id to the delete endpoint.
     */
    private void delete(final CollectedBusLineBean bean) {
        View view = View.inflate(context, R.layout.car_easy_common_dialog,
                null);
        final Dialog dialog = CommonUtils.createActivityDialog((Activity) this.context,view,1.0f,0.5f);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        Button btCancle = (Button) view.findViewById(R.id.bt_cancle);
        Button btSure = (Button) view.findViewById(R.id.bt_sure);
        tvContent.setText(R.string.deletetsbanchemsg);
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Map<String, String> deleteParams = new HashMap<>();
                deleteParams.put("id", bean.getId());
                RequestTask task = new RequestTask(context, null);
                task.setMode(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> header) {
                        try {
                            // If the result or message key is missing, toString throws and the
                            // catch shows the generic data-error toast.
                            String stringCode = result.get("result").toString();
                            String stringMessage = result.get("message").toString();
                            if ("success".equals(stringCode)) {
                                // The bean is removed from the shared list by equality, so the
                                // caller's list shrinks as well. The redraw comes before the
                                // listener call, so both see the same list.
                                items.remove(bean);
                                notifyDataSetChanged();
                                if (listener != null) {
                                    listener.onDataChanged(items);
                                }
                            } else {
                                CommonUtils.showToast(context, stringMessage);
                            }

                        } catch (Exception e) {
                            CommonUtils.showToast(context, context.getString(R.string.data_exception));
                        }
                    }
                });
                task.execute(CarEasyApiConstants.deleteFavBusLineUrl,deleteParams);
            }
        });
    }

}
