/*
 * Shows reimbursement applications, one three-line row each: the number with a state label, the
 * driver with the period, and the total fee in yuan. forCheck and hasCheck are fixed at
 * construction and decide only which detail screen a tap opens and what that screen receives.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.activity.RentReimbursementCheckDetailActivity;
import com.obvoto.careasy.reimbursement.activity.RentReimbursementOrderDetailActivity;
import com.obvoto.careasy.reimbursement.bean.RentReimbursementCheckBean;

import java.util.List;

/**
 * Reimbursement applications (number, period, driver, amount, state). A tap opens the driver's
 * detail, or for an approver (forCheck) the check detail (hasCheck: already checked).
 */
public class RentReimbursementApplyAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is kept as given, not copied, so changes to it appear after notifyDataSetChanged.
     */
    private final List<RentReimbursementCheckBean> applies;
    /**
     * When true, a tap opens the check detail with hasCheck. When false, it opens the order detail
     * with the application itself, and hasCheck goes unused.
     */
    private final boolean forCheck;
    private final boolean hasCheck;

    public RentReimbursementApplyAdapter(Context context, List<RentReimbursementCheckBean> applies, boolean forCheck, boolean hasCheck) {
        this.context = context;
        this.applies = applies;
        this.forCheck = forCheck;
        this.hasCheck = hasCheck;
    }

    @Override
    public int getCount() {
        return applies.size();
    }

    @Override
    public Object getItem(int position) {
        return applies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled LinearLayout is reused, and its three texts are overwritten by index.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
        final RentReimbursementCheckBean apply = applies.get(position);
        ((TextView) row.getChildAt(0)).setText(StringDefaults.orEmpty(apply.getApplySn()) + "  " + state(apply.getFlowStatusName()));
        ((TextView) row.getChildAt(1)).setText(StringDefaults.orEmpty(apply.getDriverUserRealName()) + "  "
                + StringDefaults.orEmpty(apply.getReimburseStartTime()) + " - " + StringDefaults.orEmpty(apply.getReimburseEndTime()));
        ((TextView) row.getChildAt(2)).setText(StringDefaults.orEmpty(apply.getTotalFee()) + context.getString(R.string.yuan));
        // The listener is replaced on every bind, so a recycled row opens the application that is
        // now at its position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forCheck) {
                    RentReimbursementCheckDetailActivity.start(context, apply.getApplyId(), hasCheck);
                } else {
                    RentReimbursementOrderDetailActivity.launch(context, apply.getApplyId(), apply);
                }
            }
        });
        return row;
    }

    /**
     * Maps the server's flow status code to a label; comparing from the literal also handles a
     * null code. Example: "NEWAPPLY" gives the wait-check label, while null or any unknown code
     * gives "", so the row shows only the number.
     */
    private String state(String flowStatus) {
        if ("REJECT".equals(flowStatus)) {
            return context.getString(R.string.reimbursement_returned);
        } else if ("CHECKING".equals(flowStatus)) {
            return context.getString(R.string.reimbursement_checking);
        } else if ("NEWAPPLY".equals(flowStatus)) {
            return context.getString(R.string.reimbursement_wait_check);
        } else if ("SUCCESS".equals(flowStatus)) {
            return context.getString(R.string.reimbursement_finish);
        }
        return "";
    }

    /**
     * A vertical row of three texts with 12dp padding, the first black and the others dark gray,
     * which getView fills by index.
     */
    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < 3; i++) {
            TextView text = new TextView(context);
            text.setTextColor(i == 0 ? Color.BLACK : Color.DKGRAY);
            row.addView(text);
        }
        return row;
    }
}
