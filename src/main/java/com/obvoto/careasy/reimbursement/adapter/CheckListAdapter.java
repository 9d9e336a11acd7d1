/*
 * Shows checked reimbursement applications as rows with the apply number, date range, driver,
 * apply type label, total fee and flow status. getView inflates or reuses a row through a
 * ViewHolder, and bindView fills it from the bean at that position. Tapping the row layout or the
 * status text opens the detail activity for that application, and the copy icon is handed to
 * CommonUtils.copy together with the apply number. getCount and getItem treat a null list as
 * empty.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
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
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.activity.ReimbursementCheckDetailActivity;
import com.obvoto.careasy.reimbursement.bean.ReimbursementCheckBean;

import java.math.BigDecimal;
import java.util.List;

public class CheckListAdapter extends BaseAdapter {
    private List<ReimbursementCheckBean> checkList;
    private Context context;
    private LayoutInflater inflater;

    public CheckListAdapter(Context context, List<ReimbursementCheckBean> checkList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.checkList = checkList;
    }

    @Override
    public int getCount() {
        return checkList != null ? checkList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return checkList != null ? checkList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.reimbursement_adapter_hascheck_item, viewGroup, false);
            holder.applySnView = (AlwaysMarqueeTextView) view.findViewById(R.id.sno);
            // The detailLayout field is assigned again below from rl_detail; the later lookup
            // wins, so the row click listener is bound to rl_detail.
            holder.detailLayout = (LinearLayout) view.findViewById(R.id.ll_detail);
            holder.statusView = (TextView) view.findViewById(R.id.tv_apply_status);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.driverView = (TextView) view.findViewById(R.id.tv_driver);
            holder.stateView = (TextView) view.findViewById(R.id.tv_state);
            holder.feeView = (TextView) view.findViewById(R.id.tv_fee);
            holder.detailLayout = (LinearLayout) view.findViewById(R.id.rl_detail);
            holder.copyIcon = (ImageView) view.findViewById(R.id.iv_copy);
            holder.stateLayout = (LinearLayout) view.findViewById(R.id.ll_state);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(holder, i);
        return view;
    }

    /**
     * Every bind installs new click listeners, which replace the ones from the previous position
     * when a row is recycled.
     */
    private void bindView(ViewHolder holder, final int position) {

        // After the apply number, the start and end times are parsed and formatted as yyyy/MM/dd,
        // each side passed through StringDefaults.orDash, then joined with "-".
        holder.applySnView.setText(checkList.get(position).getApplySn());
        //起止时间
        holder.timeView.setText(StringDefaults.orDash(DateUtils2.format("yyyy/MM/dd", DateUtils2.parseDate(checkList.get(position).getStartTime())))
                + "-" + StringDefaults.orDash(DateUtils2.format("yyyy/MM/dd", DateUtils2.parseDate(checkList.get(position).getEndTime()))));

        //司机
        holder.driverView.setText(StringDefaults.orEmpty(checkList.get(position).getDriverRealName()));
        //申请类型
        String applyType = checkList.get(position).getApplyType();
        // A total of "12.345" becomes "12.35" followed by the currency string. An empty total goes
        // through StringDefaults.orDash instead, and a non-numeric one makes the BigDecimal
        // constructor throw.
        String totalFee = checkList.get(position).getTotalFee();
        if (!JsonUtils.isEmpty(totalFee)) {
            // The total is shown rounded half up to two decimals.
            holder.feeView.setText(StringDefaults.orDash(String.valueOf(new BigDecimal(totalFee).setScale(2, BigDecimal.ROUND_HALF_UP))) + context.getString(R.string.yuan));
        } else {
            holder.feeView.setText(StringDefaults.orDash(totalFee) + context.getString(R.string.yuan));
        }

        // Only PAY_FOR_ANOTHER_FEE and SUBSIDY show a type label. CORRELATION_ORDER, any other
        // value and an empty type hide the whole state layout. Visibility is set on every branch,
        // so a recycled row never keeps the previous row's state.
        if (!JsonUtils.isEmpty(applyType) && (TextUtils.equals(applyType, "PAY_FOR_ANOTHER_FEE"))) {
            holder.stateView.setText(context.getString(R.string.reimbursement_apply_type_pay_for_another_fee));
            holder.stateLayout.setVisibility(View.VISIBLE);
        } else if (!JsonUtils.isEmpty(applyType) && (TextUtils.equals(applyType, "SUBSIDY"))) {
            holder.stateView.setText(context.getString(R.string.reimbursement_apply_type_subsidy));
            holder.stateLayout.setVisibility(View.VISIBLE);
        } else if (!JsonUtils.isEmpty(applyType) && (TextUtils.equals(applyType, "CORRELATION_ORDER"))) {
            holder.stateLayout.setVisibility(View.GONE);
        } else {
            holder.stateLayout.setVisibility(View.GONE);
        }

        //流程状态
        String flowStatus = checkList.get(position).getFlowStatus();
        // REJECT shows the returned text in color c9; every other status, including an empty one,
        // shows the checked text in color c3.
        if (!JsonUtils.isEmpty(flowStatus) && TextUtils.equals(flowStatus, "REJECT")) {
            holder.statusView.setText(context.getString(R.string.reimbursement_returned));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.c9));
        } else {
            holder.statusView.setText(context.getString(R.string.reimbursement_has_check));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.c3));
        }

        //点击行项目
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击item,跳转到单据详情界面
                ReimbursementCheckBean reimbursementCheckBean = checkList.get(position);
                // The bean is read from the list by position at click time. Its apply id and apply
                // type are then passed to the detail activity along with the flag true.
                ReimbursementCheckDetailActivity.start(context, reimbursementCheckBean.getApplyId(), reimbursementCheckBean.getApplyType(), true);
            }
        });
        //查看细节按钮
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击item,跳转到单据详情界面
                ReimbursementCheckBean reimbursementCheckBean = checkList.get(position);
                // Same target as the row click, so tapping the status text opens the same detail
                // screen.
                ReimbursementCheckDetailActivity.start(context, reimbursementCheckBean.getApplyId(), reimbursementCheckBean.getApplyType(), true);
            }
        });
        //复制申请单号
        CommonUtils.copy(context, StringDefaults.orEmpty(checkList.get(position).getApplySn()), holder.copyIcon);
    }

    private final class ViewHolder {
        /** 申请单号 */
        private AlwaysMarqueeTextView applySnView;
        /** 详情布局 */
        private LinearLayout detailLayout;
        /** 流程状态 */
        private TextView statusView;
        /** 时间 */
        private TextView timeView;
        /** 司机 */
        private TextView driverView;
        /** 申请类型 */
        private TextView stateView;
        /** 费用 */
        private TextView feeView;
        /** copy */
        private ImageView copyIcon;
        /** 申请状态布局 */
        private LinearLayout stateLayout;
    }
}
