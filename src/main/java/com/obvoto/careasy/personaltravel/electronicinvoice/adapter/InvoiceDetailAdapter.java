/*
 * Lists the orders of one invoice, one row per InvoiceDetailBean, with the two places joined by "
 * - " and the fee behind a yuan sign. It only displays data and has no tick state or clicks.
 */
package com.obvoto.careasy.personaltravel.electronicinvoice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obvoto.careasy.personaltravel.electronicinvoice.bean.InvoiceDetailBean;

import java.util.List;

/**
 * The orders of one invoice: time, places and fee.
 */
public class InvoiceDetailAdapter extends BaseAdapter {

    private final Context context;
    private final List<InvoiceDetailBean> items;

    public InvoiceDetailAdapter(Context context, List<InvoiceDetailBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled LinearLayouts are reused. New rows are built with false and a count of three,
        // which matches the three texts set below, and no check box is read from them, unlike the
        // tickable rows of InvoiceAdapter.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : InvoiceRows.row(context, false, 3);
        InvoiceDetailBean bean = items.get(position);
        InvoiceRows.setTexts(row, bean.getStartTime(), bean.getUpPlace() + " - " + bean.getDownPlace(), "¥" + bean.getOrderFee());
        return row;
    }
}
