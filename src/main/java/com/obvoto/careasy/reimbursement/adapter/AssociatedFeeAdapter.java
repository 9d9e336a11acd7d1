/*
 * Feeds a list view with one row per fee entry of an associated order, showing each fee's item
 * name beside its amount. Rows are recycled. A view is inflated once, its two text views are
 * cached in a holder stored as the view's tag, and later calls reuse that holder.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.bean.AssociatedOrderBean;

import java.util.List;

/**
 * Function:全部费用适配器
 */

public class AssociatedFeeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AssociatedOrderBean.OrderCarDTOListBean.OrderCarFeeListBean> feeList;

    public AssociatedFeeAdapter(Context context, List<AssociatedOrderBean.OrderCarDTOListBean.OrderCarFeeListBean> feeList) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.feeList = feeList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return feeList == null ? 0 : feeList.size();
    }

    @Override
    public Object getItem(int position) {
        return feeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowFeeItemHolder holder;
        // Only a fresh row inflates the layout and looks up its views; a recycled row skips both
        // lookups.
        if (convertView == null) {
            holder = new ShowFeeItemHolder();
            convertView = inflater.inflate(R.layout.reimbursement_show_fee_item, parent, false);
            holder.feeNameText = (TextView) convertView.findViewById(R.id.tv_fee_name);
            holder.coatText = (TextView) convertView.findViewById(R.id.tv_coat);
            convertView.setTag(holder);
        } else {
            holder = (ShowFeeItemHolder) convertView.getTag();
        }

        AssociatedOrderBean.OrderCarDTOListBean.OrderCarFeeListBean driverItemFeeDiyDTOBean = feeList.get(position);
        String feeItemName = driverItemFeeDiyDTOBean.getFeeItemName();
        holder.feeNameText.setText(feeItemName);
        // The fee is shown without the yuan suffix or the two-decimal rounding that the other
        // adapters apply.
        holder.coatText.setText(driverItemFeeDiyDTOBean.getFee());
        return convertView;
    }

    private static class ShowFeeItemHolder {
        private TextView feeNameText;
        private TextView coatText;
    }
}
