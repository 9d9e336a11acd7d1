/*
 * Shows subsidy fee rows with a car number. Each row gets the fee item's name, a fee computed by
 * FeeCalculator from the item's value and the bean's day-or-count number, and the car number when
 * there is one. getView recycles rows through a holder in the view's tag and passes it to
 * bindView. The fee row is visible only when the nested fee-item DTO exists and has a non-empty
 * value; the car-number line is visible only when the car number is non-empty.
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
import com.obvoto.careasy.reimbursement.bean.ReimbursementFeeBean;
import com.obvoto.careasy.reimbursement.calc.FeeCalculator;

import java.util.List;

/**
 * Function: 补贴适配器
 * <p>
 * 车牌号
 */

public class ReimbursementSubsidyCarNoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ReimbursementFeeBean> feeList;

    public ReimbursementSubsidyCarNoAdapter(Context context, List<ReimbursementFeeBean> feeList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.feeList = feeList;
    }

    @Override
    public int getCount() {
        return feeList != null ? feeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return feeList != null ? feeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubsidyCarNoItemHolder holder;
        if (convertView == null) {
            holder = new SubsidyCarNoItemHolder();
            convertView = inflater.inflate(R.layout.reimbursement_adapter_subsidy_with_carno_item, parent, false);
            holder.nameText = (android.widget.TextView) convertView.findViewById(R.id.tv_name);
            holder.feeText = (TextView) convertView.findViewById(R.id.tv_fee);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.carNoLayout = (LinearLayout) convertView.findViewById(R.id.ll_carno);
            holder.carNoText = (android.widget.TextView) convertView.findViewById(R.id.tv_carno);
            convertView.setTag(holder);
        } else {
            holder = (SubsidyCarNoItemHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(SubsidyCarNoItemHolder holder, int position) {
        if (feeList != null && feeList.size() != 0) {
            ReimbursementFeeBean feeBean = feeList.get(position);
            ReimbursementFeeBean.DriverItemFeeDiyDTOBean driverItemFeeDiyDTO = feeBean.getDriverItemFeeDiyDTO();
            if (driverItemFeeDiyDTO != null) {
                holder.nameText.setText(StringDefaults.orEmpty(driverItemFeeDiyDTO.getFeeItemName()));
            }
            // The day or count number is read once here and passed with the item's value to
            // FeeCalculator further down.
            String dayOrCount = feeBean.getNum();
            // 金额
            if (driverItemFeeDiyDTO != null) {
                // Visibility is set on both branches, so a recycled row hidden for an empty value
                // reappears when reused for a filled one.
                if (!JsonUtils.isEmpty(driverItemFeeDiyDTO.getFeeItemValue())) {
                    holder.itemLayout.setVisibility(View.VISIBLE);
                    // FeeCalculator.calculate gets the item value, the day or count and 2, and
                    // orDash covers an empty result before the yuan suffix is added.
                    holder.feeText.setText(StringDefaults.orDash(FeeCalculator.calculate(driverItemFeeDiyDTO.getFeeItemValue(), dayOrCount, 2)) + context.getString(R.string.yuan));
                } else {
                    holder.itemLayout.setVisibility(View.GONE);
                }
            } else {
                // Without a DTO the fee text is reset to the bare yuan suffix and the row is
                // hidden.
                holder.feeText.setText("" + context.getString(R.string.yuan));
                holder.itemLayout.setVisibility(View.GONE);
            }

            // 车牌号
            String carNo = feeBean.getCarNo();
            // The car-number line is shown only for a non-empty car number and hidden otherwise on
            // every bind, so a recycled row does not keep a previous car number visible.
            if (!JsonUtils.isEmpty(carNo)) {
                holder.carNoLayout.setVisibility(View.VISIBLE);
                holder.carNoText.setText(StringDefaults.orDash(carNo));
            } else {
                holder.carNoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the row's views so a recycled row skips the findViewById lookups; one holder lives in
     * each inflated row's tag.
     */
    private final class SubsidyCarNoItemHolder {
        private TextView nameText;
        private TextView feeText;
        private LinearLayout itemLayout;
        private LinearLayout carNoLayout;
        private TextView carNoText;
    }
}
