/*
 * Shows subsidy fee rows without a car number. Each row gets the fee item's name and its fee
 * rounded to two decimals with the yuan suffix. getView recycles rows through a holder stored as
 * the view's tag and passes it to bindView. A row whose fee is empty is hidden.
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Function: 补贴适配器
 * <p>
 * 无车牌号
 */

public class ReimbursementSubsidyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ReimbursementFeeBean> feeList;

    public ReimbursementSubsidyAdapter(Context context, List<ReimbursementFeeBean> feeList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.feeList = feeList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and getItem then returns null.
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
        SubsidyItemHolder holder;
        if (convertView == null) {
            holder = new SubsidyItemHolder();
            convertView = inflater.inflate(R.layout.reimbursement_adapter_subsidy_item, parent, false);
            holder.nameText = (android.widget.TextView) convertView.findViewById(R.id.tv_name);
            holder.feeText = (TextView) convertView.findViewById(R.id.tv_fee);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.carNoLayout = (LinearLayout) convertView.findViewById(R.id.ll_carno);
            holder.carNoText = (android.widget.TextView) convertView.findViewById(R.id.tv_carno);
            convertView.setTag(holder);
        } else {
            holder = (SubsidyItemHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(SubsidyItemHolder holder, int position) {
        // Binding is skipped for a null or empty list; getCount already returns zero then, so
        // getView is not normally reached.
        if (feeList != null && feeList.size() != 0) {
            ReimbursementFeeBean feeBean = feeList.get(position);
            // The fee item name comes from the nested DTO, while the fee itself is read from the
            // outer bean.
            ReimbursementFeeBean.DriverItemFeeDiyDTOBean driverItemFeeDiyDTO = feeBean.getDriverItemFeeDiyDTO();
            // Without the fee-item DTO the name is cleared, so a recycled row does not keep the
            // previous item's name.
            if (driverItemFeeDiyDTO != null) {
                holder.nameText.setText(StringDefaults.orEmpty(driverItemFeeDiyDTO.getFeeItemName()));
            } else {
                holder.nameText.setText("");
            }
            // 金额
            if (!JsonUtils.isEmpty(feeBean.getFee())) {
                // Visibility is set on both branches, so a recycled row that was hidden for an
                // empty fee shows again when reused for a filled one.
                holder.itemLayout.setVisibility(View.VISIBLE);
                // setScale(2) rounding half up: "30" gives "30.00" and "30.5" gives "30.50",
                // and "30.125" gives "30.13".
                holder.feeText.setText(StringDefaults.orDash(String.valueOf(new BigDecimal(feeBean.getFee()).setScale(2, RoundingMode.HALF_UP))) + context.getString(R.string.yuan));
            } else {
                // An empty fee hides the whole row instead of showing a dash, and the BigDecimal
                // parse is skipped, which would throw on an empty string.
                holder.itemLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One holder per inflated row, kept in its tag, so each bind reuses the looked-up views.
     */
    private final class SubsidyItemHolder {
        private TextView nameText;
        private TextView feeText;
        private LinearLayout itemLayout;
        private LinearLayout carNoLayout;
        private TextView carNoText;
    }
}
