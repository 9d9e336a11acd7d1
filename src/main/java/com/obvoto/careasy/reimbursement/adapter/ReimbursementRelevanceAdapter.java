/*
 * Lists documents related to a reimbursement as name and fee rows, and on a row click fetches that
 * fee's breakdown from the server and shows it in a dialog. getView recycles rows through a holder
 * in the view's tag and calls bindView, which fills the row and attaches a click listener bound to
 * its position. showFeeDetail sends the item's applyId and itemFeeDiyId. Its callback parses the
 * reply's model into fee detail beans and then opens FeeDetailDialog with the item's name.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.ReimbursementDialogFeeDetailBean;
import com.obvoto.careasy.reimbursement.bean.ReimbursementRelevanceBean;
import com.obvoto.careasy.reimbursement.calc.FeeDetailDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 相关单据
 */

public class ReimbursementRelevanceAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ReimbursementRelevanceBean> relevanceList;

    public ReimbursementRelevanceAdapter(Context context, List<ReimbursementRelevanceBean> relevanceList) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.relevanceList = relevanceList;
    }

    @Override
    public int getCount() {
        return relevanceList != null ? relevanceList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return relevanceList != null ? relevanceList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelevanceItemHolder holder;

        if (convertView == null) {
            holder = new RelevanceItemHolder();
            convertView = inflater.inflate(R.layout.reimbursement_adapter_relevance_item, parent, false);
            holder.nameText = (android.widget.TextView) convertView.findViewById(R.id.tv_name);
            holder.feeText = (TextView) convertView.findViewById(R.id.tv_fee);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            holder = (RelevanceItemHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(RelevanceItemHolder holder, final int position) {
        // The guard skips binding for a null or empty list, though getCount already reports zero
        // rows then.
        if (relevanceList != null && relevanceList.size() != 0) {
            ReimbursementRelevanceBean relevanceBean = relevanceList.get(position);
            String fee = relevanceBean.getFee();
            String name = relevanceBean.getName();
            // A row with neither fee nor name is hidden, and any other row is made visible again,
            // which a recycled row needs after having been hidden.
            if (JsonUtils.isEmpty(fee) && JsonUtils.isEmpty(name)) {

                holder.itemLayout.setVisibility(View.GONE);
            } else {

                holder.itemLayout.setVisibility(View.VISIBLE);
            }
            if (!JsonUtils.isEmpty(fee)) {
                // Here the yuan suffix is appended before orDash, unlike the empty branch below.
                // The fee is rounded half up to two decimals.
                holder.feeText.setText(StringDefaults.orDash(new BigDecimal(relevanceBean.getFee()).setScale(2, RoundingMode.HALF_UP) + context.getString(R.string.yuan)));
            } else {
                // An empty fee is not parsed, since BigDecimal would throw on it; the raw value
                // goes through orDash and then gets the yuan suffix.
                holder.feeText.setText(StringDefaults.orDash(relevanceBean.getFee()) + context.getString(R.string.yuan));
            }
            holder.nameText.setText(StringDefaults.orDash(name));
            // 点击显示费用明细
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener passes the bound position, so the detail request targets
                    // whatever item sits at that index when the row is clicked.
                    showFeeDetail(position);
                }
            });
        }
    }

    // 显示费用明细
    private void showFeeDetail(int position) {
        ReimbursementRelevanceBean relevanceBean = relevanceList.get(position);
        final String name = relevanceBean.getName();
        String applyId = relevanceBean.getApplyId();
        String itemFeeDiyId = relevanceBean.getItemFeeDiyId();
        // Both ids are put into a HashMap as read from the bean; HashMap accepts null values, so a
        // missing id is not rejected at this step.
        Map params = new HashMap<>();
        params.put("applyId", applyId);
        params.put("itemFeeDiyId", itemFeeDiyId);

        // The task is built with a null second argument and request mode 0, and the callback is
        // set before execute so the reply is handled.
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                String resultCode = (String) result.get("result");
                // Any result other than success shows the server's message and returns, so no
                // dialog opens.
                if (!"success".equals(resultCode)) {
                    CommonUtils.showMessage(context, result.get("message").toString());
                    return;
                }
                // On success the model is parsed to a map whose list entry is itself a JSON
                // string, which is then decoded with a TypeToken into the fee detail beans.
                Map<String, Object> maps = JsonUtils.jsonToMap(result.get("model").toString());
                String feeDetail = (String) maps.get("list");
                List<ReimbursementDialogFeeDetailBean> feeDetailBeanList = JsonUtils.fromJson(feeDetail, new TypeToken<List<ReimbursementDialogFeeDetailBean>>() {
                });
                new FeeDetailDialog().show(context, name, feeDetailBeanList);
            }
        });
        requestTask.execute(DriverReimbursementUrls.findReimbursementCarAndFeeAndFeeDiyUrl, params);
    }

    private final class RelevanceItemHolder {
        private TextView nameText;
        private TextView feeText;
        private LinearLayout itemLayout;
    }
}
