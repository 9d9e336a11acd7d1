/*
 * Lists fee detail rows, each showing one fee, an order number and the same applyNo in every row,
 * and opens the fee detail screen when a row is tapped. Rows reuse their views through a
 * ViewHolder kept in the view's tag, and bindView reads the bean at the row position.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.activity.ReimbursementFeeDetailActivity;
import com.obvoto.careasy.reimbursement.bean.ReimbursementDialogFeeDetailBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 描述：费用明细列表
 */

public class FeeDetailAdapter extends BaseAdapter {
    private List<ReimbursementDialogFeeDetailBean> feeDetailList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shown in the name field of every row, whatever that row's bean holds.
     */
    private String applyNo;

    public FeeDetailAdapter(Context context, List<ReimbursementDialogFeeDetailBean> feeDetailList, String applyNo) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.feeDetailList = feeDetailList;
        this.applyNo = applyNo;
    }

    @Override
    public int getCount() {
        return feeDetailList != null ? feeDetailList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return feeDetailList != null ? feeDetailList.get(i) : null;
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
            view = inflater.inflate(R.layout.reimbursement_adapter_dialog_fee_detail__item, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.feeView = (TextView) view.findViewById(R.id.tv_fee);
            holder.snView = (TextView) view.findViewById(R.id.tv_sn);
            holder.detailLayout = (LinearLayout) view.findViewById(R.id.ll_item);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(holder, i);
        return view;
    }

    private void bindView(ViewHolder holder, int i) {
        // Returns early when there is no data; getCount already reports 0 for a null list.
        if (feeDetailList == null || feeDetailList.size() == 0) {
            return;
        }
        final ReimbursementDialogFeeDetailBean reimbursementDialogFeeDetailBean = feeDetailList.get(i);
        List<ReimbursementDialogFeeDetailBean.DriverItemFeeListBean> driverItemFeeListBeans = reimbursementDialogFeeDetailBean.getDriverItemFeeList();

        // Only the first driver item fee is shown and later entries are ignored; a missing or
        // empty list leaves the fee as an empty string.
        String fee = "";
        if (driverItemFeeListBeans != null && driverItemFeeListBeans.size() != 0) {
            fee = driverItemFeeListBeans.get(0).getFee();
        }

        String orderSn = reimbursementDialogFeeDetailBean.getOrderSn();
        // A fee that is not a number makes the BigDecimal constructor throw NumberFormatException.
        if(!JsonUtils.isEmpty(fee)) {
            // setScale(2) rounds half up when the fee has more than two decimals;
            // "12.5" becomes "12.50".
            BigDecimal feeBigDecimal = new BigDecimal(fee).setScale(2, RoundingMode.HALF_UP);
            holder.feeView.setText(StringDefaults.orDash(feeBigDecimal + context.getString(R.string.yuan)));
        }else {
            // An empty fee goes through StringDefaults.orDash before the currency string is
            // appended.
            holder.feeView.setText(StringDefaults.orDash(fee) + context.getString(R.string.yuan));
        }

        holder.snView.setText(StringDefaults.orDash(orderSn));
        holder.nameView.setText(StringDefaults.orDash(applyNo));

        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the reimbursement car id and the order car id of the bean captured for
                // this row, which is why that bean is declared final.
                ReimbursementFeeDetailActivity.launch(context, reimbursementDialogFeeDetailBean.getReimbursementCarId(), reimbursementDialogFeeDetailBean.getOrderCarId());
            }
        });

    }

    private final class ViewHolder {
        /** 名字 */
        private TextView nameView;
        /** 金额 */
        private TextView feeView;
        /** 单号 */
        private TextView snView;
        private LinearLayout detailLayout;
    }
}
