/*
 * Lists an application's fee items in FeeRows rows. The item description is on the left, and on
 * the right is its amount in yuan, followed by the receipt count when one is set.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.bean.RentReimbursementRelevanceBean;

import java.util.List;

/** The fee items of a reimbursement application: name, amount and number of receipts. */
public class RentReimbursementFeeAdapter extends BaseAdapter {
    private final Context context;
    private final List<RentReimbursementRelevanceBean> fees;

    public RentReimbursementFeeAdapter(Context context, List<RentReimbursementRelevanceBean> fees) {
        this.context = context;
        this.fees = fees;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows and never asks for an item.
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
        // A recycled LinearLayout is reused, and both of its texts are overwritten on every bind.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : FeeRows.newRow(context);
        RentReimbursementRelevanceBean fee = fees.get(position);
        ((TextView) row.getChildAt(0)).setText(StringDefaults.orEmpty(fee.getCnfDesc()));
        // The receipt part is left out when JsonUtils.isEmpty reports invoiceNum empty. Example: a
        // fee of "50" with invoiceNum "2" reads "50", then the yuan unit, then "  × 2".
        String receipts = JsonUtils.isEmpty(fee.getInvoiceNum()) ? "" : "  × " + fee.getInvoiceNum();
        ((TextView) row.getChildAt(1)).setText(StringDefaults.orEmpty(fee.getFee()) + context.getString(R.string.yuan) + receipts);
        return row;
    }
}
