/*
 * Shows a read-only list of fee entries in FeeRows rows, with the fee description on the left and
 * the amount in yuan on the right.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.bean.RentShowFeeBean;

import java.util.List;

/** The fees an order already carries (name and amount), read only. */
public class ShowFeeAdapter extends BaseAdapter {
    private final Context context;
    private final List<RentShowFeeBean> fees;

    public ShowFeeAdapter(Context context, List<RentShowFeeBean> fees) {
        this.context = context;
        this.fees = fees;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever requested and getItem and getView are
        // never called.
        return fees == null ? 0 : fees.size();
    }

    @Override
    public Object getItem(int position) {
        return fees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled LinearLayout is reused, and both of its texts are written afresh on every
        // bind.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : FeeRows.newRow(context);
        RentShowFeeBean fee = fees.get(position);
        ((TextView) row.getChildAt(0)).setText(StringDefaults.orEmpty(fee.getFeeDesc()));
        ((TextView) row.getChildAt(1)).setText(StringDefaults.orEmpty(fee.getFee()) + context.getString(R.string.yuan));
        return row;
    }
}
