/*
 * Lists fee types, each row showing the fee name and the sum of its fees' totFee values, with
 * views reused through a ViewHolder kept in the row's tag.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.bean.FeeBean;
import com.obvoto.careasy.reimbursement.bean.FeeListBean;

import java.util.List;

public class FeeListAdapter extends BaseAdapter {
    private List<FeeListBean> feeList;
    private Context context;
    private LayoutInflater inflater;

    public FeeListAdapter(Context context, List<FeeListBean> feeList) {
        this.feeList = feeList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return feeList != null ? feeList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return feeList.get(i);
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
            view = inflater.inflate(R.layout.reimbursement_audit_item, viewGroup, false);
            initViews(view, holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FeeListBean feeListBean = feeList.get(i);
        holder.feeNameView.setText(feeListBean.getFeeName());

        // getFee must return a non-null list. Empty totFee entries are skipped, so "20", "" and
        // "30.5" sum to 50.5, which is then passed to CommonUtils.formatMoney. A non-numeric value
        // makes Double.valueOf throw.
        List<FeeBean> feeBeans = feeListBean.getFee();
        Double feeCount = 0.0;
        for (int j = 0; j < feeBeans.size(); j++) {
            if (!JsonUtils.isEmpty(feeBeans.get(j).getTotFee())) {
                feeCount += Double.valueOf(feeBeans.get(j).getTotFee());
            }
        }
        // A sum of zero or below shows "0.00" without going through formatMoney.
        if (feeCount > 0) {
            holder.feeTotalView.setText(CommonUtils.formatMoney(feeCount));
        } else {
            holder.feeTotalView.setText("0.00");
        }


        return view;
    }

    private void initViews(View view, ViewHolder holder) {
        holder.feeNameView = (TextView) view.findViewById(R.id.tv_feeName);
        holder.feeTotalView = (TextView) view.findViewById(R.id.tv_coat);
        holder.arrowIcon = (ImageView) view.findViewById(R.id.iv_arrow);
    }

    private static class ViewHolder {
        private TextView feeNameView;
        private TextView feeTotalView;
        private ImageView arrowIcon;
    }
}
