/*
 * Binds the audit log entries of a refueling record into a RecyclerView, one row per entry showing
 * the time, the result, the operator, the pay way and the comment. A collapsed flag, true by
 * default, cuts the list down to its first entry whenever there is more than one entry, and
 * setCollapsed switches it and redraws. getItemCount alone decides how many rows exist, and
 * onBindViewHolder compares against that count to hide the divider under the last visible row, so
 * in collapsed mode the single row has no divider.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.AuditLogBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilLogContentLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.TradeTypeLookup;

import java.util.List;

/**
 * 加油记录审批进度列表
 *
 */
public class AuditLogAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, not copied, so rows read the caller's list directly; null is allowed and
     * getItemCount treats it as empty.
     */
    private List<AuditLogBean> logs;
    /** 标记是否只显示一条审批信息 */
    private boolean collapsed = true;

    public AuditLogAdapter(Context context, List<AuditLogBean> logs) {
        this.context = context;
        this.logs = logs;
    }

    /**
     * notifyDataSetChanged is needed because the row count itself changes: with three logs,
     * passing false grows the list from 1 row to 3.
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AuditLogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.refueling_check_info_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AuditLogViewHolder auditViewHolder = (AuditLogViewHolder)holder;

        AuditLogBean auditLog = logs.get(position);

        auditViewHolder.timeText.setText(auditLog.getDateCreated());
        auditViewHolder.resultText.setText(OilLogContentLookup.getInstance().getDesc(auditLog.getContent()));
        auditViewHolder.operatorText.setText(auditLog.getAddRealName());

        // The label comes from TradeTypeLookup; the card number is appended only for "OILCARD"
        // payments, so other pay types show the label followed by a single space.
        String payWay = TradeTypeLookup.getTradeTypeText(context, auditLog.getPayType());
        String cardNo = "";
        if ("OILCARD".equals(auditLog.getPayType())) {
            cardNo = auditLog.getCardNo();
            // A card number that JsonUtils counts as empty is replaced by an empty string, so no
            // null is concatenated into the text.
            if (JsonUtils.isEmpty(cardNo)) {
                cardNo = "";
            }
        }
        payWay = payWay + " " + cardNo;
        auditViewHolder.payWayText.setText(payWay);

        // An empty comment shows the placeholder string resource instead of leaving the field
        // blank.
        if (JsonUtils.isEmpty(auditLog.getComment())) {
            auditViewHolder.suggestionText.setText(R.string.refueling_text_empty_wu);
        } else {
            auditViewHolder.suggestionText.setText(auditLog.getComment());
        }

        // Compares against the visible count, not logs.size(), so with collapsed on and five logs,
        // position 0 is the last row and its divider is hidden.
        if (position == getItemCount() - 1) {
            auditViewHolder.divider.setVisibility(View.GONE);
        } else {
            auditViewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (logs == null || logs.isEmpty()) {
            return count;
        }

        // A single log is always shown; with more logs the count is 1 while collapsed and the full
        // size otherwise, e.g. 4 logs give 1 collapsed and 4 expanded.
        if (logs.size() > 1) {
            count = collapsed ? 1 : logs.size();
        } else {
            count = logs.size();
        }

        return count;
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not search the tree again;
     * divider is the separator image under each row.
     */
    public static class AuditLogViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView timeText;
        public TextView resultText;
        public TextView operatorText;
        public TextView payWayText;
        public TextView suggestionText;
        public ImageView divider;

        public AuditLogViewHolder(View view) {
            super(view);

            rootView = view;
            timeText = (TextView)view.findViewById(R.id.check_time_tv);
            resultText = (TextView)view.findViewById(R.id.result_tv);
            operatorText = (TextView)view.findViewById(R.id.check_man_tv);
            payWayText = (TextView)view.findViewById(R.id.pay_way_tv);
            suggestionText = (TextView)view.findViewById(R.id.suggestion_tv);
            divider = (ImageView)view.findViewById(R.id.divide);
        }
    }
}
