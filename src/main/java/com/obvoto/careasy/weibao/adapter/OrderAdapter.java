/*
 * Shows one row per maintenance application with its number, status, usage labels, car, creation
 * date and bid companies, and sends a tap on the row to the detail screen that matches the status.
 * bindRow derives a set of status flags from the order's status and check status. These flags
 * style the status text, decide whether non-winning bids are dropped, and choose among four detail
 * activities when the details layout is clicked. The labels list is a single field shared by all
 * rows and is cleared and refilled on each bind. Rows are reused through a holder stored in the
 * view tag.
 */
package com.obvoto.careasy.weibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.LabelViewGroup.LabelItem;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.activity.WeiBaoBuDanDetailActivity;
import com.obvoto.careasy.weibao.activity.WeiBaoQianPiDetailActivity;
import com.obvoto.careasy.weibao.activity.WeiBaoShenHeDetailActivity;
import com.obvoto.careasy.weibao.activity.WeiBaoYanShouDetailActivity;
import com.obvoto.careasy.weibao.bean.ApplyCarDTOBean;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean.ApplyOrderListBean;
import com.obvoto.careasy.weibao.dialog.OrderStateStyler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<WeiBaoApplyOrderBean> orders;
    /**
     * Reused by every bindRow call instead of allocating a list per row, so its contents reflect
     * the row bound last.
     */
    private List<LabelItem> labels = new ArrayList<>();

    public OrderAdapter(Context context, List<WeiBaoApplyOrderBean> orders) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R2.layout.weibao_car_easy_re_weibao_order_item, null);

            initHolder(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindRow(position, holder);

        return convertView;
    }

    private void bindRow(final int position, ViewHolder holder) {
        holder.applyNo.setText(orders.get(position).getApplySn());

        String isHistory = orders.get(position).getIsHistory();
        String classify = orders.get(position).getClassify();
        //0: NEWAPPLY/CHECKED/CHECKREJECT/QUOTE/BIDED, 1: RETURNED/ACCEPT/FINISH, 2: NODEAL, 3: ACCEPT, 4: FINISH, 5: NEWAPPLY+START 或 CHECKREJECT
        final boolean[] flags = new boolean[]{false, false, false, false, false, false};
        String status = orders.get(position).getStatus();
        String checkStatus = orders.get(position).getCheckStatus();
        boolean unDeal = TextUtils.equals(status, "NEWAPPLY")
                || TextUtils.equals(status, "CHECKED")
                || TextUtils.equals(status, "CHECKREJECT")
                || TextUtils.equals(status, "QUOTE")
                || TextUtils.equals(status, "BIDED");
        // With an empty status every flag stays false and the status text is cleared, so a click
        // falls through to the QianPi detail screen. A non-empty but unrecognised status does the
        // same, but its text is still styled.
        if (!JsonUtils.isEmpty(status)) {
            if (unDeal) {
                flags[0] = true;
                // && binds tighter than ||, so this reads as (NEWAPPLY with check status START) or
                // CHECKREJECT. A NEWAPPLY order with check status CHECKED leaves flags[5] false,
                // while CHECKREJECT sets it whatever the check status is.
                flags[5] = TextUtils.equals(status, "NEWAPPLY") && !JsonUtils.isEmpty(checkStatus) && TextUtils.equals(checkStatus, "START")
                        || TextUtils.equals(status, "CHECKREJECT");
            } else if (TextUtils.equals(status, "RETURNED")//已归还
                    || TextUtils.equals(status, "ACCEPT")
                    || TextUtils.equals(status, "FINISH")) { //已完成
                // flags[1] groups the returned, accepted and finished states for routing, while
                // flags[3] and flags[4] tell ACCEPT and FINISH apart for the detail screen;
                // RETURNED sets only flags[1].
                flags[1] = true;

                flags[3] = TextUtils.equals(status, "ACCEPT");
                flags[4] = TextUtils.equals(status, "FINISH"); //已完成
            } else if (TextUtils.equals(status, "NODEAL")) {
                flags[2] = true;
            }

            OrderStateStyler.applyStateStyle(context, status, holder.statusText, unDeal);
        } else {
            holder.statusText.setText("");
        }
        // Only non-registration, non-history orders in CHECKED, QUOTE or DEAL can be modified. For
        // example, a QUOTE order with isHistory NO gives true, and the same order with isHistory
        // YES gives false. DEAL is not in the unDeal set, so such orders reach the QianPi screen
        // carrying this flag.
        boolean canModify = !TextUtils.equals("REGISTRATION", classify)
                && !TextUtils.equals("YES", isHistory)
                && (TextUtils.equals("CHECKED", status)
                || TextUtils.equals("QUOTE", status)
                || TextUtils.equals("DEAL", status));

        String type = "";
        // The literal text "null" is treated the same as a missing type.
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }
        labels.clear();
        boolean history = false;
        // A combined repair-and-maintain type expands into separate REPAIR and MAINTAIN labels,
        // and any other type maps to a single label. Either way the ISHISTORY label is appended
        // last for history orders, and a null label from CarStatusLabels is skipped.
        if (!JsonUtils.isEmpty(type) && TextUtils.equals(type, "REPAIRANDMAINTAIN")) {
            LabelItem item = CarStatusLabels.usageLabel(context, "REPAIR");
            if (item != null) {
                labels.add(item);
            }
            item = CarStatusLabels.usageLabel(context, "MAINTAIN");
            if (item != null) {
                labels.add(item);
            }
            if (!JsonUtils.isEmpty(isHistory) && TextUtils.equals("YES", isHistory)) {
                history = true;
                item = CarStatusLabels.usageLabel(context, "ISHISTORY");
                if (item != null) {
                    labels.add(item);
                }
            }
        } else {
            LabelItem item = CarStatusLabels.usageLabel(context, type);
            if (item != null) {
                labels.add(item);
            }
            if (!JsonUtils.isEmpty(isHistory) && TextUtils.equals("YES", isHistory)) {
                history = true;
                item = CarStatusLabels.usageLabel(context, "ISHISTORY");
                if (item != null) {
                    labels.add(item);
                }
            }
        }

        // When no label resolved, the group is hidden instead of being given an empty list.
        if (labels.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }

        ApplyCarDTOBean applyCarDTOBean = orders.get(position).getApplyCarDTO();
        String subName = "";
        if (applyCarDTOBean != null) {
            // For example, car no. A123 with brand X gives "A123" + dot string + "X"; a null field
            // shows as empty.
            subName = StringDefaults.orEmpty(applyCarDTOBean.getCarNo()) + context.getString(R2.string.dot) + StringDefaults.orEmpty(applyCarDTOBean.getBrand());
        }
        holder.carText.setText(StringDefaults.orEmpty(subName));

        String dateCreated = orders.get(position).getDateCreated();
        // The creation time is parsed and reformatted as a date only, so just year, month and day
        // appear.
        Date date = DateUtils2.parseDate(dateCreated);
        holder.applyTimeText.setText(StringDefaults.orEmpty(DateUtils2.format("yyyy-MM-dd", date)));

        //竞价名单
        List<ApplyOrderListBean> companyNames = orders.get(position).getApplyOrderList();
        String applyOrderId = "";
        if (companyNames != null && companyNames.size() != 0) {
            //过滤，只保留中标公司
            if (!flags[0]) {
                for (int i = 0; i < companyNames.size(); i++) {
                    if ((JsonUtils.isEmpty(companyNames.get(i).getWin()) || !TextUtils.equals("YES", companyNames.get(i).getWin()))) {
                        companyNames.remove(i);
                        i--;
                    }
                }
            }

            // A new inner adapter is built on each bind; highlight is off, so the names use colour
            // c8.
            BidCompanyAdapter companyAdapter = new BidCompanyAdapter(context, companyNames, false);
            holder.companyList.setAdapter(companyAdapter);
            holder.companyList.setVisibility(View.VISIBLE);

            // Takes the first winning bid's applyOrderId. Pre-deal orders keep all their bids and
            // may have no winner, which leaves the id empty.
            for (int j = 0; j < companyNames.size(); j++) {
                if (!JsonUtils.isEmpty(companyNames.get(j).getWin())
                        && TextUtils.equals("YES", companyNames.get(j).getWin())) {
                    applyOrderId = companyNames.get(j).getApplyOrderId();
                    break;
                }
            }
        } else {
            holder.companyList.setVisibility(View.GONE);
        }
        // Copied into finals so the anonymous listener can capture them; the listener still reads
        // orders.get(position) at click time for the ids and area.
        final String finalApplyOrderId = applyOrderId;
        final boolean finalCanModify = canModify;
        final boolean finalHistory = history;

        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-deal orders go to ShenHe. Returned, accepted and finished orders go to BuDan
                // when they are history orders and to YanShou otherwise. Everything else,
                // including NODEAL, DEAL and an empty status, goes to QianPi, with flags[2]
                // marking NODEAL.
                if (flags[0]) {
                    WeiBaoShenHeDetailActivity.start(context, orders.get(position).getApplyId(), orders.get(position).getTaskId(),
                            false, true, flags[5], finalApplyOrderId, finalCanModify);
                } else if (flags[1]) {
                    if (finalHistory) {
                        WeiBaoBuDanDetailActivity.launch(context, orders.get(position).getApplyId(),
                                finalApplyOrderId, false, true, flags[3], flags[4], finalHistory, orders.get(position).getAreaId());
                    } else {
                        WeiBaoYanShouDetailActivity.launch(context, orders.get(position).getApplyId(),
                                finalApplyOrderId, false, true, flags[3], flags[4], finalHistory, orders.get(position).getAreaId());
                    }
                } else {
                    WeiBaoQianPiDetailActivity.start(context, orders.get(position).getApplyId(), finalApplyOrderId, orders.get(position).getTaskId(),
                            false, true, flags[2], finalCanModify, orders.get(position).getAreaId());
                }
            }
        });

        String applySn = StringDefaults.orEmpty(orders.get(position).getApplySn());
        CommonUtils.copy(context, applySn, holder.copyIcon);
    }

    /**
     * Looks up every row view once per inflation, then stores the holder as the tag for reuse.
     */
    private void initHolder(ViewHolder holder, View convertView) {
        holder.applyNo = (TextView) convertView.findViewById(R2.id.idNo);
        holder.statusText = (TextView) convertView.findViewById(R2.id.tv_status);
        holder.applyTimeText = (TextView) convertView.findViewById(R2.id.tv_apply_time);
        holder.carText = (TextView) convertView.findViewById(R2.id.tv_car);
        holder.companyList = (NoScrollListView) convertView.findViewById(R2.id.listview_company_name);
        holder.detailsLayout = (LinearLayout) convertView.findViewById(R2.id.detailes);
        holder.labelGroup = (LabelViewGroup) convertView.findViewById(R2.id.labelView);
        holder.copyIcon = (ImageView) convertView.findViewById(R2.id.iv_copy);
        convertView.setTag(holder);
    }

    private class ViewHolder {
        private TextView applyNo;
        private TextView statusText;
        private TextView applyTimeText;
        private TextView carText;
        private NoScrollListView companyList;
        private LinearLayout detailsLayout;
        private LabelViewGroup labelGroup;
        private ImageView copyIcon;
    }
}
