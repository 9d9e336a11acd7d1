/*
 * Lists past invoice applies, one row per InvoiceHistoryBean, showing apply time, content, and
 * amount with status. It keeps the given list by reference and has no click handling.
 */
package com.obvoto.careasy.personaltravel.electronicinvoice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obvoto.careasy.personaltravel.electronicinvoice.bean.InvoiceHistoryBean;

import java.util.List;

/**
 * The invoice applies made so far: time, amount, content and status.
 */
public class InvoiceHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<InvoiceHistoryBean> items;

    public InvoiceHistoryAdapter(Context context, List<InvoiceHistoryBean> items) {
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
        // A recycled LinearLayout is reused; otherwise a new three-text row is built.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : InvoiceRows.row(context, false, 3);
        InvoiceHistoryBean bean = items.get(position);
        // Amount and status share the third text, two spaces apart: an amount of 120 shows as
        // ¥120, then two spaces, then the status.
        InvoiceRows.setTexts(row, bean.getApplyTime(), bean.getInvoiceContent(), "¥" + bean.getInvoiceAmount() + "  " + bean.getStatus());
        return row;
    }
}
