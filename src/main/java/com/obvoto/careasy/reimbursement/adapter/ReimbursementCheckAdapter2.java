/*
 * Shows reimbursement applications that are waiting to be checked, with one list row for each
 * ReimbursementCheckBean. getView inflates a row layout only when there is no recycled view to
 * reuse, and keeps the looked-up child views in a CheckViewHolder stored as the view's tag.
 * bindItem then fills that holder on every call. A row shows the apply serial, the start-end date
 * range, the driver name, an optional type label and the total fee. Its approve and reject buttons
 * both open ReimbursementCheckOrderActivity with the check URL and the applyId. The detail area
 * and the detail icon both open ReimbursementCheckDetailActivity.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.activity.ReimbursementCheckDetailActivity;
import com.obvoto.careasy.reimbursement.activity.ReimbursementCheckOrderActivity;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.ReimbursementCheckBean;

import java.math.BigDecimal;
import java.util.List;

public class ReimbursementCheckAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list is stored as given, without copying. A null list is allowed, and getCount
     * then reports zero rows.
     */
    private List<ReimbursementCheckBean> checkList;

    public ReimbursementCheckAdapter2(Context context, List<ReimbursementCheckBean> checkList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.checkList = checkList;
    }

    @Override
    public int getCount() {
        return checkList != null ? checkList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // When the list is not null, a position outside its range fails in List.get rather than
        // returning null.
        return checkList != null ? checkList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the slot in the list, not the
        // application.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckViewHolder holder = null;

        // A null convertView means no recycled row is available. The findViewById lookups
        // therefore run once per inflated view, not once per bind.
        if (convertView == null) {
            holder = new CheckViewHolder();
            // Passing the parent with false gives the row the parent's layout params without
            // adding it, because the list view attaches rows itself.
            convertView = inflater.inflate(R.layout.reimbursement_adapter_waitcheck_item, parent, false);

            holder.applySnText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sno);
            holder.detailIcon = (ImageView) convertView.findViewById(R.id.iv_detail);
            holder.approveText = (TextView) convertView.findViewById(R.id.pifu);
            holder.rejectText = (TextView) convertView.findViewById(R.id.jujue);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.driverText = (TextView) convertView.findViewById(R.id.tv_driver);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
            holder.feeText = (TextView) convertView.findViewById(R.id.tv_fee);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.rl_detail);
            holder.stateLayout = (LinearLayout) convertView.findViewById(R.id.ll_state);


            holder.copyIcon = (ImageView) convertView.findViewById(R.id.iv_copy);

            // The holder is stored as the tag so that a recycled row can get its child views back
            // at the else branch without searching again.
            convertView.setTag(holder);
        } else {
            holder = (CheckViewHolder) convertView.getTag();
        }
        // This runs for new and recycled rows alike. bindItem must therefore set every view state
        // it touches, or a reused row keeps the previous item's values.
        bindItem(holder, position);

        return convertView;
    }

    /**
     * Both backgrounds are rebuilt on every bind, so each button gets its own drawable instance.
     * They differ only in stroke colour, c11 for reject and c1 for approve.
     */
    private void bindItem(CheckViewHolder holder, final int position) {
        //拒绝按钮的圆角描边背景
        GradientDrawable gd = ShapeUtils.createStrokedShape(0, context.getResources().getColor(R.color.white), DensityUtils.dip2px(context, 100.0F), DensityUtils.dip2px(context, 1.0F), context.getResources().getColor(R.color.c11));
        //批复按钮的圆角描边背景
        GradientDrawable gd2 = ShapeUtils.createStrokedShape(0, context.getResources().getColor(R.color.white), DensityUtils.dip2px(context, 100.0F), DensityUtils.dip2px(context, 1.0F), context.getResources().getColor(R.color.c1));

        //文本设置背景
        holder.rejectText.setBackgroundDrawable(gd);
        holder.approveText.setBackgroundDrawable(gd2);

        holder.applySnText.setText(checkList.get(position).getApplySn());
        // Each date is parsed, reformatted as yyyy/MM/dd and passed through orDash on its own. A
        // missing start therefore does not drop the end date, and the two halves are always joined
        // with "-".
        holder.timeText.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy/MM/dd", DateUtils2.parseDate(checkList.get(position).getStartTime()))) + "-" + StringDefaults.orDash(DateUtils2.formatDate("yyyy/MM/dd", DateUtils2.parseDate(checkList.get(position).getEndTime()))));
        holder.driverText.setText(StringDefaults.orEmpty(checkList.get(position).getDriverRealName()));
        // Only PAY_FOR_ANOTHER_FEE and SUBSIDY show the label. CORRELATION_ORDER, null, empty or
        // any other value hide stateLayout. Every branch sets the visibility because a recycled
        // row may still be showing a label.
        String applyType = checkList.get(position).getApplyType();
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


        //费用默认保留2位小数
        String total = checkList.get(position).getTotalFee();
        // The total is shown with two decimals, so "30" shows as "30.00", followed by the currency
        // unit.
        if ( !JsonUtils.isEmpty(total)) {
            // new BigDecimal throws NumberFormatException if total is not a numeric string.
            // HALF_UP rounding turns "12.345" into "12.35" and "12.344" into "12.34".
            holder.feeText.setText(StringDefaults.orDash(String.valueOf(new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP))) + context.getString(R.string.yuan));

        } else {
            // This branch is reached when total is null or empty. The currency unit is still
            // appended after orDash.
            holder.feeText.setText(StringDefaults.orDash(total) + context.getString(R.string.yuan));
        }


        // The listener is replaced on each bind, so a recycled button opens the current row's
        // application. The bean is read from the list when the button is clicked, not when the row
        // is bound. Approve sends type 2, while reject below sends type 1 with the same URL and
        // applyId.
        holder.approveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ReimbursementCheckOrderActivity.class);
                intent.putExtra("url", DriverReimbursementUrls.CHECK_ORDER_URL);
                intent.putExtra("applyId", checkList.get(position).getApplyId());
                intent.putExtra("type",2);
                context.startActivity(intent);
            }
        });
        holder.rejectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ReimbursementCheckOrderActivity.class);
                intent.putExtra("url", DriverReimbursementUrls.CHECK_ORDER_URL);
                intent.putExtra("applyId", checkList.get(position).getApplyId());
                intent.putExtra("type",1);
                context.startActivity(intent);
            }
        });

        // The detail area and the detail icon start the same detail screen with the same
        // arguments, including the false flag.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReimbursementCheckBean bean = checkList.get(position);
                ReimbursementCheckDetailActivity.start(context, bean.getApplyId(), bean.getApplyType(), false);
            }
        });

        holder.detailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReimbursementCheckBean bean = checkList.get(position);
                ReimbursementCheckDetailActivity.start(context, bean.getApplyId(), bean.getApplyType(), false);
            }
        });
        // On each bind, the copy icon is passed to CommonUtils.copy together with the apply
        // serial, or an empty string when the serial is missing.
        CommonUtils.copy(context, StringDefaults.orEmpty(checkList.get(position).getApplySn()), holder.copyIcon);

    }

    /**
     * The holder is static, so it keeps no reference to the adapter. It holds only the child views
     * looked up once per inflated row.
     */
    private static class CheckViewHolder {
        private AlwaysMarqueeTextView applySnText;
        private ImageView detailIcon;
        private TextView approveText;
        private TextView rejectText;
        private TextView timeText;
        private TextView driverText;
        private TextView stateText;
        private TextView feeText;
        private LinearLayout detailLayout;
        private LinearLayout stateLayout;
        private ImageView copyIcon;

    }
}
