/*
 * Lists a driver's reimbursement applications, one row per bean, with apply number, date range,
 * driver, type label, total fee and flow status. getView inflates or recycles a row through a
 * holder kept in the view's tag and hands it to bindView, which sets the row's fields from the
 * bean at that position. Both the detail layout and the status text open the detail screen for
 * that application, passing its apply id and apply type.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.activity.ReimbursementOrderDetailActivity;
import com.obvoto.careasy.reimbursement.bean.ReimbursementCheckBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Function: 我的申请报销
 */

public class ReimbursementCheckAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ReimbursementCheckBean> checkList;

    public ReimbursementCheckAdapter(Context context, List<ReimbursementCheckBean> checkList) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.checkList = checkList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows; getItem mirrors this by returning null.
        return checkList != null ? checkList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return checkList != null ? checkList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CheckItemHolder holder;
        if (convertView == null) {
            holder = new CheckItemHolder();
            convertView = inflater.inflate(R.layout.reimbursement_adapter_hascheck_item, parent, false);
            holder.snoText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sno);

            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            holder.applyStatusText = (TextView) convertView.findViewById(R.id.tv_apply_status);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.driverText = (TextView) convertView.findViewById(R.id.tv_driver);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
            holder.feeText = (TextView) convertView.findViewById(R.id.tv_fee);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.rl_detail);
            holder.driverLayout = (LinearLayout) convertView.findViewById(R.id.ll_driver);
            holder.stateLayout = (LinearLayout) convertView.findViewById(R.id.ll_state);
            // The holder rides on the view's tag so a recycled row can skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (CheckItemHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    @SuppressLint("SetTextI18n")
    private void bindView(CheckItemHolder holder, final int position) {
        // The driver row is hidden for every item, whatever the driver name.
        holder.driverLayout.setVisibility(View.GONE);
        holder.snoText.setText(checkList.get(position).getApplySn());
        // Start and end times are each parsed, reformatted as yyyy/MM/dd and passed through orDash
        // on their own, then joined with a hyphen into one range string.
        holder.timeText.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy/MM/dd",
                DateUtils2.parseDate(checkList.get(position).getStartTime()))) + "-" + StringDefaults.orDash(DateUtils2.formatDate("yyyy/MM/dd",
                DateUtils2.parseDate(checkList.get(position).getEndTime()))));
        // orEmpty keeps a null driver name from reaching setText, though the driver row stays
        // hidden.
        holder.driverText.setText(StringDefaults.orEmpty(checkList.get(position).getDriverRealName()));
        String applyType = checkList.get(position).getApplyType();

        // The apply type picks the label. PAY_FOR_ANOTHER_FEE and SUBSIDY each show their own
        // string, while CORRELATION_ORDER, an empty value or any other type hides the type row.
        if (!JsonUtils.isEmpty(applyType) && TextUtils.equals(applyType, "PAY_FOR_ANOTHER_FEE")) {
            holder.stateText.setText(context.getString(R.string.reimbursement_apply_type_pay_for_another_fee));
            holder.stateLayout.setVisibility(View.VISIBLE);
        } else if (!JsonUtils.isEmpty(applyType) && TextUtils.equals(applyType, "SUBSIDY")) {
            holder.stateText.setText(context.getString(R.string.reimbursement_apply_type_subsidy));
            holder.stateLayout.setVisibility(View.VISIBLE);
        } else if (!JsonUtils.isEmpty(applyType) && TextUtils.equals(applyType, "CORRELATION_ORDER")) {

            holder.stateLayout.setVisibility(View.GONE);
        } else {
            holder.stateLayout.setVisibility(View.GONE);
        }

        String totalFee = checkList.get(position).getTotalFee();
        if (!JsonUtils.isEmpty(totalFee)) {
            // setScale(2) rounds half up to two decimals: "12.5" gives "12.50" and "12.345"
            // gives "12.35". A non-numeric string throws NumberFormatException.
            holder.feeText.setText(StringDefaults.orDash(String.valueOf(new BigDecimal(checkList.get(position).getTotalFee()).setScale(2, RoundingMode.HALF_UP))) + context.getString(R.string.yuan));
        } else {
            // With an empty total the raw value goes through orDash, so the row reads as a dash
            // followed by the yuan suffix rather than a rounded number.
            holder.feeText.setText(StringDefaults.orDash(totalFee) + context.getString(R.string.yuan));
        }
        String flowStatus = checkList.get(position).getFlowStatus();

        // The flow status decides text and colour. FINISHED uses c1, WASTE and CANCEL use c9, and
        // any other status, including empty, clears the text and uses c4. Setting both on every
        // bind keeps a recycled row from keeping a previous colour.
        if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "FINISHED")) {
            holder.applyStatusText.setText(context.getString(R.string.reimbursement_finish));
            holder.applyStatusText.setTextColor(context.getResources().getColor(R.color.c1));
        } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "WASTE")) {
            holder.applyStatusText.setText(context.getString(R.string.reimbursement_deleted));

            holder.applyStatusText.setTextColor(context.getResources().getColor(R.color.c9));
        } else if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "CANCEL")) {
            holder.applyStatusText.setText(context.getString(R.string.reimbursement_cancled));

            holder.applyStatusText.setTextColor(context.getResources().getColor(R.color.c9));
        } else {

            holder.applyStatusText.setText("");
            holder.applyStatusText.setTextColor(context.getResources().getColor(R.color.c4));
        }


        // Click listeners are replaced on each bind and capture the final position, so a recycled
        // row opens the application it currently shows. The bean is read from the list at click
        // time, so the list must still hold that index.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReimbursementCheckBean checkBean = checkList.get(position);
                ReimbursementOrderDetailActivity.start(context, checkBean.getApplyId(), checkBean.getApplyType());

            }
        });
        // The status text opens the same detail screen as the detail layout, with the same apply
        // id and type.
        holder.applyStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReimbursementCheckBean checkBean = checkList.get(position);
                ReimbursementOrderDetailActivity.start(context, checkBean.getApplyId(), checkBean.getApplyType());

            }
        });
    }

    /**
     * Caches the row's child views between binds; one holder is created per inflated row and
     * reached through the view's tag.
     */
    private final class CheckItemHolder {
        private AlwaysMarqueeTextView snoText;
        private TextView applyStatusText;
        private TextView timeText;
        private TextView driverText;
        private TextView stateText;
        private TextView feeText;
        private LinearLayout detailLayout;
        private LinearLayout driverLayout;
        private LinearLayout stateLayout;
    }
}
