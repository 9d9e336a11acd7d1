/*
 * Binds a list of RentCompanyBean, owned by the caller, to rows that show the company's first
 * character and its full name. The adapter keeps a reference to the caller's list rather than a
 * copy, so getCount and getView always read its current contents. Rows are recycled, and each
 * row's ViewHolder is stored in the view's tag.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

public class RentCompanyAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RentCompanyBean> companies;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getRentCompany(position);
    }

    public RentCompanyAdapter(Context context, List<RentCompanyBean> companies) {
        inflater = LayoutInflater.from(context);
        this.companies = companies;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The size is read live from the shared list, so changes made by the caller show up after
        // notifyDataSetChanged.
        return companies.size();
    }

    public RentCompanyBean getRentCompany(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with a null parent, so it gets no layout params from the
            // ListView; the lint warning is suppressed for this.
            convertView = inflater.inflate(R.layout.car_easy_custom_organ_item, null);
            holder.initialView = (TextView) convertView.findViewById(R.id.lastName);
            holder.nameView = (TextView) convertView.findViewById(R.id.leacompanyname);

            convertView.setTag(holder);
        } else {
            // A recycled row reuses its holder, and both text views are overwritten below.
            holder = (ViewHolder) convertView.getTag();
        }
        // The initial is set only for a non-empty name; an empty or null name clears it, so a
        // recycled row does not keep the previous row's initial.
        if (!JsonUtils.isEmpty(companies.get(position).getServiceOrganName()) && companies.get(position).getServiceOrganName().length() >= 1) {
            // The initial is the first char of the name, so "Delta Rent" shows "D".
            holder.initialView.setText(companies.get(position).getServiceOrganName().substring(0, 1));
        } else {
            holder.initialView.setText("");
        }

        holder.nameView.setText(StringDefaults.orEmpty(companies.get(position).getServiceOrganName()));
        return convertView;
    }

    private final class ViewHolder {
        private TextView initialView;
        private TextView nameView;
    }
}
