/*
 * Shows one row per area: a header with the area name, and below it an embedded NoScrollListView
 * that lists that area's companies through a CompanyItemAdapter. luoexMode and airConditioned are
 * never read here; they are only stored so each child adapter can receive them. Rows are recycled
 * through a holder kept in the view tag.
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

public class RentCompanyAdapter extends BaseAdapter {
    private List<RentCompanyBean> areas;
    private LayoutInflater inflater;
    private Context context;
    private boolean luoexMode;
    private boolean airConditioned;

    @Override
    public Object getItem(int position) {
        return getArea(position);
    }

    /**
     * This constructor leaves luoexMode and airConditioned false. The child adapters then post
     * ApplyCarSelectCompanyFinishEvent when a company is tapped.
     */
    public RentCompanyAdapter(Context context,
                              List<RentCompanyBean> areas) {
        this.inflater = LayoutInflater.from(context);
        this.areas = areas;
        this.context = context;

    }
    public RentCompanyAdapter(Context context,
                              List<RentCompanyBean> areas,
                              boolean luoexMode, boolean airConditioned) {
        this.inflater = LayoutInflater.from(context);
        this.areas = areas;
        this.context = context;
        this.luoexMode = luoexMode;
        this.airConditioned = airConditioned;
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
        // The holder is either made here with fresh lookups or taken from the recycled view's tag,
        // so the code below always has a holder to fill.
        RentCompanyViewHolder itemView = null;
        if (convertView == null) {
            itemView = new RentCompanyViewHolder();
            convertView = inflater.inflate(R.layout.re_car_easy_my_leacompany_item, null);
            itemView.headerLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutHeader);
            itemView.headerView = (TextView) convertView.findViewById(R.id.header);
            itemView.listView = (NoScrollListView) convertView.findViewById(R.id.listView);
            convertView.setTag(itemView);
        } else {
            itemView = (RentCompanyViewHolder) convertView.getTag();
        }
        // The area is fetched once and used for both the header and the nested list.
        RentCompanyBean area = areas.get(position);
        // A null area name becomes an empty header.
        String name = area.getArea()!= null ? area.getArea() : "";
        itemView.headerView.setText(name);
        // A new child adapter is built on every bind. When companyList is null, the nested list
        // is cleared so a recycled row shows no companies.
        if (area.getCompanyList() != null) {
            List<RentCompanyBean.CompanyListBean> company = area.getCompanyList();
            // The child adapter gets the same two flags, so every company in every area posts the
            // same kind of event.
            CompanyItemAdapter companyAdapter = new CompanyItemAdapter(context, company,luoexMode,airConditioned);
            itemView.listView.setAdapter(companyAdapter);
        } else {
            itemView.listView.setAdapter(null);
        }
        return convertView;
    }

    private final class RentCompanyViewHolder {
        private TextView headerView;
        private LinearLayout headerLayout;
        private NoScrollListView listView;
    }
}
