/*
 * Feeds a list view with one text row per bid entry, showing each entry's repair organisation
 * name. getView inflates a row or reuses one, keeping its TextView in a holder stored as the view
 * tag, and bindRow then fills in the text and colour. The list given to the constructor is read
 * directly on every call, so later changes to it show after the list view redraws.
 */
package com.obvoto.careasy.weibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean.ApplyOrderListBean;

import java.util.List;

public class BidCompanyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ApplyOrderListBean> applyOrders;
    /**
     * Fixed at construction: when true every row gets colour c1, otherwise every row gets c8.
     */
    private boolean highlight;

    /**
     * @param highlight 是否高亮
     */
    public BidCompanyAdapter(Context context, List<ApplyOrderListBean> applyOrders, boolean highlight) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.applyOrders = applyOrders;
        this.highlight = highlight;
    }

    @Override
    public int getCount() {
        return applyOrders != null ? applyOrders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return applyOrders != null ? applyOrders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R2.layout.weibao_car_easy_bid_company_item, null);

            initHolder(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindRow(position, holder);

        return convertView;
    }

    private void bindRow(int position, ViewHolder holder) {
        String name = "";
        // The name stays empty unless the entry has a non-empty name that is not the literal text
        // "null", so a server value of "null" shows a blank row instead of the word.
        if (applyOrders != null && applyOrders.size() != 0 && !TextUtils.isEmpty(applyOrders.get(position).getRepairOrganName()) &&
                !TextUtils.equals("null", applyOrders.get(position).getRepairOrganName())) {
            name = applyOrders.get(position).getRepairOrganName();
        }

        holder.companyName.setText(name);
        if (highlight) {
            holder.companyName.setTextColor(context.getResources().getColor(R2.color.c1));
        } else {
            holder.companyName.setTextColor(context.getResources().getColor(R2.color.c8));
        }
    }

    /**
     * Runs only for a freshly inflated row; storing the holder in the tag lets later getView calls
     * skip findViewById.
     */
    private void initHolder(ViewHolder holder, View convertView) {
        holder.companyName = (TextView) convertView.findViewById(R2.id.tv_bid_company);
        convertView.setTag(holder);
    }

    public final class ViewHolder {
        public TextView companyName;
    }
}
