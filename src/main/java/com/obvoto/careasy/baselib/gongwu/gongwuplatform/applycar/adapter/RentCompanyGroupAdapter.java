/*
 * Same shape as RentCompanyAdapter: one row per area, made of a header with the area name and an
 * embedded NoScrollListView. Here the nested list is a ServiceCenterCompanyAdapter, and a third
 * flag, showServiceTip, is passed down with the others. None of the three flags is read in this
 * class; each child adapter built in getView receives all of them. Rows are recycled through a
 * holder kept in the view tag.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.List;

public class RentCompanyGroupAdapter extends BaseAdapter {
    private List<RentCompanyBean> areas;
    private LayoutInflater inflater;
    private Context context;
    private boolean luoexMode;
    private boolean airConditioned;
    /**
     * Decides whether the child rows show their service-time tip. It is read only by
     * ServiceCenterCompanyAdapter.
     */
    private boolean showServiceTip;

    @Override
    public Object getItem(int position) {
        return getArea(position);
    }

    /**
     * With this constructor all three flags stay false. The children then hide every tip and post
     * ApplyCarSelectCompanyFinishEvent.
     */
    public RentCompanyGroupAdapter(Context context,
                                   List<RentCompanyBean> areas) {
        this.inflater = LayoutInflater.from(context);
        this.areas = areas;
        this.context = context;

    }

    public RentCompanyGroupAdapter(Context context,
                                   List<RentCompanyBean> areas,
                                   boolean luoexMode, boolean airConditioned, boolean showServiceTip) {
        this.inflater = LayoutInflater.from(context);
        this.areas = areas;
        this.context = context;
        this.luoexMode = luoexMode;
        this.airConditioned = airConditioned;
        this.showServiceTip = showServiceTip;
    }

    @Override
    public int getCount() {
        // The area list must be non-null, since size is called without a check.
        return this.areas.size();
    }

    public RentCompanyBean getArea(int position) {
        return this.areas.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every area row reports id 0.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RentCompanyGroupViewHolder itemView = null;
        if (convertView == null) {
            itemView = new RentCompanyGroupViewHolder();
            convertView = inflater.inflate(R.layout.re_car_easy_my_leacompany_item, null);
            itemView.headerLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutHeader);
            itemView.headerView = (TextView) convertView.findViewById(R.id.header);
            itemView.listView = (NoScrollListView) convertView.findViewById(R.id.listView);
            convertView.setTag(itemView);
        } else {
            itemView = (RentCompanyGroupViewHolder) convertView.getTag();
        }
        // The area is fetched once and used for both the header and the nested list.
        RentCompanyBean area = areas.get(position);
        // A null area name becomes an empty header.
        String name = area.getArea() != null ? area.getArea() : "";
        itemView.headerView.setText(name);
        // When companyList is null the adapter is cleared, so a recycled row shows no
        // companies of the area it held before.
        if (area.getCompanyList() != null) {
            List<RentCompanyBean.CompanyListBean> company = area.getCompanyList();
            // A new child adapter is built on every bind, so a recycled row always lists the
            // companies of its current area.
            ServiceCenterCompanyAdapter serviceCenterCompanyAdapter =
                    new ServiceCenterCompanyAdapter(context, company, luoexMode, airConditioned,showServiceTip);
            itemView.listView.setAdapter(serviceCenterCompanyAdapter);
        } else {
            itemView.listView.setAdapter(null);
        }

        return convertView;
    }

    private final class RentCompanyGroupViewHolder {
        private TextView headerView;
        private LinearLayout headerLayout;
        private NoScrollListView listView;

    }
}
