/*
 * Supplies a grid or list of service entries, each row showing an icon and name from a
 * BaseServiceBean plus an optional count string taken from the parallel taskNums list at the same
 * index. Rows are recycled through a holder stored as the view's tag, so getView binds every field
 * again on each call.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseServiceBean;

import java.util.List;

/**
 * 基础业务显示适配器
 */

public class BaseServiceAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<BaseServiceBean> services;
    /**
     * Parallel to services by index. It may be null or shorter than services, and any position it
     * does not cover shows no count.
     */
    private List<String> taskNums;

    public BaseServiceAdapter(Context context, List<BaseServiceBean> services, List<String> taskNums) {
        this.inflater = LayoutInflater.from(context);
        this.services = services;
        this.taskNums = taskNums;
    }

    @Override
    public int getCount() {
        // Unlike getItem, this does not check services for null, so services must be non-null
        // before the adapter is attached.
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        if (services != null) {
            return services.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder;
        if (convertView == null) {
            holder = new ServiceViewHolder();
            convertView = inflater.inflate(com.obvoto.careasy.baselib.R.layout.car_easy_rent_base_service_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(com.obvoto.careasy.baselib.R.id.base_service_item_image);
            holder.name = (TextView)convertView.findViewById(com.obvoto.careasy.baselib.R.id.base_service_item_text);
            holder.taskNum = (TextView)convertView.findViewById(com.obvoto.careasy.baselib.R.id.taskNum);
            convertView.setTag(holder);
        } else {
            holder = (ServiceViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(services.get(position).getImgid());
        holder.name.setText(services.get(position).getName());

        // A count is shown only when the list exists, reaches this position and holds a non-empty
        // string; for example, with three services and a taskNums of size 2, position 2 hides its
        // count.
        if (taskNums == null || taskNums.size() <= position || TextUtils.isEmpty(taskNums.get(position))) {
            // Both branches set visibility, so a recycled row hidden here is shown again when a
            // later position has a count.
            holder.taskNum.setVisibility(View.GONE);
        } else {
            holder.taskNum.setVisibility(View.VISIBLE);
            holder.taskNum.setText(taskNums.get(position));
        }

        return convertView;
    }

    /**
     * Stored on the row view with setTag so that findViewById runs only when a row is first
     * inflated.
     */
    private static final class ServiceViewHolder {
        ImageView icon;
        TextView name;
        TextView taskNum;
    }

}
